/*
 * Runs a courseware detail screen: a three-tab pager (intro, attachments, comments) below a player
 * area that shows either a media player or a PDF container. setList supplies the attachment list
 * and switchType opens one entry; it reports timing, saves the previous file's position, then
 * builds the audio/video layout or the PDF layout. The screen mode (small, full, maximum) lives in
 * ScreenUtil and changes through PdfEvent codes, configuration changes and the back key. onNext
 * and onPrevious walk the list, and past its end onNext moves to the next courseware id through
 * playNewGroup, which waits for setList to deliver the new group's files.
 */
package cn.com.daltator.om.module.course.courseware;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Bind;

import cn.com.daltator.om.AppContext;
import cn.com.daltator.om.R;
import cn.com.daltator.om.api.OMApi;
import cn.com.daltator.om.api.model.ResultBase;
import cn.com.daltator.om.api.model.course.FileInfoBean;
import cn.com.daltator.om.api.model.course.GetCourseWareInfoBean;
import cn.com.daltator.om.common.JumpEnum;
import cn.com.daltator.om.event.PdfEvent;
import cn.com.daltator.om.event.PdfSelfEvent;
import cn.com.daltator.om.event.PdfShareEvent;
import cn.com.daltator.om.event.PlayEvent;
import cn.com.daltator.om.event.PlayNewGroupEvent;
import cn.com.daltator.om.event.ScreenEvent;
import cn.com.daltator.om.module.document.HorizontalPDFViewFragment;
import cn.com.daltator.om.module.live.BaseLiveActivity;
import cn.com.daltator.om.module.live.fragment.CommentFragment;
import cn.com.daltator.om.module.live.media.CourseAudioView;
import cn.com.daltator.om.module.live.media.PlayBackVideoView;
import cn.com.daltator.om.module.live.media.ne.VideoPlayer;
import cn.com.daltator.om.module.live.utils.ScreenUtil;
import cn.com.daltator.om.utils.ViewUtil;
import cn.com.daltator.om.utils.manager.ClientStateManager;
import cn.com.daltator.om.widget.ReplaceImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 课件详情界面
 */
public class CourseWareDetailActivity extends BaseLiveActivity implements VideoPlayer.SwitchProxy {

    /**
     * Extra keys read back in getTabData and copied into the tabs' bundle; the courseware code
     * itself travels under the plain key "code".
     */
    public static final String AUTO_PLAY = "autoPlay";
    public static final String COURSE_CODE = "courseCode";
    public static final String COURSE_WARE_IDS = "courseWareIds";
    public static final String FILE_CODE = "fileCode";
    public static final String INDEX = "index";
    public static final String OPEN_LAST = "openLast";
    public static final String SHARE_CODE = "shareCode";
    public static final String SOURCE = "source";


    /**
     * Hosts in turn the loading layout, the audio controller or the video controller, depending on
     * which setup method ran last.
     */
    @Bind(R.id.video_view)
    CourseAudioView courseAudioView;
    private String courseCode;

    /**
     * Replaced by newCourseWareCode when setList runs after playNewGroup; used for timing, sharing
     * and finding the next courseware.
     */
    private String courseWareCode;

    /**
     * Ordered courseware ids of the course, used by onNext to find the next group; only the first
     * actStart overload passes them.
     */
    private ArrayList<String> courseWareIds;
    /**
     * Tab to select in initView; getTabData defaults it to 1, the attachment tab.
     */
    private int index;
    @Bind(R.id.layout_document)
    FrameLayout layoutDocument;
    private HorizontalPDFViewFragment pdfFragment;
    private ShareAction shareAction;
    private GetCourseWareInfoBean.CourseWareInfoBean detail;
    private List<FileInfoBean> list;
    /**
     * File last opened by switchType; recordPlayPosition saves its position before another file
     * opens and on pause.
     */
    private String oldFileCode;

