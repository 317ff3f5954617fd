/*
 * Stand-in for the NetEase IM SDK (NIM): not the real library, a small in-process replacement
 * written from the app's calls. Chat rooms live in this process; callbacks run on the main looper.
 */
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.AbortableFuture;

/**
 * Log-in of the IM client.
 */
public interface AuthService {
    /**
     * Logs in with an account+token pair; succeeds with the same LoginInfo, fails with 302 when
     * the pair is not one the backend issued.
     */
    AbortableFuture<LoginInfo> login(LoginInfo info);
}
