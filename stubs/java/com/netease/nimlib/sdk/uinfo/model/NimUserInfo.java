/*
 * Stand-in for the NetEase IM SDK (NIM): not the real library, a small in-process replacement
 * written from the app's calls. Chat rooms live in this process; callbacks run on the main looper.
 */
package com.netease.nimlib.sdk.uinfo.model;

import java.io.Serializable;

/**
 * Profile of an IM user.
 */
public interface NimUserInfo extends Serializable {
    String getAccount();

    String getName();
}
