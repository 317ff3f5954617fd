/*
 * Chat-room panel of a live screen. It stays inert until a GetRoomIdEvent creates the Container
 * and message list panel. After that it shows incoming messages from ImEvent and sends text typed
 * here or passed in through ImSendEvent. A send goes from onTextMessageSendButtonPressed to
 * container.proxy.sendMessage, which is this fragment acting as ModuleProxy. It attaches the
 * member type and live code, sends through the NIM ChatRoomService, and at once echoes the message
 * to the panel and the hosting AudienceActivity. Other events toggle a notice banner and a mute
 * label.
 */
package cn.com.daltator.om.module.live.fragment;

import android.text.InputFilter;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.com.daltator.lib.utils.LibViewUtil;
import cn.com.daltator.om.R;
import cn.com.daltator.om.api.model.ResultBase;
import cn.com.daltator.om.event.GetRoomIdEvent;
import cn.com.daltator.om.event.ImEvent;
import cn.com.daltator.om.event.ImNotificationEvent;
import cn.com.daltator.om.event.ImSendEvent;
import cn.com.daltator.om.event.MessageMuteEvent;
import cn.com.daltator.om.module.base.BaseFragment;
import cn.com.daltator.om.module.live.AudienceActivity;
import cn.com.daltator.om.module.live.nim.AppIMCache;
import cn.com.daltator.om.module.live.nim.ChatRoomMsgListPanel2;
import cn.com.daltator.om.module.live.nim.session.Container;
import cn.com.daltator.om.module.live.nim.session.ModuleProxy;
import cn.com.daltator.om.module.live.nim.ui.listview.MessageListView;
import cn.com.daltator.om.module.live.utils.ChatRoomMemberCache;
import cn.com.daltator.om.widget.EmptyView;
import cn.com.daltator.om.widget.RelevanceEtButton;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class IMFragment extends BaseFragment implements ModuleProxy {

    @Bind(R.id.et_import)
    EditText etImport;

    @Bind(R.id.btn_send)
    RelevanceEtButton btnSend;

    @Bind(R.id.message_listview)
    MessageListView messageListview;

    @Bind(R.id.layout_notification)
    LinearLayout layoutNotification;

    @Bind(R.id.txt_notification)
    TextView txtNotification;

    @Bind(R.id.txt_msg_mute)
    TextView txtMsgMute;

    /**
     * Both roomId and liveCode are set only by GetRoomIdEvent and are null before it.
     */
    private String roomId;

    private String liveCode;

    /**
     * Created once, on the first GetRoomIdEvent; later events build a new container but keep this
     * panel.
     */
    protected ChatRoomMsgListPanel2 messageListPanel;

    private Container container;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_im;
    }

    @Override
    protected boolean isUseEventBus() {
        return true;
    }

    @Override
    public void initView(View contentView) {
        // Chat input is one line of at most 30 characters.
        etImport.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        etImport.setSingleLine();
        btnSend.addEditText(etImport);
    }

    /**
     * Nothing to load here; all content arrives through EventBus events.
     */
    @Override
    public void initData() {
    }

    @OnClick({R.id.et_import, R.id.btn_send})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_import://输入框
                // The panel exists only after a GetRoomIdEvent, so tapping the input earlier does
                // nothing.
                if (messageListPanel != null) {
                    messageListPanel.scrollToBottom();
                }
                break;

            case R.id.btn_send://发送
                onTextMessageSendButtonPressed(etImport.getText().toString());
                break;

            default:
                break;
        }
    }

    /**
     * 发送消息到聊天室
     *
     * @param content 文本消息的内容
     */
    public void onTextMessageSendButtonPressed(String content) {
        // Only an empty string is rejected; whitespace-only text is still sent.
        if (TextUtils.isEmpty(content)) {
            toast(getString(R.string.im_send_empty));
            return;
        }

        // Before any GetRoomIdEvent there is no container, and the send is refused with a failure
        // toast.
        if (container == null) {
            toast(R.string.im_send_failed);
            return;
        }

        IMMessage message;

        // Containers here are built only in the GetRoomIdEvent handler with
        // SessionTypeEnum.ChatRoom, so the chat-room builder is the branch taken.
        if (container.sessionType == SessionTypeEnum.ChatRoom) {
            message = ChatRoomMessageBuilder.createChatRoomTextMessage(container.account, content);
        } else {
            message = MessageBuilder.createTextMessage(container.account, container.sessionType, content);
        }

        // The input is cleared when the proxy returns true. This fragment's sendMessage always
        // returns true before the server replies, so the text is cleared even if delivery later
        // fails.
        if (container.proxy.sendMessage(message)) {
            etImport.setText("");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ImEvent event) {
        // Requires that a GetRoomIdEvent has already created messageListPanel.
        messageListPanel.onIncomingMessage(event.getMsg());
    }

    /**
     * 此处用于底部发送消息调用
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ImSendEvent event) {
        // Text sent from elsewhere takes the same path as the send button, including clearing this
        // fragment's input.
        onTextMessageSendButtonPressed(event.getMessage());
    }


    /**
     * 公告通知
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ImNotificationEvent event) {
        // A null or blank notice hides the banner.
        if (event.getMessage() == null || TextUtils.isEmpty(event.getMessage().trim())) {
            layoutNotification.setVisibility(View.GONE);
        } else {
            layoutNotification.setVisibility(View.VISIBLE);
            txtNotification.setText(event.getMessage());
            txtNotification.setSelected(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(GetRoomIdEvent event) {
        roomId = event.roomId;
        liveCode = event.liveCode;

        // Rebuilt on every GetRoomIdEvent so sends target the latest room id.
        container = new Container(getActivity(), roomId, SessionTypeEnum.ChatRoom, this);

        if (messageListPanel == null) {
            View emptyView = new EmptyView(getActivity()).setMode(5);
            messageListPanel = new ChatRoomMsgListPanel2(container, getMainView(), emptyView);
        }

        // Touching the message list hides the keyboard. It returns false so the list still gets
        // the touch and can scroll.
        messageListview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                LibViewUtil.hideKeyboard(v);
                return false;
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageMuteEvent event) {
        // While muted, the label shows the server message, focus leaves the input, and the input
        // can no longer take focus from a touch; unmuting restores that.
        txtMsgMute.setVisibility(event.isMute ? View.VISIBLE : View.GONE);
        txtMsgMute.setText(event.msg);
        if (event.isMute) {
            etImport.clearFocus();
        }
        etImport.setFocusableInTouchMode(!event.isMute);
    }


    @Override
    public void onSuccessResponse(int requestCode, String jsonString, ResultBase result) {
    }

    @Override
    public boolean sendMessage(IMMessage msg) {
        // The cast relies on the container always being a chat room.
        ChatRoomMessage message = (ChatRoomMessage) msg;
        Map<String, Object> ext = new HashMap<>();
        // Looks up the sender's own member record in this room. If it is missing or has no type,
        // the "type" key is left out.
        ChatRoomMember chatRoomMember = ChatRoomMemberCache.getInstance().getChatRoomMember(roomId, AppIMCache.getAccount());
        if (chatRoomMember != null && chatRoomMember.getMemberType() != null) {
            ext.put("type", chatRoomMember.getMemberType().getValue());
        }
        // liveCode is always attached, even when it is null.
        ext.put("liveCode", liveCode);
        message.setRemoteExtension(ext);
        NIMClient.getService(ChatRoomService.class)
                .sendMessage(message, false)
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                    }

                    @Override
                    public void onFailed(int code) {
                        // Code 13004 gets the member_mute text; every other failure code and any
                        // exception gets the generic send failure toast.
                        if (code == 13004) {
                            toast(R.string.member_mute);
                        } else {
                            toast(R.string.im_send_failed);
                        }
                    }

                    @Override
                    public void onException(Throwable exception) {
                        toast(R.string.im_send_failed);
                    }
                });

        // The local extension is set after the send call. It affects the copy shown on this
        // device, which is handed to the panel and the activity next.
        if (chatRoomMember != null) {
            message.setLocalExtension(chatRoomMember.getExtension());
        }

        // The message is echoed right away, without waiting for the send callback.
        messageListPanel.onMsgSend(message);

        ((AudienceActivity) getActivity()).onMsgSend(message);

        // Always reports success, so callers cannot tell that a send failed; failures surface only
        // as toasts.
        return true;
    }

    @Override
    public void onInputPanelExpand() {

    }

    @Override
    public void shouldCollapseInputPanel() {

    }

    @Override
    public boolean isLongClickEnabled() {
        // Long-press actions on messages are turned off for this panel.
        return false;
    }


}
