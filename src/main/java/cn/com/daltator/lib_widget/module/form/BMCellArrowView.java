/*
 * Same field as BMFieldArrow1View, except getDefaultHint returns null instead of a default hint
 * text.
 */
package cn.com.daltator.lib_widget.module.form;

import android.content.Context;
import android.util.AttributeSet;

//取消默认提示文字的按钮
public class BMCellArrowView extends BMFieldArrow1View {
    public BMCellArrowView(Context context) {
        super(context);
    }

    public BMCellArrowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String getDefaultHint() {
        return null;
    }
}
