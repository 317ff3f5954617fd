/*
 * A Serializable colour set for the title bar, read by WebViewActionBar.setStyle. Colours are
 * packed ARGB ints. A value of 0 in either text colour means keep the layout's colour, while the
 * gradient colours are always applied.
 */
package bluemoon.com.lib_x5.bean;

import java.io.Serializable;

/**
 * 网页标题栏样式：渐变起止颜色、标题文字颜色、按钮颜色；可随 Intent/Bundle 传递
 */
public class TitleStyle implements Serializable {
    /** 渐变起始颜色 */
    public int startColor;
    /** 渐变结束颜色 */
    public int endColor;
    /** 标题文字颜色，0 表示不改 */
    public int titleTextColor;
    /** 按钮（图标、左右文字）颜色，0 表示不改 */
    public int btnTextColor;

    public TitleStyle(int startColor, int endColor, int titleTextColor, int btnTextColor) {
        this.startColor = startColor;
        this.endColor = endColor;
        this.titleTextColor = titleTextColor;
        this.btnTextColor = btnTextColor;
    }
}
