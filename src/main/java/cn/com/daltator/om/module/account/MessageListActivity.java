/*
 * Shows the user's messages as a paged list through the same base refresh flow as the footprint
 * list: a refresh resets pageFlag to 0, load-more sends the pageFlag from the last response, and
 * both kinds of response are read the same way.
 */
package cn.com.daltator.om.module.account;

import android.support.v7.widget.RecyclerView;

import cn.com.daltator.om.R;
import cn.com.daltator.om.api.OMApi;
import cn.com.daltator.om.api.model.ResultBase;
import cn.com.daltator.om.api.model.user.MessageList;
import cn.com.daltator.om.module.account.adapter.MessageListAdapter;
import cn.com.daltator.om.module.base.BaseRefreshLayoutRecyclerViewActivity;

import java.util.List;

/**
 * 文件描述：消息列表
 */
public class MessageListActivity extends BaseRefreshLayoutRecyclerViewActivity<MessageListAdapter, MessageList.MsgListBean> {

    /**
     * Server paging cursor, overwritten by every response.
     */
    private long pageFlag = 0L;

    @Override
    protected String getTitleString() {
        return getString(R.string.account_message);
    }

    @Override
    protected void initSetting(RecyclerView recyclerView, MessageListAdapter adapter) {
    }

    @Override
    protected MessageListAdapter getNewAdapter() {
        return new MessageListAdapter();
    }

    @Override
    protected List getGetMoreList(ResultBase result) {
        // Load-more pages need no merging, so they reuse the first-page parsing, which also
        // advances pageFlag.
        return getGetDataList(result);
    }

    @Override
    protected List getGetDataList(ResultBase result) {
        MessageList list = (MessageList) result.data;
        pageFlag = list.pageFlag;
        // The message list is returned exactly as the server sent it, with no header rows.
        return list.msgList;
    }


    @Override
    protected void invokeGetDataDeliveryApi(int requestCode) {
        // A refresh always starts again from the first page.
        pageFlag = 0;
        OMApi.getMessageList(pageFlag, getNewHandler(requestCode, MessageList.class));
    }


    @Override
    protected void invokeGetMoreDeliveryApi(int requestCode) {
        OMApi.getMessageList(pageFlag, getNewHandler(requestCode, MessageList.class));
    }

}
