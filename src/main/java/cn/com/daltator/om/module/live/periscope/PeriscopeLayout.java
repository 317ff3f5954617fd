/*
 * Animates floating hearts inside a RelativeLayout. addHeart creates an ImageView holding a
 * path-drawn heart in a random color from the palette and places it bottom-centre. It then runs a
 * 300 ms grow-and-fade-in followed by a 3000 ms flight to a random x on the top edge. The flight
 * is a ValueAnimator over PointF values, computed by BezierEvaluator from two random control
 * points and applied as translations relative to the start position. The view is removed when the
 * sequence ends.
 */
package cn.com.daltator.om.module.live.periscope;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Random;

/**
 * 点赞飘心：每次 addHeart 从底部中间冒出一颗随机颜色的心，沿贝塞尔曲线飘到顶部并淡出。
 */
public class PeriscopeLayout extends RelativeLayout {

    /**
     * Each heart's color is picked uniformly from these five ARGB values.
     */
    private static final int[] COLORS = {0xFFFF4081, 0xFFFFC107, 0xFF4CAF50, 0xFF03A9F4, 0xFFE040FB};

    private final Random random = new Random();
    /**
     * Heart edge in pixels: 32 dp times screen density, for example 64 px at density 2.0.
     */
    private int heartSize;

    public PeriscopeLayout(Context context) {
        super(context);
        init();
    }

    public PeriscopeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PeriscopeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        heartSize = (int) (32 * getResources().getDisplayMetrics().density);
    }

    /**
     * 添加一颗飘心
     */
    public void addHeart() {
        final ImageView heart = new ImageView(getContext());
        heart.setImageDrawable(heartDrawable(COLORS[random.nextInt(COLORS.length)]));
        LayoutParams lp = new LayoutParams(heartSize, heartSize);
        lp.addRule(CENTER_HORIZONTAL, TRUE);
        lp.addRule(ALIGN_PARENT_BOTTOM, TRUE);
        addView(heart, lp);

        AnimatorSet set = new AnimatorSet();
        // The flight animator is built here, so it reads the layout size at the moment addHeart is
        // called; before the first layout the size is 0.
        set.playSequentially(enterAnimator(heart), bezierAnimator(heart));
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing the heart here keeps the children limited to hearts still in flight;
                // cancelling the set also ends it, so a cancelled heart is removed too.
                removeView(heart);
            }
        });
        set.start();
    }

    private Animator enterAnimator(View target) {
        AnimatorSet enter = new AnimatorSet();
        enter.playTogether(
                ObjectAnimator.ofFloat(target, View.ALPHA, 0.2f, 1f),
                ObjectAnimator.ofFloat(target, View.SCALE_X, 0.2f, 1f),
                ObjectAnimator.ofFloat(target, View.SCALE_Y, 0.2f, 1f));
        enter.setDuration(300);
        enter.setInterpolator(new LinearInterpolator());
        return enter;
    }

    private ValueAnimator bezierAnimator(final View target) {
        // In a 0x0 layout the Math.max(1, ...) guards keep every nextInt bound positive, and all
        // the random values become 0.
        int width = getWidth();
        int height = getHeight();
        // Start is the top-left corner of a bottom-centred heart: for width 1080, height 1920 and
        // heartSize 96 it is (492, 1824).
        PointF start = new PointF((width - heartSize) / 2f, height - heartSize);
        // End x is random in [0, width - heartSize), so the heart finishes inside the layout's
        // width; y 0 is the top edge.
        PointF end = new PointF(random.nextInt(Math.max(1, width - heartSize)), 0);
        // The first control point lies in the lower half and the second in the upper half, so the
        // curve rises steadily; with height 1920 their y ranges are [960, 1920) and [0, 960).
        PointF control1 = new PointF(random.nextInt(Math.max(1, width)), random.nextInt(Math.max(1, height / 2)) + height / 2f);
        PointF control2 = new PointF(random.nextInt(Math.max(1, width)), random.nextInt(Math.max(1, height / 2)));

        ValueAnimator animator = ValueAnimator.ofObject(new BezierEvaluator(control1, control2), start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                PointF point = (PointF) animation.getAnimatedValue();
                // 心形以左上角定位：相对初始位置（底部居中）平移
                target.setTranslationX(point.x - (getWidth() - heartSize) / 2f);
                target.setTranslationY(point.y - (getHeight() - heartSize));
                // Alpha is 1 minus the interpolated fraction, fading to 0 as the heart reaches the
                // end point.
                target.setAlpha(1 - animation.getAnimatedFraction());
            }
        });
        animator.setDuration(3000);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        return animator;
    }

    private ShapeDrawable heartDrawable(int color) {
        Path path = new Path();
        // Outline drawn in a 100x100 box, with the tip at (50, 90) and the two lobes meeting at
        // (50, 28); PathShape scales it to the drawable's bounds.
        path.moveTo(50, 90);
        path.cubicTo(10, 60, 0, 35, 20, 18);
        path.cubicTo(35, 5, 50, 15, 50, 28);
        path.cubicTo(50, 15, 65, 5, 80, 18);
        path.cubicTo(100, 35, 90, 60, 50, 90);
        path.close();
        ShapeDrawable drawable = new ShapeDrawable(new PathShape(path, 100, 100));
        drawable.getPaint().setColor(color);
        drawable.getPaint().setAntiAlias(true);
        // The intrinsic size matches heartSize, the same size addHeart gives the ImageView.
        drawable.setIntrinsicWidth(heartSize);
        drawable.setIntrinsicHeight(heartSize);
        return drawable;
    }
}
