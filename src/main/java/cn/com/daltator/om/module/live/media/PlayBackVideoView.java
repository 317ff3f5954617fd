package cn.com.daltator.om.module.live.media;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.daltator.om.R;
import cn.com.daltator.om.module.live.media.ne.NEMediaController;

/**
 * 点播（回放）播放视图。控制层来自 layout_play_back_controller，由页面 addView 后再调用 init。
 */
public class PlayBackVideoView extends BaseVideoView implements View.OnClickListener {

    /**
     * 是否允许分享
     */
    protected boolean ifOpen;

    protected OnShareListener shareListener;

    private ImageView imageBack;
    private ImageView imageFullScreen;
    private ImageView imageShare;
    private ImageView preparedImage;
    private NEMediaController mediaController;

    public interface OnShareListener {
        void onShareClick();
    }

    public PlayBackVideoView(Context context) {
        super(context);
    }

    public PlayBackVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayBackVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PlayBackVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The media type is set before super.init, whose initView depends on it.
     */
    public void init(Activity act, String mediaType) {
        setMediaType(mediaType);
        super.init(act);
    }

    public void init(Activity act, String mediaType, OnShareListener listener) {
        this.shareListener = listener;
        init(act, mediaType);
    }

    public void init(Activity act, String url, String mediaType) {
        this.pullUrl = url;
        init(act, mediaType);
    }

    public void init(Activity act, String url, String mediaType, OnShareListener listener) {
        this.shareListener = listener;
        init(act, url, mediaType);
    }

    public void setOpen(boolean ifOpen) {
        this.ifOpen = ifOpen;
    }

    @Override
    public void initView() {
        textVoice = (TextView) getViewById(R.id.voice_text);
        mediaController = (NEMediaController) getViewById(R.id.layout_controller);
        imageBack = (ImageView) getViewById(R.id.image_back);
        imageFullScreen = (ImageView) getViewById(R.id.image_full_screen);
        imageShare = (ImageView) getViewById(R.id.image_share);
        preparedImage = (ImageView) getViewById(R.id.prepared_image);

        imageShare.setVisibility(ifOpen ? VISIBLE : GONE);
        imageBack.setOnClickListener(this);
        imageFullScreen.setOnClickListener(this);
        imageShare.setOnClickListener(this);
        preparedImage.setOnClickListener(this);

        setBufferingIndicator(getViewById(R.id.buffering_prompt));
        setMediaController(mediaController);

        show(sDefaultTimeout);
    }

    @Override
    public void startPlay(int networkType) {
        if (networkType == TYPE_WIFI || networkType == TYPE_MOBILE_SKIP) {
            // 从WiFi切到4G时只提示一次
            if (networkType == TYPE_MOBILE_SKIP && !isShow4g) {
                isShow4g = true;
                toast(act.getString(R.string.use_4g_play));
            }
            preparedImage.setVisibility(GONE);
            isPrepare = true;
            if (!TextUtils.isEmpty(pullUrl)) fetchLiveUrl(pullUrl);
        } else {
            // 移动网络：显示准备视图，点击后弹出4G提示
            preparedImage.setVisibility(VISIBLE);
            isPrepare = false;
        }
    }

    @Override
    public void showController() {
        imageBack.setVisibility(VISIBLE);
        imageShare.setVisibility(ifOpen ? VISIBLE : GONE);
        mediaController.show(0);
    }

    @Override
    public void hideController() {
        imageBack.setVisibility(GONE);
        imageShare.setVisibility(GONE);
        mediaController.hide();
    }

    @Override
    public void setFullScreenView() {
        imageFullScreen.setVisibility(GONE);
        show(sDefaultTimeout);
    }

    @Override
    public void setSmallScreenView() {
        imageFullScreen.setVisibility(VISIBLE);
        show(sDefaultTimeout);
    }

    @Override
    public void onPrepared() {
        preparedImage.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                backScaleAction();
                break;
            case R.id.image_full_screen:
                fullScaleAction();
                break;
            case R.id.image_share:
                if (shareListener != null)
                    shareListener.onShareClick();
                break;
            case R.id.prepared_image:
                show4GDialog();
                break;
        }
    }
}
