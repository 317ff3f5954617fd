/*
 * A chat room message list that differs from its parent only in how it picks each row's
 * view-holder class: it asks the factory with the flag set to false; both constructors just pass
 * through.
 */
package cn.com.daltator.om.module.live.nim;

import android.view.View;

import cn.com.daltator.om.module.live.nim.session.Container;
import cn.com.daltator.om.module.live.nim.viewholder.ChatRoomMsgViewHolderFactory;
import cn.com.daltator.om.module.live.nim.viewholder.TViewHolder;

/**
 * 聊天室消息列表
 */
public class ChatRoomMsgListPanel2 extends ChatRoomMsgListPanel {
    public ChatRoomMsgListPanel2(Container container, View rootView) {
        super(container, rootView);
    }

    public ChatRoomMsgListPanel2(Container container, View rootView, View emptyBg) {
        super(container, rootView, emptyBg);
    }

    @Override
    public Class<? extends TViewHolder> viewHolderAtPosition(int position) {
        // items is the parent's message list; position must be a valid index into it.
        return ChatRoomMsgViewHolderFactory.getViewHolderByType(items.get(position), false);
    }
}
