/*
 * Gives the base angle button a fixed style: white 16sp text, a 2dp corner radius, a 50dp height
 * and separate fill colours for the normal, pressed and disabled states.
 */
package cn.com.daltator.om.widget;

import android.content.Context;
import android.util.AttributeSet;

import cn.com.daltator.lib_widget.module.form.BMAngleBtn1View;

public class OMButton extends BMAngleBtn1View {
    public OMButton(Context context) {
        super(context);
    }

    public OMButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initColor() {
        textColor = 0xFFFFFFFF;
        textSize = sp2px(16);
        radius = dip2px(2);
        height = dip2px(50);
        colorNormal = 0xFF71E5F0;
        colorPressed = 0xFF4DD9E6;
        colorDisable = 0xFFC0C0C0;
    }
}
