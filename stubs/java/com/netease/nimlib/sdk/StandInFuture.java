/*
 * Stand-in for the NetEase IM SDK (NIM): not the real library, a small in-process replacement
 * written from the app's calls. Chat rooms live in this process; callbacks run on the main looper.
 */
package com.netease.nimlib.sdk;

import android.os.Handler;
import android.os.Looper;

/**
 * Internal to the stand-in: a future completed by the in-process services. The outcome is
 * handed to the callback on the main looper, whether the callback is set before or after the
 * outcome is known; an aborted future delivers nothing.
 */
public class StandInFuture<T> implements AbortableFuture<T> {

    private RequestCallback<T> callback;
    private boolean done;
    private boolean aborted;
    private boolean delivered;
    private T result;
    private int code;
    private Throwable exception;

    public synchronized void success(T result) {
        if (done) return;
        this.result = result;
        done = true;
        deliver();
    }

    public synchronized void failed(int code) {
        if (done) return;
        this.code = code;
        done = true;
        deliver();
    }

    public synchronized void exception(Throwable exception) {
        if (done) return;
        this.exception = exception;
        done = true;
        deliver();
    }

    @Override
    public synchronized void setCallback(RequestCallback<T> callback) {
        this.callback = callback;
        deliver();
    }

    @Override
    public synchronized boolean abort() {
        if (delivered) return false;
        aborted = true;
        return true;
    }

    private void deliver() {
        if (!done || callback == null || delivered || aborted) return;
        delivered = true;
        final RequestCallback<T> cb = callback;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                synchronized (StandInFuture.this) {
                    if (aborted) return;
                }
                if (exception != null) {
                    cb.onException(exception);
                } else if (code != 0) {
                    cb.onFailed(code);
                } else {
                    cb.onSuccess(result);
                }
            }
        });
    }
}
