/*
 * Stand-in for the NetEase IM SDK (NIM): not the real library, a small in-process replacement
 * written from the app's calls. Chat rooms live in this process; callbacks run on the main looper.
 */
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

/**
 * User profiles.
 */
public interface UserService {
    /**
     * The profile known for this account, or null.
     */
    NimUserInfo getUserInfo(String account);
}
