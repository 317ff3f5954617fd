/*
 * Single-method callback that reports whether an operation succeeded, together with its typed
 * result.
 */
package cn.com.daltator.om.module.live.utils;

public interface SimpleCallback<T> {
    void onResult(boolean success, T result);
}
