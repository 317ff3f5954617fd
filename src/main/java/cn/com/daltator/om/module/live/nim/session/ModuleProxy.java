/*
 * Callbacks a message module uses to collapse or expand the input panel, ask whether long click is
 * enabled, and send a message.
 */
package cn.com.daltator.om.module.live.nim.session;

import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * 聊天窗口Module回调Controller接口
 */
public interface ModuleProxy {
    // 键盘和录音栏控制
    void shouldCollapseInputPanel();

    boolean isLongClickEnabled();

    void onInputPanelExpand();

    // 发送消息
    boolean sendMessage(IMMessage message);
}
