/*
 * Vertical LinearLayout base for composite widgets; both constructors set the orientation, so
 * children stack top to bottom whichever constructor a subclass calls.
 */
package cn.com.daltator.lib_widget.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * lib_widget 组合控件的基类：纵向 LinearLayout，子类在自己的构造方法里加载布局并初始化
 */
public class BaseBMView extends LinearLayout {

    public BaseBMView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public BaseBMView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
