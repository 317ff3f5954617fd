/*
 * Shows a course's courseware as a collapsible list in which each courseware is a header row
 * followed by its file rows, and tapping a header folds or unfolds its files. initData fetches the
 * list with request code 1. onSuccessResponse then builds two parallel structures: the rows handed
 * to the adapter, and courseSectionList, a master copy in which each header records where its
 * files start and how many there are, so folded rows can be put back. Tapping a file opens the
 * detail screen, unless the file is not open and the user has not joined study; then a dialog
 * offers to join first (request code 5), and the remembered file opens once joining succeeds.
 * isStudy also follows StudyStatusEvent posts.
 */
package cn.com.daltator.om.module.course;

import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;

import cn.com.daltator.om.R;
import cn.com.daltator.om.api.OMApi;
import cn.com.daltator.om.api.model.ResultBase;
import cn.com.daltator.om.api.model.course.CourseSection;
import cn.com.daltator.om.api.model.course.FileInfoBean;
import cn.com.daltator.om.api.model.course.GetCourseWareFileList;
import cn.com.daltator.om.api.model.course.JoinStudyBean;
import cn.com.daltator.om.event.NumChangeEvent;
import cn.com.daltator.om.event.StudyStatusEvent;
import cn.com.daltator.om.module.base.BaseFragment;
import cn.com.daltator.om.module.base.adapter.BaseOMViewHolder;
import cn.com.daltator.om.module.course.courseware.CourseWareDetailActivity;
import cn.com.daltator.om.utils.DialogUtil;
import cn.com.daltator.om.widget.ColorTextView;
import cn.com.daltator.om.widget.EmptyView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the adapter's item-click listener, so header taps and file taps both arrive in
 * onItemClick.
 */
public class CourseWareListFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener {

    @Bind(R.id.rv_courseware)
    RecyclerView rvCourseWare;

    private SectionAdapter adapter;
    // 课件点击切换的所有数据
    private List<CourseSection> courseSectionList = new ArrayList<>();

    private EmptyView emptyView;
    /**
     * Read from the "code" argument in initData and sent with both the list request and the
     * join-study request.
     */
    private String courseCode;
    // 是否参与学习
    public boolean isStudy;
    // 上一次观看的课件进度
    private boolean isOpenLast;
    // 记录之前点击的数据
    private CourseSection itemForNext;

