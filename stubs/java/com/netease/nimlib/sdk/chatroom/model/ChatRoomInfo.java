/*
 * Stand-in for the NetEase IM SDK (NIM): not the real library, a small in-process replacement
 * written from the app's calls. Chat rooms live in this process; callbacks run on the main looper.
 */
package com.netease.nimlib.sdk.chatroom.model;

import java.io.Serializable;
import java.util.Map;

/**
 * A snapshot of a room: announcement, extension and the number of members now in it.
 */
public class ChatRoomInfo implements Serializable {

    private final String roomId;
    private final String announcement;
    private final Map<String, Object> extension;
    private final int onlineUserCount;

    public ChatRoomInfo(String roomId, String announcement, Map<String, Object> extension, int onlineUserCount) {
        this.roomId = roomId;
        this.announcement = announcement;
        this.extension = extension;
        this.onlineUserCount = onlineUserCount;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getAnnouncement() {
        return announcement;
    }

    public Map<String, Object> getExtension() {
        return extension;
    }

    public int getOnlineUserCount() {
        return onlineUserCount;
    }
}
