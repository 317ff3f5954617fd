/*
 * One chat message with its id, content, send time, sender, icon, praise count and praise flag.
 */
package cn.com.daltator.om.api.model.live;

import cn.com.daltator.om.api.model.IconBean;

/**
 * ChatInfo
 *
 */
public class ChatInfoListBean {

    public String chatId;
    public String content;
    public long sendTime;
    public IconBean icon;
    public String sender;
    public long praiseNum;
    public boolean isPraise;
}
