/*
 * Shows chat-room text messages in a ListView found under rootView. onIncomingMessage and
 * onMsgSend append text messages to items, notify the inner MsgAdapter and post a scroll to the
 * last row. The panel is also the adapter's delegate: it picks a view-holder class per row through
 * ChatRoomMsgViewHolderFactory in the on-video style, and MsgAdapter turns those classes into
 * view-type ids and reuses holders by class. When an empty background is supplied, it is inserted
 * beside the list and becomes the list's empty view.
 */
package cn.com.daltator.om.module.live.nim;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.com.daltator.om.R;
import cn.com.daltator.om.module.live.nim.session.Container;
import cn.com.daltator.om.module.live.nim.ui.TAdapterDelegate;
import cn.com.daltator.om.module.live.nim.viewholder.ChatRoomMsgViewHolderFactory;
import cn.com.daltator.om.module.live.nim.viewholder.TViewHolder;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天室消息列表：在 rootView 下的 message_listview 中显示聊天文本（收到的与自己发出的），
 * 有新消息时滚动到底部；列表为空时显示 emptyBg。
 */
public class ChatRoomMsgListPanel implements TAdapterDelegate {

    protected final Container container;

    protected final View rootView;

    private final View emptyBg;

    protected ListView messageListView;

    /**
     * Rows in display order, read by MsgAdapter by position; this class only ever appends to it.
     */
    protected List<ChatRoomMessage> items = new ArrayList<>();

    private MsgAdapter adapter;

    public ChatRoomMsgListPanel(Container container, View rootView) {
        this(container, rootView, null);
    }

    public ChatRoomMsgListPanel(Container container, View rootView, View emptyBg) {
        this.container = container;
        this.rootView = rootView;
        this.emptyBg = emptyBg;
        init();
    }

    private void init() {
        messageListView = (ListView) rootView.findViewById(R.id.message_listview);
        adapter = new MsgAdapter();
        messageListView.setAdapter(adapter);
        if (emptyBg != null) {
            // 空视图放在列表旁边，与列表同样的布局参数；列表为空时显示空视图、隐藏列表
            ViewGroup parent = (ViewGroup) messageListView.getParent();
            // Inserting right after the list keeps the empty view in the list's slot of the
            // parent. It gets a copy of the list's layout params so the two views do not share one
            // params object, where a change to one would affect the other. The parent must be a
            // ViewGroup for the cast above.
            parent.addView(emptyBg, parent.indexOfChild(messageListView) + 1, copyLayoutParams(messageListView.getLayoutParams()));
            messageListView.setEmptyView(emptyBg);
        }
    }

    /**
     * Copies lp while keeping its concrete class, so the parent still sees its own rules
     * (RelativeLayout rules, gravity, margins). The three specific classes all extend
     * MarginLayoutParams, so they are tested before it, and the plain LayoutParams copy is the
     * last resort.
     */
    private static ViewGroup.LayoutParams copyLayoutParams(ViewGroup.LayoutParams lp) {
        if (lp instanceof LinearLayout.LayoutParams) {
            return new LinearLayout.LayoutParams((LinearLayout.LayoutParams) lp);
        } else if (lp instanceof RelativeLayout.LayoutParams) {
            return new RelativeLayout.LayoutParams((RelativeLayout.LayoutParams) lp);
        } else if (lp instanceof FrameLayout.LayoutParams) {
            return new FrameLayout.LayoutParams((FrameLayout.LayoutParams) lp);
        } else if (lp instanceof ViewGroup.MarginLayoutParams) {
            return new ViewGroup.MarginLayoutParams((ViewGroup.MarginLayoutParams) lp);
        }
        return new ViewGroup.LayoutParams(lp);
    }

    /**
     * 收到聊天室消息：只显示文本消息
     */
    public void onIncomingMessage(ChatRoomMessage message) {
        // Null messages and every non-text type are dropped without touching the list.
        if (message != null && message.getMsgType() == MsgTypeEnum.text) {
            items.add(message);
            refresh();
        }
    }

