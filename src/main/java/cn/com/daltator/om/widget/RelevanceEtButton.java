/*
 * Keeps a button's enabled state in step with a set of EditTexts. One shared TextWatcher is
 * attached to every registered field. Each text change rechecks all fields and enables the button
 * when every one has non-blank text (AND) or when at least one does (OR). The mode comes from the
 * relevanceMode XML attribute and the fields are registered in code. The state is recomputed only
 * on a text change, not when fields are added or cleared.
 */
package cn.com.daltator.om.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;

import cn.com.daltator.om.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 关联editText和button
 */

public class RelevanceEtButton extends Button {
    /**
     * These match the int values of relevanceMode; any mode other than AND behaves as OR.
     */
    public final static int AND = 0;
    public final static int OR = 1;

    private int mode = AND;
    /**
     * Created on demand by the add, set and clear methods or by initAttrs, since the one-argument
     * constructor skips initAttrs.
     */
    private List<EditText> editTexts;

    public RelevanceEtButton(Context context) {
        super(context);
    }

    public RelevanceEtButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(attrs);
    }

    public RelevanceEtButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(attrs);
    }

    private void initAttrs(AttributeSet attrs) {
        if (editTexts == null) editTexts = new ArrayList<>();
        if (attrs != null) {
            TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.RelevanceEtButton);
            final int N = array.getIndexCount();
            for (int i = 0; i < N; ++i) {
                int attr = array.getIndex(i);
                if (attr == R.styleable.RelevanceEtButton_relevanceMode) {
                    mode = array.getInt(attr, AND);
                }
            }
            array.recycle();
            addTextWatcher(editTexts);
        }
    }

    /**
     * A field initializer, so it exists before any constructor body calls initAttrs.
     */
    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            boolean isAllHave = true;
            boolean isOneHave = false;
            for (EditText et : editTexts) {
                // Text is trimmed, so a field of spaces counts as empty: with "abc" and "  ", AND
                // disables the button and OR enables it.
                if (et.getText().toString().trim().length() == 0) {
                    isAllHave = false;
                } else {
                    isOneHave = true;
                }
            }
            if (mode == AND) {
                if (isAllHave) {
                    setEnabled(true);
                } else {
                    setEnabled(false);
                }
            } else {
                if (isOneHave) {
                    setEnabled(true);
                } else {
                    setEnabled(false);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private void addTextWatcher(List<EditText> editTexts) {
        if (editTexts != null && editTexts.size() > 0) {
            for (EditText et : editTexts) {
                et.addTextChangedListener(textWatcher);
            }
        }
    }

    private void removeTextWatcher(List<EditText> editTexts) {
        if (editTexts != null && editTexts.size() > 0) {
            for (EditText et : editTexts) {
                et.removeTextChangedListener(textWatcher);
            }
        }
    }

    public void addEditText(EditText editText) {
        if (editTexts == null) editTexts = new ArrayList<>();
        if (editText != null) {
            // Null is ignored; adding the same field twice attaches the watcher twice and lists
            // the field twice, which only repeats the check.
            editText.addTextChangedListener(textWatcher);
            editTexts.add(editText);
        }
    }

    public void addEditTexts(List<EditText> editTexts) {
        if (this.editTexts == null) this.editTexts = new ArrayList<>();
        if (editTexts != null && editTexts.size() > 0) {
            addTextWatcher(editTexts);
            this.editTexts.addAll(editTexts);
        }
    }

    public void setEditTexts(List<EditText> editTexts) {
        // Old fields lose the watcher first, so they stop affecting the button.
        clearEditTexts();
        if (editTexts != null && editTexts.size() > 0) {
            addTextWatcher(editTexts);
            this.editTexts.addAll(editTexts);
        }
    }

    /**
     * The button keeps its current enabled state after clearing.
     */
    public void clearEditTexts() {
        if (editTexts == null) editTexts = new ArrayList<>();
        removeTextWatcher(editTexts);
        editTexts.clear();
    }

}
