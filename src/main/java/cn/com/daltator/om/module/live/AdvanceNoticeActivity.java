/*
 * Shows the preview screen for a live session that has not started: a 16:9 cover area, a start
 * time or countdown, a reminder toggle and an intro list fragment. The live code arrives as the
 * "code" Intent extra and is passed on to the fragment and to the remind call. Cover, start time
 * and reminder state are not requested here; they arrive in a LiveAdvanceEvent on the main thread,
 * which fills the views and may start the countdown. Tapping reserve sends the inverse of
 * isRemind, and a successful response flips the flag, relabels the button and posts an
 * AppointmentEvent.
 */
package cn.com.daltator.om.module.live;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.com.daltator.lib.view.ImageViewForClick;
import cn.com.daltator.lib_widget.module.form.BMAngleBtn3View;
import cn.com.daltator.om.AppContext;
import cn.com.daltator.om.R;
import cn.com.daltator.om.api.OMApi;
import cn.com.daltator.om.api.model.ResultBase;
import cn.com.daltator.om.event.AppointmentEvent;
import cn.com.daltator.om.event.LiveAdvanceEvent;
import cn.com.daltator.om.module.base.BaseFragmentActivity;
import cn.com.daltator.om.module.live.fragment.IntroListFragment;
import cn.com.daltator.om.utils.DateUtil;
import cn.com.daltator.om.utils.StatusBarUtil;
import cn.com.daltator.om.widget.ReplaceImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 直播预告
 */

public class AdvanceNoticeActivity extends BaseFragmentActivity {


    @Bind(R.id.layout_root)
    RelativeLayout layoutRoot;
    @Bind(R.id.thumb_iv)
    ReplaceImageView thumbIv;
    @Bind(R.id.img_back)
    ImageViewForClick imgBack;
    @Bind(R.id.btn3_reserve)
    BMAngleBtn3View btn3Reserve;
    @Bind(R.id.layout_time)
    LinearLayout layoutTime;
    @Bind(R.id.txt_title)
    TextView txtTitle;
    @Bind(R.id.txt_time)
    TextView txtTime;

    private String liveCode;
    /**
     * Session start in epoch milliseconds, compared with System.currentTimeMillis in
     * onMessageEvent.
     */
    private long startTime;
    /**
     * Current reminder state; the reserve button shows the action that would flip it.
     */
    private boolean isRemind;

    /**
     * Null when no countdown is running; setTime uses this to avoid starting a second one.
     */
    private CountDownTimer timer;

    /**
     * code identifies the live session and travels in the "code" extra read by
     * onBeforeSetContentLayout.
     */
    public static void actStart(Context context, String code) {
        Intent intent = new Intent(context, AdvanceNoticeActivity.class);
        intent.putExtra("code", code);
        context.startActivity(intent);
    }

    @Override
    protected void onBeforeSetContentLayout(Bundle savedInstanceState) {
        super.onBeforeSetContentLayout(savedInstanceState);
        // Read before the layout is set and initView runs, so liveCode is ready when the fragment
        // bundle is built.
        liveCode = getIntent().getStringExtra("code");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_advance_notice;
    }

    @Override
    public void initView(View containerView) {
        Bundle bundle = new Bundle();
        bundle.putString("code", liveCode);
        // This page passes state WAIT to the intro list; AudienceActivity passes ING.
        bundle.putInt(IntroListFragment.STATE, IntroListFragment.WAIT);
        IntroListFragment introListFragment = (IntroListFragment) Fragment.instantiate(this, IntroListFragment.class.getName(), bundle);
        // commitAllowingStateLoss lets the replace go through even after state was saved, at the
        // cost of losing it on restore.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_parent, introListFragment, null)
                .commitAllowingStateLoss();


        initVideoLayout();
        StatusBarUtil.setPaddingSmart(this, imgBack);
        StatusBarUtil.setPaddingSmart(this, layoutTime);
    }

    @Override
    public void initData() {
    }


    @Override
    public void onSuccessResponse(int requestCode, String jsonString, ResultBase result) {
        // Request code 0 is the remind call from onClick; only its success changes isRemind, so a
        // failed call leaves the label unchanged.
        if (requestCode == 0) {
            toast(result.getResponseMsg());
            isRemind = !isRemind;
            btn3Reserve.setText(isRemind ? getString(R.string.live_reserve_cancel_remind) : getString(R.string.live_reserve_remind));
            EventBus.getDefault().post(new AppointmentEvent());
        }
    }

    private void initVideoLayout() {
        // Width divided by 1.7777 gives a 16:9 height; a 1080-pixel-wide display gives 607.5,
        // truncated to 607.
        int heightPixels = (int) (AppContext.getInstance().getDisplayWidth() / 1.77777777f);
        // The cast assumes layoutRoot sits in a LinearLayout; under another parent this throws
        // ClassCastException.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layoutRoot.getLayoutParams();
        lp.height = heightPixels;
        layoutRoot.setLayoutParams(lp);
    }

    private void setTime(long millis) {
        // Between 1 second and 15 minutes (900000 ms) a countdown is shown, otherwise the absolute
        // start time. Example: 300000 ms left shows a five-minute countdown; 3600000 ms, or a
        // start already past, falls to the else branch.
        if (millis > 1000 && millis < 900000) {
            // onTick re-enters setTime, so this null check stops each tick from creating another
            // timer.
            if (timer == null) {
                timer = getNewTimer(millis);
                timer.start();
            }
            txtTitle.setText(R.string.live_wait_play);
            txtTime.setText(DateUtil.getTimeCountdown(millis));
        } else {
            txtTitle.setText(R.string.live_wait_start);//开播时间
            txtTime.setText(DateUtil.getTimeByLive(startTime));
        }
    }

    @OnClick({R.id.img_back, R.id.btn3_reserve})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.btn3_reserve:
                showWaitDialog();
                // Sends the wanted new state; isRemind itself only changes in onSuccessResponse,
                // which the handler's code 0 reaches.
                OMApi.remind(liveCode, !isRemind, getNewHandler(0, null));
                break;
        }
    }


    private CountDownTimer getNewTimer(long millis) {
        // Ticks every 1000 ms with the remaining time; onFinish passes 0, which lands in the else
        // branch and shows the start time.
        return new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                setTime(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                setTime(0);
                // Clearing timer lets a later event with a near start create a fresh countdown.
                cancelTimer();
            }
        };
    }


    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so its ticks no longer touch views after the activity is destroyed.
        cancelTimer();
        super.onDestroy();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LiveAdvanceEvent event) {
        thumbIv.setImageUrl(event.coverUrl);
        startTime = event.time;
        // A negative or distant difference shows the start time; one within fifteen minutes starts
        // the countdown unless one is already running.
        setTime(startTime - System.currentTimeMillis());

        isRemind = event.isRemind;
        btn3Reserve.setText(isRemind ? getString(R.string.live_reserve_cancel_remind) : getString(R.string.live_reserve_remind));
        // The button only becomes visible once the event has supplied the reminder state its label
        // depends on.
        btn3Reserve.setVisibility(View.VISIBLE);
    }
}
