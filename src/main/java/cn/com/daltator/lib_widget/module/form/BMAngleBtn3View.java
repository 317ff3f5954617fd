/*
 * Sets up a variant of the BMAngleBtn1View button by overriding its initColor hook. It keeps every
 * parent default first, then replaces the text style, paddings, margins, elevation and height.
 */
package cn.com.daltator.lib_widget.module.form;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * 第三种按钮样式：胶囊形，白字 15sp，40dp 高，无外边距
 */
public class BMAngleBtn3View extends BMAngleBtn1View {

    public BMAngleBtn3View(Context context) {
        super(context);
    }

    public BMAngleBtn3View(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The radius is half the height, so the ends are fully round.
     */
    @Override
    protected void initColor() {
        // The parent's defaults come first, so any field not set below keeps the parent's value.
        super.initColor();
        textColor = Color.WHITE;
        textSize = sp2px(15);

        paddingLeft = dip2px(20);
        paddingRight = dip2px(20);
        paddingTop = dip2px(0);
        paddingBottom = dip2px(0);

        marginLeft = dip2px(0);
        marginRight = dip2px(0);
        marginTop = dip2px(0);
        marginBottom = dip2px(0);

        translationZ = dip2px(0);
        translationZDown = dip2px(0);

        // Height has to be set before radius because radius is taken from it: if dip2px(40)
        // returns 80 px, radius becomes 40 px.
        height = dip2px(40);
        radius = height / 2;
    }
}
