/*
 * Stand-in for the NetEase IM SDK (NIM): not the real library, a small in-process replacement
 * written from the app's calls. Chat rooms live in this process; callbacks run on the main looper.
 */
package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.chatroom.constant.MemberType;

import java.io.Serializable;
import java.util.Map;

/**
 * A member of a room, with the extension it entered with and its mute state.
 */
public class ChatRoomMember implements Serializable {

    private String roomId;
    private final String account;
    private final String nick;
    private final String avatar;
    private final Map<String, Object> extension;
    private final MemberType memberType;
    private final boolean muted;

    public ChatRoomMember(String roomId, String account, String nick, String avatar,
                          Map<String, Object> extension, MemberType memberType, boolean muted) {
        this.roomId = roomId;
        this.account = account;
        this.nick = nick;
        this.avatar = avatar;
        this.extension = extension;
        this.memberType = memberType;
        this.muted = muted;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getAccount() {
        return account;
    }

    public String getNick() {
        return nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public Map<String, Object> getExtension() {
        return extension;
    }

    public MemberType getMemberType() {
        return memberType;
    }

    public boolean isMuted() {
        return muted;
    }
}
