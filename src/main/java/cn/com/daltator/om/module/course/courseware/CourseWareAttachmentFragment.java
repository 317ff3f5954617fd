/*
 * Shows the file list of one courseware in a RecyclerView and keeps the selected row in step with
 * the hosting CourseWareDetailActivity. Fragment arguments supply the courseware code and flags.
 * initView either reuses a cached list or calls requestApi, whose response callbacks fill the
 * adapter or switch the EmptyView to an empty or retry state. A successful load can auto-play a
 * file and offer to resume the most recently opened one. Row taps, PlayEvent and PlayNewGroupEvent
 * update the isSelect flags that the adapter draws.
 */
package cn.com.daltator.om.module.course.courseware;

import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.daltator.om.R;
import cn.com.daltator.om.api.OMApi;
import cn.com.daltator.om.api.model.ResultBase;
import cn.com.daltator.om.api.model.course.FileInfoBean;
import cn.com.daltator.om.api.model.course.GetCourseWareFileList;
import cn.com.daltator.om.event.JumpEvent;
import cn.com.daltator.om.event.PlayEvent;
import cn.com.daltator.om.event.PlayNewGroupEvent;
import cn.com.daltator.om.module.base.BaseFragment;
import cn.com.daltator.om.module.base.adapter.BaseOMViewHolder;
import cn.com.daltator.om.module.live.utils.ScreenUtil;
import cn.com.daltator.om.utils.DialogUtil;
import cn.com.daltator.om.widget.ColorTextView;
import cn.com.daltator.om.widget.EmptyView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 文件列表
 */

public class CourseWareAttachmentFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener{
    @Bind(R.id.rv_courseware)
    RecyclerView rvCourseWare;

    /**
     * Request code given to getNewHandler and checked by every response callback, so each one
     * reacts only to this file-list call.
     */
    private final int REQUEST_GET_COURSE_WARE_FILES = 1;
    private String courseWareCode;
    private AttachmentAdapter adapter;
    /**
     * isOpenLast allows the resume prompt for the last opened file. isAutoPlay starts the file at
     * the matched position after loading, and PlayNewGroupEvent forces it on.
     */
    private boolean isOpenLast;
    private boolean isAutoPlay;

    /**
     * Last successfully loaded list. It outlives view recreation, so initView can skip the
     * request, and PlayEvent indexes into it.
     */
    private List<FileInfoBean> fileInfoList;
    private String fileCode;
    private EmptyView emptyView;
    @Override
    protected void onBeforeCreateView() {
        // getArguments() must be non-null, so the fragment has to be created with a bundle holding
        // these keys.
        courseWareCode = getArguments().getString("code");
        isOpenLast = getArguments().getBoolean(CourseWareDetailActivity.OPEN_LAST);
        isAutoPlay = getArguments().getBoolean(CourseWareDetailActivity.AUTO_PLAY);
    }

    @Override
    public void initView(View contentView) {
        rvCourseWare.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new AttachmentAdapter();
        adapter.bindToRecyclerView(rvCourseWare);
        adapter.setOnItemClickListener(this);
        // fileCode picks the file to auto-play in onSuccessResponse; an empty or missing value
        // leaves the position at 0.
        fileCode = getArguments().getString(CourseWareDetailActivity.FILE_CODE);
        emptyView = new EmptyView(getActivity());
        adapter.setEmptyView(emptyView);
        // A list kept from an earlier load is shown directly; only a null or empty list triggers a
        // new request.
        if (fileInfoList != null && fileInfoList.size() > 0) {
            adapter.replaceData(fileInfoList);
        } else {
            requestApi();
        }
    }

    @Override
    public void initData() {

    }

    private void requestApi() {
        // The wait dialog is shown only when ScreenUtil.isSmall() is true, but the request is sent
        // either way.
        if (ScreenUtil.isSmall()) {
            showWaitDialog();
        }
        OMApi.getCoursewareFiles(courseWareCode, getNewHandler(REQUEST_GET_COURSE_WARE_FILES, GetCourseWareFileList.CourseWareInfoListBean.class));
    }

