/*
 * Shows a tab indicator made of a full-width background strip and a shorter bar that slides to sit
 * centered under the selected tab. The tabs are treated as equal-width slots across the view's
 * width. Construction adds the strip and, when a tab count is already known, also adds the bar and
 * places it under defTab after the first layout pass. changeTab then animates the bar's left
 * margin to the new slot, waiting for layout first while the width is still zero. If XML gives no
 * tab count, setTabNumber must set a positive one before changeTab, because changeAction works on
 * the bar view.
 */
package cn.com.daltator.om.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import cn.com.daltator.om.R;

public class TabChangAnimationView extends FrameLayout {
    /**
     * The sizes are in pixels; when not set in XML the fallbacks are 2 and 20 raw pixels, not dp.
     */
    private float backdropH = 2.0f;
    private float prospectH = 2.0f;
    private float prospectW = 20.0f;
    /**
     * Colors default to 0, which is fully transparent.
     */
    private int backdropC = 0;
    private int prospectC = 0;
    private int tabNumber = 0;
    private int defTab = 0;
    private View prospectView;
    ValueAnimator anim;

    public TabChangAnimationView(Context context) {
        super(context);
        initView();
    }

    public TabChangAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(attrs);
        initView();
    }

    public TabChangAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(attrs);
        initView();
    }

    private void initAttrs(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.TabChangAnimationView);
            final int N = typedArray.getIndexCount();
            for (int i = 0; i < N; i++) {
                int attr = typedArray.getIndex(i);
                if (attr == R.styleable.TabChangAnimationView_backdropH) {
                    backdropH = typedArray.getDimension(attr, 2.0f);
                } else if (attr == R.styleable.TabChangAnimationView_prospectH) {
                    prospectH = typedArray.getDimension(attr, 2.0f);
                } else if (attr == R.styleable.TabChangAnimationView_prospectW) {
                    prospectW = typedArray.getDimension(attr, 20.0f);
                } else if (attr == R.styleable.TabChangAnimationView_backdropC) {
                    backdropC = typedArray.getColor(attr, 0);
                } else if (attr == R.styleable.TabChangAnimationView_prospectC) {
                    prospectC = typedArray.getColor(attr, 0);
                } else if (attr == R.styleable.TabChangAnimationView_tabNumber) {
                    tabNumber = typedArray.getInteger(attr, 0);
                } else if (attr == R.styleable.TabChangAnimationView_defTab) {
                    // The range check uses whatever tabNumber the loop has read so far. For
                    // example, with tabNumber 4, a defTab of 5 is reset to 0.
                    defTab = typedArray.getInteger(attr, 0);
                    if (defTab < 0 || defTab >= tabNumber) {
                        defTab = 0;
                    }
                }
            }
            typedArray.recycle();
        }
    }

    private void initView() {
        View backdropView = new View(getContext());
        // The strip is added first, so the bar added later draws over it. FrameLayout places both
        // children at the top-left unless margins are set.
        LayoutParams backdropParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int) backdropH);
        backdropView.setLayoutParams(backdropParams);
        backdropView.setBackgroundColor(backdropC);
        addView(backdropView);
        if (tabNumber > 0) {
            addProspectView();
            // The width is still zero before the first layout, so the bar's starting margin for
            // defTab is set in a one-shot global-layout callback that removes itself.
            ViewTreeObserver vto = getViewTreeObserver();
            vto.addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            LayoutParams prospectParams = (LayoutParams) prospectView.getLayoutParams();
                            prospectParams.leftMargin = getLeftMargin(defTab);
                            prospectView.setLayoutParams(prospectParams);
                        }
                    }
            );
        }
    }

    private void addProspectView() {
        prospectView = new View(getContext());
        // The bar's size is fixed here; its horizontal position is controlled only through
        // leftMargin.
        LayoutParams prospectParams = new LayoutParams((int) prospectW, (int) prospectH);
        prospectView.setLayoutParams(prospectParams);
        prospectView.setBackgroundColor(prospectC);
        addView(prospectView);
    }

    private float getW() {
        return getWidth();
    }

    /**
     * This changes the slot count used by getLeftMargin but does not move the bar. The bar is
     * created once, the first time the count is positive.
     */
    public void setTabNumber(int tabNumber) {
        this.tabNumber = tabNumber;
        if (prospectView == null && tabNumber > 0) {
            addProspectView();
        }
    }

    /**
     * Centers the bar in slot i. For example, width 400px, 4 tabs, bar 20px and i = 1 give 400 / 4
     * * 1.5 - 10 = 140.
     */
    private int getLeftMargin(int i) {
        return i > tabNumber ? 0 : (int) ((getW() / tabNumber * (i + 0.5)) - (prospectW / 2.0f));
    }

    public void changeTab(final int i) {
        // Requests with an index above tabNumber are ignored.
        if (i <= tabNumber) {
            // Before the first layout the width is zero, so the change is deferred to a one-shot
            // layout callback.
            if (getW() <= 0) {
                getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                changeAction(i);
                            }
                        }
                );
            } else {
                changeAction(i);
            }
        }
    }

    public void changeAction(int i) {
        // A running animation is cancelled so two animators do not fight over the margin. The new
        // one starts from the bar's current margin, so a change mid-slide continues from where the
        // bar stands.
        if (anim != null && anim.isRunning()) {
            anim.cancel();
            anim = null;
        }
        LayoutParams prospectParams = (LayoutParams) prospectView.getLayoutParams();
        int leftMargin = prospectParams.leftMargin;
        anim = ValueAnimator.ofInt(leftMargin,
                getLeftMargin(i)
        );
        // The slide takes 150 ms.
        anim.setDuration(150);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the new margin and reassigns the layout params, which triggers
                // a relayout at that position.
                LayoutParams prospectParams = (LayoutParams) prospectView.getLayoutParams();
                prospectParams.leftMargin = (int) animation.getAnimatedValue();
                prospectView.setLayoutParams(prospectParams);
            }
        });
        anim.start();
    }
}
