/*
 * Keeps one process-wide stack of live activities. Callers push an activity when it is created and
 * pop it when it is destroyed. finishAllActivity empties the stack from the top down and finishes
 * each activity that is not already finishing.
 */
package cn.com.daltator.om.utils.manager;

import android.app.Activity;

import java.util.Stack;

/**
 * 界面栈：基类界面创建时入栈、销毁时出栈；退出应用时关闭全部界面
 */
public class ActivityManager {

    private static ActivityManager instance;

    private final Stack<Activity> activityStack = new Stack<>();

    private ActivityManager() {
    }

    /**
     * The instance is created lazily on first use, and synchronized stops two threads from each
     * creating one.
     */
    public static synchronized ActivityManager getInstance() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    public void pushOneActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * remove takes the given instance out wherever it sits, not only from the top, and an activity
     * that was never pushed is simply not found.
     */
    public void popOneActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * 关闭栈中所有界面
     */
    public void finishAllActivity() {
        while (!activityStack.isEmpty()) {
            Activity activity = activityStack.pop();
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 栈中没有界面（应用没有在运行）
     */
    public boolean isEmpty() {
        return activityStack.isEmpty();
    }
}
