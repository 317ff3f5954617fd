/*
 * Plays a live session with tabs below the video for intro, courseware and chat, all built from
 * one bundle holding the live code and state ING. On start initData asks for the session state
 * with request code 2. A waiting state, or an ongoing state after the first check, reloads the
 * player, while an ended or playback state finishes it and hides the tabs. enterRoom fetches the
 * user type with request code 1 before the video view joins the room. The stream URL is kept so
 * onResume can rebuild the player after onPause closed it, unless playInBackground was called.
 */
package cn.com.daltator.om.module.live;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Bind;

import cn.com.daltator.om.R;
import cn.com.daltator.om.api.OMApi;
import cn.com.daltator.om.api.model.ResultBase;
import cn.com.daltator.om.api.model.live.GetLiveUserType;
import cn.com.daltator.om.api.model.live.StateItem;
import cn.com.daltator.om.module.document.VerticalPDFViewFragment;
import cn.com.daltator.om.module.live.fragment.IMFragment;
import cn.com.daltator.om.module.live.fragment.IntroListFragment;
import cn.com.daltator.om.module.live.media.LiveVideoView;
import cn.com.daltator.om.module.live.utils.ScreenUtil;
import cn.com.daltator.om.utils.ViewUtil;

import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * 观看直播
 */

public class AudienceActivity extends BaseLiveActivity {

    @Bind(R.id.video_view)
    LiveVideoView liveVideoView;

    @Bind(R.id.layout_viewpager)
    LinearLayout layoutViewpager;

    private String roomId;
    private String liveCode;
    private String userType;
    private String state;
    private String url;

    /**
     * True until the first state response finishes; an on_living result reloads the player only on
     * later checks.
     */
    private boolean firstCheckLiveState = true;
    /**
     * Set by playInBackground to skip the close in the next onPause and the reinit in the
     * following onResume, which resets it.
     */
    private boolean playInBg = false;

    public static void actStart(Context context, String code) {
        Intent intent = new Intent(context, AudienceActivity.class);
        intent.putExtra("code", code);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live;
    }

    @Override
    protected TabData[] getTabData() {
        TabData[] tabDatas = new TabData[3];

        // The base class calls getTabData several times while building tabs, and each call rereads
        // the extra and builds a fresh array.
        liveCode = getIntent().getStringExtra("code");
        Bundle bundle = new Bundle();
        bundle.putString("code", liveCode);
        bundle.putInt(IntroListFragment.STATE, IntroListFragment.ING);
        tabDatas[0] = new TabData(IntroListFragment.class, getString(R.string.live_tab_intro), bundle);
        tabDatas[1] = new TabData(VerticalPDFViewFragment.class, getString(R.string.live_tab_courseware), bundle);
        tabDatas[2] = new TabData(IMFragment.class, getString(R.string.live_tab_im), bundle);

        return tabDatas;
    }

    @Override
    public void initView(View containerView) {
        super.initView(containerView);
        ScreenUtil.setSmall();
        liveVideoView.init(this);
        // Lets the device sensor rotate the screen between portrait and landscape.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }


    @Override
    public void initData() {
        checkLiveState();
    }

    public void checkLiveState() {
        OMApi.getState(liveCode, getNewHandler(2, StateItem.class));
    }

    @Override
    protected void pageChange(int position) {
        super.pageChange(position);
        ViewUtil.hideKeyboard(liveVideoView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        liveVideoView.setActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSuccessResponse(int requestCode, String jsonString, ResultBase rst) {
        if (requestCode == 1) {
            GetLiveUserType getLiveUserType = (GetLiveUserType) rst.data;
            userType = getLiveUserType.userType;
            liveVideoView.enterRoom(roomId, getLiveUserType.userType);
        } else if (requestCode == 2) {
            StateItem stateItem = (StateItem) rst.data;
            state = stateItem.state;
            // On the first check on_living falls through both branches and changes nothing; on
            // later checks it reloads.
            if ("wait_live".equals(state) || ("on_living".equals(state) && !firstCheckLiveState)) {
                liveVideoView.setLiveReload();
            } else if ("end_live".equals(state) || "play_back".equals(state)) {
                liveVideoView.setLiveFinish();
                hideViewPager();
            }
        }
    }


    @Override
    public void onFinishResponse(int requestCode) {
        super.onFinishResponse(requestCode);
        // Runs after the request ends, whatever its outcome; with no user type received the room
        // is entered as "user" so joining still happens.
        if (requestCode == 1 && TextUtils.isEmpty(userType)) {
            liveVideoView.enterRoom(roomId, "user");
        } else if (requestCode == 2) {
            firstCheckLiveState = false;
            if (TextUtils.isEmpty(state)) {
                //可能获取不了就认为还在直播中
                liveVideoView.setLiveReload();
            }
            // Resetting state means a later failed check sees it empty instead of reusing the
            // previous answer.
            state = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // url is set only by fetchLiveUrl; before that there is no stream to restart.
        if (!TextUtils.isEmpty(url) && !playInBg) {
            liveVideoView.reInit(this);
            liveVideoView.fetchLiveUrl(url);
        }
        playInBg = false;
    }

    public void playInBackground() {
        playInBg = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!playInBg) {
            liveVideoView.close();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        liveVideoView.onActivityDestroy();
    }

    public void onMsgSend(IMMessage msg) {
        liveVideoView.onMsgSend(msg);
    }

    public void hideViewPager() {
        layoutViewpager.setVisibility(View.GONE);
    }


    /**
     * roomId is kept until the user-type response (code 1) arrives and enterRoom is called on the
     * video view.
     */
    public void enterRoom(String roomId) {
        this.roomId = roomId;
        OMApi.getLiveUserType(liveCode, getNewHandler(1, GetLiveUserType.class));
    }

    /**
     * Stored so onResume can fetch the stream again after a pause closed it.
     */
    public void fetchLiveUrl(String url) {
        this.url = url;
        liveVideoView.fetchLiveUrl(url);
    }

}
