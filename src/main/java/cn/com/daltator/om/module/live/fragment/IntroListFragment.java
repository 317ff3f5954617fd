/*
 * Shows the detail panel of one live session: the fragment arguments give its mode (waiting, live
 * or ended) and its code. initView sets up the lecturer list and state label, initData requests
 * the details, and onSuccessResponse routes each answer by its request code. setDetails fills the
 * views, posts events for other screens and passes the room id or stream URL to the host activity.
 * While a session is live, a Timer polls the chat room every minute for the online count; when it
 * has ended, a collect checkbox sends add or remove requests and is flipped back if one fails.
 */
package cn.com.daltator.om.module.live.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.daltator.om.R;
import cn.com.daltator.om.api.OMApi;
import cn.com.daltator.om.api.model.ResultBase;
import cn.com.daltator.om.api.model.course.LecturerListBean;
import cn.com.daltator.om.api.model.live.GetLiveDetails;
import cn.com.daltator.om.api.model.live.WatchNumBean;
import cn.com.daltator.om.event.CourseDetailChangeEvent;
import cn.com.daltator.om.event.GetRoomIdEvent;
import cn.com.daltator.om.event.ImNotificationEvent;
import cn.com.daltator.om.event.LiveAdvanceEvent;
import cn.com.daltator.om.event.PdfGetUrlEvent;
import cn.com.daltator.om.module.base.BaseFragment;
import cn.com.daltator.om.module.column.LectureDetailActivity;
import cn.com.daltator.om.module.live.AudienceActivity;
import cn.com.daltator.om.module.live.PlaybackActivity;
import cn.com.daltator.om.module.live.adapter.LecturerAdapter;
import cn.com.daltator.om.module.live.adapter.LiveFragmentAdapter;
import cn.com.daltator.om.utils.DateUtil;
import cn.com.daltator.om.utils.DialogUtil;
import cn.com.daltator.om.widget.TextCheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class IntroListFragment extends BaseFragment implements BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {
    /**
     * Request codes passed to getNewHandler; the response callbacks tell answers apart by these
     * values, so each must stay distinct.
     */
    private final int REQUEST_GET_LIVE_DETAILS = 1;
    private final int REQUEST_GET_LIVE_DETAILS_UPDATE = 5;
    private final int REQUEST_ADD_COLLECT = 2;
    private final int REQUEST_GET_WATCH_NUM = 3;
    private final int REQUEST_CONCERN_LECTURER = 4;
    /**
     * True only while undoFailedCollect flips the checkbox back, which tells the change listener
     * to update the label without sending a request.
     */
    private boolean isRevertingCollect;

    public static final String STATE = "state";
    /**
     * Values for the STATE argument; initView and setDetails branch on them, and any other value
     * leaves the state label unset.
     */
    public static final int WAIT = 0;
    public static final int ING = 1;
    public static final int END = 2;

    @Bind(R.id.txt_title)
    TextView txtTitle;
    @Bind(R.id.txt_view_number)
    TextView txtViewNumber;
    @Bind(R.id.txt_state_text)
    TextView txtStateText;
    @Bind(R.id.layout_title)
    RelativeLayout layoutTitle;
    @Bind(R.id.txt_time)
    TextView txtTime;
    @Bind(R.id.txt_intro)
    TextView txtIntro;
    @Bind(R.id.layout_intro)
    LinearLayout layoutIntro;
    @Bind(R.id.cb_collect)
    CheckBox cbCollect;
    /**
     * Created on the first fetchOnlineCount call and cancelled in onDestroy.
     */
    private Timer timer;
    private LecturerAdapter lecturerAdapter;
    @Bind(R.id.rv_lecturer)
    RecyclerView rvLecturer;
    private int state;
    private String playbackCode;
    /**
     * Holds the chat room fetch in flight; every callback outcome resets it to null.
     */
    private InvocationFuture<ChatRoomInfo> getOnlineRequest;
    private String code;

    /**
     * getArguments must not be null here. A missing state defaults to END, and code stays null if
     * absent, which is then sent as is to getLiveDetails.
     */
    @Override
    protected void onBeforeCreateView() {
        Bundle bundle = getArguments();
        state = bundle.getInt(STATE, END);
        code = bundle.getString("code");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_intro;
    }

    @Override
    public void initView(View contentView) {

        rvLecturer.setLayoutManager(new LinearLayoutManager(getContext()));
        lecturerAdapter = new LecturerAdapter();
        lecturerAdapter.bindToRecyclerView(rvLecturer);
        lecturerAdapter.setOnItemChildClickListener(this);
        lecturerAdapter.setOnItemClickListener(this);

        // The collect checkbox is made visible only for an ended session, which matches setDetails
        // wiring its listener only in the END case.
        switch (state) {
            case WAIT:
                txtStateText.setText(getString(R.string.live_state_reserve));
                break;
            case ING:
                txtStateText.setText(getString(R.string.live_state_ing));
                break;
            case END:
                txtStateText.setText(getString(R.string.live_state_end));
                cbCollect.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * This is the only place the full-detail request is sent, so setDetails runs once per view;
     * later refreshes use the update code.
     */
    @Override
    public void initData() {
        showWaitDialog();
        OMApi.getLiveDetails(code, getNewHandler(REQUEST_GET_LIVE_DETAILS, GetLiveDetails.class));
    }

    @Override
    public void onSuccessResponse(int requestCode, String jsonString, ResultBase result) {
        if (requestCode == REQUEST_GET_LIVE_DETAILS) {
            setDetails(result);
        } else if (requestCode == REQUEST_GET_WATCH_NUM) {
            WatchNumBean watchNumBean = (WatchNumBean) result.data;
            txtViewNumber.setText(String.valueOf(watchNumBean.watchNum));
        } else if (requestCode == REQUEST_GET_LIVE_DETAILS_UPDATE) {
            GetLiveDetails getLiveDetails = (GetLiveDetails) result.data;
            List<LecturerListBean> list = getLiveDetails.lecturerList;
            if (null != list && !list.isEmpty()) {
                lecturerAdapter.replaceData(list);
            }
        }
    }

    /**
     * Errors on the watch-count request are dropped before the base handling. Every other error
     * goes to the base class, and a failed collect request is then undone.
     */
    @Override
    public void onErrorResponse(int requestCode, ResultBase result) {
        if (requestCode == REQUEST_GET_WATCH_NUM) return;
        super.onErrorResponse(requestCode, result);
        undoFailedCollect(requestCode);
    }

    @Override
    public void onFailureResponse(int requestCode, int statusCode, Throwable t) {
        if (requestCode == REQUEST_GET_WATCH_NUM) return;
        super.onFailureResponse(requestCode, statusCode, t);
        undoFailedCollect(requestCode);
    }

    @Override
    public void onSuccessException(int requestCode, Throwable t) {
        if (requestCode == REQUEST_GET_WATCH_NUM) return;
        super.onSuccessException(requestCode, t);
        undoFailedCollect(requestCode);
    }

    /** A failed addCollect puts the tick back, which sends nothing. */
    private void undoFailedCollect(int requestCode) {
        // The views are unbound when the answer comes after the screen closed.
        if (requestCode == REQUEST_ADD_COLLECT && cbCollect != null) {
            // The flag is set around setChecked because the change listener runs synchronously
            // inside it. For example, the user ticks the box, addCollect(true) fails, and the box
            // returns to unchecked: the label reverts and no new request is sent.
            isRevertingCollect = true;
            cbCollect.setChecked(!cbCollect.isChecked());
            isRevertingCollect = false;
        }
    }

    /**
     * The host activity must be an AudienceActivity when the session is live and a
     * PlaybackActivity when it has ended, because each branch casts to that type.
     */
    private void setDetails(ResultBase result) {
        GetLiveDetails getLiveDetails = (GetLiveDetails) result.data;

        List<LecturerListBean> list = getLiveDetails.lecturerList;
        Activity act = getActivity();
        // For a live session with a room id, the room is entered, the id and code are broadcast,
        // and the minute-by-minute online count polling starts.
        if (!TextUtils.isEmpty(getLiveDetails.roomId) && ING == state) {
            ((AudienceActivity)act).enterRoom(getLiveDetails.roomId);
            EventBus.getDefault().post(new GetRoomIdEvent(getLiveDetails.roomId, code));
            fetchOnlineCount(getLiveDetails.roomId);
        } else if (END == state) {
            // Item 2 of the pager adapter must be a CommentFragment; it receives the room id and
            // playback code so it can load comments for the recording.
            CommentFragment commentFragment = (CommentFragment) ((LiveFragmentAdapter) ((PlaybackActivity) getActivity()).pager.getAdapter()).getItem(2);
            commentFragment.setRoomIdAndCode(getLiveDetails.roomId, getLiveDetails.playbackCode);
            txtTime.setVisibility(View.VISIBLE);
            StringBuffer sBuffer = new StringBuffer();
            String startTimeStr = DateUtil.getTime(getLiveDetails.startTime, getString(R.string.date_fomat_type));
            sBuffer.append(startTimeStr);
            sBuffer.append(" - ");

            // The time range is built as the start text, then " - ", then the end date only when
            // it differs, then the end time in the pattern " HH:mm".
            String endTimeStr = DateUtil.getTime(getLiveDetails.endTime, getString(R.string.date_fomat_type2));

            // Only repeat the end date when it differs from the start date
            if (!startTimeStr.substring(0, startTimeStr.length() - 5).trim().equals(endTimeStr)) {
                sBuffer.append(endTimeStr);
            }
            sBuffer.append(DateUtil.getTime(getLiveDetails.endTime, " HH:mm"));

            txtTime.setText(sBuffer.toString());
        }

        txtTitle.setText(getLiveDetails.liveTitle);
        playbackCode = getLiveDetails.playbackCode;

        // A waiting session shows its appointment count and an ended one its watch count. While
        // live, the number comes from the chat room polling instead.
        if (state == WAIT) {
            txtViewNumber.setText(String.valueOf(getLiveDetails.appointmentNum));
        } else if (END == state) {
            txtViewNumber.setText(String.valueOf(getLiveDetails.watchNum));
            // The stored state is set before the listener is attached, so loading it doesn't send
            // an addCollect request.
            cbCollect.setChecked(getLiveDetails.isCollect);
            setCollect();
            cbCollect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    setCollect();
                    // setCollect runs before the guard, so the label follows the box even when the
                    // change is being reverted.
                    if (isRevertingCollect) {
                        return;
                    }
                    OMApi.addCollect(playbackCode, isChecked, "playback", getNewHandler(REQUEST_ADD_COLLECT));
                }
            });
        }
        txtIntro.setText(getString(R.string.txt_intro, getLiveDetails.liveInfo));


        // The first load appends the list; updates in onSuccessResponse replace it instead.
        if (null != list && !list.isEmpty()) {
            lecturerAdapter.addData(list);
        }

        if (!TextUtils.isEmpty(getLiveDetails.fileUrl)) {
            EventBus.getDefault().post(new PdfGetUrlEvent(getLiveDetails.fileUrl));
        }

        // Only a waiting session posts its start time, cover and reminder flag, for whichever
        // screen shows the upcoming view.
        if (state == WAIT) {
            EventBus.getDefault().post(new LiveAdvanceEvent(getLiveDetails.startTime, getLiveDetails.coverUrl, getLiveDetails.isRemind));
        }

        // The stream URL goes to whichever of the two activity types hosts the fragment; any other
        // host is left without it.
        String pullUrl = getLiveDetails.url;
        if (!TextUtils.isEmpty(pullUrl)) {
            if (act instanceof PlaybackActivity) {
                ((PlaybackActivity) act).fetchLiveUrl(pullUrl);
            } else if (act instanceof AudienceActivity) {
                ((AudienceActivity) act).fetchLiveUrl(pullUrl);
            }
        }

    }

    /**
     * Chooses the label from the current checked state, so it must run after every change to the
     * box.
     */
    private void setCollect() {
        if (cbCollect.isChecked()) {
            cbCollect.setText(R.string.account_collected);
        } else {
            cbCollect.setText(R.string.live_collect);
        }
    }

    /**
     * An unchecked box is set back to checked until the user confirms. Cancel leaves it checked
     * and sends nothing, while OK unchecks it and sends concernLecturer(false). A checked box
     * sends concernLecturer(true) at once.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, final View view, int position) {
        if (view instanceof TextCheckBox) {
            final LecturerListBean bean = (LecturerListBean) adapter.getItem(position);
            final TextCheckBox tcb = (TextCheckBox) view;
            final boolean isFocus = tcb.isChecked();
            if (!isFocus) {
                tcb.setChecked(true);
                DialogUtil.getAlertDialog(getActivity())
                        .setMessage(R.string.lecturer_focus_no_more)
                        .setNegativeButton(R.string.btn_cancel, null)
                        .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                tcb.setChecked(false);
                                OMApi.concernLecturer(false, bean.lecturerCode, getNewHandler(REQUEST_CONCERN_LECTURER));
                            }
                        })
                        .setCancelable(false)
                        .show();
            } else {
                OMApi.concernLecturer(isFocus, bean.lecturerCode, getNewHandler(REQUEST_CONCERN_LECTURER));
            }
        }
    }

    /**
     * Opens the lecturer detail screen with the name and code of the tapped row.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        LecturerListBean bean = (LecturerListBean) adapter.getItem(position);
        LectureDetailActivity.actStart(getActivity(),bean.lecturerName,bean.lecturerCode);
    }

    /**
     * Reuses one Timer, but each call adds another repeating task to it. The first run starts at
     * once (delay 0) and then repeats every 60000 ms on the Timer's own thread until onDestroy
     * cancels it.
     */
    private void fetchOnlineCount(final String roomId) {
        if (timer == null) {
            timer = new Timer();
        }

        final RequestCallback<ChatRoomInfo> callback = new RequestCallback<ChatRoomInfo>() {
            @Override
            public void onSuccess(ChatRoomInfo chatRoomInfo) {
                // Each outcome clears the pending future. On success, the room announcement is
                // posted as an event, and the online count is shown only if the views are still
                // bound.
                getOnlineRequest = null;
                if (null != chatRoomInfo) {
                    EventBus.getDefault().post(new ImNotificationEvent(chatRoomInfo.getAnnouncement()));
                    if (null != txtViewNumber)
                        txtViewNumber.setText(String.valueOf(chatRoomInfo.getOnlineUserCount()));
                }
            }

            @Override
            public void onFailed(int code) {
                getOnlineRequest = null;
            }

            @Override
            public void onException(Throwable exception) {
                getOnlineRequest = null;
                toast("get user online count exception, e=" + exception.getMessage());
            }
        };
        // Refresh the chat room info every minute
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // A new fetch starts on every tick, and the same callback object serves all of
                // them.
                InvocationFuture<ChatRoomInfo> request = NIMClient.getService(ChatRoomService.class).fetchRoomInfo(roomId);
                getOnlineRequest = request;
                request.setCallback(callback);
            }
        }, 0, 60000L);
    }

    @Override
    protected boolean isUseEventBus() {
        return true;
    }

    /**
     * Runs on the main thread for every CourseDetailChangeEvent and refreshes only the lecturer
     * list, through the update request code.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CourseDetailChangeEvent event) {
        OMApi.getLiveDetails(code, getNewHandler(REQUEST_GET_LIVE_DETAILS_UPDATE, GetLiveDetails.class));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops all scheduled fetches after the fragment is gone. Setting the field to
        // null lets a later fetchOnlineCount call create a fresh Timer.
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
    }
}
