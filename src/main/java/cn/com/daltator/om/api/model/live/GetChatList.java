/*
 * One page of chat messages, with pageCount and pageFlag.
 */
package cn.com.daltator.om.api.model.live;

import java.util.List;

/**
 * GetChatList
 *
 */
public class GetChatList {

    public int pageCount;
    public long pageFlag;

    public List<ChatInfoListBean> chatList;

}
