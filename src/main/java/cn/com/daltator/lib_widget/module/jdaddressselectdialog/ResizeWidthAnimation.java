/*
 * Grows or shrinks a view's layout width in a straight line from its width when the animation
 * starts to a fixed target, asking for a new layout on every frame.
 */
package cn.com.daltator.lib_widget.module.jdaddressselectdialog;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 宽度动画：把 view 的 LayoutParams.width 从当前值变到 toWidth
 */
public class ResizeWidthAnimation extends Animation {

    private final View view;
    private final int toWidth;
    private int startWidth;

    public ResizeWidthAnimation(View view, int toWidth) {
        this.view = view;
        this.toWidth = toWidth;
        this.startWidth = view.getLayoutParams().width;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // For example, starting at 100 with toWidth 300 and interpolatedTime 0.5 gives 100 +
        // (int)(200 * 0.5) = 200; the int cast truncates any fraction.
        view.getLayoutParams().width = startWidth + (int) ((toWidth - startWidth) * interpolatedTime);
        view.requestLayout();
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // The width may have changed between construction and start.
        startWidth = view.getLayoutParams().width;
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
