/*
 * A text form row that reuses BMFieldText1View's behaviour and only substitutes its own layout and
 * input gravity.
 */
package cn.com.daltator.lib_widget.module.form;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import cn.com.daltator.lib_widget.R;

/**
 * 文本输入项，输入框内容靠左、垂直居中
 */
public class BMFieldText2View extends BMFieldText1View {
    public BMFieldText2View(Context context) {
        super(context);
    }

    public BMFieldText2View(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getEtGravity() {
        // Aligns input text to the left edge and centres it vertically.
        return Gravity.CENTER_VERTICAL | Gravity.LEFT;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_bm_field_text2;
    }
}
