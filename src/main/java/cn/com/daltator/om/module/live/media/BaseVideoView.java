/*
 * Abstract player view built on the NE video view: it receives VideoPlayer callbacks and leaves
 * control layout to subclasses through abstract hooks. The host activity calls init in onCreate,
 * then onActivityResume, onActivityPause and onActivityDestroy in step with its lifecycle. Those
 * calls register a connectivity receiver that calls startPlay, and start or stop an auto-rotate
 * settings observer and an orientation sensor listener. The shared videoPlayer field is created by
 * fetchLiveRoomId or fetchLiveUrl. Taps toggle the controller and vertical swipes change volume or
 * brightness. The screen mode (small, full, maximum) is kept in ScreenUtil and changed by
 * rotation, the buttons and the first info event.
 */
package cn.com.daltator.om.module.live.media;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.daltator.lib.utils.LibViewUtil;
import cn.com.daltator.om.R;
import cn.com.daltator.om.module.course.courseware.CourseWareDetailActivity;
import cn.com.daltator.om.module.live.UserPreferences;
import cn.com.daltator.om.module.live.http.ChatRoomHttpClient;
import cn.com.daltator.om.module.live.media.ne.NEVideoView;
import cn.com.daltator.om.module.live.media.ne.VideoPlayer;
import cn.com.daltator.om.module.live.nim.AppIMCache;
import cn.com.daltator.om.module.live.utils.ScreenUtil;
import cn.com.daltator.om.utils.DialogUtil;
import cn.com.daltator.om.utils.StatusBarUtil;
import cn.com.daltator.om.utils.ViewUtil;
import cn.com.daltator.om.utils.manager.ClientStateManager;

import com.netease.neliveplayer.sdk.NELivePlayer;

public abstract class BaseVideoView extends NEVideoView implements VideoPlayer.VideoPlayerProxy {
    /**
     * Auto-hide delay in milliseconds for a tap-shown controller; show posts FADE_OUT after this
     * long.
     */
    public static final int sDefaultTimeout = 8000;
    /**
     * Message code that show posts to mHandler, which then calls hide.
     */
    private static final int FADE_OUT = 1;

    private RotationObserver mRotationObserver;
    public MyOrientationDetector myOrientoinListener;
    /**
     * True from init's registration until resetInit or onActivityDestroy unregisters;
     * onActivityResume reopens the video only while it is false.
     */
    private boolean isRegisterReceiver = false;

    protected Activity act;
    private ImageView muteImageView;
    protected TextView textVoice;
    protected VideoPlayer videoPlayer;
    protected boolean isPrepare = false;
    protected String pullUrl;
    protected VideoPlayer.SwitchProxy switchProxy;
    private boolean mShowing;
    /**
     * show removes any pending FADE_OUT before posting a new one, so only the newest timeout hides
     * the controller.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FADE_OUT:
                    hide();
                    break;
            }
        }
    };

    /**
     * Network types passed to startPlay; the receiver also sends TYPE_WIFI for Ethernet and for
     * mobile after the warning was accepted.
     */
    protected int TYPE_WIFI = 0;    //wifi网络
    protected int TYPE_MOBILE = 1;  //移动网络
    protected int TYPE_MOBILE_SKIP = 2;  //移动网络，从Wifi转成4G
    /**
     * Becomes true only when the user presses continue in show4GDialog; after that, mobile
     * connectivity is handled like Wi-Fi.
     */
    protected boolean isShow4g = false; //是否第一次进入显示4G对话框

    public BaseVideoView(Context context) {
        super(context);
        // The context must be an Activity, or this cast throws ClassCastException.
        act = (Activity) context;
    }

