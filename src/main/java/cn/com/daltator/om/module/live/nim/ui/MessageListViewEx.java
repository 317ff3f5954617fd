/*
 * ListView preset for drawing over video: every constructor runs init, which makes the background,
 * cache hint and selector transparent, removes dividers, the scroll bar and overscroll glow, and
 * turns on normal transcript mode.
 */
package cn.com.daltator.om.module.live.nim.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 视频上方的半透明聊天消息列表（弹幕）：透明背景、无分隔线，新消息时停在底部。
 */
public class MessageListViewEx extends ListView {

    public MessageListViewEx(Context context) {
        super(context);
        init();
    }

    public MessageListViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MessageListViewEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setBackgroundColor(Color.TRANSPARENT);
        // A transparent cache color hint keeps the list from painting a solid background while it
        // scrolls, which would otherwise cover the video.
        setCacheColorHint(Color.TRANSPARENT);
        setDivider(null);
        setDividerHeight(0);
        setSelector(android.R.color.transparent);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        // Normal transcript mode follows new rows only when the last row is already visible, so a
        // user reading older messages is not pulled down.
        setTranscriptMode(TRANSCRIPT_MODE_NORMAL);
    }
}
