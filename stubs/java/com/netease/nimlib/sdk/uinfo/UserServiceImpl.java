/*
 * Stand-in for the NetEase IM SDK (NIM): not the real library, a small in-process replacement
 * written from the app's calls. Chat rooms live in this process; callbacks run on the main looper.
 */
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.StandInData;
import com.netease.nimlib.sdk.chatroom.ChatRoomHub;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

/**
 * Internal to the stand-in: the name is the nick the account last entered a chat room with,
 * else the nick name of its user in the data file; without either there is no profile.
 */
public class UserServiceImpl implements UserService {

    private static final UserServiceImpl INSTANCE = new UserServiceImpl();

    public static UserServiceImpl getInstance() {
        return INSTANCE;
    }

    @Override
    public NimUserInfo getUserInfo(final String account) {
        if (account == null) return null;
        String nick = ChatRoomHub.getInstance().lastNick(account);
        if (nick == null) nick = StandInData.nickOf(account);
        if (nick == null) return null;
        final String name = nick;
        return new NimUserInfo() {
            @Override
            public String getAccount() {
                return account;
            }

            @Override
            public String getName() {
                return name;
            }
        };
    }
}
