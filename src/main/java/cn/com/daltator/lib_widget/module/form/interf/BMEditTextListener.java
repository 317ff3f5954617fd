/*
 * Callback base for an input box: subclasses must handle text changes, focus changes are ignored,
 * and a right-side click clears the text when allowed.
 */
package cn.com.daltator.lib_widget.module.form.interf;

import android.text.Editable;
import android.widget.EditText;

/**
 * 输入框的回调
 *
 */
public abstract class BMEditTextListener {

    public abstract void afterTextChanged(Editable s);

    public void onFocusChange(EditText editText, boolean hasFocus) {
    }

    public void onRightClick(EditText editText, boolean canClean) {
        if (canClean) {
            editText.setText("");
        }
    }

}
