/*
 * Reuses BMAngleBtn1View with a different preset look, set in initColor: white 14sp text, 8dp side
 * padding and no vertical padding, 10dp margins all round, 4dp corner radius, 30dp height, and
 * elevation of 2dp normally and 1dp for translationZDown.
 */
package cn.com.daltator.lib_widget.module.form;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

public class BMAngleBtn2View extends BMAngleBtn1View {

    public BMAngleBtn2View(Context context) {
        super(context);
    }

    public BMAngleBtn2View(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initColor() {
        textColor = Color.WHITE;
        //字体大小
        textSize = sp2px(14);

        paddingLeft = dip2px(8);
        paddingRight = dip2px(8);

        paddingTop = dip2px(0);
        paddingBottom = dip2px(0);

        marginLeft = dip2px(10);
        marginRight = dip2px(10);

        marginTop = dip2px(10);
        marginBottom = dip2px(10);

        //影子
        translationZ = dip2px(2);
        translationZDown = dip2px(1);

        radius = dip2px(4);
        height = dip2px(30);
    }
}
