/*
 * Works around adjustResize not applying in screens whose content is drawn under the status bar. A
 * global layout listener measures the visible window frame after every layout pass and sets the
 * height of the content's first child to the bottom of that frame when a keyboard covers much of
 * the screen, or back to MATCH_PARENT otherwise. The constructed object is kept alive only by that
 * listener, so assistActivity needs no reference held.
 */
package cn.com.daltator.om.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 沉浸式（内容延伸到状态栏下）的界面里 adjustResize 不起作用：软键盘弹出时把内容的高度
 * 改到键盘上沿，收起时还原铺满，输入框不被键盘挡住
 */
public class SoftHideKeyBoardUtil {

    private final View childOfContent;
    private final FrameLayout.LayoutParams frameLayoutParams;
    /**
     * Starts at 0, so the first layout pass always applies a height.
     */
    private int usableHeightPrevious;

    public static void assistActivity(Activity activity) {
        new SoftHideKeyBoardUtil(activity);
    }

    private SoftHideKeyBoardUtil(Activity activity) {
        // Must run after setContentView: the content frame needs a first child, and its parameters
        // must be FrameLayout.LayoutParams.
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        childOfContent = content.getChildAt(0);
        frameLayoutParams = (FrameLayout.LayoutParams) childOfContent.getLayoutParams();
        childOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        // 内容从屏幕顶部开始，可见区域的下沿就是内容可用的高度
        Rect r = new Rect();
        childOfContent.getWindowVisibleDisplayFrame(r);
        int usableHeightNow = r.bottom;
        if (usableHeightNow != usableHeightPrevious) {
            int rootHeight = childOfContent.getRootView().getHeight();
            int keyboardHeight = rootHeight - usableHeightNow;
            // Only a gap over a quarter of the root counts as a keyboard: with a root of 1920 px,
            // a bottom of 1100 leaves 820 > 480 and the content shrinks to 1100, while a 120 px
            // navigation bar restores MATCH_PARENT.
            if (keyboardHeight > rootHeight / 4) {
                frameLayoutParams.height = usableHeightNow;
            } else {
                frameLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            childOfContent.requestLayout();
            // Recording the value makes later layout passes without a change do nothing; otherwise
            // requestLayout would set off another pass each time.
            usableHeightPrevious = usableHeightNow;
        }
    }

    /**
     * 状态栏高度（px）
     */
    public static int getStatusHeight(Activity activity) {
        return ViewUtil.getStatusHeight(activity);
    }
}
