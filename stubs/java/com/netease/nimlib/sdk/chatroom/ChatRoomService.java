/*
 * Stand-in for the NetEase IM SDK (NIM): not the real library, a small in-process replacement
 * written from the app's calls. Chat rooms live in this process; callbacks run on the main looper.
 */
package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomUpdateInfo;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.chatroom.model.MemberOption;

import java.util.Map;

/**
 * Chat rooms, acting as the logged-in account.
 * Codes: 1000 not logged in, 403 not a manager, 404 no such room or member, 13002 room closed or
 * not entered, 13004 muted.
 */
public interface ChatRoomService {
    AbortableFuture<EnterChatRoomResultData> enterChatRoomEx(EnterChatRoomData data, int retryCount);

    void exitChatRoom(String roomId);

    InvocationFuture<ChatRoomInfo> fetchRoomInfo(String roomId);

    InvocationFuture<Void> sendMessage(ChatRoomMessage message, boolean resend);

    /** The code the last enter of this room by the current account failed with, else 0. */
    int getEnterErrorCode(String roomId);

    /** Managers: change announcement/extension; with needNotify the members get ChatRoomInfoUpdated. */
    InvocationFuture<Void> updateRoomInfo(String roomId, ChatRoomUpdateInfo updateInfo, boolean needNotify, Map<String, Object> notifyExtension);

    /** Managers: mute (isAdd) or unmute a member; the members get ChatRoomMemberMuteAdd/Remove. */
    InvocationFuture<ChatRoomMember> markChatRoomMutedList(boolean isAdd, MemberOption memberOption);

    /** Managers: put a member out of the room; that member gets a kick-out event. */
    InvocationFuture<Void> kickMember(String roomId, String account, Map<String, Object> notifyExtension);
}
