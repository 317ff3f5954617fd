/*
 * Runs a task's execute() on whichever thread calls run(), then posts its return value, null
 * included, to the main looper for the optional Feedback.
 */
package cn.com.daltator.lib.utils.threadhelper;

import android.os.Handler;
import android.os.Looper;

/**
 * 带回调的任务：{@link #execute()} 在执行它的线程（如线程池）里运行，
 * 其返回值随后在主线程交给 {@link Feedback#feedback(Object)}。
 */
public abstract class ExRunable implements Runnable {

    private final Feedback feedback;

    public ExRunable(Feedback feedback) {
        this.feedback = feedback;
    }

    /** 在工作线程执行，返回值交给 feedback */
    public abstract Object execute();

    @Override
    public void run() {
        // An exception from execute() propagates out of run(), and no feedback is posted.
        final Object result = execute();
        if (feedback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    feedback.feedback(result);
                }
            });
        }
    }
}
