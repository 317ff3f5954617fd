/*
 * Stand-in for the NetEase IM SDK (NIM): not the real library, a small in-process replacement
 * written from the app's calls. Chat rooms live in this process; callbacks run on the main looper.
 */
package com.netease.nimlib.sdk;

import java.io.Serializable;

/**
 * Receives the events of an observe* registration, always on the main looper.
 */
public interface Observer<T> extends Serializable {
    void onEvent(T t);
}