    /**
     * 自己发出的消息，立即显示
     */
    public void onMsgSend(IMMessage message) {
        // instanceof also rejects null and messages that are not chat-room messages, which items
        // cannot hold.
        if (message instanceof ChatRoomMessage && message.getMsgType() == MsgTypeEnum.text) {
            items.add((ChatRoomMessage) message);
            refresh();
        }
    }

    private void refresh() {
        adapter.notifyDataSetChanged();
        // Every added message triggers its own notify and scroll, so a burst of N messages posts N
        // scroll runnables.
        scrollToBottom();
    }

    public void scrollToBottom() {
        // Posting defers the selection until after the list has laid out the rows just notified.
        // The count is read again inside run because more messages may arrive before it executes;
        // for example, with 5 items the selection becomes row 4.
        messageListView.post(new Runnable() {
            @Override
            public void run() {
                if (adapter.getCount() > 0) {
                    messageListView.setSelection(adapter.getCount() - 1);
                }
            }
        });
    }

    /**
     * 视频上的列表使用深色背景的样式
     */
    @Override
    public Class<? extends TViewHolder> viewHolderAtPosition(int position) {
        // true selects the on-video style; for the text messages this class adds, that resolves to
        // MsgViewHolderChat.
        return ChatRoomMsgViewHolderFactory.getViewHolderByType(items.get(position), true);
    }

    @Override
    public boolean enabled(int position) {
        // No row is clickable or selectable; MsgAdapter reports this through isEnabled and
        // areAllItemsEnabled.
        return false;
    }

    @Override
    public int getViewTypeCount() {
        // ListView requires every id from getItemViewType to be below this count, so it must cover
        // every distinct holder class MsgAdapter sees.
        return ChatRoomMsgViewHolderFactory.getViewTypeCount();
    }

    /**
     * 按 viewHolderAtPosition 为每行创建并复用 TViewHolder
     */
    private class MsgAdapter extends BaseAdapter {

        /**
         * Assigns view-type ids in order of first appearance and keeps them for the adapter's
         * lifetime: the first holder class seen gets 0, the next new one gets 1, and so on.
         */
        private final List<Class<? extends TViewHolder>> viewTypes = new ArrayList<>();

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return ChatRoomMsgListPanel.this.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            Class<? extends TViewHolder> clazz = viewHolderAtPosition(position);
            int type = viewTypes.indexOf(clazz);
            // An unseen class is appended, so its id is the new last index; for example, the
            // second distinct class gets 1.
            if (type < 0) {
                viewTypes.add(clazz);
                type = viewTypes.size() - 1;
            }
            return type;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return enabled(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Class<? extends TViewHolder> clazz = viewHolderAtPosition(position);
            TViewHolder holder;
            // A recycled view is reused only when its tag holds a holder of exactly the class this
            // row needs; comparing classes for equality means a subclass holder is never reused in
            // place of its parent class.
            if (convertView != null && convertView.getTag() != null && convertView.getTag().getClass() == clazz) {
                holder = (TViewHolder) convertView.getTag();
            } else {
                try {
                    // Each holder class needs an accessible no-argument constructor; any
                    // reflection failure is rethrown as IllegalStateException.
                    holder = clazz.newInstance();
                } catch (Exception e) {
                    throw new IllegalStateException("cannot create " + clazz, e);
                }
                // The holder is stored as the view's tag so that the reuse check above finds it
                // when ListView hands this view back.
                convertView = holder.getView(LayoutInflater.from(parent.getContext()));
                convertView.setTag(holder);
            }
            // Position and data are set on every call, fresh or reused, because a recycled holder
            // still shows its previous row.
            holder.setPosition(position);
            holder.refresh(items.get(position));
            return convertView;
        }
    }
}
