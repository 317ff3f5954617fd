/*
 * Draws a page-number tab pinned to one edge of a PDFView, moves it along that edge as the
 * document scrolls, and lets the user drag it to set the document's position. setupLayout attaches
 * it to the PDFView once; setScroll and setPageNum then update it, and hideDelayed schedules hide
 * on the main-thread handler, which a new scroll or touch cancels. show and hide also notify the
 * ScrollHandleListener.
 */
package cn.com.daltator.om.module.document;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.scroll.ScrollHandle;
import com.github.barteksc.pdfviewer.util.Util;

/**
 * PDF 滚动条：沿文档边缘随滚动位置移动并显示页码的手柄，拖动它可快速翻页。
 * 手柄显示、隐藏时通知 {@link ScrollHandleListener}（工具栏随之显示、隐藏）。
 */
public class OMScrollHandle extends RelativeLayout implements ScrollHandle {

    /**
     * Sizes in dp: HANDLE_SHORT is the handle's extent along the scroll direction and HANDLE_LONG
     * its extent across it, which is why getTrackLength subtracts HANDLE_SHORT.
     */
    private final static int HANDLE_LONG = 65;
    private final static int HANDLE_SHORT = 40;
    private final static int DEFAULT_TEXT_SIZE = 16;
    /**
     * Milliseconds the handle stays visible after hideDelayed.
     */
    private final static int HIDE_DELAY = 1000;

    private TextView textView;
    private Context context;
    /**
     * true：竖向文档手柄在左边，横向文档手柄在上边；false：右边、下边
     */
    private boolean inverted;
    private PDFView pdfView;
    /**
     * Distance from the handle's leading edge to the finger at ACTION_DOWN, kept for the whole
     * drag so the handle does not jump.
     */
    private float grabOffset;
    private ScrollHandleListener listener;

    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable hidePageScrollerRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public OMScrollHandle(Context context, boolean inverted, ScrollHandleListener listener) {
        super(context);
        this.context = context;
        this.inverted = inverted;
        this.listener = listener;
        textView = new TextView(context);
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_TEXT_SIZE);
        setVisibility(INVISIBLE);
    }

    @Override
    public void setupLayout(PDFView pdfView) {
        int align, width, height;
        float radius = Util.getDP(context, HANDLE_SHORT) / 2f;
        float[] radii;
        // 手柄贴边的一侧是直角，另一侧是圆角
        if (pdfView.isSwipeVertical()) {
            width = HANDLE_LONG;
            height = HANDLE_SHORT;
            if (inverted) {
                align = ALIGN_PARENT_LEFT;
                // GradientDrawable takes x,y radius pairs for top-left, top-right, bottom-right,
                // bottom-left; here the two left corners are square because the handle touches the
                // left edge.
                radii = new float[]{0, 0, radius, radius, radius, radius, 0, 0};
            } else {
                align = ALIGN_PARENT_RIGHT;
                radii = new float[]{radius, radius, 0, 0, 0, 0, radius, radius};
            }
        } else {
            width = HANDLE_SHORT;
            height = HANDLE_LONG;
            if (inverted) {
                align = ALIGN_PARENT_TOP;
                radii = new float[]{0, 0, 0, 0, radius, radius, radius, radius};
            } else {
                align = ALIGN_PARENT_BOTTOM;
                radii = new float[]{radius, radius, radius, radius, 0, 0, 0, 0};
            }
        }
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFFDDDDDD);
        background.setCornerRadii(radii);
        setBackground(background);

        // Util.getDP turns the dp sizes into pixels; the handle is added to the PDFView itself and
        // aligned to the chosen edge.
        LayoutParams lp = new LayoutParams(Util.getDP(context, width), Util.getDP(context, height));
        lp.setMargins(0, 0, 0, 0);

        LayoutParams tvlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tvlp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        addView(textView, tvlp);

        lp.addRule(align);
        pdfView.addView(this, lp);

        this.pdfView = pdfView;
    }

    @Override
    public void destroyLayout() {
        handler.removeCallbacks(hidePageScrollerRunnable);
        pdfView.removeView(this);
    }

    @Override
    public void setScroll(float position) {
        // A handle that is already visible may have a hide pending; cancelling it keeps the handle
        // up while scrolling goes on. The position is scaled by the track, e.g. 0.5 on a 1000 px
        // view with a 100 px handle puts it at 450 px.
        if (!shown()) {
            show();
        } else {
            handler.removeCallbacks(hidePageScrollerRunnable);
        }
        setPosition(position * getTrackLength());
    }

    /**
     * 手柄可移动的长度（文档视图的长度减去手柄长度）
     */
    private float getTrackLength() {
        float handleSize = Util.getDP(context, HANDLE_SHORT);
        float pdfViewSize = pdfView.isSwipeVertical() ? pdfView.getHeight() : pdfView.getWidth();
        // Clamped at 0 so a view shorter than the handle gives no negative track.
        return Math.max(0, pdfViewSize - handleSize);
    }

    /**
     * @param pos 手柄离文档起始边的距离
     */
    private void setPosition(float pos) {
        // Non-finite positions are ignored; the rest are clamped to 0..track so the handle never
        // leaves the view.
        if (Float.isInfinite(pos) || Float.isNaN(pos)) {
            return;
        }
        pos = Math.max(0, Math.min(pos, getTrackLength()));
        if (pdfView.isSwipeVertical()) {
            setY(pos);
        } else {
            setX(pos);
        }
        invalidate();
    }

    @Override
    public void hideDelayed() {
        handler.postDelayed(hidePageScrollerRunnable, HIDE_DELAY);
    }

    @Override
    public void setPageNum(int pageNum) {
        String text = String.valueOf(pageNum);
        if (!textView.getText().equals(text)) {
            textView.setText(text);
        }
    }

    @Override
    public boolean shown() {
        return getVisibility() == VISIBLE;
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
        if (listener != null) {
            listener.showHandle();
        }
    }

    @Override
    public void hide() {
        setVisibility(INVISIBLE);
        if (listener != null) {
            listener.hideHandle();
        }
    }

    private boolean isPDFViewReady() {
        // Dragging is handled only once pages exist and the document is larger than the view;
        // otherwise the touch goes to the default handling.
        return pdfView != null && pdfView.getPageCount() > 0 && !pdfView.documentFitsView();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isPDFViewReady()) {
            return super.onTouchEvent(event);
        }

        boolean vertical = pdfView.isSwipeVertical();
        float raw = vertical ? event.getRawY() : event.getRawX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                // Stops any fling and any pending hide so the handle stays put under the finger.
                pdfView.stopFling();
                handler.removeCallbacks(hidePageScrollerRunnable);
                // 按下点与手柄起始边的距离，拖动时保持不变
                grabOffset = raw - (vertical ? getY() : getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                // The handle follows the finger minus the grab offset, and its clamped position
                // over the track becomes the document offset, e.g. y 225 on a 450 px track gives
                // 0.5; the track check avoids dividing by zero.
                setPosition(raw - grabOffset);
                float track = getTrackLength();
                if (track > 0) {
                    pdfView.setPositionOffset((vertical ? getY() : getX()) / track, false);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting or cancelling the touch starts the hide countdown.
                hideDelayed();
                return true;
        }

        return super.onTouchEvent(event);
    }

    /**
     * 手柄显示、隐藏的回调
     */
    public interface ScrollHandleListener {
        void showHandle();

        void hideHandle();
    }
}
