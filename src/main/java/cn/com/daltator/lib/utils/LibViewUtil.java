/*
 * Null-tolerant helpers for setting a view's visibility and for hiding the soft keyboard through
 * the InputMethodManager.
 */
package cn.com.daltator.lib.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * View 相关的小工具：可空的可见性设置、收起软键盘。
 */
public class LibViewUtil {

    /** view 为 null 时什么也不做 */
    public static void setViewVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /** 收起 view 所在窗口的软键盘 */
    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The window token selects whose keyboard to hide; flag 0 asks for no special hide
            // behaviour.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
