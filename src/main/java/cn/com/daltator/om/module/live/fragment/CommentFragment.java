/*
 * Shows a paged list of comments for a code, with an input footer for posting new ones and a like
 * toggle on each row. When a room id is set and comments run out, the same list continues with
 * chat-room messages converted into comment rows. The isComment flag picks the source. The fields
 * pageFlag and pageSize carry paging state from the parsing in getGetMoreList to the next request
 * in invokeGetMoreDeliveryApi. invokeGetDataDeliveryApi resets everything to the first comment
 * page.
 */
package cn.com.daltator.om.module.live.fragment;

import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import cn.com.daltator.om.R;
import cn.com.daltator.om.api.OMApi;
import cn.com.daltator.om.api.model.ResultBase;
import cn.com.daltator.om.api.model.course.CommentInfoListBean;
import cn.com.daltator.om.api.model.course.GetComment;
import cn.com.daltator.om.api.model.course.GetCommentList;
import cn.com.daltator.om.api.model.live.ChatInfoListBean;
import cn.com.daltator.om.api.model.live.GetChatList;
import cn.com.daltator.om.event.PlayNewGroupEvent;
import cn.com.daltator.om.module.base.BaseRefreshLayoutRecyclerViewFragment;
import cn.com.daltator.om.module.live.adapter.CommentAdapter;
import cn.com.daltator.om.widget.RelevanceEtButton;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 评论界面
 */
public class CommentFragment extends BaseRefreshLayoutRecyclerViewFragment<CommentAdapter, CommentInfoListBean> implements BaseQuickAdapter.OnItemChildClickListener {

	/**
	 * 模块类别
	 */
	public static final String MODULE_TYPE = "moduleType";

	EditText etImport;

	RelevanceEtButton btnSend;

	/**
	 * Only REQUEST_COMMENT_SAVE is acted on in onSuccessResponse; praise responses pass straight
	 * to the base class.
	 */
	private final int REQUEST_COMMENT_SAVE = 1;

	private final int REQUEST_COMMENT_PRAISE = 2;

	/**
	 * Paging cursor copied from each response and sent with the next request; 0 asks for the first
	 * page of whichever source is active.
	 */
	private long pageFlag = 0;

	private String code;

	private String roomId;

	/**
	 * True while comment pages are being requested. It switches to false once a comment page holds
	 * fewer than 10 items and roomId is set, after which requests go to the chat list.
	 */
	private boolean isComment = true;

	/**
	 * 拉取评论里的消息List最后设置空
	 */
	private boolean getMessage = false;

	/**
	 * True while the first page of a (re)load is parsed.
	 */
	private boolean isFirstPage;

	/**
	 * Number of chat messages to request next. The first chat request only fills the last comment
	 * page up to 10; later ones ask for 10.
	 */
	private int pageSize;

	/**
	 * 课间对应专栏code
	 */
	private String moduleType;

	private int state;

	@Override
	protected void onBeforeCreateView() {
		moduleType = getArguments().getString(MODULE_TYPE);
		state = getArguments().getInt(IntroListFragment.STATE);
		// With state END no code is read here. No request goes out until setRoomIdAndCode or a
		// PlayNewGroupEvent supplies one.
		if (state != IntroListFragment.END) {
			this.code = getArguments().getString("code");
		}
	}

	@Override
	protected boolean isUseEventBus() {
		return true;
	}

	@Override
	protected void initSetting(RecyclerView recyclerView, CommentAdapter adapter) {
		getRefreshLayout().setEnableRefresh(false);
		adapter.setEmptyView(getEmptyView());
		adapter.setOnItemChildClickListener(this);
	}

	@Override
	protected CommentAdapter getNewAdapter() {
		return new CommentAdapter(R.layout.item_comment, getActivity());
	}

	@Override
	protected List<CommentInfoListBean> getGetMoreList(ResultBase result) {
		List<CommentInfoListBean> commentInfos;
		if (isComment) {
			GetCommentList list = (GetCommentList) result.data;
			pageFlag = list.pageFlag;
			commentInfos = list.commentInfoList;
			// Example: a page of 4 comments with roomId set switches to chat with pageSize 6 and
			// pageFlag 0, and at once requests 6 chat messages. Those are appended, so the
			// combined page reaches 10 rows.
			if (commentInfos.size() < 10 && !TextUtils.isEmpty(roomId)) {
				isComment = false;
				pageSize = 10 - commentInfos.size();
				pageFlag = 0;
				// An empty first page uses HTTP_REQUEST_CODE_GET_DATA, the same code
				// setRoomIdAndCode uses. A partial page, or an empty page after others, uses
				// HTTP_REQUEST_CODE_GET_MORE and adds to the list.
				if (commentInfos.size() == 0 && isFirstPage) {
					invokeGetMoreDeliveryApi(HTTP_REQUEST_CODE_GET_DATA);
				} else {
					invokeGetMoreDeliveryApi(HTTP_REQUEST_CODE_GET_MORE);
				}
			}
		} else {
			// After the first chat page, each further page asks for a full 10 messages.
			pageSize = 10;
			commentInfos = new ArrayList<>();
			GetChatList commentList = (GetChatList) result.data;
			pageFlag = commentList.pageFlag;
			List<ChatInfoListBean> chatList = commentList.chatList;
			// Set once any chat page has been parsed. Until then showEmptyView does nothing, so a
			// short comment list never shows the empty view while chat is still to come.
			getMessage = true;
			if (chatList.size() > 0) {
				for (ChatInfoListBean chat : chatList) {
					CommentInfoListBean comment = new CommentInfoListBean();
					comment.praiseNum = chat.praiseNum;
					comment.commentContent = chat.content;
					comment.commentId = chat.chatId;
					comment.createDate = chat.sendTime;
					CommentInfoListBean.UserInfoBean user = new CommentInfoListBean.UserInfoBean();
					user.icon = chat.icon;
					user.userName = chat.sender;
					comment.userInfo = user;
					commentInfos.add(comment);
				}
			}
		}
		return commentInfos;
	}