    public BaseVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        act = (Activity) context;
    }

    public BaseVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        act = (Activity) context;
    }

    public BaseVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // This overload leaves act unset until init is called.
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    //初始化控件，在活动的onCreate方法中
    public void init(Activity act) {
        // Everything below uses act, which the fourth constructor does not set.
        this.act = act;

        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // isRegisterReceiver records the registration so that resetInit and onActivityDestroy
        // unregister only once.
        act.registerReceiver(myNetReceiver, mFilter);
        isRegisterReceiver = true;

        initView();

        // ScreenUtil's stored mode picks the starting layout: small gives the 16:9 inline view,
        // and any other mode gives the full view.
        if (ScreenUtil.isSmall()) {
            setFirstInitView();
        } else {
            setFullView();
        }

        // 获取当前亮度
        try {
            int brightness = Settings.System.getInt(act.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
            WindowManager.LayoutParams lp = act.getWindow().getAttributes();
            // System brightness runs 0 to 255 and the window attribute runs 0 to 1; for example,
            // 128 gives about 0.502, which setBrightness later steps from. If the setting is
            // missing, the window keeps its default.
            lp.screenBrightness = (float) brightness / 255.0f;
            act.getWindow().setAttributes(lp);
        } catch (Settings.SettingNotFoundException e) {
        }

        //如果有静音按钮，则设置
        View muteView = findViewById(R.id.video_player_mute);
        // The mute button is optional; without it, volume swipes skip the mute icon and the
        // setMute calls.
        if (muteView != null) {
            muteImageView = (ImageView) muteView;
        }
    }

    public abstract void initView();

    public abstract void showController();

    public abstract void hideController();

    //全屏时的界面
    public abstract void setFullScreenView();

    //小屏时的界面
    public abstract void setSmallScreenView();

    //观察屏幕旋转设置
    public void setRotationObserver() {
        // Created once and reused, so later start and stop calls act on the same observer
        // instance.
        if (mRotationObserver == null) {
            mRotationObserver = new RotationObserver(new Handler());
        }
    }

    //监听屏幕方向改变
    public void setOrientationDetector(Context context) {
        if (myOrientoinListener == null)
            myOrientoinListener = new MyOrientationDetector(context);
        // The sensor listener starts enabled only when system auto-rotate is on.
        disableOrientoinListener(!isRotateOn());
    }

    //备用初始化方案
    public void resetInit() {
        //取消网络广播
        if (isRegisterReceiver && myNetReceiver != null && act != null) {
            act.unregisterReceiver(myNetReceiver);
            isRegisterReceiver = false;
        }

        //销毁视频播放器
        if (videoPlayer != null)
            videoPlayer.resetVideo();

        if (mRotationObserver != null) {
            mRotationObserver.stopObserver();
        }

        // The observer was stopped just above, so calling resetInit again does not register it
        // twice.
        setRotationObserver();
        setOrientationDetector(getContext());
        mRotationObserver.startObserver();
    }

    //恢复视频播放器接口
    public void onActivityResume() {
        setRotationObserver();
        setOrientationDetector(getContext());
        mRotationObserver.startObserver();

        // The receiver flag is false only after resetInit or onActivityDestroy, so the player is
        // reopened only after one of those, only while visible, and not for the "loading" media
        // type.
        if (!isRegisterReceiver && act != null && getVisibility() == View.VISIBLE) {

            if (!getMediaType().equals("loading")) {
                //再次打开播放器
                videoPlayer.openVideo();
            }

        }
    }

    //按钮主动返回接口
    public void backScaleAction() {
        // Back steps down one mode. Maximum returns to the small inline view, and full in
        // landscape requests portrait; onConfigurationChanged then rebuilds the small view. In the
        // small view, back finishes the activity.
        if (ScreenUtil.isMaximum()) {
            setFirstInitView();
        } else if (ScreenUtil.isFull()) {
            Configuration mConfiguration = getResources().getConfiguration();
            if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else {
            act.finish();
        }
    }

    //按钮全屏接口
    protected void fullScaleAction() {
        Configuration mConfiguration = getResources().getConfiguration();
        // This only requests landscape; the layout switch happens in onConfigurationChanged, and
        // MyOrientationDetector hands control back to the sensor once the device is actually
        // turned landscape.
        if (mConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    //暂停视频播放器接口
    public void onActivityPause() {
        // Stops sensor rotation and the rotation observer while paused; onActivityResume starts
        // the observer again and re-enables rotation if auto-rotate is on.
        disableOrientoinListener(true);
        if (mRotationObserver != null) {
            mRotationObserver.stopObserver();
        }

        if (videoPlayer != null)
            videoPlayer.resetVideo();
    }

    //彻底关闭播放器接口
    public void closeVideo() {
        // Unlike onActivityPause, this leaves the rotation observer running and closes the player
        // instead of resetting it.
        disableOrientoinListener(true);

        if (videoPlayer != null)
            videoPlayer.closeVideo();
    }

    //销毁视频播放器接口
    public void onActivityDestroy() {
        if (isRegisterReceiver && myNetReceiver != null && act != null) {
            act.unregisterReceiver(myNetReceiver);
            isRegisterReceiver = false;
        }

        if (videoPlayer != null)
            videoPlayer.resetVideo();
        if (mRotationObserver != null) {
            mRotationObserver.stopObserver();
        }


        unRegisterBroadCast();
    }

    public void setPlaybackSpeed(float speed) {
        // Has no effect until the underlying media player exists.
        if (getMediaPlayer() != null)
            getMediaPlayer().setPlaybackSpeed(speed);
    }

    public void setSwitchProxy(VideoPlayer.SwitchProxy proxy) {
        this.switchProxy = proxy;
    }

    //进入直播间，获取拉流地址后开始播放
    protected void fetchLiveRoomId(String roomId) {
        // Enters the room with the cached IM account. On success it builds a new VideoPlayer from
        // the returned pull URL, with this view as both display and callback proxy, and opens it
        // at once. The URL stays local and does not update the pullUrl field.
        ChatRoomHttpClient.getInstance().studentEnterRoom(AppIMCache.getAccount(), roomId,
                new ChatRoomHttpClient.ChatRoomHttpCallback<ChatRoomHttpClient.EnterRoomParam>() {
                    @Override
                    public void onSuccess(ChatRoomHttpClient.EnterRoomParam enterRoomParam) {
                        String pullUrl = enterRoomParam.getPullUrl();
                        setVisibility(View.VISIBLE);
                        videoPlayer = new VideoPlayer(act, BaseVideoView.this, pullUrl,
                                UserPreferences.getPlayerStrategy(), BaseVideoView.this);
                        videoPlayer.openVideo();
                    }

                    @Override
                    public void onFailed(int code, String errorMsg) {
                        // Code -1 is shown as failure to reach the server; any other code also
                        // shows the server's message.
                        if (code == -1) {
                            toast("无法连接服务器, code=" + code);
                        } else {
                            toast("观众进入房间失败, code=" + code + ", errorMsg:" + errorMsg);
                        }
                    }
                });
    }

    //设置播放地址，准备就绪时打开播放器
    public void fetchLiveUrl(String pullUrl) {
        this.pullUrl = pullUrl;
        // The URL is always stored, but playback opens only when isPrepare is true. The flag is
        // then cleared, so the next call only stores its URL until the flag is set again. An
        // existing player is pointed at the new path instead of being rebuilt.
        if (isPrepare) {
            isPrepare = false;
            if (videoPlayer == null) {
                videoPlayer = new VideoPlayer(act, this, pullUrl, UserPreferences.getPlayerStrategy(), this);
            } else {
                videoPlayer.setVideoPath(pullUrl);
            }
            videoPlayer.openVideo();
        }
    }

    public abstract void startPlay(int type);

    //网络广播信息接收者
    private BroadcastReceiver myNetReceiver = new BroadcastReceiver() {
        private ConnectivityManager mConnectivityManager;

        @Override
        public void onReceive(Context context, Intent intent) {
            // Connectivity changes are ignored while the view is not visible.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION) && getVisibility() == View.VISIBLE) {
                mConnectivityManager = (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo netInfo = mConnectivityManager.getActiveNetworkInfo();
                // Wi-Fi and Ethernet start playback only when nothing is playing, while mobile is
                // handled even mid-playback. A lost connection only shows a toast.
                if (netInfo != null && netInfo.isAvailable()) {
                    /////////////网络连接
                    if (netInfo.getType() == ConnectivityManager.TYPE_WIFI && !isPlaying()) {
                        //WIFI网络
                        startPlay(TYPE_WIFI);
                    } else if (netInfo.getType() == ConnectivityManager.TYPE_ETHERNET && !isPlaying()) {
                        //以太网络
                        startPlay(TYPE_WIFI);
                    } else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        //移动网络
                        if (isShow4g) {
                            // Once the user has accepted the mobile warning, mobile is treated
                            // like Wi-Fi.
                            startPlay(TYPE_WIFI);
                        } else {
                            // Otherwise it sends TYPE_MOBILE_SKIP when ClientStateManager allows
                            // playing on the network, and TYPE_MOBILE when it does not.
                            startPlay(ClientStateManager.isPlayWithNet() ? TYPE_MOBILE_SKIP : TYPE_MOBILE); //从WiFi切到4G
                        }
                    }
                } else {
                    /////////////网络断开
                    toast("网络断开");
                }
            }
        }
    };

    //显示移动网络对话框
    protected void show4GDialog() {
        // The dialog cannot be cancelled, so the user must choose: cancel just dismisses it, and
        // continue records isShow4g and starts playback as on Wi-Fi.
        DialogUtil.getAlertDialog(act)
                .setMessage(R.string.network_4g_tips)
                .setNegativeButton(R.string.btn_cancel, null)
                .setPositiveButton(R.string.btn_continue, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        isShow4g = true;
                        startPlay(TYPE_WIFI);
                    }
                }).setCancelable(false).show();
    }


    /**
     * Set by updateVoice or setBrightness during a swipe so the following ACTION_UP does not
     * toggle the controller; every ACTION_UP clears it.
     */
    private boolean isMove; //是否移动过
    private float startY = 0;
    private float startX = 0;
    /**
     * Running count of one-unit swipe steps not yet turned into a system volume step; see
     * updateVoice.
     */
    private float tempVoice = 0; //当前音量的距离


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int w = getWidth();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getX();
                // The down point is kept for the whole gesture, so moves are measured from it and
                // not from the previous move.
                startY = event.getY();

                break;
            case MotionEvent.ACTION_UP:

                if (textVoice != null) {
                    textVoice.setVisibility(View.GONE);
                }

                // A tap with no swipe toggles the controller, and showing it uses the 8-second
                // auto-hide.
                if (!isMove) {
                    LibViewUtil.hideKeyboard(BaseVideoView.this);
                    if (mShowing) {
                        hide();
                    } else {
                        show(sDefaultTimeout);
                    }
                }

                isMove = false;

                break;
            case MotionEvent.ACTION_MOVE:
                float endY = event.getY();
                // Positive when the finger is above the down point.
                float distanceY = startY - endY;

                //改变音量
                if (textVoice != null) {
                    // Together the two checks mean distanceY > 0.5 steps up and distanceY < -0.5
                    // steps down, while motion within half a pixel does nothing. Each MOVE event
                    // adds one step, so the rate follows event frequency rather than distance.
                    // Right of w / 2 (integer division) changes volume, left changes brightness,
                    // and nothing happens without textVoice.
                    if (distanceY > 0.5 && Math.abs(distanceY) > 0.5f) {
                        //上
                        if (startX > (w / 2)) {
                            //增加音量
                            updateVoice(1);
                        } else {
                            //增加亮度
                            setBrightness(1);
                        }
                    }

                    if (distanceY < 0.5 && Math.abs(distanceY) > 0.5f) {
                        //下
                        if (startX > (w / 2)) {
                            //减少音量
                            updateVoice(-1);
                        } else {
                            //减少亮度
                            setBrightness(-1);
                        }
                    }
                }

                break;
        }
        // Always consumes the event so this view receives the rest of the gesture.
        return true;
    }

    //上下滑动调节声音
    private void updateVoice(int voice) {
        isMove = true;
        // Any volume swipe unmutes the player when a mute button exists.
        if (muteImageView != null) {
            muteImageView.setImageResource(R.mipmap.ic_volume_up);
            if (videoPlayer != null)
                setMute(false);
        }

        final AudioManager mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        // s is the percent share of one volume index; for example, maxVolume 15 gives s ≈ 6.67.
        // The shown percent is tempVoice + currentVolume * s, taken before this call's step:
        // currentVolume 9 with tempVoice 3 reads 63%.
        float s = (float) 100 / maxVolume;
        tempVoice += voice;
        float tempVolum = tempVoice + currentVolume * s;

        // About s swipe steps in one direction make one system volume step, after which the
        // remainder resets to 0; with s ≈ 6.67, the seventh step moves the volume.
        if (tempVoice < -s) {
            tempVoice = 0;
            currentVolume--;
        } else if (tempVoice > s) {
            currentVolume++;
            tempVoice = 0;
        }

        // Keeps the volume index inside 0..maxVolume.
        if (currentVolume < 0) {
            currentVolume = 0;
        } else if (currentVolume > maxVolume) {
            currentVolume = maxVolume;
        }

        // A negative percent is shown as 0% and mutes the player when a mute button exists.
        if (tempVolum < 0) {
            tempVolum = 0;
            if (muteImageView != null) {
                muteImageView.setImageResource(R.mipmap.ic_volume_off);
                if (videoPlayer != null)
                    setMute(true);
            }
        } else if (tempVolum > 100) {
            tempVolum = 100;
        }

        // Flag 0 sets the volume without showing the system volume panel.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
        String str = "声音:" + (int) tempVolum + "%";
        textVoice.setVisibility(View.VISIBLE);
        textVoice.setText(str);
    }

    //修改屏幕亮度：参数1.0为增加，提高屏幕亮度;参数-1.0为减弱，调低屏幕亮度
    public void setBrightness(float brightness) {
        isMove = true;

        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        // Each call moves brightness by 1/255, one system brightness unit, clamped to 0..1.
        lp.screenBrightness += brightness / 255.0f;
        if (lp.screenBrightness > 1) {
            lp.screenBrightness = 1;
        } else if (lp.screenBrightness < 0) {
            lp.screenBrightness = 0;
        }
        ((Activity) mContext).getWindow().setAttributes(lp);

        // ceil rounds the percent up; for example, 128/255 ≈ 0.502 shows 51%.
        String str = "亮度:" + (int) Math.ceil(lp.screenBrightness * 100) + "%";
        textVoice.setVisibility(View.VISIBLE);
        textVoice.setText(str);
    }


    public void show(int timeout) {
        mShowing = true;

        // A timeout of 0 shows the controller with no auto-hide.
        if (timeout != 0) {
            mHandler.removeMessages(FADE_OUT);
            mHandler.sendMessageDelayed(mHandler.obtainMessage(FADE_OUT), timeout);
        }

        // Showing the controller also brings the status bar back through setFullScreen(false).
        setFullScreen(act, false);
        showController();
    }

    private void hide() {
        mShowing = false;

        //设置全屏
        if (!ScreenUtil.isSmall()) {
            // In the small inline view the system bars stay visible; otherwise hiding the
            // controller returns to immersive full screen.
            setFullScreen(act, true);
        }

        hideController();
    }

    private void setFirstInitView() {
        ScreenUtil.setSmall();
        setFullScreen(act, false);

        // Height for 16:9 from the screen width; for example, 1080 px gives 1080 / 1.777… = 607.5,
        // truncated to 607.
        int height = (int) (ViewUtil.getScreenWidth(act) / (16f / 9f));

        // Requires a LinearLayout parent, or this cast throws ClassCastException.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) getLayoutParams();
        lp.height = height;

        setMinimumHeight(height);
        setLayoutParams(lp);

        setSmallScreenView();
    }

    private void setFullView() {
        // Full mode is recorded only in landscape; in portrait the stored mode is left to the
        // caller, as onInfo does when it sets maximum right after.
        if (!isOrentationPortirait()) {
            ScreenUtil.setFull();
        }

        setFullScreen(act, true);
        ViewUtil.setViewFull(act, BaseVideoView.this);

        setFullScreenView();
    }

    /**
     * Sensor listener that hands a forced orientation back to SENSOR once the device is physically
     * held the way it was forced.
     */
    class MyOrientationDetector extends OrientationEventListener {

        public MyOrientationDetector(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            if (isRotateOn()) {
                // Angles 0–57, 125–236 and 306–360 count as portrait, and 58–124 and 237–305 as
                // landscape. For example, 90° with a forced landscape request switches to SENSOR,
                // while 30° leaves the landscape lock in place.
                if (orientation == ORIENTATION_UNKNOWN
                        || (orientation >= 0 && orientation <= 57)
                        || (orientation >= 125 && orientation <= 236)
                        || (orientation >= 306 && orientation <= 360)) {
                    if ((act.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)) {
                        act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    }
                } else {
                    if ((orientation >= 58 && orientation <= 124)
                            || (orientation >= 237 && orientation <= 305)) {
                        if (act.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                            act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                        }
                    }
                }
            }
        }

    }

    public void disableOrientoinListener(boolean disable) {
        if (myOrientoinListener != null) {
            // When auto-rotate is off, the listener is disabled even if enabling was asked for.
            if (disable || !isRotateOn()) {
                myOrientoinListener.disable();
            } else {
                myOrientoinListener.enable();
            }
        }
    }

    private class RotationObserver extends ContentObserver {
        ContentResolver mResolver;

        public RotationObserver(Handler handler) {
            super(handler);
            mResolver = getContext().getContentResolver();
        }

        //自动旋转设置改变的时候调用
        @Override
        public void onChange(boolean selfChange) {
            // Runs when the auto-rotate setting changes: orientation follows the sensor when it is
            // on and is fixed without the sensor when it is off.
            super.onChange(selfChange);
            boolean isRotate = isRotateOn();
            disableOrientoinListener(!isRotate);
            if (isRotate) {
                act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            } else {
                act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
            }
        }

        public void startObserver() {
            // Watches only the auto-rotate setting, not URIs below it.
            mResolver.registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false, this);
        }

        public void stopObserver() {
            mResolver.unregisterContentObserver(this);
        }
    }

    private boolean isOrentationPortirait() {
        Configuration mConfiguration = this.getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation;
        return (ori == Configuration.ORIENTATION_PORTRAIT);
    }

    private boolean isRotateOn() {
        boolean result = true;
        try {
            // A missing setting defaults to 0, and any exception counts as off.
            if (Settings.System.getInt(act.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
                result = true;
            } else {
                result = false;
            }
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    protected void toast(String text) {
        Toast.makeText(act, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Searches the whole activity layout, not just this view; because of the unchecked cast, a
     * wrong T fails at the caller's assignment.
     */
    public <T extends View> T getViewById(int id) {
        return (T) act.findViewById(id);
    }

    public void setFullScreen(Activity aty, boolean isFull) {
        // Before KitKat nothing is changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            boolean isAudio = "audio".equals(getMediaType());
            int flag;
            // Full mode hides the status and navigation bars except for audio; the other case
            // hides only navigation and lays out as if it were hidden.
            if (isFull && !isAudio) {
                flag = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
            } else {
                flag = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            }
            setSystemUiVisibility(flag);

            //设置状态栏颜色
            StatusBarUtil.immersive(aty, Color.BLACK, 0f);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //***************用于解决android全面屏适配***************//
        WindowManager wm = (WindowManager) act.getSystemService(Context.WINDOW_SERVICE);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int maxHeight = wm.getDefaultDisplay().getHeight();
        // All three measure modes are listed, so any height larger than the display height is
        // capped; for example, 2400 px on a 2340 px display becomes 2340. The mode itself is kept.
        if ((heightMode == MeasureSpec.EXACTLY || heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED) && heightSize > maxHeight) {
            heightSize = maxHeight;
        }
        int maxHeightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, heightMode);

        super.onMeasure(widthMeasureSpec, maxHeightMeasureSpec);
    }

    //分割线：实现VideoPlayerProxy定义的接口
    @Override
    public boolean isDisconnected() {
        // Always reports connected.
        return false;
    }

    @Override
    public void onError() {
    }

    @Override
    public void onCompletion() {
        // Completion is passed to the switch proxy, when one is set, with true.
        if (switchProxy != null)
            switchProxy.onNext(true);
    }

    @Override
    public void onPrepared() {
    }

    @Override
    public void onInfo(NELivePlayer mp, int what, int extra) {
        // A portrait video (height greater than width) marks the controller as maximum-capable.
        if (getMediaController() != null)
            getMediaController().setMaximum(mp.getVideoHeight() > mp.getVideoWidth());

        // In maximum mode, a landscape video forces landscape orientation.
        if (ScreenUtil.isMaximum() && mp.getVideoHeight() < mp.getVideoWidth()) {
            act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        //首次进入课件详情时，竖屏视频铺满显示，横屏视频切换为横屏
        if (act instanceof CourseWareDetailActivity && ScreenUtil.isSmall()) {
            // Only on the first info event in the course-ware screen in small mode: a portrait
            // video fills the screen in maximum mode, and a landscape video requests landscape,
            // after which onConfigurationChanged builds the full view. Clearing isFirst makes this
            // run once.
            CourseWareDetailActivity cdActivity = (CourseWareDetailActivity) act;
            if (cdActivity.isFirst) {
                cdActivity.isFirst = false;

                if (mp.getVideoHeight() > mp.getVideoWidth()) {
                    setFullView();
                    ScreenUtil.setMaximum();
                } else {
                    act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
        }

        //设置继续播放时间
        if (ClientStateManager.getPlayTime() > 0) {
            // The stored resume time is in seconds and seekTo takes milliseconds, so 90 seeks to
            // 90000; resetting it to 0 applies it once.
            seekTo(ClientStateManager.getPlayTime() * 1000);
            ClientStateManager.setPlayTime(0);
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Hidden views ignore rotation. The controller is hidden first, then the layout is rebuilt
        // for the new orientation; other orientation values change nothing.
        if (getVisibility() == View.VISIBLE) {
            LibViewUtil.hideKeyboard(BaseVideoView.this);
            hide();

            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                setFirstInitView();
            } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setFullView();
            }

        }
    }
}
