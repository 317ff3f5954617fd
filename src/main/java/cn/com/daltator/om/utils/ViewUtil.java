/*
 * UI helpers used across screens: toasts built from the application context, visibility changes,
 * screen and status bar sizes, keyboard hiding, full screen and the top background. The top-bar
 * methods build on StatusBarUtil; fixTopX first lets it grow the view by the status bar height and
 * then reads that grown height for the gradient drawable. The toasts call Toast.makeText, so they
 * belong on the main thread.
 */
package cn.com.daltator.om.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import cn.com.daltator.om.AppContext;
import cn.com.daltator.om.R;
import cn.com.daltator.om.api.model.ResultBase;
import cn.com.daltator.om.widget.actionbar.CommonActionBar;
import cn.com.daltator.om.widget.actionbar.TopXDrawable;

/**
 * 界面工具：toast（用 AppContext，不需要 Context 参数）、控件显示隐藏、屏幕与状态栏尺寸、
 * 软键盘、全屏和顶部渐变背景
 */
public class ViewUtil {

    /**
     * 设置控件显示状态，view 为空或状态相同时不处理
     */
    public static void setViewVisibility(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    public static void toast(String msg) {
        // The application context lets any code show a toast without holding a Context.
        Toast.makeText(AppContext.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void toast(int resId) {
        toast(AppContext.getInstance().getString(resId));
    }

    public static void longToast(String msg) {
        Toast.makeText(AppContext.getInstance(), msg, Toast.LENGTH_LONG).show();
    }

    public static void longToast(int resId) {
        longToast(AppContext.getInstance().getString(resId));
    }

    /**
     * 数据解析出错等情况：系统繁忙
     */
    public static void toastBusy() {
        toast(R.string.request_busy);
    }

    /**
     * 请求失败（超时、无网络、服务端异常）
     */
    public static void toastOvertime() {
        toast(R.string.request_overtime);
    }

    /**
     * 业务错误：显示服务端返回的 responseMsg，没有信息时提示系统繁忙
     */
    public static void showErrorMsg(Context context, ResultBase result) {
        // A null result or an empty message falls back to the generic busy text.
        if (result == null || TextUtils.isEmpty(result.getResponseMsg())) {
            toastBusy();
        } else {
            toast(result.getResponseMsg());
        }
    }

    public static void showActivity(Activity aty, Class clazz) {
        aty.startActivity(new Intent(aty, clazz));
    }

    /**
     * 任意顶部控件：让出状态栏高度，背景用顶部渐变图（高度取控件的 layout_height）
     */
    public static void fixTopX(View view) {
        // Runs first, so the height read below already includes the status bar.
        StatusBarUtil.setPaddingSmart(view.getContext(), view);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Without layout parameters the drawable gets a height of 0.
        int height = lp == null ? 0 : lp.height;
        // setBackground exists only from API 16; older versions use the older setter with the same
        // effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(new TopXDrawable(view.getContext(), height));
        } else {
            view.setBackgroundDrawable(new TopXDrawable(view.getContext(), height));
        }
    }

    /**
     * 沉浸式状态栏，isFix 为 true 时标题栏让出状态栏并画顶部背景
     */
    public static void initTop(Activity aty, CommonActionBar actionBar, boolean isFix) {
        // Passes black at 0.1, giving a status bar alpha of 25 out of 255 on 5.0 and above.
        StatusBarUtil.immersive(aty, Color.BLACK, 0.1f);
        if (isFix && actionBar != null) {
            actionBar.fixTop();
        }
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 状态栏高度（px）
     */
    public static int getStatusHeight(Context context) {
        // Looks up the platform's own "status_bar_height" dimension; 0 when the device does not
        // define it.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * 4.4 以上内容延伸到状态栏下，要扣除状态栏高度；以下为 0
     */
    public static int getVersionStatusHeight(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return getStatusHeight(context);
        }
        return 0;
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 软键盘打开时收起
     */
    public static void hideIM(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // isActive() without a view is true when any view is the input target, so the call is
        // skipped only when nothing is taking input.
        if (imm != null && imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 全屏（隐藏状态栏）或退出全屏
     */
    public static void setFullScreen(Activity aty, boolean isFull) {
        if (isFull) {
            aty.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            aty.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * 控件铺满父布局
     */
    public static void setViewFull(Activity aty, View view) {
        // The view must already have layout parameters, or this fails with a NullPointerException.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        view.setLayoutParams(lp);
    }
}
