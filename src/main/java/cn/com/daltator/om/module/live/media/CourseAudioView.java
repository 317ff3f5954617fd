/*
 * Plays a course's audio inside a view whose video behaviour lives in PlayBackVideoView, choosing
 * a branch by comparing getMediaType() with "audio", "videoondemand" or "loading". initView wires
 * the audio controls or a bare back/share layout for the loading state. startPlay records the
 * network type and requests the URL, onPrepared then reveals the audio logo and may hold playback
 * behind a mobile-data dialog, and onInfo toggles the logo around buffering. Video media is passed
 * to the parent in each overridden method, while audio and loading share one click handler.
 */
package cn.com.daltator.om.module.live.media;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.daltator.om.R;
import cn.com.daltator.om.module.live.media.ne.NEMediaController;
import cn.com.daltator.om.module.live.media.ne.NEVideoView;
import cn.com.daltator.om.utils.DialogUtil;
import cn.com.daltator.om.utils.StatusBarUtil;

import com.netease.neliveplayer.sdk.NELivePlayer;

/**
 * 课程音频播放视图，视频类型交由父类处理。
 */

public class CourseAudioView  extends PlayBackVideoView implements View.OnClickListener  {

    /**
     * Stored by startPlay so onPrepared can decide whether to warn about mobile data; it is not
     * read anywhere else.
     */
    protected int currentNetworkType;//网络类型

    protected NEVideoView videoView;

    /**
     * Set to pullUrl on each audio startPlay.
     */
    String currentUrl;

    private ImageView imageAudio;//音频_Logo

    private View loadingView;//loading

    private ImageView backImageView;//返回

    private ImageView shareImageView;//分享

    private TextView txtSpeed;

    public CourseAudioView(Context context) {
        super(context);
    }

    public CourseAudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CourseAudioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CourseAudioView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Media-type checks are by string equality, so any other type, including null, matches none of
     * the three.
     */
    private boolean isVideoPlay() {
        return "videoondemand".equals(getMediaType());
    }

    private boolean isAudioPlay() {
        return "audio".equals(getMediaType());
    }

    private boolean isLoading() {
        return "loading".equals(getMediaType());
    }

    @Override
    public void initView() {
        // Only the audio branch looks up imageAudio, loadingView and txtSpeed; after the loading
        // branch they stay null, and the audio paths of startPlay, onPrepared and onClick use them
        // without checks.
        if (isAudioPlay()) {
            videoView = (NEVideoView) this.getViewById(R.id.video_view);
            shareImageView = (ImageView) this.getViewById(R.id.image_share);
            shareImageView.setVisibility(ifOpen ? VISIBLE : GONE);
            NEMediaController mediaController = (NEMediaController) this.getViewById(R.id.layout_controller);
            // The audio controller is kept on screen, which matches showController and
            // hideController doing nothing unless the media is video.
            mediaController.setCanHide(false);

            imageAudio = (ImageView) this.getViewById(R.id.image_audio);
            loadingView = this.getViewById(R.id.buffering_prompt);
            backImageView = (ImageView) this.getViewById(R.id.image_back);
            txtSpeed = (TextView) this.getViewById(R.id.txt_speed);
            textVoice = (TextView) this.getViewById(R.id.voice_text);

            StatusBarUtil.setPaddingSmart(act, mediaController);

            backImageView.setOnClickListener(this);
            shareImageView.setOnClickListener(this);

            getViewById(R.id.layout_forward_10).setOnClickListener(this);
            getViewById(R.id.layout_replay_10).setOnClickListener(this);
            getViewById(R.id.layout_previous).setOnClickListener(this);
            getViewById(R.id.layout_next).setOnClickListener(this);
            imageAudio.setOnClickListener(this);
            txtSpeed.setOnClickListener(this);

            setBufferingIndicator(loadingView);
            setMediaController(mediaController);

        } else if (isLoading()) {
            // The loading state uses its own back and share ids, and onClick handles them beside
            // the audio ids.
            backImageView = (ImageView) getViewById(R.id.image_back_loading);
            shareImageView = (ImageView) getViewById(R.id.image_share_loading);
            shareImageView.setVisibility(ifOpen ? VISIBLE : GONE);

            StatusBarUtil.setPaddingSmart(act, backImageView);
            StatusBarUtil.setPaddingSmart(act, shareImageView);

            backImageView.setOnClickListener(this);
            shareImageView.setOnClickListener(this);

        } else {
            super.initView();
        }
    }

    @Override
    public void startPlay(int networkType) {
        // Media types other than audio and video, such as loading, make this a no-op.
        if (isAudioPlay()) {
            //音频
            currentNetworkType = networkType;
            // The spinner is shown and the logo hidden until onPrepared swaps them back.
            loadingView.setVisibility(VISIBLE);
            imageAudio.setImageResource(R.mipmap.ic_audio);
            imageAudio.setVisibility(GONE);
            currentUrl = pullUrl;
            isPrepare = true;
            fetchLiveUrl(pullUrl);
        } else if (isVideoPlay()) {//视频
            super.startPlay(networkType);
        }
    }

