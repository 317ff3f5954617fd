/*
 * Draws a shadowed rounded rectangle behind a TextView's own text. Defaults come from field
 * initializers, and XML attributes may replace them. init then fixes the rectangle bounds and the
 * Paint once, during construction. onDraw paints the rectangle first and then lets TextView draw
 * the text over it.
 */
package cn.com.daltator.om.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.com.daltator.lib_widget.utils.WidgeUtil;
import cn.com.daltator.om.R;

public class ShadowTextView extends TextView {
    protected int pColor = 0xC00085FF;
    protected int bColor = 0x8F0085FF;
    /**
     * These four are the rectangle's edges in pixels, not margins. The default box runs from 4dp
     * to 36dp horizontally and from 10dp to 28dp vertically, so it is 32dp by 18dp.
     */
    protected int left = dp2px(4);
    protected int top = dp2px(10);
    protected int right = dp2px(36);
    protected int bottom = dp2px(28);
    /**
     * In this class cx and cy are the corner radii along x and y, passed to drawRoundRect, not a
     * center point.
     */
    protected int cx = dp2px(9);
    protected int cy = dp2px(9);
    protected int blur = dp2px(2);
    protected int dx = 0, dy = dp2px(1);
    Paint paint;
    RectF rectF;

    public ShadowTextView(Context context) {
        super(context);
        init(null);
    }

    public ShadowTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // Attributes must be read before the RectF and Paint are built, because both take the
        // field values at that moment. Changing the edges, colors or shadow fields afterwards does
        // not alter what is drawn.
        initAttrs(attrs);
        rectF = new RectF(left, top, right, bottom);
        paint = new Paint();
        paint.setColor(pColor);
        setLayerType(LAYER_TYPE_SOFTWARE, paint);
        paint.setShadowLayer(blur, dx, dy, bColor);
    }

    protected void initAttrs(AttributeSet attrs) {
        if (attrs != null) {
            // Only attributes present in the XML are visited; each one keeps its current default
            // if it cannot be read.
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ShadowTextView);
            final int N = typedArray.getIndexCount();
            for (int i = 0; i < N; i++) {
                int attr = typedArray.getIndex(i);
                if (attr == R.styleable.ShadowTextView_pColor2) {
                    pColor = typedArray.getColor(attr, pColor);
                } else if (attr == R.styleable.ShadowTextView_bColor2) {
                    bColor = typedArray.getColor(attr, bColor);
                } else if (attr == R.styleable.ShadowTextView_left) {
                    left = typedArray.getDimensionPixelOffset(attr, left);
                } else if (attr == R.styleable.ShadowTextView_top) {
                    top = typedArray.getDimensionPixelOffset(attr, top);
                } else if (attr == R.styleable.ShadowTextView_right) {
                    right = typedArray.getDimensionPixelOffset(attr, right);
                } else if (attr == R.styleable.ShadowTextView_bottom) {
                    bottom = typedArray.getDimensionPixelOffset(attr, bottom);
                } else if (attr == R.styleable.ShadowTextView_cx2) {
                    cx = typedArray.getDimensionPixelOffset(attr, cx);
                } else if (attr == R.styleable.ShadowTextView_cy2) {
                    cy = typedArray.getDimensionPixelOffset(attr, cy);
                } else if (attr == R.styleable.ShadowTextView_blur2) {
                    blur = typedArray.getDimensionPixelOffset(attr, blur);
                } else if (attr == R.styleable.ShadowTextView_dx2) {
                    dx = typedArray.getDimensionPixelOffset(attr, dx);
                } else if (attr == R.styleable.ShadowTextView_dy2) {
                    dy = typedArray.getDimensionPixelOffset(attr, dy);
                }
            }
            typedArray.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The shape is drawn before super.onDraw so the text lands on top of it; swapping the two
        // calls would hide the text under the rectangle.
        canvas.drawRoundRect(rectF, cx, cy, paint);
        super.onDraw(canvas);
    }

    private int dp2px(float dp) {
        return WidgeUtil.dip2px(getContext(), dp);
    }
}