	/**
	 * Left empty so no "no more data" footer appears when paging ends.
	 */
	@Override
	protected void showNoMoreView() {
	}

	@Override
	protected void showEmptyView() {
		// The empty view appears only after a chat page has been parsed and the adapter still
		// holds no rows. Without a roomId this flag stays false, so the empty view is never shown
		// here.
		if (getMessage) {
			if (getAdapter().getData().isEmpty()) {
				super.showEmptyView();
			}
		}
	}

	@Override
	protected List<CommentInfoListBean> getGetDataList(ResultBase result) {
		// Marks the first page so getGetMoreList can tell an empty first comment page from an
		// empty later one; it is cleared again right after parsing.
		isFirstPage = true;
		List<CommentInfoListBean> list = getGetMoreList(result);
		isFirstPage = false;
		return list;
	}

	@Override
	protected void invokeGetDataDeliveryApi(int requestCode) {
		// Resets to the start of the comment list, so a reload after chat paging begins with
		// comments again.
		pageFlag = 0;
		isComment = true;
		invokeGetMoreDeliveryApi(requestCode);
	}

	@Override
	protected void invokeGetMoreDeliveryApi(int requestCode) {
		// With no code set, nothing is requested, as in the END state before setRoomIdAndCode or a
		// PlayNewGroupEvent.
		if (!TextUtils.isEmpty(code)) {
			if (isComment) {
				OMApi.getCommentList(code, moduleType, pageFlag, getNewHandler(requestCode, GetCommentList.class));
			} else {
				OMApi.getChatList(pageFlag, pageSize, roomId, getNewHandler(requestCode, GetChatList.class));
			}
		}

	}

	@Override
	public void onSuccessResponse(int requestCode, String jsonString, ResultBase result) {
		super.onSuccessResponse(requestCode, jsonString, result);
		// After a comment is saved, the input is cleared and the whole list reloads so the new
		// comment appears.
		if (requestCode == REQUEST_COMMENT_SAVE) {
			toast(result.getResponseMsg());
			etImport.setText("");
			initData();
		}
	}

	@Override
	protected boolean isFootAndEmptyEnable() {
		return true;
	}


	@Override
	protected boolean isFirstLoading() {
		return false;
	}

	@Override
	protected void initFooterViewEvent(View footerView) {
		super.initFooterViewEvent(footerView);
		etImport = ((EditText) footerView.findViewById(R.id.et_import));
		btnSend = ((RelevanceEtButton) footerView.findViewById(R.id.btn_send));
		// Comments are limited to 140 characters.
		etImport.setFilters(new InputFilter[]{new InputFilter.LengthFilter(140)});
		btnSend.addEditText(etImport);
		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Blank or whitespace-only input sends nothing, but the text that is sent is not
				// trimmed.
				if (!TextUtils.isEmpty(etImport.getText().toString().trim())) {
					showWaitDialog();
					OMApi.commentSave(code, etImport.getText().toString(), moduleType, 0, getNewHandler(REQUEST_COMMENT_SAVE, GetComment.class));
				}
			}
		});
	}

	@Override
	protected int getFooterLayoutId() {
		return R.layout.layout_input_table;
	}

	@Override
	public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
		CommentInfoListBean bean = (CommentInfoListBean) adapter.getData().get(position);
		CompoundButton butLike = (CompoundButton) view;
		// The count and isPraise are changed locally before the request is sent. A checked button
		// adds 1 and an unchecked one subtracts 1.
		if (butLike.isChecked()) {
			bean.praiseNum += 1;
		} else {
			bean.praiseNum -= 1;
		}
		bean.isPraise = butLike.isChecked();
		butLike.setText(String.valueOf(bean.praiseNum));
		OMApi.commentPraise(bean.commentId, "comment", butLike.isChecked(), getNewHandler(REQUEST_COMMENT_PRAISE));

	}

	/**
	 * Supplying a roomId enables the chat fallback; the list then reloads from the first comment
	 * page under the new code.
	 */
	public void setRoomIdAndCode(String roomId, String code) {
		this.roomId = roomId;
		this.code = code;
		invokeGetDataDeliveryApi(HTTP_REQUEST_CODE_GET_DATA);
	}

	/**
	 * Switching group replaces only the code; roomId stays, so the chat fallback keeps using the
	 * same room.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(PlayNewGroupEvent event) {
		//切换组
		this.code = event.getCourseWareCode();
		//刷新评论列表
		initData();
	}


}
