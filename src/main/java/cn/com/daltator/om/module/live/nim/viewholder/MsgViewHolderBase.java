/*
 * Adapts TViewHolder to chat-room messages: the layout id and inflation step forward to the
 * content hooks, and refresh stores the item as the current message before bindContentView reads
 * it.
 */
package cn.com.daltator.om.module.live.nim.viewholder;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

/**
 * 消息 ViewHolder 基类：子类提供内容布局、查找内容控件并绑定当前消息。
 */
public abstract class MsgViewHolderBase extends TViewHolder {

    protected ChatRoomMessage message;

    protected abstract int getContentResId();

    protected abstract void inflateContentView();

    protected abstract void bindContentView();

    @Override
    protected int getResId() {
        return getContentResId();
    }

    @Override
    protected void inflate() {
        inflateContentView();
    }

    @Override
    public void refresh(Object item) {
        // An item that is not a ChatRoomMessage makes this cast throw ClassCastException.
        message = (ChatRoomMessage) item;
        bindContentView();
    }
}
