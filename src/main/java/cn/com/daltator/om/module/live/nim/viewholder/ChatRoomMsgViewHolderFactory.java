/*
 * Chooses a view-holder class from a message's type and the on-video flag; the list adapter
 * creates an instance of whichever class comes back.
 */
package cn.com.daltator.om.module.live.nim.viewholder;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

/**
 * 聊天室消息 ViewHolder 工厂：文本消息在视频上（深色背景）用 MsgViewHolderChat，
 * 在互动标签页（浅色背景）用 MsgViewHolderChat2，其余消息用 MsgViewHolderUnknown。
 */
public class ChatRoomMsgViewHolderFactory {

    public static Class<? extends TViewHolder> getViewHolderByType(ChatRoomMessage message, boolean onVideo) {
        if (message.getMsgType() == MsgTypeEnum.text) {
            return onVideo ? MsgViewHolderChat.class : MsgViewHolderChat2.class;
        }
        return MsgViewHolderUnknown.class;
    }

    /**
     * ViewHolder 种类数
     */
    public static int getViewTypeCount() {
        // Counts the three holder classes getViewHolderByType can return; adapters use it as the
        // bound for their view-type ids.
        return 3;
    }
}
