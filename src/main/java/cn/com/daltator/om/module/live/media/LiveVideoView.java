/*
 * Plays a live stream and joins the chat room tied to it, showing chat messages, like hearts and
 * player controls over the video. init registers the chat observers, and enterRoom later joins the
 * room, caches the caller's member record and reads the mute state and the live type. Incoming
 * messages pass through incomingChatRoomMsg into messageListPanel and onto the EventBus. Clicks
 * either send likes, open the input screen or switch the overlays. The overlay state set by
 * setLiveFinish, setLiveReload, setLoad and onPrepared is read back by isFinishLive and
 * isReloadLive to decide which controls may appear. Lifecycle calls from the host activity
 * unregister the observers and leave the room.
 */
package cn.com.daltator.om.module.live.media;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.daltator.lib.view.TextViewForClick;
import cn.com.daltator.om.R;
import cn.com.daltator.om.event.ImEvent;
import cn.com.daltator.om.event.ImNotificationEvent;
import cn.com.daltator.om.event.ImSendEvent;
import cn.com.daltator.om.event.MessageMuteEvent;
import cn.com.daltator.om.module.live.AudienceActivity;
import cn.com.daltator.om.module.live.InputActivity;
import cn.com.daltator.om.module.live.UserPreferences;
import cn.com.daltator.om.module.live.media.ne.NEVideoView;
import cn.com.daltator.om.module.live.model.LiveType;
import cn.com.daltator.om.module.live.nim.AppIMCache;
import cn.com.daltator.om.module.live.nim.AuthPreferences;
import cn.com.daltator.om.module.live.nim.ChatRoomMsgListPanel;
import cn.com.daltator.om.module.live.nim.module.LikeAttachment;
import cn.com.daltator.om.module.live.nim.session.Container;
import cn.com.daltator.om.module.live.nim.ui.MessageListViewEx;
import cn.com.daltator.om.module.live.periscope.PeriscopeLayout;
import cn.com.daltator.om.module.live.utils.ChatRoomMemberCache;
import cn.com.daltator.om.module.live.utils.ScreenUtil;
import cn.com.daltator.om.utils.LogUtil;
import cn.com.daltator.om.utils.SoftHideKeyBoardUtil;
import cn.com.daltator.om.utils.StatusBarUtil;
import cn.com.daltator.om.utils.ViewUtil;
import cn.com.daltator.om.utils.manager.ClientStateManager;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomQueueChangeAttachment;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class LiveVideoView extends BaseVideoView implements View.OnClickListener {

    private ImageView imageFullScreen;
    private ImageView imageBack;
    private ImageView imageShutOffTalk;

    private LinearLayout layoutNav;
    private LinearLayout layoutMenu;
    private LinearLayout layoutReload;

    private TextView preparedText;
    private TextViewForClick txtLoad;

    private PeriscopeLayout periscopeLayout;

    /**
     * Stream surface; it is made visible again in onPrepared once the stream opens.
     */
    private NEVideoView videoView;

    private ImageView preparedImage;
    private MessageListViewEx messageListview;
    /**
     * Taken from the "type" key of the room extension after entering; it stays null until then,
     * and onPrepared treats null like any value other than NOT_ONLINE.
     */
    private LiveType liveType;

    /**
     * 聊天室消息列表控件
     */
    protected ChatRoomMsgListPanel messageListPanel;

    //im & liveLike
    private ImageButton msgBtn;
    private ImageButton likeBtn;

    /**
     * chat room info
     */
    private ChatRoomInfo roomInfo;

    /**
     * Pending enter call; each of its three callbacks sets it back to null, so it is non-null only
     * while a join is in flight.
     */
    private AbortableFuture<EnterChatRoomResultData> enterRequest;

    /**
     * Draft text returned by the input screen; it is handed back when the input screen opens
     * again.
     */
    private String text;

    /**
     * Remembers the user's choice from the chat on/off button, so onPrepared only shows the
     * message list again if the user left it on.
     */
    private boolean chatDisplay = true;
    /**
     * Time in milliseconds of the last like that was let through; isFastClick compares against it.
     */
    private long lastClickTime = 0;

    /**
     * Set from the member record on entering and from mute notifications; while true, likes are
     * not sent and the input screen is refused.
     */
    private boolean isMsgMute = false;
    /**
     * Set once the room is reported closed or invalid; nothing sets it back to false.
     */
    private boolean isClose = false;
    /**
     * Cleared just before the input screen opens so the pause and resume that screen causes leave
     * playback and observers alone; onActivityResume sets it back to true.
     */
    public boolean canPause = true;
    /**
     * Tracks the current observer state so registerObservers adds or removes the three observers
     * only when the state really changes.
     */
    private boolean isRegister;//im消息是否已注册

    /**
     * Room joined by enterRoom; logoutChatRoom clears it to null, which makes a second logout a
     * no-op.
     */
    private String roomId;

    public LiveVideoView(Context context) {
        super(context);
    }

    public LiveVideoView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public LiveVideoView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    @Override
    public void init(Activity activity) {
        // The base class runs first so that act and the views exist before the status bar padding
        // is applied to layoutNav.
        super.init(activity);
        setMediaType("livestream");
        UserPreferences.setPlayerStrategy(true);
        registerObservers(true);
        StatusBarUtil.setPaddingSmart(act, layoutNav);
    }

    /**
     * Same steps as init except the status bar padding, which was already applied to layoutNav on
     * the first init.
     */
    public void reInit(Activity activity) {
        super.init(activity);
        setMediaType("livestream");
        UserPreferences.setPlayerStrategy(true);
        registerObservers(true);
    }

    @Override
    public void initView() {
        textVoice = (TextView) getViewById(R.id.voice_text);
        preparedText = (TextView) getViewById(R.id.prepared_text);
        preparedImage = (ImageView) getViewById(R.id.prepared_image);
        // The prepared image lookup below repeats this one; both store the same view.
        videoView = (NEVideoView) getViewById(R.id.video_view);

        layoutNav = (LinearLayout) getViewById(R.id.layout_nav);
        layoutMenu = (LinearLayout) getViewById(R.id.layout_menu);
        imageFullScreen = (ImageView) getViewById(R.id.image_full_screen);

        messageListview = (MessageListViewEx) getViewById(R.id.message_listview);
        imageBack = (ImageView) getViewById(R.id.image_back);
        imageShutOffTalk = (ImageView) getViewById(R.id.image_shut_off_talk);

        msgBtn = (ImageButton) getViewById(R.id.send_msg_btn);
        likeBtn = (ImageButton) getViewById(R.id.like_btn);
        periscopeLayout = (PeriscopeLayout) getViewById(R.id.periscope);

        preparedImage = (ImageView) getViewById(R.id.prepared_image);
        layoutReload = (LinearLayout) getViewById(R.id.layout_reload);
        txtLoad  = (TextViewForClick) getViewById(R.id.txt_load);

        msgBtn.setOnClickListener(this);
        imageFullScreen.setOnClickListener(this);
        imageBack.setOnClickListener(this);
        imageShutOffTalk.setOnClickListener(this);
        likeBtn.setOnClickListener(this);
        preparedImage.setOnClickListener(this);
        txtLoad.setOnClickListener(this);

        // Controls start visible and the base class hides them after the default timeout.
        show(sDefaultTimeout);
    }

    @Override
    public void onActivityResume() {
        // When canPause is false the pause was caused by the input screen, so playback was not
        // paused and the observers were not removed; nothing needs resuming.
        if (canPause) {
            super.onActivityResume();
            registerObservers(true);
        }
        canPause = true;
        // Restores ADJUST_RESIZE, which the message button switches to ADJUST_NOTHING before
        // opening the input screen.
        act.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public void onActivityPause() {
        if (canPause) {
            super.onActivityPause();
            registerObservers(false);
        }

    }

    @Override
    public void onActivityDestroy() {
        // Leaves the room before removing the observers; logoutChatRoom does nothing if no room
        // was entered.
        super.onActivityDestroy();
        logoutChatRoom();
        registerObservers(false);
    }

    public void setActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for the input screen's request is handled here. The returned draft
        // text is kept and passed back the next time the input screen opens.
        if (resultCode == Activity.RESULT_OK && InputActivity.REQUEST_CODE == requestCode) {
            // Puts the message list back at the bottom with its normal size, undoing
            // moveChatLayoutToTop, which ran while the input screen was open.
            initChatLayout();
            text = data.getStringExtra(InputActivity.EXTRA_TEXT);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back://返回
                backScaleAction();
                break;

            case R.id.txt_load://重新加载
                // Shows the preparing state first so that isReloadLive becomes false before the
                // stream is reopened.
                setLoad();
                videoPlayer.openVideo();
                break;

            case R.id.prepared_image://准备视图
                // The image is only shown when startPlay found no allowed network, so a tap asks
                // the user to confirm mobile data.
                show4GDialog();
                break;

            case R.id.image_shut_off_talk://弹幕开关控制
                // The icon shows the action the next tap will do: with the list hidden it shows
                // the "on" image.
                int visibility = messageListview.getVisibility();
                if (visibility == View.VISIBLE) {
                    chatDisplay = false;
                    imageShutOffTalk.setImageResource(R.mipmap.player_danmaku_on);
                    messageListview.setVisibility(View.GONE);
                } else {
                    chatDisplay = true;
                    imageShutOffTalk.setImageResource(R.mipmap.player_danmaku_off);
                    messageListview.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.image_full_screen://全屏/小屏
                fullScaleAction();
                break;

            case R.id.send_msg_btn://发送消息
                hideController();
                // ADJUST_NOTHING keeps this window from resizing under the keyboard; the input
                // screen reports its height through getInputState instead.
                act.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                // Posting defers the launch until after this click is handled; canPause is cleared
                // right before launch so the pause that follows is ignored.
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        canPause = false;
                        startInputActivity(isMsgMute);
                    }
                });

                break;

            case R.id.like_btn://点赞
                // The heart animation always plays locally; only the network message depends on
                // the mute state and the one-second throttle in sendLike.
                periscopeLayout.addHeart();
                if (!isMsgMute)
                    sendLike();
                break;
        }
    }

    /**
     * 启动输入界面
     */
    private void startInputActivity(boolean isMuted) {
        // A closed room is checked before mute, so a closed and muted user sees the closed
        // message.
        if (isClose) {
            toast(getContext().getString(R.string.chat_room_closed));
            return;
        }
        if (isMuted) {
            toast(getContext().getString(R.string.member_mute));
            return;
        }
        ((AudienceActivity)act).playInBackground();
        InputActivity.startActivityForResult(act, text, new InputActivity.InputActivityProxy() {
            @Override
            public void onSendMessage(String text) {//点击发送
                // The typed text leaves through the EventBus; the actual send happens in whatever
                // subscribes to ImSendEvent.
                EventBus.getDefault().post(new ImSendEvent(text));
            }

            @Override
            public void getInputState(int height) {
                moveChatLayoutToTop(height);
            }
        });
    }

    /**
     * Moves the message list to the top half-width strip with the height reported by the input
     * screen, so it stays above the keyboard.
     */
    private void moveChatLayoutToTop(int height) {
        int width = ViewUtil.getScreenWidth(act) / 2;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) messageListview.getLayoutParams();
        lp.width = width;
        lp.height = height;
        // Passing 0 removes the bottom alignment; without it the top and bottom rules would both
        // apply and stretch the list.
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        messageListview.setLayoutParams(lp);
        if(messageListPanel!=null)messageListPanel.scrollToBottom();
    }

    /**
     * 设置聊天列表高度和宽度
     */
    private void initChatLayout() {
        //设置聊天列表的宽、高
        int width = ViewUtil.getScreenWidth(act) / 2;
        int height;
        if(ScreenUtil.isFull()){
            height = ViewUtil.getScreenHeight(act) / 2;
        }else{
            // 16:9 视频区域高度的一半
            height = (int) (ViewUtil.getScreenWidth(act) / 1.7777778F / 2);
        }

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) messageListview.getLayoutParams();
        lp.width = width;
        // The status bar height is added on top of the list height and then taken back as top
        // padding, so the visible list area keeps the computed height.
        lp.height = SoftHideKeyBoardUtil.getStatusHeight(act)+ height ;
        // Clears the top alignment that moveChatLayoutToTop may have set before aligning to the
        // bottom.
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP,0);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        messageListview.setLayoutParams(lp);
        messageListview.setPadding(0, SoftHideKeyBoardUtil.getStatusHeight(act),0,0);
    }

    /**
     * 调整为全屏板式
     */
    @Override
    public void setFullScreenView() {
        // The chat layout is recomputed because ScreenUtil.isFull decides the height formula.
        initChatLayout();
        imageFullScreen.setVisibility(GONE);
        show(sDefaultTimeout);
        // The message button is only offered in full screen; setSmallScreenView and showController
        // hide it otherwise.
        msgBtn.setVisibility(View.VISIBLE);
    }

    /**
     * 调整为小屏版式
     */
    @Override
    public void setSmallScreenView() {
        initChatLayout();
        imageFullScreen.setVisibility(VISIBLE);
        msgBtn.setVisibility(GONE);
        show(sDefaultTimeout);
        if(messageListPanel!=null)messageListPanel.scrollToBottom();

    }

    /**
     * 显示导航条
     */
    @Override
    public void showController() {
        // In the finished or reload state only the back button comes back; the menu, like and
        // message buttons stay hidden.
        if (!isFinishLive() && !isReloadLive()) {
            layoutMenu.setVisibility(VISIBLE);
            msgBtn.setVisibility(ScreenUtil.isFull()?View.VISIBLE:View.GONE);
            likeBtn.setVisibility(View.VISIBLE);
        }
        imageBack.setVisibility(VISIBLE);
    }

    /**
     * 隐藏导航条
     */
    @Override
    public void hideController() {
        // The back button stays visible in the finished and reload states so the user can still
        // leave the screen.
        imageBack.setVisibility(isFinishLive() || isReloadLive() ? View.VISIBLE : View.GONE);
        layoutMenu.setVisibility(GONE);
        msgBtn.setVisibility(View.GONE);
        likeBtn.setVisibility(View.GONE);
    }

    public void onMsgSend(IMMessage msg) {
        // messageListPanel is created in enterRoom, so this relies on a room having been entered
        // first.
        messageListPanel.onMsgSend(msg);
    }

    /**
     * 开始播放流
     */
    @Override
    public void startPlay(int networkType) {
        // Wi-Fi, or mobile data the user already accepted, starts loading; any other type shows
        // the tap-to-play image instead.
        if (networkType == TYPE_WIFI
                ||( networkType == TYPE_MOBILE_SKIP)) {
            // isShow4g makes the mobile data toast appear only the first time on this view.
            if(networkType == TYPE_MOBILE_SKIP&&!isShow4g){
                isShow4g = true;
                toast(act.getString(R.string.use_4g_play));
            }
            preparedText.setVisibility(VISIBLE);
            preparedImage.setVisibility(GONE);
            isPrepare = true;
            // Nothing is fetched while pullUrl is empty, so the preparing text stays until a URL
            // is set and play is started again.
            if(!TextUtils.isEmpty(pullUrl))fetchLiveUrl(pullUrl);
        } else {
            preparedText.setVisibility(GONE);
            preparedImage.setVisibility(VISIBLE);
            isPrepare = false;
        }
    }


    // 注销聊天室
    private void logoutChatRoom() {
        // Removing the room's member cache and clearing roomId keeps a later logout, or a later
        // like, from using the old room.
        if (!TextUtils.isEmpty(roomId)) {
            NIMClient.getService(ChatRoomService.class).exitChatRoom(roomId);
            ChatRoomMemberCache.getInstance().clearRoomCache(roomId);
            roomId = null;
        }
    }

    /**
     * chat room operation
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void enterRoom(String roomId, String userType) {
        // roomId is stored even when it is empty or the live has finished, so logoutChatRoom and
        // sendLike see the same value as this call.
        this.roomId = roomId;
        if (!TextUtils.isEmpty(roomId) && !isFinishLive()) {
            Container container = new Container(act, roomId, SessionTypeEnum.ChatRoom, null);
            // The panel is created once and reused if enterRoom runs again for another room.
            if (messageListPanel == null) {
                messageListPanel = new ChatRoomMsgListPanel(container, this);
            }
            EnterChatRoomData data = new EnterChatRoomData(roomId);
            Map<String, Object> ext = new HashMap<String, Object>();

            // The nickname falls back to the user name when it is empty; with no logged-in user,
            // only userType goes into the extension.
            if (ClientStateManager.getUserInfo() != null) {
                if(ClientStateManager.getUserInfo().icon!=null)
                    data.setAvatar(ClientStateManager.getUserInfo().icon.picUrl);
                String username = ClientStateManager.getUserInfo().nickName;
                if (TextUtils.isEmpty(username)) {
                    username = ClientStateManager.getUserInfo().userName;
                }
                data.setNick(username);
                ext.put("userName", username);
            }
            ext.put("userType", userType);
            data.setExtension(ext);
            // The same map goes into the notify extension, so other members' join notifications
            // carry userName and userType.
            data.setNotifyExtension(ext);//本人加入的通知要求加入到通知

            enterRequest = NIMClient.getService(ChatRoomService.class).enterChatRoomEx(data, 2);
            enterRequest.setCallback(new RequestCallback<EnterChatRoomResultData>() {
                @Override
                public void onSuccess(EnterChatRoomResultData result) {
                    enterRequest = null;
                    roomInfo = result.getRoomInfo();
                    ChatRoomMember member = result.getMember();
                    // The member gets the room id from the room info before it is cached, so later
                    // lookups by roomId and account find it.
                    member.setRoomId(roomInfo.getRoomId());
                    ChatRoomMemberCache.getInstance().saveMyMember(member);
                    Map<String, Object> ext = roomInfo.getExtension();
                    getLiveMode(ext);
                    //禁言判断
                    isMsgMute = member.isMuted();
                    // Subscribers learn the starting mute state from this event, the same way they
                    // learn later changes from setMessageMute.
                    EventBus.getDefault().post(new MessageMuteEvent(member.isMuted(), getContext().getString(R.string.member_mute)));
                }

                @Override
                public void onFailed(int code) {
                    enterRequest = null;
                    // 404 and 13002 end the failure silently; any other code not handled above
                    // shows a toast with the code.
                    if (code == 13003) {
                        //在黑名单中
                        toast(getContext().getString(R.string.im_refuse_enter));
                        return;
                    }else if (code == 404 || code == 13002) {

                        return;
                    }
                    toast(getContext().getString(R.string.im_enter_error, code));

                }

                @Override
                public void onException(Throwable exception) {
                    enterRequest = null;
                    toast( "enter chat room exception, e=" + exception.getMessage());
                }
            });
        }
    }

    private void getLiveMode(Map<String, Object> ext) {
        if (ext != null && ext.containsKey("type")) {
            // The "type" value must be an Integer at runtime; the cast unboxes it before
            // typeOfValue maps it to a LiveType.
            liveType = LiveType.typeOfValue((int) ext.get("type"));
        }
    }

    /**
     * 注册聊天室消息接收和状态通知
     *
     * @param register
     */
    private void registerObservers(boolean register) {
        // Example: init calls this with true and onActivityPause with false; a second true from
        // onActivityResume registers again, but a repeated true is skipped.
        if (isRegister!=register) {
            NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(incomingChatRoomMsg, register);
            NIMClient.getService(ChatRoomServiceObserver.class).observeOnlineStatus(onlineStatus, register);
            NIMClient.getService(ChatRoomServiceObserver.class).observeKickOutEvent(kickOutObserver, register);
        }
        isRegister=register;
    }

    Observer<ChatRoomKickOutEvent> kickOutObserver = new Observer<ChatRoomKickOutEvent>() {

        @Override
        public void onEvent(ChatRoomKickOutEvent chatRoomKickOutEvent) {
            // Only the invalid-room reason is handled; every other kick-out reason is ignored
            // here.
            if (ChatRoomKickOutEvent.ChatRoomKickOutReason.CHAT_ROOM_INVALID == chatRoomKickOutEvent.getReason()) {
                //聊天室无效
                isClose = true;
                // The closed state is broadcast as a mute event so listeners disable input the
                // same way as for a muted member.
                EventBus.getDefault().post(new MessageMuteEvent(true, getContext().getString(R.string.chat_room_closed)));
            }
        }
    };

    Observer<List<ChatRoomMessage>> incomingChatRoomMsg = new Observer<List<ChatRoomMessage>>() {

        @Override
        public void onEvent(List<ChatRoomMessage> messages) {

            // Null or empty batches are ignored; null entries inside a batch are skipped one by
            // one.
            if (messages == null || messages.isEmpty()) {
                return;
            }

            for (ChatRoomMessage message : messages) {
                if (message != null) {
                    if (MsgTypeEnum.notification.equals(message.getMsgType())) {
                        // Notification messages are assumed to carry a NotificationAttachment; the
                        // cast depends on that.
                        NotificationAttachment attachment = (NotificationAttachment) message.getAttachment();
                        if (NotificationType.ChatRoomInfoUpdated.equals(attachment.getType())) {
                            //聊天室信息变更通知
                            InvocationFuture<ChatRoomInfo> getOnlineRequest = NIMClient.getService(ChatRoomService.class).fetchRoomInfo(roomId);
                            getOnlineRequest.setCallback(new RequestCallback<ChatRoomInfo>() {
                                @Override
                                public void onSuccess(ChatRoomInfo chatRoomInfo) {
                                    if (chatRoomInfo != null)
                                        EventBus.getDefault().post(new ImNotificationEvent(chatRoomInfo.getAnnouncement()));
                                }
                                @Override
                                public void onFailed(int code) {
                                }

                                @Override
                                public void onException(Throwable exception) {
                                    toast("get user online count exception, e=" + exception.getMessage());
                                }
                            });
                        } else if (NotificationType.ChatRoomMemberMuteAdd.equals(attachment.getType())) {
                            //用户被禁言通知
                            setMessageMute(message, true);
                        } else if (NotificationType.ChatRoomMemberMuteRemove.equals(attachment.getType())) {
                            //解除禁言通知
                            setMessageMute(message, false);
                        } else if (NotificationType.ChatRoomClose.equals(attachment.getType())) {
                            //聊天室关闭通知
                            isClose = true;
                            EventBus.getDefault().post(new MessageMuteEvent(true, getContext().getString(R.string.chat_room_closed)));
                        }
                    } else if (MsgTypeEnum.custom.equals(message.getMsgType())) {
                        // A like from any member plays the same heart animation as a local tap.
                        if (message.getAttachment() instanceof LikeAttachment)//点赞消息
                            periscopeLayout.addHeart();
                    }
                    // Every non-null message, notifications included, goes to the list panel and
                    // then onto the EventBus after its type-specific handling.
                    messageListPanel.onIncomingMessage(message);
                    //普通消息
                    EventBus.getDefault().post(new ImEvent(message));
                }
            }
        }
    };
    Observer<ChatRoomStatusChangeData> onlineStatus = new Observer<ChatRoomStatusChangeData>() {

        @Override
        public void onEvent(ChatRoomStatusChangeData status) {
            // Only the not-logged-in state is checked; the SDK's stored enter error code for this
            // room decides whether to leave it.
            if (status.status == StatusCode.UNLOGIN) {//处于未登录状态
                int enterCode = NIMClient.getService(ChatRoomService.class).getEnterErrorCode(roomId);
                if (enterCode == 13001
                        || enterCode == 13002
                        || enterCode == 403
                        || enterCode == 404
                        || enterCode == 414) {

                    // Leaving also clears roomId, so later status events for this room find no
                    // room to leave.
                    logoutChatRoom();
                    LogUtil.e(  "聊天室被踢或身份过期, 请重新进入");
                }
            }
        }
    };

    /**
     * 设置成员禁言
     *
     * @param message
     * @param isMute
     */
    private void setMessageMute(ChatRoomMessage message, boolean isMute) {
        // Only attachments of this type carry the target list read below; any other attachment
        // leaves the mute state as it is.
        if (message.getAttachment() instanceof ChatRoomQueueChangeAttachment) {
            ChatRoomQueueChangeAttachment attachment = (ChatRoomQueueChangeAttachment) message.getAttachment();
            List<String> targets = attachment.getTargets();
            if (targets != null && !targets.isEmpty()) {
                String account = AuthPreferences.getUserAccount();
                for (String target : targets) {
                    // The mute change applies only when the caller's own account is among the
                    // targets; an account listed twice posts the event twice.
                    if (target.equals(account)) {
                        isMsgMute = isMute;
                        EventBus.getDefault().post(new MessageMuteEvent(isMute, getContext().getString(R.string.member_mute)));
                    }
                }
            }
        }
    }


    /**
     * 发送点赞消息
     */
    private void sendLike() {
        // Likes closer than one second to the last accepted one are dropped without updating
        // lastClickTime.
        if (isFastClick()) {
            return;
        }
        LikeAttachment attachment = new LikeAttachment();
        ChatRoomMessage message = ChatRoomMessageBuilder.createChatRoomCustomMessage(roomId, attachment);
        // The message carries the caller's member type read from the cache, so receivers can tell
        // who sent the like.
        setMemberType(message);
        // The false argument is passed to the SDK's send call as given.
        NIMClient.getService(ChatRoomService.class).sendMessage(message, false);
    }

    private void setMemberType(ChatRoomMessage message) {
        Map<String, Object> remoteExt = new HashMap<>();
        ChatRoomMember member = ChatRoomMemberCache.getInstance().getChatRoomMember(roomId, AppIMCache.getAccount());
        // With no cached member or member type, the message is sent without a remote extension.
        if (member != null && member.getMemberType() != null) {
            remoteExt.put("type", member.getMemberType().getValue());
            message.setRemoteExtension(remoteExt);
        }
    }

    /**
     * 防止重复点击
     *
     * @return boolean
     */
    private boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        long timeD = currentTime - lastClickTime;
        // Example: a tap 400 ms after the last accepted one is blocked; at 1000 ms or more, or if
        // the clock went backwards so the gap is zero or negative, it is accepted and becomes the
        // new reference.
        if (timeD > 0 && timeD < 1000) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }


    private boolean isFinishLive() {
        // The finished state is recognized by the preparing text showing exactly the finish string
        // that setLiveFinish writes; setLoad replaces that text, which ends the state.
        return preparedText.getVisibility() == View.VISIBLE
                && act.getString(R.string.txt_live_finish).equals(preparedText.getText().toString());
    }

    private boolean isReloadLive(){
        // The reload layout is shown only by setLiveReload and hidden again by setLoad and
        // onPrepared.
        return layoutReload.getVisibility() == View.VISIBLE ;

    }

    /**
     * 当异常发生时
     */
    @Override
    public void onError() {
        ((AudienceActivity)act).checkLiveState();
        // act must be an AudienceActivity; the activity decides whether the live ended or should
        // be reloaded.
        LogUtil.d( "on error, show finish layout");
    }

    /**
     * 当播放完毕
     */
    @Override
    public void onCompletion() {
        ((AudienceActivity)act).checkLiveState();
    }

    /**
     * 当直播流打开
     */
    @Override
    public void onPrepared() {
        LogUtil.d( "on prepared, hide preparedText");
        // With NOT_ONLINE the preparing overlay stays up even though the stream opened.
        if (liveType != LiveType.NOT_ONLINE) {//直播未开始或已结束
            preparedText.setVisibility(GONE);
            preparedImage.setVisibility(GONE);
            layoutReload.setVisibility(View.GONE);
            if (chatDisplay) {
                messageListview.setVisibility(View.VISIBLE);
            }
            videoView.setVisibility(VISIBLE);
        }
    }


    /**
     * 播放结束时，显示直播已结束的布局
     *
     */
    public void setLiveFinish() {
        // The text set here is what isFinishLive looks for, so the controls called below keep the
        // menu hidden from now on.
        preparedText.setVisibility(VISIBLE);
        preparedText.setText(R.string.txt_live_finish);
        messageListview.setVisibility(GONE);

        preparedImage.setVisibility(GONE);
        imageBack.setVisibility(View.VISIBLE);
        hideController();
        // The player is released after the overlays change; a new play has to go through setLoad
        // and openVideo.
        release();
    }

    /**
     * 显示重新加载的布局
     *
     */
    public void setLiveReload() {
        // Reload state: the reload layout shows and isReloadLive turns true, so controller calls
        // keep only the back button.
        layoutReload.setVisibility(View.VISIBLE);
        preparedText.setVisibility(GONE);
        messageListview.setVisibility(GONE);
        preparedImage.setVisibility(GONE);
        imageBack.setVisibility(View.VISIBLE);
        hideController();
        release();
    }

    /**
     * Leaves the finished and reload states by hiding the reload layout and replacing the finish
     * text with the preparing text; the back button stays hidden until the controller shows it.
     */
    public void setLoad(){
        layoutReload.setVisibility(View.GONE);
        preparedText.setVisibility(View.VISIBLE);
        preparedText.setText(R.string.live_prepared_txt);
        messageListview.setVisibility(GONE);
        preparedImage.setVisibility(GONE);
        imageBack.setVisibility(GONE);
        show(sDefaultTimeout);
    }
}
