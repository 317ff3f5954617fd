/*
 * A subclass of BMEditText that adds no behaviour: its three constructors only forward to the
 * matching superclass constructors, which gives the app its own type to use in layouts.
 */
package cn.com.daltator.om.widget;

import android.content.Context;
import android.util.AttributeSet;

import cn.com.daltator.lib_widget.module.form.BMEditText;

/**
 * 应用里的输入框：BMEditText（一键清除、内容变化回调）
 */
public class OMEditText extends BMEditText {

    public OMEditText(Context context) {
        super(context);
    }

    public OMEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OMEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
