/*
 * Draws one filled circle with a soft drop shadow at a fixed spot inside the view. Defaults for
 * color, size, position and shadow come from field initializers, and XML attributes may replace
 * them. init then builds a single Paint from them during construction. onDraw reuses that Paint
 * and reads only cx, cy and radius, so later changes to the color or shadow fields do not reach
 * the drawing.
 */
package cn.com.daltator.om.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.com.daltator.lib_widget.utils.WidgeUtil;
import cn.com.daltator.om.R;

public class ShadowPointView extends View {
    protected int pColor = 0xC00085FF;
    protected int bColor = 0x8F0085FF;
    /**
     * The pixel defaults are computed from dp through getContext, which works here because field
     * initializers run after the View constructor has set the context.
     */
    protected int radius = dp2px(2);
    protected int cx = dp2px(9);
    protected int cy = dp2px(6);
    protected int blur = dp2px(2);
    protected int dx = 0, dy = dp2px(1);
    Paint paint;

    public ShadowPointView(Context context) {
        super(context);
        init(null);
    }

    public ShadowPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        initAttrs(attrs);
        paint = new Paint();
        paint.setColor(pColor);
        // The layer is switched to software rendering before the shadow is set, so that the shadow
        // layer on a drawn circle is actually rendered.
        setLayerType(LAYER_TYPE_SOFTWARE, paint);
        paint.setShadowLayer(blur, dx, dy, bColor);
    }

    /**
     * Only attributes written in the XML are visited through getIndex, so absent ones keep their
     * dp defaults. Dimensions go through getDimensionPixelOffset, which truncates them to whole
     * pixels.
     */
    protected void initAttrs(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ShadowPointView);
            final int N = typedArray.getIndexCount();
            for (int i = 0; i < N; i++) {
                int attr = typedArray.getIndex(i);
                if (attr == R.styleable.ShadowPointView_pColor) {
                    pColor = typedArray.getColor(attr, pColor);
                } else if (attr == R.styleable.ShadowPointView_bColor) {
                    bColor = typedArray.getColor(attr, bColor);
                } else if (attr == R.styleable.ShadowPointView_radius) {
                    radius = typedArray.getDimensionPixelOffset(attr, radius);
                } else if (attr == R.styleable.ShadowPointView_cx) {
                    cx = typedArray.getDimensionPixelOffset(attr, cx);
                } else if (attr == R.styleable.ShadowPointView_cy) {
                    cy = typedArray.getDimensionPixelOffset(attr, cy);
                } else if (attr == R.styleable.ShadowPointView_blur) {
                    blur = typedArray.getDimensionPixelOffset(attr, blur);
                } else if (attr == R.styleable.ShadowPointView_dx) {
                    dx = typedArray.getDimensionPixelOffset(attr, dx);
                } else if (attr == R.styleable.ShadowPointView_dy) {
                    dy = typedArray.getDimensionPixelOffset(attr, dy);
                }
            }
            typedArray.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The circle is centered at (cx, cy) in view coordinates; by default that is 9dp right and
        // 6dp down, with a 2dp radius. The view's size is not derived from these values, so the
        // layout must leave room for the circle plus its blur and offset.
        canvas.drawCircle(cx, cy, radius, paint);
    }

    private int dp2px(float dp) {
        return WidgeUtil.dip2px(getContext(), dp);
    }
}
