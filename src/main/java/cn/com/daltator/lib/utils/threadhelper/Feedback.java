/*
 * Callback interface receiving one untyped result object from a background task.
 */
package cn.com.daltator.lib.utils.threadhelper;

/**
 * 后台任务的结果回调，在主线程调用。
 */
public interface Feedback {
    void feedback(Object data);
}