    @Override
    public void setFullScreenView() {
        if (isVideoPlay()) {
            super.setFullScreenView();
        } else {
            shareImageView.setVisibility(GONE);
        }
    }

    @Override
    public void setSmallScreenView() {
        if (isVideoPlay()) {
            super.setSmallScreenView();
        } else {
            // With sharing enabled, the share button follows the back button's current visibility,
            // so the two appear together in the small layout.
            shareImageView.setVisibility(ifOpen ? backImageView.getVisibility() : GONE);
        }
    }

    @Override
    public void showController() {
        if (isVideoPlay()) {
            super.showController();
        }
    }

    @Override
    public void hideController() {
        if (isVideoPlay()) {
            super.hideController();
        }
    }

    @Override
    public void onPrepared() {
        if (isAudioPlay()) {
            // Each prepare resets the speed label to "1.0X", restarting the speed cycle in
            // onClick.
            txtSpeed.setText("1.0X");
            loadingView.setVisibility(GONE);
            imageAudio.setVisibility(VISIBLE);
            getMediaController().show();
            // On plain mobile data with no earlier answer, the dialog is shown and doPauseResume
            // is posted 100 ms later on the controller's queue; the dialog's continue button calls
            // start() again.
            if (currentNetworkType == TYPE_MOBILE && !isShow4g) {
                showNetworkDialog();
                getMediaController().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getMediaController().doPauseResume();
                    }
                }, 100);
            } else if (currentNetworkType == TYPE_MOBILE_SKIP && !isShow4g) {
                isShow4g = true;
                toast(act.getString(R.string.use_4g_play));
            }
        } else if (isVideoPlay()) {
            super.onPrepared();
        }
    }

    @Override
    public void onInfo(NELivePlayer mp, int what, int extra) {
        // The parent's onInfo runs first for every media type; the audio logo handling below is
        // added to it.
        super.onInfo(mp, what, extra);
        if (isAudioPlay()) {
            if (mp != null) {
                // A buffering start while paused leaves the logo visible; the end event shows it
                // whatever the pause state.
                if (what == NELivePlayer.NELP_BUFFERING_START && !isPaused()) {
                    if (imageAudio != null) {
                        imageAudio.setVisibility(GONE);
                    }
                } else if (what == NELivePlayer.NELP_BUFFERING_END) {
                    if (imageAudio != null) {
                        imageAudio.setVisibility(VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Both buttons set isShow4g so onPrepared will not ask again, but only continue resumes
     * playback; setCancelable(false) forces one of the two choices.
     */
    protected void showNetworkDialog() {
        DialogUtil.getAlertDialog(act)
                .setMessage(R.string.network_4g_tips)
                .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        isShow4g = true;
                    }
                }).setPositiveButton(R.string.btn_continue, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                isShow4g = true;
                start();
            }
        }).setCancelable(false).show();
    }

    @Override
    public void onClick(View v) {
        // Clicks from non-video media, both audio and loading, are handled below, which is why the
        // loading ids appear in the same switch.
        if (isVideoPlay()) {
            super.onClick(v);
        } else {
            switch (v.getId()) {
                case R.id.image_back:
                    backScaleAction();
                    break;
                case R.id.layout_replay_10:
                    // Replay passes a negative offset to the controller and forward a positive
                    // one.
                    getMediaController().speed(-11000L);
                    break;
                case R.id.layout_previous:
                    // Previous and next are ignored when no switchProxy is set; next is always
                    // called with false.
                    if (switchProxy != null)
                        switchProxy.onPrevious();
                    break;
                case R.id.layout_next:
                    if (switchProxy != null)
                        switchProxy.onNext(false);
                    break;
                case R.id.layout_forward_10:
                    getMediaController().speed(9000L);
                    break;
                case R.id.image_share:
                    if (shareListener != null)
                        shareListener.onShareClick();
                    break;
                case R.id.txt_speed:
                    // The label is the only speed state: "1.0X" then "1.2X", "1.5X" and back to
                    // "1.0X", each step applying the matching rate; any other text leaves speed
                    // unchanged.
                    String speed = txtSpeed.getText().toString();
                    if ("1.0X".equals(speed)) {
                        txtSpeed.setText("1.2X");
                        setPlaybackSpeed(1.2f);
                    } else if ("1.2X".equals(speed)) {
                        txtSpeed.setText("1.5X");
                        setPlaybackSpeed(1.5f);
                    } else if ("1.5X".equals(speed)) {
                        txtSpeed.setText("1.0X");
                        setPlaybackSpeed(1.0f);
                    }
                    break;
                case R.id.image_back_loading:
                    backScaleAction();
                    break;
                case R.id.image_share_loading:
                    if (shareListener != null)
                        shareListener.onShareClick();
                    break;
                case R.id.prepared_image:
                    // The 4G dialog for this button opens only when nothing is playing.
                    if (!isPlaying()) {
                        show4GDialog();
                    }
                    break;
            }
        }
    }


}
