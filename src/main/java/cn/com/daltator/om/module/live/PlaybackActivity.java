/*
 * Plays a recorded session and shows intro, courseware and comment tabs beside it. The session
 * code arrives in the launch intent and is handed to every tab through one shared bundle. The
 * video view gets a controller overlay in initView, receives its address through fetchLiveUrl, and
 * is rebuilt with that address on each resume. On pause it saves the playback position in seconds
 * and closes the player; on destroy it notifies the view. The request callbacks are left empty,
 * and isCancelAllRequest returns false.
 */
package cn.com.daltator.om.module.live;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.Bind;

import cn.com.daltator.om.R;
import cn.com.daltator.om.api.model.ResultBase;
import cn.com.daltator.om.module.document.VerticalPDFViewFragment;
import cn.com.daltator.om.module.live.fragment.CommentFragment;
import cn.com.daltator.om.module.live.fragment.IntroListFragment;
import cn.com.daltator.om.module.live.media.PlayBackVideoView;
import cn.com.daltator.om.module.live.utils.ScreenUtil;
import cn.com.daltator.om.utils.ViewUtil;
import cn.com.daltator.om.utils.manager.ClientStateManager;

public class PlaybackActivity extends BaseLiveActivity {

    @Bind(R.id.video_view)
    PlayBackVideoView playBackVideoView;

    private String playBackCode;
    private String url;

    /**
     * Puts the session code under the "code" extra, which getTabData reads back.
     */
    public static void actStart(Context context, String code) {
        Intent intent = new Intent(context, PlaybackActivity.class);
        intent.putExtra("code", code);
        context.startActivity(intent);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_play_back;
    }

    @Override
    protected BaseLiveActivity.TabData[] getTabData() {
        BaseLiveActivity.TabData[] tabDatas = new BaseLiveActivity.TabData[3];
        // The code is read here as well as stored, so playBackCode is set once the tabs have been
        // built.
        playBackCode = getIntent().getStringExtra("code");
        Bundle bundle = new Bundle();
        bundle.putString("code", playBackCode);
        bundle.putInt(IntroListFragment.STATE, IntroListFragment.END);
        tabDatas[0] = new BaseLiveActivity.TabData(IntroListFragment.class,
                getString(R.string.live_tab_intro), bundle);
        tabDatas[1] = new BaseLiveActivity.TabData(VerticalPDFViewFragment.class,
                getString(R.string.live_tab_courseware), bundle);
        tabDatas[2] = new BaseLiveActivity.TabData(CommentFragment.class,
                getString(R.string.live_tab_comment), bundle);

        // All three tabs were given this same Bundle object, and this key is added to it after
        // they are created.
        bundle.putString(CommentFragment.MODULE_TYPE, "playback");
        return tabDatas;
    }

    @Override
    public void initView(View contentView) {
        super.initView(contentView);
        // The player starts in its small mode, and the controller layout is inflated with no
        // parent and then added as a child of the video view.
        ScreenUtil.setSmall();
        View playBackController = LayoutInflater.from(this).inflate(R.layout.layout_play_back_controller, null);
        playBackVideoView.addView(playBackController);
        playBackVideoView.init(this, "videoondemand");

        // The sensor picks the orientation, so rotating the device can switch between portrait and
        // landscape.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    @Override
    protected void pageChange(int position) {
        super.pageChange(position);
        // Hides any open keyboard when the tab changes, using the video view only as the anchor
        // view.
        ViewUtil.hideKeyboard(playBackVideoView);
    }

    public void fetchLiveUrl(String url) {
        // The address is kept so that onResume can rebuild the player with it after onPause has
        // closed it.
        this.url = url;
        playBackVideoView.fetchLiveUrl(url);
    }

    @Override
    protected boolean isCancelAllRequest() {
        return false;
    }

    @Override
    public void onSuccessResponse(int requestCode, String jsonString, ResultBase result) {

    }

    @Override
    public void onErrorResponse(int requestCode, ResultBase result) {

    }

    @Override
    public void onFailureResponse(int requestCode, int code, Throwable error) {

    }

    @Override
    public void onSuccessException(int requestCode, Throwable error) {

    }

    @Override
    public void onResume() {
        // The player is only rebuilt once fetchLiveUrl has set an address; before that, the view
        // from initView is left as it is.
        if (!TextUtils.isEmpty(url)) {
            // With more than one child, the view is cleared so that a second controller is not
            // stacked on the old one before a new one is added below.
            if (playBackVideoView.getChildCount() > 1) {
                playBackVideoView.removeAllViews();
            }
            playBackVideoView.resetInit();

            playBackVideoView.initRenderView();

            View playBackController = LayoutInflater.from(this)
                    .inflate(R.layout.layout_play_back_controller, null);
            playBackVideoView.addView(playBackController);
            playBackVideoView.init(this, url, "videoondemand");
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != playBackVideoView) {
            // Both values are divided by 1000; for example, with a current position of 59 and a
            // duration of 60, 59 + 1 >= 60, so 0 is saved.
            int curPosition = playBackVideoView.getCurrentPosition() / 1000;
            int durPosition = playBackVideoView.getDuration() / 1000;
            // Near the end, restart from the beginning next time
            ClientStateManager.setPlayTime(curPosition + 1 >= durPosition ? 0 : (long) curPosition);
            playBackVideoView.close();
        }
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy so the view can release its resources while the activity
        // still exists.
        playBackVideoView.onActivityDestroy();
        super.onDestroy();
    }
}
