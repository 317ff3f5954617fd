/*
 * A search field with a cancel button, built from an inflated layout. It reports cancel clicks,
 * text changes, focus changes and the keyboard's search action to a single SearchBarListener.
 * onEditorAction handles the search action. If the trimmed query is empty, it first puts
 * defaultText into the field and then reports the query. fixTop gives this bar the same
 * StatusBarUtil padding and TopXDrawable background as CommonActionBar.
 */
package cn.com.daltator.om.widget.actionbar;

import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.com.daltator.lib_widget.module.form.BMEditText;
import cn.com.daltator.lib_widget.module.form.interf.BMEditTextListener;
import cn.com.daltator.om.R;
import cn.com.daltator.om.utils.StatusBarUtil;
import cn.com.daltator.om.widget.OMEditText;

/**
 * 公共搜索
 * 带取消
 */
public class SearchBar extends FrameLayout implements View.OnClickListener,TextView.OnEditorActionListener{


    private TextView txtCancel;
    private OMEditText etSearch;
    private SearchBarListener listener;
    /**
     * Put into the field when search is pressed on an empty query; the empty default leaves the
     * query empty.
     */
    private String defaultText="";

    public SearchBar(Context context) {
        super(context);
        init();
    }

    public SearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_titlebar_search, this, true);
        etSearch= (OMEditText) findViewById(R.id.et_search);
        txtCancel= (TextView) findViewById(R.id.txt_cancel);

        txtCancel.setOnClickListener(this);

        // Connects the edit text's own listener to SearchBarListener. Because of the null checks,
        // events that arrive before setListener is called are dropped.
        etSearch.setListener(new BMEditTextListener() {
            @Override
            public void afterTextChanged(Editable s) {
                if (SearchBar.this.listener != null) {
                    SearchBar.this.listener.afterTextChanged(s);
                }

            }

            @Override
            public void onFocusChange(EditText et, boolean hasFocus) {
                // Runs the base BMEditTextListener focus handling before forwarding the event.
                super.onFocusChange(et, hasFocus);
                if (SearchBar.this.listener != null) {
                    SearchBar.this.listener.onFocusChange(et,hasFocus);
                }
            }
        });

        // Sends the keyboard's editor actions to onEditorAction below.
        etSearch.setOnEditorActionListener(this);
    }


    public void setListener(SearchBarListener listener) {
        this.listener = listener;
    }

    public void fixTop() {
        StatusBarUtil.setPaddingSmart(getContext(), this);
        ViewGroup.LayoutParams lp = getLayoutParams();
        int height = lp.height;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(new TopXDrawable(getContext(), height));
        } else {
            setBackgroundDrawable(new TopXDrawable(getContext(), height));
        }
    }

    public BMEditText getEtSearch(){
        return etSearch;
    }

    public TextView getTxtCancel(){
        return txtCancel;
    }

    /**
     * Trimmed, so a query made only of spaces counts as empty.
     */
    public String getSearchText() {
        return etSearch.getText().toString().trim();
    }

    /**
     * Takes effect only on the next search action; the field is not changed here.
     */
    public void setDefaultText(String defaultText) {
        this.defaultText = defaultText;
    }

    public  interface SearchBarListener{
        void onCancel(View v);
        void onSearch(View v, String searchText);
        void afterTextChanged(Editable editable);
        void onFocusChange(View v, boolean hasFocus);
    }

    @Override
    public void onClick(View v) {
        if (v == txtCancel){
            if (listener != null) {
                listener.onCancel(v);
            }
        }
    }

    /**
     * Returns true for IME_ACTION_SEARCH, which marks the action as handled; any other action
     * returns false so the default handling runs. Example: with defaultText "abc" and the field
     * holding "  ", the trimmed text is empty, the field is set to "abc", and onSearch receives
     * "abc".
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean isOK=true;
        switch (actionId){
            case EditorInfo.IME_ACTION_SEARCH:
                if (TextUtils.isEmpty(getSearchText())) {
                    etSearch.setText(defaultText);
                }
                if (listener != null) {
                    listener.onSearch(etSearch, getSearchText());
                }
                break;
            default:
                isOK=false;
                break;
        }
        return isOK;
    }

}
