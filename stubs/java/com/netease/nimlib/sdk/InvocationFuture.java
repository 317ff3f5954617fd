/*
 * Stand-in for the NetEase IM SDK (NIM): not the real library, a small in-process replacement
 * written from the app's calls. Chat rooms live in this process; callbacks run on the main looper.
 */
package com.netease.nimlib.sdk;

/**
 * Pending result of a request; the callback may be set after the call returned.
 */
public interface InvocationFuture<T> {
    void setCallback(RequestCallback<T> callback);
}
