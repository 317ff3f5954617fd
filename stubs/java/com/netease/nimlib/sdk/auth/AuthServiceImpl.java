/*
 * Stand-in for the NetEase IM SDK (NIM): not the real library, a small in-process replacement
 * written from the app's calls. Chat rooms live in this process; callbacks run on the main looper.
 */
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.StandInData;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.StandInFuture;

/**
 * Internal to the stand-in: checks the pair against the data file and keeps the account of this
 * process's current log-in. A new log-in replaces the previous one.
 */
public class AuthServiceImpl implements AuthService {

    /** Code for a wrong account or token. */
    public static final int CODE_AUTH_FAILED = 302;

    private static final AuthServiceImpl INSTANCE = new AuthServiceImpl();

    private volatile String account;

    public static AuthServiceImpl getInstance() {
        return INSTANCE;
    }

    /** Account of the current log-in, or null. */
    public String getAccount() {
        return account;
    }

    @Override
    public AbortableFuture<LoginInfo> login(LoginInfo info) {
        StandInFuture<LoginInfo> future = new StandInFuture<>();
        if (info != null && info.getAccount() != null
                && StandInData.checkAccount(info.getAccount(), info.getToken())) {
            account = info.getAccount();
            future.success(info);
        } else {
            future.failed(CODE_AUTH_FAILED);
        }
        return future;
    }
}
