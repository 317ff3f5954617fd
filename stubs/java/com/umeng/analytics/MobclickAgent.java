// Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent): only the members this app calls.
// There is no analytics service here, so the calls record nothing.
package com.umeng.analytics;

import android.content.Context;

/** Page and session statistics; nothing is collected. */
public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String viewName) {
    }

    public static void onPageEnd(String viewName) {
    }
}
