/*
 * Wraps one chat-room message from the NIM SDK, read through getMsg and replaceable after
 * construction through setMsg.
 */
package cn.com.daltator.om.event;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

public class ImEvent {

    private ChatRoomMessage msg;

    public ImEvent(ChatRoomMessage msg) {
        this.msg = msg;
    }

    public ChatRoomMessage getMsg() {
        return msg;
    }

    public void setMsg(ChatRoomMessage msg) {
        this.msg = msg;
    }
}