    private ReplaceImageView imageCover;
    private String oldCourseWareCode;
    private String newCourseWareCode;
    private boolean isOpenLast;
    private boolean isAutoPlay;
    /**
     * Position in list of the open attachment, or -1 for none; switchType rebuilds the layout only
     * when the requested index differs, so callers set -1 to force a reload of the same entry.
     */
    private int currentIndex = -1;
    /**
     * "mp3", "pdf" or any other type (handled as video); kept with currentUrl so onResume and
     * onConfigurationChanged can rebuild the current view.
     */
    private String currentType;
    private String currentUrl;
    /**
     * While true, switchType's timing call carries course and courseware codes, and openPDF delays
     * its open by 500 ms; stopFirst clears it.
     */
    public boolean isFirst = true;

    /**
     * Entry that passes the ids list so onNext can advance across coursewares; INDEX, OPEN_LAST
     * and AUTO_PLAY are not set, so getTabData falls back to 1, false and true. Each overload sets
     * ScreenUtil to small mode after starting the activity.
     */
    public static void actStart(Context context, String courseCode, String courseWareCode, String fileCode, ArrayList<String> courseWareIds) {
        Intent it = new Intent(context, CourseWareDetailActivity.class);
        it.putStringArrayListExtra(COURSE_WARE_IDS, courseWareIds);
        it.putExtra("code", courseWareCode);
        it.putExtra(COURSE_CODE, courseCode);
        it.putExtra(FILE_CODE, fileCode);
        context.startActivity(it);
        ScreenUtil.setSmall();
    }

    public static void actStart(Context context, String uri) {
        Intent it = new Intent(context, CourseWareDetailActivity.class);
        // A query such as "?code=A&shareCode=B" gives code A and shareCode B; parameters that are
        // absent become null extras.
        Uri uriObj = Uri.parse(uri);
        it.putExtra(SOURCE, uriObj.getQueryParameter(SOURCE));
        it.putExtra("code", uriObj.getQueryParameter("code"));
        it.putExtra(SHARE_CODE, uriObj.getQueryParameter(SHARE_CODE));
        it.putExtra(OPEN_LAST, false);
        it.putExtra(AUTO_PLAY, false);
        context.startActivity(it);
        ScreenUtil.setSmall();
    }

    /**
     * @param index 默认选中的标签页
     */
    public static void actStart(Context context, String courseWareCode, int index, boolean isAutoPlay, boolean openLast) {
        // No ids list is passed, so onNext from this entry cannot move to another courseware.
        Intent it = new Intent(context, CourseWareDetailActivity.class);
        it.putExtra("code", courseWareCode);
        it.putExtra(INDEX, index);
        it.putExtra(OPEN_LAST, openLast);
        it.putExtra(AUTO_PLAY, isAutoPlay);
        context.startActivity(it);
        ScreenUtil.setSmall();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_course;
    }

    @Override
    protected TabData[] getTabData() {
        // Reads every launch extra into fields, then copies them into one bundle for the tabs.
        courseWareIds = getIntent().getStringArrayListExtra(COURSE_WARE_IDS);
        courseWareCode = getIntent().getStringExtra("code");
        courseCode = getIntent().getStringExtra(COURSE_CODE);
        index = getIntent().getIntExtra(INDEX, 1);
        isOpenLast = getIntent().getBooleanExtra(OPEN_LAST, false);
        isAutoPlay = getIntent().getBooleanExtra(AUTO_PLAY, true);
        String fileCode = getIntent().getStringExtra(FILE_CODE);

        Bundle bundle = new Bundle();
        bundle.putStringArrayList(COURSE_WARE_IDS, courseWareIds);
        bundle.putString("code", courseWareCode);
        bundle.putString(COURSE_CODE, courseCode);
        bundle.putString(FILE_CODE, fileCode);
        bundle.putString(SOURCE, getIntent().getStringExtra(SOURCE));
        bundle.putString(SHARE_CODE, getIntent().getStringExtra(SHARE_CODE));
        bundle.putInt(INDEX, index);
        bundle.putBoolean(OPEN_LAST, isOpenLast);
        bundle.putBoolean(AUTO_PLAY, isAutoPlay);

        TabData[] tabDatas = new TabData[3];
        tabDatas[0] = new TabData(CourseWareIntroduceFragment.class, getString(R.string.live_tab_intro), bundle);
        tabDatas[1] = new TabData(CourseWareAttachmentFragment.class, getString(R.string.course_tab_file), bundle);
        // MODULE_TYPE is put after the first two TabData were built, but into the same Bundle
        // object they received.
        bundle.putString(CommentFragment.MODULE_TYPE, "courseware");
        tabDatas[2] = new TabData(CommentFragment.class, getString(R.string.live_tab_comment), bundle);
        return tabDatas;
    }

