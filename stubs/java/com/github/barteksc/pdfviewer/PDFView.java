// Stand-in for AndroidPdfViewer 2.8.x (com.github.barteksc.pdfviewer): only the members this app calls.
// Not the library's code. A plain view: it reads the PDF's page count and page size, lays the pages
// out one after another (vertically or horizontally) and draws each as a blank sheet with its number.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfRenderer;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.OverScroller;
import android.widget.RelativeLayout;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnRenderListener;
import com.github.barteksc.pdfviewer.listener.OnTapListener;
import com.github.barteksc.pdfviewer.scroll.ScrollHandle;
import com.github.barteksc.pdfviewer.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * View showing a PDF file. {@link #fromFile(File)} returns a {@link Configurator}; its
 * {@link Configurator#load()} reads the document and then reports, on the main looper, the jump to
 * the default page ({@link OnPageChangeListener}), the first display ({@link OnRenderListener}) or
 * a failure ({@link OnErrorListener}). Dragging scrolls through the pages and reports page changes;
 * pinch or double tap zooms; a single tap goes to the {@link OnTapListener}, toggles the scroll
 * handle when the tap is not consumed, and then performs a click on this view.
 */
public class PDFView extends RelativeLayout {

    private static final float MIN_ZOOM = 1f;
    private static final float MID_ZOOM = 1.75f;
    private static final float MAX_ZOOM = 3f;

    private enum State {DEFAULT, LOADED, SHOWN, ERROR}

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint pagePaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private final OverScroller scroller;

    private State state = State.DEFAULT;
    private boolean recycled = true;
    private int loadToken;

    private int pageCount;
    private float pageWidth;
    private float pageHeight;
    private float optimalPageWidth;
    private float optimalPageHeight;

    private int currentPage;
    /** whether the page of the loaded document was reported to the page change listener */
    private boolean pageReported;
    /** a jump to a page is under way: it reports that page itself */
    private boolean jumping;
    private float currentXOffset;
    private float currentYOffset;
    private float zoom = 1f;
    private boolean swipeVertical = true;
    private int spacingPx;
    private int defaultPage;

    private ScrollHandle scrollHandle;
    private boolean isScrollHandleInit;
    private OnPageChangeListener onPageChangeListener;
    private OnRenderListener onRenderListener;
    private OnErrorListener onErrorListener;
    private OnTapListener onTapListener;

    private boolean scrolling;

    public PDFView(Context context, AttributeSet set) {
        super(context, set);
        setWillNotDraw(false);
        pagePaint.setColor(Color.WHITE);
        textPaint.setColor(Color.LTGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24, getResources().getDisplayMetrics()));
        scroller = new OverScroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                stopFling();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                scrolling = true;
                moveTo(currentXOffset - dx, currentYOffset - dy, true);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                int minX = (int) Math.min(0, getWidth() - getDocWidth());
                int minY = (int) Math.min(0, getHeight() - getDocHeight());
                scroller.fling((int) currentXOffset, (int) currentYOffset, (int) vx, (int) vy, minX, 0, minY, 0);
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (onTapListener == null || !onTapListener.onTap(e)) {
                    if (scrollHandle != null && !documentFitsView()) {
                        if (!scrollHandle.shown()) {
                            scrollHandle.show();
                        } else {
                            scrollHandle.hide();
                        }
                    }
                }
                performClick();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The zoom steps match the library's double tap, but the stub sets the new zoom at
                // once instead of animating to it.
                if (zoom < MID_ZOOM) {
                    zoomCenteredTo(MID_ZOOM, e.getX(), e.getY());
                } else if (zoom < MAX_ZOOM) {
                    zoomCenteredTo(MAX_ZOOM, e.getX(), e.getY());
                } else {
                    zoomCenteredTo(MIN_ZOOM, e.getX(), e.getY());
                }
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float target = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
                zoomCenteredTo(target, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    // ---------------------------------------------------------------- loading

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    /**
     * Options of one load; each returns this, {@link #load()} starts it.
     */
    public class Configurator {
        private final File file;
        private int defaultPage = 0;
        private OnPageChangeListener onPageChangeListener;
        private OnRenderListener onRenderListener;
        private OnErrorListener onErrorListener;
        private OnTapListener onTapListener;
        private ScrollHandle scrollHandle;
        private boolean swipeHorizontal = false;
        private int spacing = 0;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener onPageChangeListener) {
            this.onPageChangeListener = onPageChangeListener;
            return this;
        }

        /** Annotations have no separate rendering in this view. */
        public Configurator enableAnnotationRendering(boolean annotationRendering) {
            return this;
        }

        public Configurator onError(OnErrorListener onErrorListener) {
            this.onErrorListener = onErrorListener;
            return this;
        }

        public Configurator scrollHandle(ScrollHandle scrollHandle) {
            this.scrollHandle = scrollHandle;
            return this;
        }

        public Configurator swipeHorizontal(boolean swipeHorizontal) {
            this.swipeHorizontal = swipeHorizontal;
            return this;
        }

        public Configurator onTap(OnTapListener onTapListener) {
            this.onTapListener = onTapListener;
            return this;
        }

        /** @param spacing gap between pages in dp */
        public Configurator spacing(int spacing) {
            this.spacing = spacing;
            return this;
        }

        public Configurator onRender(OnRenderListener onRenderListener) {
            this.onRenderListener = onRenderListener;
            return this;
        }

        public void load() {
            PDFView.this.recycle();
            PDFView.this.onPageChangeListener = onPageChangeListener;
            PDFView.this.onRenderListener = onRenderListener;
            PDFView.this.onErrorListener = onErrorListener;
            PDFView.this.onTapListener = onTapListener;
            PDFView.this.scrollHandle = scrollHandle;
            PDFView.this.swipeVertical = !swipeHorizontal;
            PDFView.this.spacingPx = Util.getDP(getContext(), spacing);
            PDFView.this.defaultPage = defaultPage;
            PDFView.this.load(file);
        }
    }

    private void load(final File file) {
        recycled = false;
        final int token = ++loadToken;
        // The document is read on the main looper in a later message, whereas the library decodes
        // it on a background task. The token makes a read that was queued by an earlier load, or
        // before a recycle, return without doing anything.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (token != loadToken || recycled) {
                    return;
                }
                try {
                    readDocument(file);
                } catch (Throwable t) {
                    state = State.ERROR;
                    // With no error listener the failure is dropped without a trace, where the
                    // library logs it.
                    if (onErrorListener != null) {
                        onErrorListener.onError(t);
                    }
                    return;
                }
                state = State.LOADED;
                if (getWidth() > 0 && getHeight() > 0) {
                    loadComplete();
                }
            }
        });
    }

    /** Reads the page count and the first page's size. */
    private void readDocument(File file) throws IOException {
        // The library opens the file through Pdfium. This stub instead scans the raw bytes for the
        // page tree and a MediaBox, and only when that finds no pages does it ask the platform
        // PdfRenderer.
        byte[] bytes = readAll(file);
        String text = new String(bytes, ISO_8859_1);
        if (!text.startsWith("%PDF")) {
            throw new IOException("File is not a PDF: " + file);
        }
        int count = findPageCount(text, true);
        String mediaBoxText = text;
        if (count == 0) {
            // the page tree is kept in compressed object streams
            String inflated = inflateStreams(bytes, text);
            count = findPageCount(inflated, false);
            mediaBoxText = text + inflated;
        }
        pageWidth = 0;
        pageHeight = 0;
        if (count == 0) {
            // not readable here: ask the platform's renderer
            ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            PdfRenderer renderer = new PdfRenderer(fd);
            try {
                count = renderer.getPageCount();
                if (count > 0) {
                    PdfRenderer.Page page = renderer.openPage(0);
                    pageWidth = page.getWidth();
                    pageHeight = page.getHeight();
                    page.close();
                }
            } finally {
                renderer.close();
            }
        } else {
            Matcher box = MEDIA_BOX.matcher(mediaBoxText);
            if (box.find()) {
                pageWidth = Math.abs(Float.parseFloat(box.group(3)) - Float.parseFloat(box.group(1)));
                pageHeight = Math.abs(Float.parseFloat(box.group(4)) - Float.parseFloat(box.group(2)));
            }
        }
        if (count <= 0) {
            throw new IOException("No pages in " + file);
        }
        if (pageWidth <= 0 || pageHeight <= 0) {
            // US letter, the PDF default user space page
            pageWidth = 612;
            pageHeight = 792;
        }
        pageCount = count;
    }

    private static final Charset ISO_8859_1 = Charset.forName("ISO-8859-1");
    private static final Pattern PAGES = Pattern.compile("/Type\\s*/Pages\\b");
    private static final Pattern COUNT = Pattern.compile("/Count\\s+(\\d+)");
    private static final Pattern STREAM = Pattern.compile("stream\\r?\\n");
    private static final Pattern MEDIA_BOX = Pattern.compile(
            "/MediaBox\\s*\\[\\s*([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s*\\]");

    /**
     * The root of the page tree (/Type /Pages) holds the total in /Count; inner nodes hold less.
     *
     * @param inObjects search the whole object around each match (plain file); otherwise only the
     *                  dictionary (objects inside an object stream have no obj/endobj)
     */
    private static int findPageCount(String text, boolean inObjects) {
        int count = 0;
        Matcher pages = PAGES.matcher(text);
        while (pages.find()) {
            int start;
            int end;
            if (inObjects) {
                start = Math.max(text.lastIndexOf("obj", pages.start()), 0);
                end = text.indexOf("endobj", pages.end());
            } else {
                start = Math.max(text.lastIndexOf("<<", pages.start()), 0);
                end = text.indexOf(">>", pages.end());
            }
            if (end < 0) {
                end = text.length();
            }
            Matcher m = COUNT.matcher(text.substring(start, end));
            if (m.find()) {
                count = Math.max(count, Integer.parseInt(m.group(1)));
            }
        }
        return count;
    }

    /** The content of every stream that inflates (FlateDecode), one after another. */
    private static String inflateStreams(byte[] bytes, String text) {
        StringBuilder result = new StringBuilder();
        Matcher stream = STREAM.matcher(text);
        byte[] buf = new byte[8192];
        while (stream.find()) {
            int start = stream.end();
            int end = text.indexOf("endstream", start);
            if (end < 0) {
                break;
            }
            Inflater inflater = new Inflater();
            inflater.setInput(bytes, start, end - start);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                while (!inflater.finished()) {
                    int n = inflater.inflate(buf);
                    if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                        break;
                    }
                    out.write(buf, 0, n);
                }
            } catch (DataFormatException e) {
                // not a deflated stream
            } finally {
                inflater.end();
            }
            result.append(new String(out.toByteArray(), ISO_8859_1)).append('\n');
        }
        return result.toString();
    }

    private static byte[] readAll(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private void loadComplete() {
        calculateOptimalWidthAndHeight();
        if (scrollHandle != null) {
            scrollHandle.setupLayout(this);
            isScrollHandleInit = true;
        }
        jumpTo(defaultPage);
        invalidate();
        // the first display of the document
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (state == State.LOADED && !recycled) {
                    state = State.SHOWN;
                    if (onRenderListener != null) {
                        onRenderListener.onInitiallyRendered(getPageCount(), optimalPageWidth, optimalPageHeight);
                    }
                }
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w == 0 || h == 0) {
            return;
        }
        if (state == State.LOADED && oldw == 0 && oldh == 0) {
            loadComplete();
        } else if (state == State.LOADED || state == State.SHOWN) {
            calculateOptimalWidthAndHeight();
            jumpTo(currentPage);
        }
    }

    /** Fits a page inside the view, keeping its ratio. */
    private void calculateOptimalWidthAndHeight() {
        if (pageCount == 0 || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float ratio = pageWidth / pageHeight;
        float width = getWidth();
        float height = (float) Math.floor(width / ratio);
        if (height > getHeight()) {
            height = getHeight();
            width = (float) Math.floor(height * ratio);
        }
        optimalPageWidth = width;
        optimalPageHeight = height;
    }

    public boolean isRecycled() {
        return recycled;
    }

    /** Drops the document, its listeners' scroll handle and the zoom. */
    public void recycle() {
        stopFling();
        handler.removeCallbacksAndMessages(null);
        if (scrollHandle != null && isScrollHandleInit) {
            scrollHandle.destroyLayout();
        }
        isScrollHandleInit = false;
        scrollHandle = null;
        recycled = true;
        pageReported = false;
        state = State.DEFAULT;
        pageCount = 0;
        currentPage = 0;
        currentXOffset = 0;
        currentYOffset = 0;
        zoom = 1f;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        recycle();
        super.onDetachedFromWindow();
    }

    // ---------------------------------------------------------------- geometry

    public int getPageCount() {
        return pageCount;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public boolean isSwipeVertical() {
        return swipeVertical;
    }

    public float getOptimalPageWidth() {
        return optimalPageWidth;
    }

    public float getCurrentXOffset() {
        return currentXOffset;
    }

    public float toCurrentScale(float size) {
        return size * zoom;
    }

    private float getDocWidth() {
        if (swipeVertical) {
            return toCurrentScale(optimalPageWidth);
        }
        return toCurrentScale(pageCount * optimalPageWidth + (pageCount - 1) * spacingPx);
    }

    private float getDocHeight() {
        if (swipeVertical) {
            return toCurrentScale(pageCount * optimalPageHeight + (pageCount - 1) * spacingPx);
        }
        return toCurrentScale(optimalPageHeight);
    }

    /** @return true when the whole document is visible without scrolling */
    public boolean documentFitsView() {
        if (swipeVertical) {
            return getDocHeight() < getHeight();
        }
        return getDocWidth() < getWidth();
    }

    /** Scales so a page fills the view's width, back at the start of the document. */
    public void fitToWidth() {
        if (state != State.SHOWN) {
            return;
        }
        // Unlike the library, which moves back to the start of the document after this scaling,
        // this stub jumps to the current page.
        zoom = getWidth() / optimalPageWidth;
        jumpTo(currentPage);
    }

    private void zoomCenteredTo(float newZoom, float pivotX, float pivotY) {
        float dzoom = newZoom / zoom;
        zoom = newZoom;
        float x = pivotX - (pivotX - currentXOffset) * dzoom;
        float y = pivotY - (pivotY - currentYOffset) * dzoom;
        moveTo(x, y, true);
    }

    /**
     * @param progress scroll position, 0 (start) to 1 (end)
     * @param moveHandle also move the scroll handle
     */
    public void setPositionOffset(float progress, boolean moveHandle) {
        if (swipeVertical) {
            moveTo(currentXOffset, (-getDocHeight() + getHeight()) * progress, moveHandle);
        } else {
            moveTo((-getDocWidth() + getWidth()) * progress, currentYOffset, moveHandle);
        }
    }

    private float getPositionOffset() {
        float offset;
        if (swipeVertical) {
            offset = -currentYOffset / (getDocHeight() - getHeight());
        } else {
            offset = -currentXOffset / (getDocWidth() - getWidth());
        }
        if (Float.isNaN(offset) || Float.isInfinite(offset)) {
            return 0;
        }
        return Math.max(0, Math.min(1, offset));
    }

    public void stopFling() {
        scroller.forceFinished(true);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (scroller.computeScrollOffset()) {
            moveTo(scroller.getCurrX(), scroller.getCurrY(), true);
            postInvalidateOnAnimation();
        }
    }

    private void jumpTo(int page) {
        if (pageCount == 0) {
            return;
        }
        page = Math.max(0, Math.min(page, pageCount - 1));
        jumping = true;
        if (swipeVertical) {
            moveTo(currentXOffset, -page * toCurrentScale(optimalPageHeight + spacingPx), true);
        } else {
            moveTo(-page * toCurrentScale(optimalPageWidth + spacingPx), currentYOffset, true);
        }
        jumping = false;
        // the first jump after loading is always reported
        if (currentPage != page || !pageReported) {
            showPage(page);
        }
    }

    private void showPage(int page) {
        if (recycled) {
            return;
        }
        currentPage = page;
        pageReported = true;
        if (scrollHandle != null && !documentFitsView()) {
            scrollHandle.setPageNum(currentPage + 1);
        }
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageChanged(currentPage, getPageCount());
        }
    }

    /** Moves the document, kept inside the view, and reports a change of the page shown. */
    private void moveTo(float offsetX, float offsetY, boolean moveHandle) {
        if (pageCount == 0) {
            return;
        }
        float docWidth = getDocWidth();
        float docHeight = getDocHeight();
        if (docWidth < getWidth()) {
            offsetX = getWidth() / 2f - docWidth / 2;
        } else {
            offsetX = Math.max(Math.min(offsetX, 0), getWidth() - docWidth);
        }
        if (docHeight < getHeight()) {
            offsetY = getHeight() / 2f - docHeight / 2;
        } else {
            offsetY = Math.max(Math.min(offsetY, 0), getHeight() - docHeight);
        }
        currentXOffset = offsetX;
        currentYOffset = offsetY;
        if (moveHandle && scrollHandle != null && isScrollHandleInit && !documentFitsView()) {
            scrollHandle.setScroll(getPositionOffset());
        }
        int page = pageAtView();
        if (!jumping && page != currentPage && state != State.DEFAULT) {
            showPage(page);
        }
        invalidate();
    }

    /** The page at one fifth of the view from its start edge; the last page at the end. */
    private int pageAtView() {
        float pageLength = swipeVertical ? toCurrentScale(optimalPageHeight + spacingPx)
                : toCurrentScale(optimalPageWidth + spacingPx);
        if (pageLength <= 0) {
            return 0;
        }
        if (getPositionOffset() >= 1f) {
            return pageCount - 1;
        }
        float position = swipeVertical ? -currentYOffset + getHeight() / 5f : -currentXOffset + getWidth() / 5f;
        int page = (int) Math.floor(position / pageLength);
        return Math.max(0, Math.min(page, pageCount - 1));
    }

    // ---------------------------------------------------------------- touch and drawing

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (recycled || state == State.ERROR) {
            return super.onTouchEvent(event);
        }
        boolean handled = scaleDetector.onTouchEvent(event);
        handled = gestureDetector.onTouchEvent(event) || handled;
        if (event.getActionMasked() == MotionEvent.ACTION_UP && scrolling) {
            scrolling = false;
            if (scrollHandle != null && scrollHandle.shown()) {
                scrollHandle.hideDelayed();
            }
        }
        return handled || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (recycled || pageCount == 0 || optimalPageWidth == 0) {
            return;
        }
        float w = toCurrentScale(optimalPageWidth);
        float h = toCurrentScale(optimalPageHeight);
        float step = toCurrentScale(swipeVertical ? optimalPageHeight + spacingPx : optimalPageWidth + spacingPx);
        for (int i = 0; i < pageCount; i++) {
            float left = swipeVertical ? currentXOffset : currentXOffset + i * step;
            float top = swipeVertical ? currentYOffset + i * step : currentYOffset;
            if (left > getWidth() || top > getHeight() || left + w < 0 || top + h < 0) {
                continue;
            }
            canvas.drawRect(left, top, left + w, top + h, pagePaint);
            canvas.drawText(String.valueOf(i + 1), left + w / 2, top + h / 2, textPaint);
        }
    }
}
