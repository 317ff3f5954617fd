/*
 * ListView preset for the interaction tab: each constructor runs init, which removes dividers,
 * makes the selector transparent and turns on normal transcript mode, while keeping the default
 * background and scroll bar.
 */
package cn.com.daltator.om.module.live.nim.ui.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 互动标签页的聊天消息列表：无分隔线，新消息时停在底部。
 */
public class MessageListView extends ListView {

    public MessageListView(Context context) {
        super(context);
        init();
    }

    public MessageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MessageListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setDivider(null);
        setDividerHeight(0);
        setSelector(android.R.color.transparent);
        setTranscriptMode(TRANSCRIPT_MODE_NORMAL);
    }
}
