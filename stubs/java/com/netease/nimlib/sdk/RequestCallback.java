/*
 * Stand-in for the NetEase IM SDK (NIM): not the real library, a small in-process replacement
 * written from the app's calls. Chat rooms live in this process; callbacks run on the main looper.
 */
package com.netease.nimlib.sdk;

/**
 * Result of an asynchronous request, delivered on the main looper.
 */
public interface RequestCallback<T> {
    void onSuccess(T param);

    void onFailed(int code);

    void onException(Throwable exception);
}