    public void showEmptyView() {
        // empty-list mode
        emptyView.setMode(4);
        // With no listener and no data, the adapter shows the empty view without a retry action.
        emptyView.setEmptyListener(null);
        adapter.replaceData(new ArrayList<FileInfoBean>());
    }

    public void showErrorView() {
        // error mode with retry
        emptyView.setMode(2);
        // Retry reissues requestApi with the current courseWareCode, so a retry after
        // PlayNewGroupEvent refetches the new group.
        emptyView.setEmptyListener(new EmptyView.EmptyListener() {
            @Override
            public void onRefresh() {
                requestApi();
            }
        });
        adapter.replaceData(new ArrayList<FileInfoBean>());
    }

    @Override
    public void onSuccessResponse(int requestCode, String jsonString, ResultBase result) {
        // JumpEvent is posted on every outcome (success, exception, failure and error) before the
        // request code is checked.
        EventBus.getDefault().post(new JumpEvent());
        if (requestCode == REQUEST_GET_COURSE_WARE_FILES) {
            GetCourseWareFileList.CourseWareInfoListBean courseWareInfoListBean = (GetCourseWareFileList.CourseWareInfoListBean) result.data;
            List<FileInfoBean> fileInfo = courseWareInfoListBean.fileInfo;
            // A null or empty file list counts as empty, not as an error.
            if (fileInfo == null || fileInfo.size() <= 0) {
                showEmptyView();
            } else {
                /** 最近打开时间*/
                long time = 0;
                int pos = 0;
                FileInfoBean fileInfoBean = null;
                // One pass tracks the file with the largest lastOpenTime and the index matching
                // fileCode, and the break on a match also ends the time search. Example: times [5,
                // 9, 3] with a match at index 1 give pos 1 and latest 9, but a match at index 0
                // stops the scan with latest 5. Times of 0 or less never count, so fileInfoBean
                // may stay null.
                for (int i = 0; i < fileInfo.size(); i++) {
                    FileInfoBean bean = fileInfo.get(i);

                    if (bean.lastOpenTime > time) {
                        time = bean.lastOpenTime;
                        fileInfoBean = bean;
                    }
                    if (!TextUtils.isEmpty(fileCode)) {
                        if (fileCode.equals(bean.fileCode)) {
                            pos = i;
                            break;
                        }
                    }
                }

                CourseWareDetailActivity activity = ((CourseWareDetailActivity) getActivity());
                // Auto-play marks the file at pos, which is 0 when nothing matched fileCode, and
                // switches the activity to it before the list is set.
                if (isAutoPlay) {
                    FileInfoBean bean = fileInfo.get(pos);
                    bean.isSelect = true;
                    activity.switchType(bean,pos);
                }
                // The resume prompt needs both a file with a positive lastOpenTime and the
                // OPEN_LAST argument. It can appear even after auto-play has already switched
                // files.
                if (fileInfoBean != null && isOpenLast) {
                    final FileInfoBean bean = fileInfoBean;
                    DialogUtil.getAlertDialog(getActivity())
                            .setMessage(R.string.last_open_time_play)
                            .setNegativeButton(R.string.btn_cancel, null)
                            .setPositiveButton(R.string.btn_continue, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    bean.isSelect = true;
                                    // This runs only when the button is tapped, by which time
                                    // fileInfoList holds this response's list, so indexOf finds
                                    // the bean's position.
                                    activity.switchType(bean, fileInfoList.indexOf(bean));
                                }
                            })
                            .setCancelable(false)
                            .show();
                }
                // The activity gets the list first, then it is cached and shown, and the adapter
                // draws the isSelect flags set above.
                activity.setList(fileInfo);
                fileInfoList = fileInfo;
                adapter.replaceData(fileInfoList);
            }
        }
    }

    @Override
    public void onSuccessException(int requestCode, Throwable t) {
        // Exception, failure and error responses all end in the retry view after the base class
        // has handled them.
        super.onSuccessException(requestCode, t);
        EventBus.getDefault().post(new JumpEvent());
        if (requestCode == REQUEST_GET_COURSE_WARE_FILES) {
            showErrorView();
        }
    }

    @Override
    public void onFailureResponse(int requestCode, int statusCode, Throwable t) {
        super.onFailureResponse(requestCode, statusCode, t);
        EventBus.getDefault().post(new JumpEvent());
        if (requestCode == REQUEST_GET_COURSE_WARE_FILES) {
            showErrorView();
        }
    }

    @Override
    public void onErrorResponse(int requestCode, ResultBase result) {
        super.onErrorResponse(requestCode, result);
        EventBus.getDefault().post(new JumpEvent());
        if (requestCode == REQUEST_GET_COURSE_WARE_FILES) {
            showErrorView();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_courseware_list;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        FileInfoBean item = (FileInfoBean) adapter.getItem(position);
        // Tapping the already selected row does nothing; otherwise every row is cleared so that
        // exactly one stays selected.
        if(!item.isSelect){
            List<FileInfoBean> list = adapter.getData();
            for (FileInfoBean infoBean :
                    list) {
                infoBean.isSelect = false;
            }
            item.isSelect = true;
            adapter.notifyDataSetChanged();

            CourseWareDetailActivity activity = ((CourseWareDetailActivity) getActivity());
            // The activity switches to the tapped file and then stopFirst is called.
            activity.switchType(item,position);
            activity.stopFirst();
        }
    }


    @Override
    protected boolean isUseEventBus() {
        return true;
    }

    /**
     * Mirrors playback chosen elsewhere. The event index must lie within fileInfoList, or get
     * throws IndexOutOfBoundsException. Nothing happens before the first successful load.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PlayEvent event) {
        if (fileInfoList != null) {

            for (FileInfoBean infoBean :
                    fileInfoList) {
                infoBean.isSelect = false;
            }
            fileInfoList.get(event.getIndex()).isSelect = true;
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PlayNewGroupEvent event) {
        // Loads another courseware's files and forces auto-play, so the file at the fileCode
        // match, or at index 0, starts once the response arrives.
        courseWareCode = event.getCourseWareCode();
        isAutoPlay = true;
        requestApi();
    }
    /**
     * Binds each FileInfoBean to a row with a type label, the file name and a highlight for the
     * selected state.
     */
    public class AttachmentAdapter extends BaseQuickAdapter<FileInfoBean, BaseOMViewHolder> {

        public AttachmentAdapter() {
            super(R.layout.item_courseware_attachment);
        }

        @Override
        protected void convert(BaseOMViewHolder helper, FileInfoBean item) {
            TextView txtAttachment = helper.getView(R.id.txt_attachment);
            ColorTextView txtType = helper.getView(R.id.txt_type);
            View viewLeft = helper.getView(R.id.view_left);

            String type = item.fileNameType;
            // Only the exact strings "pdf" and "mp3" get their own labels; any other value,
            // including null, is labelled as video.
            if ("pdf".equals(type)) {
                txtType.setText(R.string.docment_txt);
                txtType.setColor(R.color.yellow_ffcf42);
            } else if ("mp3".equals(type)) {
                txtType.setText(R.string.audio_txt);
                txtType.setColor(R.color.purple_9196ef);
            } else {
                txtType.setText(R.string.video_txt);
                txtType.setColor(R.color.btn_sao_blue);
            }


            // The left marker and the name colour follow isSelect, so code that changes the flags
            // must call notifyDataSetChanged.
            if (item.isSelect) {
                viewLeft.setVisibility(View.VISIBLE);
                txtAttachment.setTextColor(getResources().getColor(R.color.btn_sao_blue));
            } else {
                viewLeft.setVisibility(View.INVISIBLE);
                txtAttachment.setTextColor(getResources().getColor(R.color.text_black));
            }
            txtAttachment.setText(item.fileName);
        }
    }
}
