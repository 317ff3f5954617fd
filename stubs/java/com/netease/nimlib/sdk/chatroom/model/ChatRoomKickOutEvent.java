/*
 * Stand-in for the NetEase IM SDK (NIM): not the real library, a small in-process replacement
 * written from the app's calls. Chat rooms live in this process; callbacks run on the main looper.
 */
package com.netease.nimlib.sdk.chatroom.model;

import java.io.Serializable;

/**
 * The current account was put out of a room.
 */
public class ChatRoomKickOutEvent implements Serializable {

    public enum ChatRoomKickOutReason {
        /** The room was closed. */
        CHAT_ROOM_INVALID,
        /** A manager of the room kicked the member. */
        KICK_OUT_BY_MANAGER
    }

    private final String roomId;
    private final ChatRoomKickOutReason reason;

    public ChatRoomKickOutEvent(String roomId, ChatRoomKickOutReason reason) {
        this.roomId = roomId;
        this.reason = reason;
    }

    public String getRoomId() {
        return roomId;
    }

    public ChatRoomKickOutReason getReason() {
        return reason;
    }
}
