/*
 * Extends the PDF viewer so that horizontal drags work alongside a scrolling parent and so that
 * swipes from a page edge are reported. dispatchTouchEvent records the down position and whether
 * the content sits at its left or right edge. On each move it decides whether the parent may
 * intercept the touch. On release it calls the listener when a long enough horizontal swipe began
 * at an edge. When both flags are off, events go straight to the base viewer.
 */
package cn.com.daltator.om.module.document;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.util.Util;

/**
 * 自定义PDF View
 */

public class OMPDFView extends PDFView {
    /**
     * When set, the parent is kept from intercepting drags that the content can still scroll
     * horizontally.
     */
    boolean isFixScroll;
    boolean isToNext;
    int spacing;
    /**
     * Pixel distance that a horizontal swipe must exceed before onPrevious or onNext fires; it
     * defaults to 50 dp.
     */
    int nextX;
    PDFListener listener;

    public OMPDFView(Context context, AttributeSet set) {
        super(context, set);
        spacing = Util.getDP(context, 10);
        nextX = Util.getDP(context, 50);
    }

    /**
     * The argument is in dp and is stored in pixels; the same applies to setNextX.
     */
    public void setSpacing(int spacing) {
        this.spacing = Util.getDP(getContext(), spacing);
    }

    public void setNextX(int nextX) {
        this.nextX = Util.getDP(getContext(), nextX);
    }

    public void setFixScroll(boolean fixScroll) {
        isFixScroll = fixScroll;
    }

    public void setToNext(boolean toNext) {
        isToNext = toNext;
    }

    public void setPDFListener(PDFListener listener) {
        this.listener = listener;
    }

    float mDownPosX = 0, mDownPosY = 0;
    /**
     * The edge states are captured at ACTION_DOWN, so the whole gesture is judged by where it
     * began rather than by where scrolling has moved the content.
     */
    boolean isScrollXStart, isScrollXEnd;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!isFixScroll && !isToNext) {
            return super.dispatchTouchEvent(ev);
        }
        final float x = ev.getX();
        final float y = ev.getY();
        final float deltaX, deltaY;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownPosX = x;
                mDownPosY = y;
                isScrollXStart = isScrollXStart();
                isScrollXEnd = isScrollXEnd();
                if (isFixScroll) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                deltaX = x - mDownPosX;
                deltaY = Math.abs(y - mDownPosY);
                if (isFixScroll) {
                    // The parent stays blocked only for a mostly horizontal drag that does not
                    // push past the edge it started at; for example, a drag starting at the left
                    // edge with deltaX of +30 releases the parent.
                    if (Math.abs(deltaX) >= deltaY && (!isScrollXStart || !(deltaX > 0)) && (!isScrollXEnd || !(deltaX < 0))) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    } else {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isToNext) {
                    final float deltaUpX = x - mDownPosX;
                    final float deltaUpY = Math.abs(y - mDownPosY);
                    if (Math.abs(deltaUpX) >= deltaUpY && listener != null) {
                        // A rightward drag from the left edge means previous; with nextX of 150
                        // px, a delta of 200 calls onPrevious and a delta of 100 calls nothing.
                        if (isScrollXStart && deltaUpX > nextX) {
                            listener.onPrevious(this);
                        } else if (isScrollXEnd && deltaUpX < -nextX) {
                            listener.onNext(this);
                        }
                    }
                }
                break;
        }
        // Every event is still forwarded, so the viewer's own scrolling and zooming keep working.
        return super.dispatchTouchEvent(ev);
    }

    private boolean isScrollXEnd() {
        if (isSwipeVertical()) {
            // In vertical swipe mode the content is one page wide, and the (negative) x offset
            // reaches the end once it is at or below the view width minus the scaled page width.
            return getWidth() - toCurrentScale(getOptimalPageWidth()) >= getCurrentXOffset();
        }
        // The horizontal strip is the page widths plus the gaps between them; 3 pages of 300 with
        // spacing 30 gives 960 before scaling.
        return getWidth() - toCurrentScale(getPageCount() * getOptimalPageWidth() + (getPageCount() - 1) * spacing) >= getCurrentXOffset();
    }

    private boolean isScrollXStart() {
        // A non-negative x offset means the left edge of the content is visible.
        return getCurrentXOffset() >= 0;
    }

    public interface PDFListener {
        void onPrevious(View view);

        void onNext(View view);
    }

}