    @Override
    public void initView(View contentView) {
        super.initView(contentView);
        ScreenUtil.setSmall();
        // The PDF fragment is created once here and reused; setLoadingView, setMediaLayout and
        // playNewGroup only stop it.
        pdfFragment = HorizontalPDFViewFragment.newInstance(this);
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_document, pdfFragment).commitAllowingStateLoss();
        setCurrentItem(index);
        // Without a list from setList, or when a tab other than 1 is selected, only the loading
        // placeholder is shown; otherwise the first entry flagged isSelect opens.
        if (list == null || list.size() <= 0 || index != 1) {
            setLoadingView();
            return;
        }
        // 打开已选中的附件
        for (FileInfoBean item : list) {
            if (item.isSelect) {
                switchType(item, list.indexOf(item));
                return;
            }
        }

    }

    @Override
    protected void pageChange(int position) {
        super.pageChange(position);
        // Hides the soft keyboard on every tab change, using the player view for the window token.
        ViewUtil.hideKeyboard(courseAudioView);
    }

    /**
     * Share callback given to the player views; taps are ignored until setDetailData has supplied
     * a non-null detail.
     */
    private PlayBackVideoView.OnShareListener onShareListener = new PlayBackVideoView.OnShareListener() {
        @Override
        public void onShareClick() {
            if (detail != null) {
                share(CourseWareDetailActivity.this);
            }
        }
    };


    /**
     * Opens a share board with two platforms and a custom link button; the chosen entry decides
     * between copying the link and sharing a web card.
     */
    public void share(final Activity activity) {

        ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
            @Override
            public void onclick(SnsPlatform snsPlatform, final SHARE_MEDIA share_media) {
                String tpm = "courseware/detail?code=%s&shareCode=%s&jumpType=%s&source=h5";
                // For code C, user U and jump type J this gives
                // "courseware/detail?code=C&shareCode=U&jumpType=J&source=h5", which is then
                // prefixed with FE/online/ on the share host.
                String fullUrl = String.format(tpm, courseWareCode, ClientStateManager.getUserInfo().userCode
                        , JumpEnum.JUMP_WARECOURSE_DETAIL.getJumpType());
                final String umWevUrl = String.format("https://share.omapp.example/%s", "FE/online/" + fullUrl);

                String keyword = snsPlatform.mKeyword;
                // Entries without a SHARE_MEDIA, such as the added link button, are handled by
                // keyword; any other such entry does nothing.
                if (share_media == null) {
                    if (keyword.equals("share_button_custom_link")) {
                        ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setPrimaryClip(ClipData.newPlainText(null, umWevUrl));
                        toast(R.string.share_button_custom_link_success);
                    }
                    return;
                }

                UMShareAPI mMShareAPI = UMShareAPI.get(activity);
                // Each platform is checked for its installed app first; a missing app only shows a
                // toast.
                if (keyword.equals("wechat") && !mMShareAPI.isInstall(activity, SHARE_MEDIA.WEIXIN)) {
                    toast(R.string.share_install_wx_app);
                } else if (keyword.equals("qq") && !mMShareAPI.isInstall(activity, SHARE_MEDIA.QQ)) {
                    toast(R.string.share_install_qq_app);
                } else {
                    // The card is sent from onResourceReady, so sharing waits until the icon
                    // bitmap has loaded.
                    Glide.with(activity).load(detail.icon.picUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            UMWeb web = new UMWeb(umWevUrl);
                            web.setTitle(detail.coursewareName);
                            web.setThumb(new UMImage(activity, resource));
                            web.setDescription(detail.coursewareInfo);
                            new ShareAction(activity).setPlatform(share_media).withMedia(web).share();
                        }
                    });

                }

            }
        };
        // Kept in a field so onConfigurationChanged can close the board when the device rotates.
        shareAction = new ShareAction(activity).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ);
        shareAction.addButton("share_button_custom_link", "share_button_custom_link", "link", "link");
        shareAction.setShareboardclickCallback(shareBoardlistener).open();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the share SDK so it receives the platform's reply.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 显示缓冲loading view
     */
    public void setLoadingView() {
        // Hides the PDF container and stops the fragment before the player area takes the loading
        // layout.
        layoutDocument.setVisibility(View.GONE);
        courseAudioView.setVisibility(View.VISIBLE);
        pdfFragment.stop();
        View loadingView = LayoutInflater.from(this).inflate(R.layout.layout_courseware_file_loading, null);
        LinearLayout layoutBuffer = (LinearLayout) loadingView.findViewById(R.id.layout_buffer);
        imageCover = (ReplaceImageView) loadingView.findViewById(R.id.image_cover);
        // Without auto play the cover image is shown; with it, the buffering indicator.
        if (!isAutoPlay) {
            imageCover.setVisibility(View.VISIBLE);
            layoutBuffer.setVisibility(View.GONE);
        } else {
            imageCover.setVisibility(View.GONE);
            layoutBuffer.setVisibility(View.VISIBLE);
        }
        if (courseAudioView.getChildCount() > 1) {
            courseAudioView.removeAllViews();
        }

        courseAudioView.initRenderView();
        courseAudioView.addView(loadingView);
        // The media type "loading" is what onResume checks to avoid rebuilding a player over this
        // placeholder.
        courseAudioView.init(this, "loading", onShareListener);
    }


    public void setCover(String cover) {
        // Ignored until setLoadingView has created imageCover, and for an empty URL.
        if (imageCover != null && !TextUtils.isEmpty(cover))
            imageCover.setImageUrl(cover);
    }

    public void setDetailData(GetCourseWareInfoBean.CourseWareInfoBean detail) {
        this.detail = detail;
        // Stores the detail for sharing and shows the loading layout's share icon only when ifOpen
        // is true.
        if (detail != null) {
            courseAudioView.setOpen(detail.ifOpen);
            View viewById = courseAudioView.getViewById(R.id.image_share_loading);
            if (viewById != null) {
                viewById.setVisibility(detail.ifOpen ? View.VISIBLE : View.GONE);
            }
        }
    }

    public void stopFirst() {
        isFirst = false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only a PDF follows the rotation here: portrait gives the small layout, landscape the
        // full one (never maximum).
        if (!TextUtils.isEmpty(currentType) && "pdf".equals(currentType)) {
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                setPDFSmallLayout();
            } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setPDFFullLayout(false);
            }
        }
        // An open share board is closed on any configuration change.
        if (shareAction != null)
            shareAction.close();

    }


    public void setList(List<FileInfoBean> list) {
        this.list = list;
        // newCourseWareCode is never cleared, so every later call applies it again.
        if (!TextUtils.isEmpty(newCourseWareCode))
            courseWareCode = newCourseWareCode;
    }

    /**
     * @param fileInfoBean
     * @param index        附件在列表中的位置
     */
    public void switchType(FileInfoBean fileInfoBean, int index) {
        // The start call is sent for every switch, even when the same index is requested again.
        if (isFirst)
            OMApi.operationTiming(courseCode, courseWareCode, fileInfoBean.fileCode, "start", getNewHandler(1));
        else
            OMApi.operationTiming(null, null, fileInfoBean.fileCode, "start", getNewHandler(1));

        // Must run before oldFileCode is overwritten below, since recordPlayPosition saves the
        // file it names.
        if (!TextUtils.isEmpty(oldFileCode))
            recordPlayPosition();
        oldFileCode = fileInfoBean.fileCode;

        // Requesting the open index again only reports timing and saves the position; the layout
        // stays.
        if (index != currentIndex) {
            courseAudioView.setVisibility(View.GONE);
            String type = fileInfoBean.fileNameType;
            String url = fileInfoBean.fileUrl;
            // Opening audio while in maximum mode also requests landscape orientation.
            if (ScreenUtil.isMaximum() && "mp3".equals(type)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            currentIndex = index;
            currentType = type;
            currentUrl = url;
            if (!"pdf".equals(type)) {
                ClientStateManager.setPlayTime(fileInfoBean.playTime);
                setMediaLayout(type, url);
            } else {
                // pdf 不加载保存的进度
                setPDFLayout(url);
            }
            // Announces the new index to subscribers, for example to mark the open attachment.
            EventBus.getDefault().post(new PlayEvent(currentIndex));
        }

    }

    /**
     * 保存上一个文件的播放进度
     */
    private void recordPlayPosition() {
        // Converts milliseconds to seconds and saves 0 when within the last second: 179500 of
        // 180000 ms gives play 179 and all 180, and since 180 < 180 fails, 0 is stored; 60000 ms
        // stays 60. A zero duration also gives 0.
        if (courseAudioView != null && !TextUtils.isEmpty(oldFileCode)) {
            long play = courseAudioView.getCurrentPosition() / 1000;
            int all = courseAudioView.getDuration() / 1000;
            play = play + 1 < all ? play : 0;
            OMApi.lastEndLocation(oldFileCode, play, "coursewareFile", getNewHandler(1));
            // The saved second is also written into the matching list entries, so reopening the
            // file in this session resumes from it.
            if (list != null && !list.isEmpty())
                for (FileInfoBean item : list) {

                    if (oldFileCode.equals(item.fileCode)) {
                        ClientStateManager.setPlayTime(play);
                        item.playTime = play;
                    }
                }
        }
    }

    @Override
    protected boolean isCancelAllRequest() {
        return false;
    }

    private void setMediaLayout(String type, String url) {
        layoutDocument.setVisibility(View.GONE);
        courseAudioView.setVisibility(View.VISIBLE);
        pdfFragment.stop();

        View controllerView;
        String typePlay;
        // "mp3" gets the audio controller and the "audio" type; any other type gets the playback
        // controller as "videoondemand".
        if ("mp3".equals(type)) {
            controllerView = LayoutInflater.from(this).inflate(R.layout.layout_audio_controller, null);
            typePlay = "audio";
        } else {
            controllerView = LayoutInflater.from(this).inflate(R.layout.layout_play_back_controller, null);
            typePlay = "videoondemand";
        }
        if (courseAudioView.getChildCount() > 1) {
            courseAudioView.removeAllViews();
        }
        courseAudioView.resetInit();
        courseAudioView.initRenderView();
        courseAudioView.addView(controllerView);
        // The activity is the SwitchProxy, so the player's next and previous controls end in
        // onNext and onPrevious.
        courseAudioView.setSwitchProxy(this);
        courseAudioView.init(this, url, typePlay, onShareListener);
    }

    private void setPDFLayout(String url) {
        // The player is closed first so audio does not keep playing behind the document.
        courseAudioView.close();
        courseAudioView.setVisibility(View.GONE);
        layoutDocument.setVisibility(View.VISIBLE);
        // Keeps the current mode: small stays small, full stays full and maximum stays maximum.
        if (ScreenUtil.isSmall()) {
            setPDFSmallLayout();
        } else {
            setPDFFullLayout(ScreenUtil.isMaximum());
        }

        // An empty URL still switches the layout but opens no document.
        if (!TextUtils.isEmpty(url)) {
            openPDF(url);
        }
        View shareView = layoutDocument.findViewById(R.id.img_share);
        // Share icon visibility is left as it was when no detail has arrived yet.
        if (detail != null)
            shareView.setVisibility(detail.ifOpen ? View.VISIBLE : View.GONE);
    }

    private void setPDFSmallLayout() {
        ScreenUtil.setSmall();
        ViewUtil.setFullScreen(this, false);
        // Height is width times 9/16: a width of 1080 gives 1080 / 1.777… = 607.5, truncated to
        // 607.
        int h = (int) (AppContext.getInstance().getDisplayWidth() / (16 / 9f));
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layoutDocument.getLayoutParams();
        layoutParams.height = h;
        layoutDocument.setLayoutParams(layoutParams);
        EventBus.getDefault().post(new PdfSelfEvent(false));
    }

    // true 二级全屏
    private void setPDFFullLayout(boolean fullMax) {
        // fullMax selects ScreenUtil's maximum mode, otherwise full; both hide the system UI and
        // stretch the document container.
        if (fullMax)
            ScreenUtil.setMaximum();
        else
            ScreenUtil.setFull();
        ViewUtil.setFullScreen(this, true);
        ViewUtil.setViewFull(this, layoutDocument);
        EventBus.getDefault().post(new PdfSelfEvent(true));
    }

    /**
     * 打開PDF 文檔
     *
     * @param url
     */
    private void openPDF(final String url) {
        // The URL reaches the PDF view through a PdfSelfEvent, not a direct call on pdfFragment.
        if (isFirst) {
            // 首次打开时延迟 500ms 再通知打开
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new PdfSelfEvent(url));
                }
            }, 500);
        } else {
            EventBus.getDefault().post(new PdfSelfEvent(url));
        }
    }

    /**
     * All four network callbacks are empty, so results of the timing and position requests are not
     * acted on here.
     */
    @Override
    public void onSuccessResponse(int requestCode, String jsonString, ResultBase baseObject) {

    }

    @Override
    public void onSuccessException(int requestCode, Throwable e) {

    }

    @Override
    public void onFailureResponse(int requestCode, int statusCode, Throwable error) {

    }

    @Override
    public void onErrorResponse(int requestCode, ResultBase baseObject) {

    }

    /**
     * 切换到另一组课件
     *
     * @param courseWareCode
     */
    private void playNewGroup(String courseWareCode) {
        // courseWareCode itself changes only in setList, once the new group's list arrives.
        oldCourseWareCode = this.courseWareCode;
        newCourseWareCode = courseWareCode;
        // Reset so the first switchType of the new group lays out even when it opens index 0.
        currentIndex = -1;
        courseAudioView.release();
        layoutDocument.setVisibility(View.GONE);
        courseAudioView.setVisibility(View.GONE);
        pdfFragment.stop();
        setLoadingView();
        // Subscribers load the new group's attachments; setList then applies newCourseWareCode.
        EventBus.getDefault().post(new PlayNewGroupEvent(courseWareCode));
        // The old courseware's session ends and the new one's starts, both under this course.
        OMApi.operationTiming(courseCode, oldCourseWareCode, null, "end", getNewHandler(1));
        OMApi.operationTiming(courseCode, courseWareCode, null, "start", getNewHandler(1));
    }

    @Override
    public void onNext(boolean isOnCompletion) {
        // Restarts index 0 only when the call is not a completion, there is one courseware at
        // most, and its one attachment is audio; everything else advances.
        if (isOnCompletion || (courseWareIds != null && courseWareIds.size() != 1) || list.size() != 1 || !"mp3".equals(list.get(0).fileNameType)) {
            if ((list.size() - 1) > currentIndex) {
                int index = currentIndex + 1;
                switchType(list.get(index), index);
            } else if (courseWareIds != null && !courseWareIds.isEmpty() && !TextUtils.isEmpty(courseWareCode)) {
                // After the last attachment the next courseware of the course opens.
                int i = courseWareIds.indexOf(courseWareCode);
                if (i != -1 && i < courseWareIds.size() - 1) {
                    playNewGroup(courseWareIds.get(i + 1));
                }
            }
        } else {
            // Forces switchType to rebuild the same entry, so the single audio file starts again.
            currentIndex = -1;
            switchType(list.get(0), 0);
        }
    }

    @Override
    public void onPrevious() {
        // The same single-audio case as in onNext restarts that file.
        if ((courseWareIds == null || courseWareIds.size() == 1) && list.size() == 1 && "mp3".equals(list.get(0).fileNameType)) {
            currentIndex = -1;
            switchType(list.get(0), 0);
        } else {
            // At the first attachment a toast is shown and that attachment is reloaded.
            if (currentIndex == 0) {
                toast("\u5f53\u524d\u5df2\u7ecf\u662f\u7b2c\u4e00\u4e2a\u9644\u4ef6");
                currentIndex = -1;
                ClientStateManager.setPlayTime(0L);
                switchType(list.get(0), 0);
            } else if (currentIndex > 0) {
                int index = currentIndex - 1;
                switchType(list.get(index), index);
            } else if (courseWareIds != null && !courseWareIds.isEmpty() && !TextUtils.isEmpty(courseWareCode)) {
                courseWareIds.indexOf(courseWareCode);
            }
        }

    }


    /**
     * PdfEvent codes: 0 previous, 1 next, 2 request landscape, 3 first-time switch to maximum, 4
     * step back one mode, 5 landscape, 6 maximum.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PdfEvent event) {
        switch (event.code) {
            case 0:
                onPrevious();
                break;
            case 1:
                onNext(false);
                break;
            case 2:
                // From maximum, or on the first request while small, landscape is asked for;
                // stopFirst then stops later code-2 events from doing this in small mode.
                if (ScreenUtil.isMaximum() || (isFirst && ScreenUtil.isSmall())) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    stopFirst();
                }
                break;
            case 3:
                if (isFirst && ScreenUtil.isSmall()) {
                    setPDFFullLayout(true);
                    stopFirst();
                }
                break;
            case 4:
                // Full mode leaves by requesting portrait, and onConfigurationChanged applies the
                // small layout for the PDF; maximum goes straight to the small layout.
                if (ScreenUtil.isFull()) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else if (ScreenUtil.isMaximum()) {
                    setPDFSmallLayout();
                }
                break;
            case 5:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case 6:
                setPDFFullLayout(true);
                break;
            default:
                break;
        }
    }

    /**
     * 手动切换全屏
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ScreenEvent event) {
        // Switches the player's own views; the screen mode in ScreenUtil is not changed here.
        if (event.full) {
            courseAudioView.setFullScreenView();
        } else {
            courseAudioView.setSmallScreenView();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PdfShareEvent event) {
        // The PDF toolbar's share uses the same listener, so it also waits for the detail.
        onShareListener.onShareClick();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPause closed the player, so a visible non-PDF player that is not the loading
        // placeholder is rebuilt for the same file.
        if (!"pdf".equals(currentType) && courseAudioView.getVisibility() == View.VISIBLE && !courseAudioView.getMediaType().equals("loading")) {
            setMediaLayout(currentType, currentUrl);
        }
    }

    @Override
    public void onPause() {
        // The position is read before the player is closed.
        recordPlayPosition();
        courseAudioView.close();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Ends the timing session for the courseware shown when the screen is destroyed.
        OMApi.operationTiming(courseCode, courseWareCode, null, "end", getNewHandler(1));
        courseAudioView.onActivityDestroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // The first back press is always consumed: maximum PDF drops to small, anything else is
        // passed to the player's backScaleAction, and the base class never sees it.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if ("pdf".equals(currentType) && ScreenUtil.isMaximum()) {
                setPDFSmallLayout();
            } else {
                courseAudioView.backScaleAction();
            }

            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }

        return flag;
    }
}
