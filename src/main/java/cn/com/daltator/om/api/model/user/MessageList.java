package cn.com.daltator.om.api.model.user;

import java.util.List;

/**
 * MessageList: one page of the user's messages.
 */
public class MessageList {

    public long pageFlag;

    public List<MsgListBean> msgList;

    public static class MsgListBean {
        public String msgContent;
        public long pushTime;
    }
}
