/*
 * A matrix-scaled image view for choosing a square crop whose side is the width minus twice
 * horizontalPadding and which is centred vertically. initMatrix sets a starting scale at which the
 * image just covers the square, and centres it. Pinching (onScale) and dragging (onTouchEvent)
 * then add changes to the same matrix. After each change, checkBorder shifts the image back so
 * that no gap opens inside the square. clip() draws the view into a bitmap and cuts out that
 * square.
 */
package cn.com.daltator.om.widget.photoclip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放、拖动的图片，用于裁剪：图片始终盖满中间的正方形裁剪框（边长 = 宽度 - 两边留白，
 * 上下居中），clip() 取出裁剪框内的图像
 */
public class ClipZoomImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener {

    /** 最大放大到初始比例的 4 倍 */
    private static final float MAX_SCALE_TIMES = 4f;

    /**
     * The one matrix that every gesture changes and that is passed to setImageMatrix; values is
     * scratch space for reading its scale.
     */
    private final Matrix matrix = new Matrix();
    private final float[] values = new float[9];
    private final ScaleGestureDetector scaleDetector;

    private int horizontalPadding;
    /**
     * initScale is the covering scale from initMatrix and the lower limit for zooming; isInit
     * stops initMatrix from resetting the user's zoom and pan on later layouts.
     */
    private float initScale = 1f;
    private boolean isInit;

    /**
     * The last centroid and finger count; when the count changes, the centroid is reset so that
     * adding or lifting a finger does not make the image jump.
     */
    private float lastX;
    private float lastY;
    private int lastPointerCount;

    public ClipZoomImageView(Context context) {
        this(context, null);
    }

    public ClipZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, this);
    }

    /**
     * Only stores the value: initMatrix and checkBorder read it, so set it before the view is laid
     * out or before the bitmap is set.
     */
    public void setHorizontalPadding(int horizontalPadding) {
        this.horizontalPadding = horizontalPadding;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // Clearing isInit lets initMatrix fit the new image; if the view has no size yet,
        // initMatrix returns early and onLayout fits the image later.
        isInit = false;
        requestLayout();
        initMatrix();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A change in size clears the fit, so the image is fitted again and any zoom is lost; a
        // layout without a size change keeps the current matrix.
        if (changed) {
            isInit = false;
        }
        initMatrix();
    }

    /** 裁剪框边长 */
    private int getClipSize() {
        return getWidth() - 2 * horizontalPadding;
    }

    /** 裁剪框上边距 */
    private int getVerticalPadding() {
        return (getHeight() - getClipSize()) / 2;
    }

    /**
     * 图片缩放到刚好盖满裁剪框并居中
     */
    private void initMatrix() {
        Drawable d = getDrawable();
        if (isInit || d == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        int dw = d.getIntrinsicWidth();
        int dh = d.getIntrinsicHeight();
        if (dw <= 0 || dh <= 0) {
            return;
        }
        int clipSize = getClipSize();
        // max chooses the scale at which the shorter side fills the square: a 2000x1000 image with
        // a 1000 square gives max(0.5, 1) = 1, so the width runs over to 2000.
        initScale = Math.max(clipSize * 1f / dw, clipSize * 1f / dh);
        matrix.reset();
        matrix.postScale(initScale, initScale);
        // Centring in the whole view also centres on the square, because the square is centred in
        // the view on both axes.
        matrix.postTranslate((getWidth() - dw * initScale) / 2f, (getHeight() - dh * initScale) / 2f);
        setImageMatrix(matrix);
        isInit = true;
    }

    private float getScale() {
        matrix.getValues(values);
        // Only MSCALE_X is read; every scale here uses the same factor on both axes, so this value
        // stands for both.
        return values[Matrix.MSCALE_X];
    }

    private RectF getMatrixRect() {
        RectF rect = new RectF();
        Drawable d = getDrawable();
        if (d != null) {
            rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            matrix.mapRect(rect);
        }
        return rect;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        if (getDrawable() == null) {
            return true;
        }
        float scale = getScale();
        float factor = detector.getScaleFactor();
        float maxScale = initScale * MAX_SCALE_TIMES;
        // Clamps the factor so the resulting scale stays between initScale and 4 × initScale; for
        // example, at scale 1.0 with initScale 0.5 the limit is 2, so a factor of 3 becomes 2.
        if (scale * factor < initScale) {
            factor = initScale / scale;
        } else if (scale * factor > maxScale) {
            factor = maxScale / scale;
        }
        // Scaling about the fingers' focus point can open a gap at the edge of the square, which
        // checkBorder then closes.
        matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
        checkBorder();
        setImageMatrix(matrix);
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event first, and the drag below still runs during a pinch,
        // moving the image by the shift of the centroid.
        scaleDetector.onTouchEvent(event);

        // 多指时以各手指的中心点计算拖动
        float x = 0;
        float y = 0;
        int pointerCount = event.getPointerCount();
        for (int i = 0; i < pointerCount; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x = x / pointerCount;
        y = y / pointerCount;
        if (pointerCount != lastPointerCount) {
            lastX = x;
            lastY = y;
            lastPointerCount = pointerCount;
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (getDrawable() != null) {
                    matrix.postTranslate(x - lastX, y - lastY);
                    checkBorder();
                    setImageMatrix(matrix);
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Setting the count to zero makes the first event of the next touch reset lastX
                // and lastY instead of moving from the old position.
                lastPointerCount = 0;
                break;
            default:
                break;
        }
        // Consumes every event so the rest of the gesture keeps arriving.
        return true;
    }

    /**
     * 图片不能露出裁剪框
     */
    private void checkBorder() {
        RectF rect = getMatrixRect();
        float left = horizontalPadding;
        float right = getWidth() - horizontalPadding;
        float top = getVerticalPadding();
        float bottom = top + getClipSize();
        float dx = 0;
        float dy = 0;
        // Each axis is corrected on one side only. If the left edge is inside the square, the
        // image moves left to the square's edge; otherwise, if the right edge falls short, it
        // moves right. For example, a left edge at 80 with padding 60 gives dx = -20.
        if (rect.left > left) {
            dx = left - rect.left;
        } else if (rect.right < right) {
            dx = right - rect.right;
        }
        if (rect.top > top) {
            dy = top - rect.top;
        } else if (rect.bottom < bottom) {
            dy = bottom - rect.bottom;
        }
        // Only changes the matrix; callers apply it with setImageMatrix.
        matrix.postTranslate(dx, dy);
    }

    /**
     * 裁剪框内的图像
     */
    public Bitmap clip() {
        // Draws the whole view with its current matrix at its size on screen, so the crop is in
        // view pixels, not the source's resolution; a view 1080 wide with padding 60 gives a 960
        // square.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        draw(canvas);
        return Bitmap.createBitmap(bitmap, horizontalPadding, getVerticalPadding(), getClipSize(), getClipSize());
    }
}
