/*
 * Stand-in for the NetEase IM SDK (NIM): not the real library, a small in-process replacement
 * written from the app's calls. Chat rooms live in this process; callbacks run on the main looper.
 */
package com.netease.nimlib.sdk;

/**
 * A request that can be cancelled before its result has been delivered.
 */
public interface AbortableFuture<T> extends InvocationFuture<T> {
    boolean abort();
}
