/*
 * Stand-in for the NetEase IM SDK (NIM): not the real library, a small in-process replacement
 * written from the app's calls. Chat rooms live in this process; callbacks run on the main looper.
 */
package com.netease.nimlib.sdk.chatroom;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StandInData;
import com.netease.nimlib.sdk.StandInFuture;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceImpl;
import com.netease.nimlib.sdk.chatroom.constant.MemberType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessageExtension;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomQueueChangeAttachment;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomUpdateInfo;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.chatroom.model.MemberOption;
import com.netease.nimlib.sdk.msg.MsgServiceImpl;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Internal to the stand-in: the chat rooms of this process, serving ChatRoomService and
 * ChatRoomServiceObserver. The room of a live in the data file exists from the start; any other
 * room comes into being when first entered (the announcement is the live's notice). Every call
 * acts as the account of the current log-in; observers belong to the account logged in when they
 * were registered, so a message reaches the observers of the other members in the room and never
 * its sender's.
 * The member type follows the "userType" of the enter extension: lecturer is the creator,
 * assistant an administrator, anyone else a normal member.
 */
public class ChatRoomHub implements ChatRoomService, ChatRoomServiceObserver {

    public static final int CODE_NOT_LOGGED_IN = 1000;
    public static final int CODE_NOT_MANAGER = 403;
    public static final int CODE_NOT_FOUND = 404;
    public static final int CODE_ROOM_INVALID = 13002;
    public static final int CODE_MUTED = 13004;

    private static final ChatRoomHub INSTANCE = new ChatRoomHub();

    private static class Member {
        String account;
        String nick;
        String avatar;
        Map<String, Object> extension;
        MemberType type;
        boolean muted;
        boolean online;
    }

    private static class Room {
        String id;
        String announcement;
        Map<String, Object> extension = new HashMap<>();
        boolean valid = true;
        final Map<String, Member> members = new LinkedHashMap<>();
    }

    private static class Registration {
        final Observer<?> observer;
        final String account;

        Registration(Observer<?> observer, String account) {
            this.observer = observer;
            this.account = account;
        }
    }

    private final Map<String, Room> rooms = new HashMap<>();
    /** Last enter error code by account + "/" + roomId. */
    private final Map<String, Integer> enterErrors = new HashMap<>();
    /** Nick each account last entered a room with. */
    private final Map<String, String> nicks = new HashMap<>();

    private final List<Registration> messageObservers = new ArrayList<>();
    private final List<Registration> statusObservers = new ArrayList<>();
    private final List<Registration> kickObservers = new ArrayList<>();

    public static ChatRoomHub getInstance() {
        return INSTANCE;
    }

    private static String me() {
        return AuthServiceImpl.getInstance().getAccount();
    }

    public synchronized String lastNick(String account) {
        return nicks.get(account);
    }

    // ---- ChatRoomService ----

    @Override
    public synchronized AbortableFuture<EnterChatRoomResultData> enterChatRoomEx(EnterChatRoomData data, int retryCount) {
        StandInFuture<EnterChatRoomResultData> future = new StandInFuture<>();
        String account = me();
        if (account == null) {
            future.failed(CODE_NOT_LOGGED_IN);
            return future;
        }
        String roomId = data.getRoomId();
        // Any room id not yet in the map is created here on first entry, with the live's notice as
        // its announcement. In the NetEase IM service a chat room must already have been created
        // on the server, so the client cannot bring one into being by entering it.
        Room room = room(roomId, true);
        if (!room.valid) {
            enterErrors.put(account + "/" + roomId, CODE_ROOM_INVALID);
            future.failed(CODE_ROOM_INVALID);
            return future;
        }
        Member member = room.members.get(account);
        if (member == null) {
            member = new Member();
            member.account = account;
            room.members.put(account, member);
        }
        member.nick = data.getNick();
        member.avatar = data.getAvatar();
        member.extension = data.getExtension() == null ? null : new HashMap<>(data.getExtension());
        Object userType = member.extension == null ? null : member.extension.get("userType");
        // The member's role comes from the "userType" value the client puts in its own enter
        // extension. In the NetEase IM service the client does not choose its role: the creator is
        // the account that made the room on the server, and administrators are set by the room's
        // managers.
        member.type = "lecturer".equals(userType) ? MemberType.CREATOR
                : "assistant".equals(userType) ? MemberType.ADMIN : MemberType.NORMAL;
        member.online = true;
        if (member.nick != null) nicks.put(account, member.nick);
        enterErrors.remove(account + "/" + roomId);
        future.success(new EnterChatRoomResultData(roomId, info(room), snapshot(room, member)));
        post(statusObservers, account, new ChatRoomStatusChangeData(roomId, StatusCode.LOGINED));
        return future;
    }

    @Override
    public synchronized void exitChatRoom(String roomId) {
        Room room = rooms.get(roomId);
        Member member = room == null ? null : room.members.get(me());
        if (member != null) member.online = false;
    }

    @Override
    public synchronized InvocationFuture<ChatRoomInfo> fetchRoomInfo(String roomId) {
        StandInFuture<ChatRoomInfo> future = new StandInFuture<>();
        Room room = room(roomId, StandInData.hasRoom(roomId));
        if (room == null) {
            future.failed(CODE_NOT_FOUND);
        } else {
            future.success(info(room));
        }
        return future;
    }

    @Override
    public synchronized InvocationFuture<Void> sendMessage(ChatRoomMessage message, boolean resend) {
        StandInFuture<Void> future = new StandInFuture<>();
        String account = me();
        Room room = rooms.get(message.getSessionId());
        Member sender = room == null || account == null ? null : room.members.get(account);
        if (account == null) {
            future.failed(CODE_NOT_LOGGED_IN);
        } else if (room == null) {
            future.failed(CODE_NOT_FOUND);
        } else if (!room.valid || sender == null || !sender.online) {
            future.failed(CODE_ROOM_INVALID);
        } else if (sender.muted) {
            future.failed(CODE_MUTED);
        } else {
            message.setFromAccount(account);
            message.setTime(System.currentTimeMillis());
            for (Member m : room.members.values()) {
                if (m.online && !m.account.equals(account)) {
                    post(messageObservers, m.account, Collections.singletonList(received(message, sender)));
                }
            }
            future.success(null);
        }
        return future;
    }

    @Override
    public synchronized int getEnterErrorCode(String roomId) {
        Integer code = enterErrors.get(me() + "/" + roomId);
        return code == null ? 0 : code;
    }

    @Override
    public synchronized InvocationFuture<Void> updateRoomInfo(String roomId, ChatRoomUpdateInfo updateInfo, boolean needNotify, Map<String, Object> notifyExtension) {
        StandInFuture<Void> future = new StandInFuture<>();
        Room room = rooms.get(roomId);
        int code = checkManager(room);
        if (code != 0) {
            future.failed(code);
            return future;
        }
        if (updateInfo.getAnnouncement() != null) room.announcement = updateInfo.getAnnouncement();
        if (updateInfo.getExtension() != null) room.extension = new HashMap<>(updateInfo.getExtension());
        if (needNotify) {
            notifyMembers(room, new NotificationAttachment(NotificationType.ChatRoomInfoUpdated));
        }
        future.success(null);
        return future;
    }

    @Override
    public synchronized InvocationFuture<ChatRoomMember> markChatRoomMutedList(boolean isAdd, MemberOption memberOption) {
        StandInFuture<ChatRoomMember> future = new StandInFuture<>();
        Room room = rooms.get(memberOption.getRoomId());
        int code = checkManager(room);
        Member target = room == null ? null : room.members.get(memberOption.getAccount());
        if (code == 0 && target == null) code = CODE_NOT_FOUND;
        if (code != 0) {
            future.failed(code);
            return future;
        }
        target.muted = isAdd;
        List<String> targets = new ArrayList<>();
        targets.add(target.account);
        notifyMembers(room, new ChatRoomQueueChangeAttachment(
                isAdd ? NotificationType.ChatRoomMemberMuteAdd : NotificationType.ChatRoomMemberMuteRemove, targets));
        future.success(snapshot(room, target));
        return future;
    }

    @Override
    public synchronized InvocationFuture<Void> kickMember(String roomId, String account, Map<String, Object> notifyExtension) {
        StandInFuture<Void> future = new StandInFuture<>();
        Room room = rooms.get(roomId);
        int code = checkManager(room);
        Member target = room == null ? null : room.members.get(account);
        if (code == 0 && (target == null || !target.online)) code = CODE_NOT_FOUND;
        if (code != 0) {
            future.failed(code);
            return future;
        }
        target.online = false;
        post(kickObservers, account, new ChatRoomKickOutEvent(roomId, ChatRoomKickOutEvent.ChatRoomKickOutReason.KICK_OUT_BY_MANAGER));
        future.success(null);
        return future;
    }

    /**
     * What the IM server does when the app's server closes a room (there is no client call for
     * it): the members get a ChatRoomClose notification and a CHAT_ROOM_INVALID kick-out, their
     * room state turns UNLOGIN, and entering fails with 13002 from then on.
     */
    public static void serverCloseRoom(String roomId) {
        INSTANCE.closeRoom(roomId);
    }

    private synchronized void closeRoom(String roomId) {
        Room room = rooms.get(roomId);
        if (room == null) {
            room = new Room();
            room.id = roomId;
            rooms.put(roomId, room);
        }
        notifyMembers(room, new NotificationAttachment(NotificationType.ChatRoomClose));
        room.valid = false;
        for (Member m : room.members.values()) {
            if (!m.online) continue;
            m.online = false;
            enterErrors.put(m.account + "/" + roomId, CODE_ROOM_INVALID);
            post(kickObservers, m.account, new ChatRoomKickOutEvent(roomId, ChatRoomKickOutEvent.ChatRoomKickOutReason.CHAT_ROOM_INVALID));
            post(statusObservers, m.account, new ChatRoomStatusChangeData(roomId, StatusCode.UNLOGIN));
        }
    }

    // ---- ChatRoomServiceObserver ----

    @Override
    public void observeReceiveMessage(Observer<List<ChatRoomMessage>> observer, boolean register) {
        observe(messageObservers, observer, register);
    }

    @Override
    public void observeOnlineStatus(Observer<ChatRoomStatusChangeData> observer, boolean register) {
        observe(statusObservers, observer, register);
    }

    @Override
    public void observeKickOutEvent(Observer<ChatRoomKickOutEvent> observer, boolean register) {
        observe(kickObservers, observer, register);
    }

    private synchronized void observe(List<Registration> list, Observer<?> observer, boolean register) {
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).observer == observer) list.remove(i);
        }
        if (register) list.add(new Registration(observer, me()));
    }

    // ---- internals ----

    /** The room, made (with the live's notice as announcement) when missing and create is set. */
    private Room room(String roomId, boolean create) {
        Room room = rooms.get(roomId);
        if (room == null && create) {
            room = new Room();
            room.id = roomId;
            room.announcement = StandInData.roomNotice(roomId);
            rooms.put(roomId, room);
        }
        return room;
    }

    private int checkManager(Room room) {
        String account = me();
        if (account == null) return CODE_NOT_LOGGED_IN;
        if (room == null) return CODE_NOT_FOUND;
        if (!room.valid) return CODE_ROOM_INVALID;
        Member op = room.members.get(account);
        if (op == null || !op.online || op.type == MemberType.NORMAL) return CODE_NOT_MANAGER;
        return 0;
    }

    private ChatRoomInfo info(Room room) {
        int online = 0;
        for (Member m : room.members.values()) {
            if (m.online) online++;
        }
        return new ChatRoomInfo(room.id, room.announcement, new HashMap<>(room.extension), online);
    }

    private ChatRoomMember snapshot(Room room, Member m) {
        return new ChatRoomMember(room.id, m.account, m.nick, m.avatar,
                m.extension == null ? null : new HashMap<>(m.extension), m.type, m.muted);
    }

    /** The copy a receiver gets: same content, plus what the sender entered the room with. */
    private ChatRoomMessage received(ChatRoomMessage sent, Member sender) {
        MsgAttachment attachment = sent.getAttachment();
        MsgAttachmentParser parser = MsgServiceImpl.getInstance().getParser();
        if (attachment != null && sent.getMsgType() == MsgTypeEnum.custom) {
            // as on the wire: the receiver only gets an object back through its registered parser
            attachment = parser == null ? null : parser.parse(attachment.toJson(false));
        }
        ChatRoomMessage copy = new ChatRoomMessage(sent.getUuid(), sent.getSessionId(), sent.getMsgType(), sent.getContent(), attachment);
        copy.setFromAccount(sent.getFromAccount());
        copy.setTime(sent.getTime());
        if (sent.getRemoteExtension() != null) copy.setRemoteExtension(new HashMap<>(sent.getRemoteExtension()));
        copy.setChatRoomMessageExtension(new ChatRoomMessageExtension(sender.nick, sender.avatar,
                sender.extension == null ? null : new HashMap<>(sender.extension)));
        return copy;
    }

    /** A notification from the current account to every member now in the room. */
    private void notifyMembers(Room room, NotificationAttachment attachment) {
        String account = me();
        Member op = room.members.get(account);
        ChatRoomMessage message = new ChatRoomMessage(UUID.randomUUID().toString(), room.id, MsgTypeEnum.notification, null, attachment);
        message.setFromAccount(account);
        Set<String> targets = new HashSet<>();
        for (Member m : room.members.values()) {
            if (m.online) targets.add(m.account);
        }
        for (String target : targets) {
            ChatRoomMessage copy = op == null ? message : received(message, op);
            post(messageObservers, target, Collections.singletonList(copy));
        }
    }

    /** Posts the event to the observers of that account, each on the main looper. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void post(final List<Registration> list, String account, final Object event) {
        String current = me();
        for (final Registration r : new ArrayList<>(list)) {
            String owner = r.account != null ? r.account : current;
            if (owner == null || !owner.equals(account)) continue;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    synchronized (ChatRoomHub.this) {
                        if (!list.contains(r)) return;
                    }
                    ((Observer) r.observer).onEvent(event);
                }
            });
        }
    }
}
