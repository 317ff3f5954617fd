/*
 * Draws a full-width base line along the bottom and a shorter indicator line above it, then slides
 * the indicator to a new left margin when a tab changes. Sizes and colours come from XML
 * attributes or from a LineData object, and initView builds the two child views from those fields.
 * changeTabForMiddle turns a tab centre into a left margin and hands it to changeTab, which drives
 * the margin animation. When prospectW <= 0, changeTab also animates the indicator width between
 * tab widths. It reads those widths and the current position from the grandparent, cast to
 * BmSegmentView, and keeps the animators and lastPosition between calls.
 */
package cn.com.daltator.lib_widget.module.form;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import cn.com.daltator.lib_widget.R;

public class TabChangAnimationView extends FrameLayout{
    /**
     * Sizes are in pixels, and the (int) casts in initView truncate them, so the defaults give a 2
     * px base, a 2 px indicator and a 20 px indicator width.
     */
    private float backdropH = 2;
    private float prospectH = 2;
    /**
     * A value <= 0 switches to tab-width mode, where the indicator takes the width of the selected
     * tab instead of a fixed width.
     */
    private float prospectW = 20;
    private int backdropC=0;
    private int prospectC=0;
    /**
     * Animation length in milliseconds, used by both animators; at 0 the indicator jumps straight
     * to its target.
     */
    private long time = 0;
    private int prospectLineBottomMargin;
    /**
     * The XML constructors force both flags to true in initAttrs, while LineData can set either
     * one to false.
     */
    private boolean backdropLineIsShow;
    private boolean prospectLineIsShow;

    private View prospectView;