    /**
     * Kept apart from the list request code 1 so that onSuccessResponse can tell a join-study
     * response from a list response.
     */
    private final int REQUEST_JOIN_STUDY = 5;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_courseware_list;
    }

    @Override
    public void initView(View contentView) {
        // 课件列表
        rvCourseWare.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter starts with no data, and rows arrive through replaceData. File rows use
        // item_courseware_attachment and header rows use item_courseware_head.
        adapter = new SectionAdapter(R.layout.item_courseware_attachment, R.layout.item_courseware_head, null);
        adapter.bindToRecyclerView(rvCourseWare);
        adapter.setOnItemClickListener(this);
        emptyView = new EmptyView(getActivity());
        // This one EmptyView is reused, and showEmptyView and showErrorView switch it between
        // modes.
        adapter.setEmptyView(emptyView);
    }

    @Override
    public void initData() {
        // Reads the arguments again on every call, including the retry from the error view.
        courseCode = getArguments().getString("code");
        isOpenLast = getArguments().getBoolean(CourseDetailActivity.OPEN_LAST);
        OMApi.getCourseWareFileList(courseCode, getNewHandler(1, GetCourseWareFileList.class));
    }

    public void showEmptyView() {
        // Sets mode 4 with no retry listener and clears the rows, so the adapter falls back to
        // showing the empty view.
        emptyView.setMode(4);
        emptyView.setEmptyListener(null);
        adapter.replaceData(new ArrayList<CourseSection>());
    }

    public void showErrorView() {
        emptyView.setMode(2);
        // Retry calls initData, which requests the list again.
        emptyView.setEmptyListener(new EmptyView.EmptyListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });
        adapter.replaceData(new ArrayList<CourseSection>());
    }

    @Override
    public void onSuccessResponse(int requestCode, String jsonString, ResultBase result) {
        if (requestCode == 1) {
            GetCourseWareFileList files = (GetCourseWareFileList) result.data;
            List<GetCourseWareFileList.CourseWareInfoListBean> coursewareInfoList = files.coursewareInfoList;
            // 记录最上次观看的课件进度
            long lastTime = 0;
            CourseSection lastItem = null;
            if (coursewareInfoList != null && !coursewareInfoList.isEmpty()) {
                List<CourseSection> sections = new ArrayList<>();
                // index counts positions in courseSectionList, which gets a header entry plus one
                // entry per file.
                int index = 0;
                for (GetCourseWareFileList.CourseWareInfoListBean bean : coursewareInfoList) {
                    // 是否开放
                    boolean ifOpen = bean.ifOpen;
                    int headerIndex = index;
                    CourseSection headerSection = new CourseSection(true, bean.coursewareName, bean.coursewareCode, ifOpen);
                    sections.add(headerSection);
                    // start is the master-list index of this header's first file, because ++index
                    // steps past the header itself. Example: a first courseware with two files
                    // gets its header at 0 with start 1, files at 1 and 2, and size 2; the next
                    // header lands at 3 with start 4.
                    headerSection.start = ++index;
                    courseSectionList.add(headerSection);
                    List<FileInfoBean> subList = bean.fileInfo;
                    if (subList != null && !subList.isEmpty()) {
                        for (FileInfoBean fileInfoBean : subList) {
                            // headerIndex points back at the owning header in courseSectionList,
                            // and goDetails uses it to find the courseware code.
                            CourseSection courseSection = new CourseSection(fileInfoBean, headerIndex, ifOpen);
                            sections.add(courseSection);
                            // The strict > keeps the first file on ties and skips files whose
                            // lastOpenTime is 0, so lastItem stays null when no file has a
                            // positive time.
                            if (fileInfoBean.lastOpenTime > lastTime) {
                                lastTime = fileInfoBean.lastOpenTime;
                                lastItem = courseSection;
                            }
                            // The master list gets its own CourseSection for the same file,
                            // separate from the instance placed in sections for the adapter.
                            courseSection = new CourseSection(fileInfoBean, headerIndex, ifOpen);
                            courseSectionList.add(courseSection);
                            index++;
                        }
                    }
                    // size is the number of files under this header, and it is 0 when fileInfo is
                    // null or empty.
                    headerSection.size = index - headerSection.start;
                }
                adapter.replaceData(sections);
            } else {
                showEmptyView();
            }

            // Offers to resume only when the OPEN_LAST argument asked for it and some file has a
            // positive lastOpenTime; Cancel just closes the dialog.
            if (lastItem != null && lastTime > 0 && isOpenLast) {
                final CourseSection courseSection = lastItem;
                DialogUtil.getAlertDialog(getActivity())
                        .setMessage(R.string.last_open_time_play)
                        .setNegativeButton(R.string.btn_cancel, null)
                        .setPositiveButton(R.string.btn_continue, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                goDetails(courseSection);
                            }
                        }).setCancelable(false).show();
            }
        } else if (requestCode == REQUEST_JOIN_STUDY) {//加入学习
            JoinStudyBean bean = (JoinStudyBean) result.data;
            isStudy = true;
            ((CourseDetailActivity) getActivity()).setJoinStudyState(View.GONE);
            EventBus.getDefault().post(new NumChangeEvent(bean.studyNum));
            // itemForNext is the file tapped before the join dialog appeared, so the user lands on
            // the file they first chose.
            goDetails(itemForNext);
        }
    }

    @Override
    public void onSuccessException(int requestCode, Throwable t) {
        super.onSuccessException(requestCode, t);
        // Only a failed list request swaps in the error view; a failed join-study request leaves
        // the list as it is after the base handling.
        if (requestCode == 1) showErrorView();
    }

    @Override
    public void onFailureResponse(int requestCode, int statusCode, Throwable t) {
        super.onFailureResponse(requestCode, statusCode, t);
        if (requestCode == 1) showErrorView();
    }

    @Override
    public void onErrorResponse(int requestCode, ResultBase result) {
        super.onErrorResponse(requestCode, result);
        if (requestCode == 1) showErrorView();
    }

    // 列表存数据：课件标题（Head）和其对应附件
    public class SectionAdapter extends BaseSectionQuickAdapter<CourseSection, BaseOMViewHolder> {

        /**
         * @param layoutResId        The layout resource id of each item.
         * @param sectionHeadResId   The section head layout id for each item
         * @param data               The section data
         */
        public SectionAdapter(int layoutResId, int sectionHeadResId, List data) {
            super(layoutResId, sectionHeadResId, data);
        }

        @Override
        protected void convert(BaseOMViewHolder helper, CourseSection item) {
            // Only file rows reach convert, with item.t holding the FileInfoBean. Any type other
            // than "pdf" or "mp3", null included, gets the video label.
            helper.setText(R.id.txt_attachment, item.t.fileName);
            ColorTextView txtType = (ColorTextView) helper.getView(R.id.txt_type);
            String type = item.t.fileNameType;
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
        }

        @Override
        protected void convertHead(BaseOMViewHolder helper, CourseSection item) {
            helper.setText(R.id.txt_head, item.header);
            ImageView moreView = (ImageView) helper.getView(R.id.more);
            final View viewBottom = helper.getView(R.id.view_bottom);
            // The bottom divider shows only under a folded header that is not the last row.
            // indexOf scans the adapter data, so it matches only the instance the adapter itself
            // holds.
            if (item.isHide && getData().indexOf(item) != getData().size() - 1) {
                viewBottom.setVisibility(View.VISIBLE);
            } else {
                viewBottom.setVisibility(View.GONE);
            }

            // The arrow turns 180 degrees while the section is folded and sits at 0 while it is
            // open.
            moreView.setRotation(item.isHide ? 180 : 0);
        }

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        final CourseSection item = (CourseSection) adapter.getItem(position);
        // Stored on every tap, header or file; the join-study success path opens whatever is held
        // here.
        itemForNext = item;
        if (item.isHeader) {// Head
            sectionShowHide(adapter, position, item);// 显示隐藏
        } else {
            // A file is blocked only when it is not open and the user has not joined. Once isStudy
            // is true, every file opens directly.
            if (!item.ifOpen && !isStudy) {
                DialogUtil.getAlertDialog(getActivity())
                        .setMessage(R.string.courseware_is_not_open)
                        .setNegativeButton(R.string.btn_cancel, null)
                        .setPositiveButton(R.string.join_study_txt, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                showWaitDialog(false);
                                OMApi.joinStudy(courseCode, getNewHandler(REQUEST_JOIN_STUDY, JoinStudyBean.class));
                            }
                        }).setCancelable(false).show();
            } else {
                goDetails(item);
            }
        }

    }

    // Head 显示隐藏
    private void sectionShowHide(BaseQuickAdapter adapter, int position, CourseSection item) {
        // Headers with no files do nothing, and their arrow does not flip either.
        if (item.size > 0) {
            List<CourseSection> list = adapter.getData();
            // position now points at the first file row directly under the header.
            position++;
            if (item.isHide) {
                // A folded header gets its files copied back from the master list. Example: start
                // 4 and size 1 give subList(4, 5), which is one file inserted below the header.
                int start = item.start;
                int end = start + item.size;
                adapter.addData(position, courseSectionList.subList(start, end));
            } else {
                int end = item.size + position - 1;
                // Removes from the last child back to the first so each removal leaves the indices
                // still to be removed unchanged. With position 3 and size 2, end is 4, so row 4
                // goes first and then row 3.
                for (int i = end; position <= i; i--) {
                    list.remove(i);
                }
                // list.remove edits the data directly, so the removed range has to be reported to
                // the RecyclerView by hand.
                adapter.notifyItemRangeRemoved(position, item.size);
            }
            item.isHide = !item.isHide;
            // --position returns to the header's row so that convertHead redraws the arrow and
            // divider for the new state.
            adapter.notifyItemChanged(--position);
        }
    }

    /**
     * 课件跳转
     */
    private void goDetails(CourseSection item) {
        // item must be a file row: its headerIndex finds its header in courseSectionList, and
        // item.t supplies the file code.
        CourseSection header = courseSectionList.get(item.headerIndex);
        ArrayList<String> ids = new ArrayList<>();
        // ids collects every courseware code in list order, taken from header entries only, and is
        // passed to the detail screen along with the chosen courseware.
        for (CourseSection bean : courseSectionList) {
            if (bean.isHeader) ids.add(bean.coursewareCode);
        }
        CourseWareDetailActivity.actStart(getActivity(), courseCode, header.coursewareCode, item.t.fileCode, ids);
    }

    @Override
    protected boolean isUseEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StudyStatusEvent event) {
        // Keeps isStudy in step when study status changes elsewhere; isStudy decides whether
        // locked files bring up the join dialog.
        isStudy = event.isStudy();
    }
}
