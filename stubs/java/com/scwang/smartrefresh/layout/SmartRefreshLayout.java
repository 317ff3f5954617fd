// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout): only the members this app calls.
// Not the library's code.
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * A layout around one content view. Pulling the content down past a threshold (when it is at its
 * top) calls {@link OnRefreshListener#onRefresh}; the content reaching its end, or being pulled up
 * at its end, calls {@link OnLoadmoreListener#onLoadmore} while load-more is enabled and not
 * finished. {@link #finishRefresh()} and {@link #finishLoadmore()} end them. A spinner shows above
 * (refresh) or below (load more) the content while it is moved.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static final float DRAG_RATE = 0.5f;
    private static final int ANIMATION_DURATION = 250;

    private View mContent;
    private final ProgressBar mHeader;
    private final ProgressBar mFooter;
    /** Height the content must be pulled to trigger, and where it stays while working. */
    private final int mTriggerHeight;
    private final int mTouchSlop;

    private boolean mEnableRefresh = true;
    private boolean mEnableLoadmore = true;
    private boolean mLoadmoreFinished = false;
    private boolean mEnableLoadmoreWhenContentNotFull = false;

    private boolean mRefreshing;
    private boolean mLoading;

    private OnRefreshListener mRefreshListener;
    private OnLoadmoreListener mLoadmoreListener;

    /** Offset of the content: positive pulled down, negative pulled up. */
    private int mSpinner;
    private ValueAnimator mAnimator;

    private float mInitialY;
    /** 0 not dragging, 1 pulling down, -1 pulling up */
    private int mDragging;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    /**
     * attrs go only to ViewGroup here. This stub reads none of the library's own srl attributes,
     * such as srlEnableRefresh or srlEnableLoadmore, so those can be set only through the setters
     * below.
     */
    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                context.getResources().getDisplayMetrics());
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30,
                context.getResources().getDisplayMetrics());
        // Header and footer are plain indeterminate ProgressBars, fixed at 30dp. The library draws
        // its own header and footer views, which an app can replace, and this stub offers no way
        // to replace them.
        mHeader = new ProgressBar(context);
        mHeader.setIndeterminate(true);
        mHeader.setLayoutParams(new LayoutParams(size, size));
        mHeader.setVisibility(GONE);
        mFooter = new ProgressBar(context);
        mFooter.setIndeterminate(true);
        mFooter.setLayoutParams(new LayoutParams(size, size));
        mFooter.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findContent();
    }

    private void findContent() {
        if (mContent != null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeader && child != mFooter) {
                mContent = child;
                break;
            }
        }
        if (mContent == null) {
            return;
        }
        if (mHeader.getParent() == null) {
            addView(mHeader);
            addView(mFooter);
        }
        // Scrolling to the end always loads more here. The library lets this be turned off with
        // setEnableAutoLoadmore, which this stub does not have.
        if (mContent instanceof RecyclerView) {
            ((RecyclerView) mContent).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                        autoLoadmore();
                    }
                }
            });
        } else {
            mContent.setOnScrollChangeListener(new OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    if (scrollY > oldScrollY && !v.canScrollVertically(1)) {
                        autoLoadmore();
                    }
                }
            });
        }
    }

    // ---------------------------------------------------------------- settings

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        mLoadmoreListener = listener;
        return this;
    }

    public SmartRefreshLayout setEnableRefresh(boolean enable) {
        mEnableRefresh = enable;
        return this;
    }

    public SmartRefreshLayout setEnableLoadmore(boolean enable) {
        mEnableLoadmore = enable;
        return this;
    }

    public boolean isEnableLoadmore() {
        return mEnableLoadmore;
    }

    /** A finished load-more (no more data) is not triggered again until set back to false. */
    public SmartRefreshLayout setLoadmoreFinished(boolean finished) {
        mLoadmoreFinished = finished;
        return this;
    }

    /** Allows pulling up to load more even when the content does not fill the layout. */
    public SmartRefreshLayout setEnableLoadmoreWhenContentNotFull(boolean enable) {
        mEnableLoadmoreWhenContentNotFull = enable;
        return this;
    }

    // ---------------------------------------------------------------- state

    public SmartRefreshLayout finishRefresh() {
        if (mRefreshing) {
            mRefreshing = false;
            animateSpinner(0);
        }
        return this;
    }

    public SmartRefreshLayout finishLoadmore() {
        if (mLoading) {
            mLoading = false;
            animateSpinner(0);
        }
        return this;
    }

    private boolean canRefresh() {
        return mEnableRefresh && !mRefreshing && !mLoading;
    }

    private boolean canLoadmore() {
        return mEnableLoadmore && !mLoadmoreFinished && !mRefreshing && !mLoading;
    }

    private boolean isContentFull() {
        return mContent != null && (mContent.canScrollVertically(1) || mContent.canScrollVertically(-1));
    }

    private void startRefresh() {
        mRefreshing = true;
        animateSpinner(mTriggerHeight);
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
    }

    private void startLoadmore() {
        mLoading = true;
        animateSpinner(-mTriggerHeight);
        if (mLoadmoreListener != null) {
            mLoadmoreListener.onLoadmore(this);
        }
    }

    /** The content has scrolled to its end. */
    private void autoLoadmore() {
        if (canLoadmore()) {
            startLoadmore();
        }
    }

    // ---------------------------------------------------------------- spinner

    private void moveSpinner(int spinner) {
        mSpinner = spinner;
        if (mContent != null) {
            mContent.setTranslationY(spinner);
        }
        mHeader.setVisibility(spinner > 0 ? VISIBLE : GONE);
        mHeader.setTranslationY(spinner);
        mFooter.setVisibility(spinner < 0 ? VISIBLE : GONE);
        mFooter.setTranslationY(spinner);
    }

    private void animateSpinner(int target) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        if (mSpinner == target) {
            moveSpinner(target);
            return;
        }
        mAnimator = ValueAnimator.ofInt(mSpinner, target);
        mAnimator.setDuration(ANIMATION_DURATION);
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveSpinner((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    // ---------------------------------------------------------------- touch

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Drags are caught only by intercepting plain touch events. The library also implements
        // nested scrolling, so a nested-scrolling child such as RecyclerView can hand it
        // overscroll, which this stub does not receive.
        if (mContent == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = ev.getY();
                mDragging = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mInitialY;
                if (dy > mTouchSlop && canRefresh() && !mContent.canScrollVertically(-1)) {
                    mDragging = 1;
                    mInitialY += mTouchSlop;
                } else if (dy < -mTouchSlop && canLoadmore() && !mContent.canScrollVertically(1)
                        && (mEnableLoadmoreWhenContentNotFull || isContentFull())) {
                    mDragging = -1;
                    mInitialY -= mTouchSlop;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = 0;
                break;
        }
        return mDragging != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragging == 0) {
                    onInterceptTouchEvent(event);
                    return true;
                }
                int offset = (int) ((event.getY() - mInitialY) * DRAG_RATE);
                if (mDragging > 0) {
                    moveSpinner(Math.max(0, Math.min(offset, mTriggerHeight * 3)));
                } else {
                    moveSpinner(Math.min(0, Math.max(offset, -mTriggerHeight * 3)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int dragging = mDragging;
                mDragging = 0;
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    if (dragging > 0 && mSpinner >= mTriggerHeight) {
                        startRefresh();
                        return true;
                    }
                    if (dragging < 0 && -mSpinner >= mTriggerHeight) {
                        startLoadmore();
                        return true;
                    }
                }
                if (!mRefreshing && !mLoading) {
                    animateSpinner(0);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    // ---------------------------------------------------------------- measure and layout

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        findContent();
        int contentWidth = 0;
        int contentHeight = 0;
        if (mContent != null && mContent.getVisibility() != GONE) {
            LayoutParams lp = mContent.getLayoutParams();
            int hPadding = getPaddingLeft() + getPaddingRight();
            int vPadding = getPaddingTop() + getPaddingBottom();
            mContent.measure(getChildMeasureSpec(widthMeasureSpec, hPadding, lp.width),
                    getChildMeasureSpec(heightMeasureSpec, vPadding, lp.height));
            contentWidth = mContent.getMeasuredWidth() + hPadding;
            contentHeight = mContent.getMeasuredHeight() + vPadding;
        }
        int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        mHeader.measure(spec, spec);
        mFooter.measure(spec, spec);
        setMeasuredDimension(resolveSize(contentWidth, widthMeasureSpec), resolveSize(contentHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        if (mContent != null && mContent.getVisibility() != GONE) {
            int left = getPaddingLeft();
            int top = getPaddingTop();
            mContent.layout(left, top, left + mContent.getMeasuredWidth(), top + mContent.getMeasuredHeight());
        }
        int hw = mHeader.getMeasuredWidth();
        int hh = mHeader.getMeasuredHeight();
        int hTop = -(mTriggerHeight + hh) / 2;
        mHeader.layout((width - hw) / 2, hTop, (width + hw) / 2, hTop + hh);
        int fw = mFooter.getMeasuredWidth();
        int fh = mFooter.getMeasuredHeight();
        int fTop = height + (mTriggerHeight - fh) / 2;
        mFooter.layout((width - fw) / 2, fTop, (width + fw) / 2, fTop + fh);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }
}
