/*
 * Process-wide, lazily created cache of chat-room members keyed first by room id, then by account.
 * Every method is synchronized, so saves, lookups and room clears from different threads do not
 * interleave.
 */
package cn.com.daltator.om.module.live.utils;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;

import java.util.HashMap;
import java.util.Map;

/**
 * 聊天室成员缓存：按 roomId、帐号保存。
 */
public class ChatRoomMemberCache {

    private static ChatRoomMemberCache instance;

    private final Map<String, Map<String, ChatRoomMember>> cache = new HashMap<>();

    public static synchronized ChatRoomMemberCache getInstance() {
        if (instance == null) {
            instance = new ChatRoomMemberCache();
        }
        return instance;
    }

    /**
     * 保存自己的成员信息（进入聊天室后）
     */
    public synchronized void saveMyMember(ChatRoomMember member) {
        Map<String, ChatRoomMember> members = cache.get(member.getRoomId());
        if (members == null) {
            members = new HashMap<>();
            cache.put(member.getRoomId(), members);
        }
        // A later save for the same room and account replaces the earlier entry.
        members.put(member.getAccount(), member);
    }

    /**
     * 未缓存时返回 null
     */
    public synchronized ChatRoomMember getChatRoomMember(String roomId, String account) {
        Map<String, ChatRoomMember> members = cache.get(roomId);
        return members == null ? null : members.get(account);
    }

    public synchronized void clearRoomCache(String roomId) {
        // Drops every member of the room; lookups for it return null until saveMyMember is called
        // again.
        cache.remove(roomId);
    }
}