    /**
     * initAttrs must run before initView, because initView builds the children from the fields
     * that initAttrs fills.
     */
    public TabChangAnimationView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttrs(attrs);
        initView();
    }

    public TabChangAnimationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(attrs);
        initView();
    }

    /**
     * Builds from a LineData instead of XML. This is the only constructor that sets time and the
     * bottom margin, and the only one that can hide either line.
     */
    public TabChangAnimationView(Context context, LineData data) {
        super(context);
        this.backdropH = data.backdropH;
        this.prospectH = data.prospectH;
        this.prospectW = data.prospectW;
        this.backdropC = data.backdropC;
        this.prospectC = data.prospectC;
        this.time = data.time;
        this.prospectLineBottomMargin = data.prospectLineBottomMargin;
        this.backdropLineIsShow = data.backdropLineIsShow;
        this.prospectLineIsShow = data.prospectLineIsShow;
        initView();
    }

    /**
     * Only attributes actually present in the XML are visited by the index loop, so any attribute
     * left out keeps its field default. The TypedArray is recycled afterwards because it is a
     * shared object.
     */
    private void initAttrs(AttributeSet attrs) {
        backdropLineIsShow = true;
        prospectLineIsShow = true;
        if (attrs!=null){
            TypedArray attribute = getContext().obtainStyledAttributes(attrs, R.styleable.TabChangAnimationView);
            int n = attribute.getIndexCount();
            for (int i = 0; i < n; i++) {
                int attr = attribute.getIndex(i);
                if (attr == R.styleable.TabChangAnimationView_backdropH){
                    // getDimension converts the declared unit, such as dp, into pixels.
                    backdropH = attribute.getDimension(attr, 2);
                }else if (attr == R.styleable.TabChangAnimationView_prospectH){
                    prospectH = attribute.getDimension(attr, 2);
                }else if (attr == R.styleable.TabChangAnimationView_prospectW){
                    prospectW = attribute.getDimension(attr, 20);
                }else if (attr == R.styleable.TabChangAnimationView_backdropC){
                    backdropC = attribute.getColor(attr, 0);
                }else if (attr == R.styleable.TabChangAnimationView_prospectC){
                    prospectC = attribute.getColor(attr, 0);
                }
            }
            attribute.recycle();
        }
    }

    /**
     * The base line is added first, and FrameLayout draws children in the order they were added,
     * so the indicator appears on top of it.
     */
    private void initView() {
        if (backdropLineIsShow){
            View backdropView = new View(getContext());
            LayoutParams backdropParams = new LayoutParams(LayoutParams.MATCH_PARENT,(int)backdropH);
            backdropParams.gravity = Gravity.BOTTOM;
            backdropView.setLayoutParams(backdropParams);
            backdropView.setBackgroundColor(backdropC);
            addView(backdropView);
        }
        if (prospectLineIsShow){
            prospectView = new View(getContext());
            // With prospectW at 0 the indicator starts with zero width and only becomes visible
            // once changeTab animates its width.
            LayoutParams prospectParams = new LayoutParams((int)prospectW,(int)prospectH);
            prospectParams.bottomMargin = prospectLineBottomMargin;
            prospectView.setLayoutParams(prospectParams);
            prospectView.setBackgroundColor(prospectC);
            addView(prospectView);
        }

    }

    /**
     * 对外暴露的
     * @param middleToLeftMargin
     */
    public void changeTabForMiddle(int middleToLeftMargin){
        int afterLeftMargin = (int) (middleToLeftMargin-(prospectW<=0?getCurrentWidth():prospectW)/2);
        changeTab(afterLeftMargin);
    }

    /**
     * Needs prospectView to exist, so the indicator line must be shown. In tab-width mode the view
     * must also sit two levels below a BmSegmentView.
     */
    public void changeTab(int afterLeftMargin){
        // Running animators are cancelled first so an old and a new animation don't both write to
        // the same layout params.
        if (marginAnim != null && marginAnim.isRunning()) {
            marginAnim.cancel();
            marginAnim = null;
        }
        if (widthAnim != null && widthAnim.isRunning()) {
            widthAnim.cancel();
            widthAnim = null;
        }
        FrameLayout.LayoutParams prospectParams = (LayoutParams) prospectView.getLayoutParams();
        // The animation starts from the current margin, so a move cut short by a new call carries
        // on from where the line stopped.
        int leftMargin = prospectParams.leftMargin;
        marginAnim = ValueAnimator.ofInt(leftMargin,afterLeftMargin);
        marginAnim.setDuration(time);
        marginAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                FrameLayout.LayoutParams prospectParams = (LayoutParams) prospectView.getLayoutParams();
                // Calling setLayoutParams on each frame triggers a relayout that moves the line.
                prospectParams.leftMargin = (int) animation.getAnimatedValue();
                prospectView.setLayoutParams(prospectParams);
            }
        });

        if (prospectW <= 0){//prospectW <= 0的时候，prospectW就等于对应的tabview的宽度。

            animatorSet = new AnimatorSet();
            int tabWidth = 0;
            // lastPosition still holds the previously selected tab here. On the first call it is
            // -1, so tabWidth stays 0 and the width animation starts and ends at the current
            // width.
            if (lastPosition>=0) {
                tabWidth = ((BmSegmentView) getParent().getParent()).getTabWidth(lastPosition);
            }
            // lastPosition is updated before the width animation is built, so the next call
            // animates from this tab's width.
            lastPosition = getCurrentPosition();
            // For example, going from an 80 px tab to a 60 px tab animates the width from 80 to
            // 60. If the previous width is unknown (<= 0), it runs from 60 to 60.
            widthAnim = ValueAnimator.ofInt(tabWidth<=0?getCurrentWidth():tabWidth,getCurrentWidth());
            widthAnim.setDuration(time);
            widthAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    FrameLayout.LayoutParams prospectParams = (LayoutParams) prospectView.getLayoutParams();
                    prospectParams.width = (int) animation.getAnimatedValue();
                    prospectView.setLayoutParams(prospectParams);
                }
            });
            // Both animators start together with the same duration, so the width and position
            // change in step.
            animatorSet.play(marginAnim).with(widthAnim);
            animatorSet.start();
        }else{
            // In fixed-width mode only the margin moves.
            marginAnim.start();
        }
    }

    /**
     * The animators are kept so the next changeTab call can cancel them. A lastPosition of -1
     * means no tab has been handled yet.
     */
    AnimatorSet animatorSet;
    ValueAnimator marginAnim;
    ValueAnimator widthAnim;
    int lastPosition = -1;
    /**
     * Both helpers cast the grandparent, which throws if the view is not attached under a
     * BmSegmentView at that depth.
     */
    private int getCurrentWidth(){
        return ((BmSegmentView)getParent().getParent()).getTabWidth(getCurrentPosition());
    }

    private int getCurrentPosition(){
        return ((BmSegmentView)getParent().getParent()).getCurrentPosition();
    }
    public static class LineData{

        float backdropH = 2;
        float prospectH = 2;
        float prospectW = 20;
        int backdropC=0;
        int prospectC=0;
        long time = 0;
        int prospectLineBottomMargin;
        boolean backdropLineIsShow;
        boolean prospectLineIsShow;

        /**
         * In the parameter order, prospectW comes after the two colours, not next to the heights.
         */
        public LineData(float backdropH, float prospectH, int backdropC, int prospectC, float prospectW, long time, int prospectLineBottomMargin, boolean backdropLineIsShow, boolean prospectLineIsShow) {
            this.backdropH = backdropH;
            this.prospectH = prospectH;
            this.prospectW = prospectW;
            this.backdropC = backdropC;
            this.prospectC = prospectC;
            this.time = time;
            this.prospectLineBottomMargin = prospectLineBottomMargin;
            this.backdropLineIsShow = backdropLineIsShow;
            this.prospectLineIsShow = prospectLineIsShow;
        }
    }
}
