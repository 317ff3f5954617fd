/*
 * Stand-in for the NetEase IM SDK (NIM): not the real library, a small in-process replacement
 * written from the app's calls. Chat rooms live in this process; callbacks run on the main looper.
 */
package com.netease.nimlib.sdk.chatroom.model;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.NotificationType;

import java.util.List;

/**
 * A chat room notification about some members (here: mute added or removed), naming the target
 * accounts.
 */
public class ChatRoomQueueChangeAttachment extends NotificationAttachment {

    private final List<String> targets;

    public ChatRoomQueueChangeAttachment(NotificationType type, List<String> targets) {
        super(type);
        this.targets = targets;
    }

    public List<String> getTargets() {
        return targets;
    }

    @Override
    public String toJson(boolean send) {
        JSONObject json = JSONObject.parseObject(super.toJson(send));
        json.put("targets", targets);
        return json.toJSONString();
    }
}
