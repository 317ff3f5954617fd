/*
 * Shows one information article as a list header, above a paged list of its comments. It also has
 * a footer input for posting a comment and a title-bar button that toggles collect. A first load
 * resets the page, then sends the detail request and the first comment-page request one after the
 * other. All responses come back through onSuccessResponse and are told apart by request code.
 * Read and comment counts are posted on EventBus as InformationNumChangeEvent together with the
 * index received from the list, so that the list screen can update its row. The header views are
 * found in initSetting, and setDetailData and setCommentData write to them later.
 */
package cn.com.daltator.om.module.column;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.daltator.om.R;
import cn.com.daltator.om.api.OMApi;
import cn.com.daltator.om.api.model.ResultBase;
import cn.com.daltator.om.api.model.column.GetAdvisoryDetail;
import cn.com.daltator.om.api.model.course.CommentInfoListBean;
import cn.com.daltator.om.api.model.course.GetComment;
import cn.com.daltator.om.api.model.course.GetCommentList;
import cn.com.daltator.om.event.InformationNumChangeEvent;
import cn.com.daltator.om.module.base.BaseRefreshLayoutRecyclerViewActivity;
import cn.com.daltator.om.module.live.adapter.CommentAdapter;
import cn.com.daltator.om.utils.DateUtil;
import cn.com.daltator.om.utils.PublicUtil;
import cn.com.daltator.om.utils.SoftHideKeyBoardUtil;
import cn.com.daltator.om.widget.RelevanceEtButton;
import cn.com.daltator.om.widget.RichTextWebView;
import cn.com.daltator.om.widget.actionbar.CommonActionBar;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AdvisoryDetailActivity extends BaseRefreshLayoutRecyclerViewActivity<CommentAdapter, CommentInfoListBean> implements BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Extra key for the row position in the calling list. It reads as -1 when the activity is
     * started without it.
     */
    public static final String INDEX = "index";
    private String informationCode;
    private boolean isCollect;

    /**
     * Request codes that onSuccessResponse uses to tell responses apart. Comment-list pages use
     * the code that the base class passes in.
     */
    private final int REQUEST_GET_INFO = 1;
    private final int REQUEST_COMMENT_SAVE = 2;
    private final int REQUEST_ADD_COLLECT = 3;
    private final int REQUEST_COMMENT_PRAISE = 4;
    private int index; //阅读数位置
    /**
     * Starts at 0. Each response's pageFlag is stored as it is and sent back on the next
     * load-more.
     */
    private long pageFlag = 0;
    /**
     * Taken from the first comment page's pageCount, and raised by one for each comment this
     * screen posts.
     */
    private int totalCount;
    private String moduleType = "information";

    public static void actStart(final Context ctx, String informationId) {
        Intent intent = new Intent(ctx, AdvisoryDetailActivity.class);
        intent.putExtra("code", informationId);
        ctx.startActivity(intent);
    }

    public static void actStart(final Context ctx, String informationId, int index) {
        Intent intent = new Intent(ctx, AdvisoryDetailActivity.class);
        intent.putExtra("code", informationId);
        intent.putExtra(INDEX, index);
        ctx.startActivity(intent);
    }

    @Override
    protected String getTitleString() {
        return getString(R.string.detail_title);
    }

    @Override
    protected void onBeforeSetContentLayout(Bundle savedInstanceState) {
        informationCode = getIntent().getStringExtra("code");
        index = getIntent().getIntExtra(INDEX, -1);
    }

    @Override
    protected void initSetting(RecyclerView mRecyclerView, CommentAdapter adapter) {
        // The header is inflated without a parent and added before the comments. Its views are
        // kept in fields so that later responses can fill them.
        View header = LayoutInflater.from(this).inflate(R.layout.layout_adivsory_detail_header, null);
        adapter.addHeaderView(header);
        adapter.setOnItemChildClickListener(this);

        txtCommentNum = (TextView) header.findViewById(R.id.txt_comment_num);
        txtAdvisoryTitle = (TextView) header.findViewById(R.id.txt_advisory_title);
        txtAdvisoryDate = (TextView) header.findViewById(R.id.txt_advisory_date);
        txtReadNum = (TextView) header.findViewById(R.id.txt_read_num);
        wvAdvisoryContent = (RichTextWebView) header.findViewById(R.id.wv_advisory_content);

    }

    @Override
    protected View getEmptyView() {
        return null;
    }

    @Override
    protected CommentAdapter getNewAdapter() {
        return new CommentAdapter(R.layout.item_comment, this);
    }

    @Override
    protected List<CommentInfoListBean> getGetMoreList(ResultBase result) {
        GetCommentList commentList = (GetCommentList) result.data;
        pageFlag = commentList.pageFlag;
        return commentList.commentInfoList;
    }

    @Override
    protected List<CommentInfoListBean> getGetDataList(ResultBase result) {
        GetCommentList commentList = (GetCommentList) result.data;
        // pageCount is what is shown as the total comment count, and it is posted to the list
        // screen as well.
        totalCount = commentList.pageCount;
        setCommentData();
        return getGetMoreList(result);
    }

    @Override
    protected void invokeGetDataDeliveryApi(int requestCode) {
        // The page is reset to 0, then the detail and the first comment page are requested. Each
        // request has its own handler, so the two responses can arrive in either order.
        pageFlag = 0;
        getInformationInfoDetails();
        invokeGetMoreDeliveryApi(requestCode);
    }

    @Override
    protected void invokeGetMoreDeliveryApi(int requestCode) {
        OMApi.getCommentList(informationCode, moduleType, pageFlag, getNewHandler(requestCode, GetCommentList.class));
    }

    //======================================ActionBar===========================================

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        SoftHideKeyBoardUtil.assistActivity(this);
    }

    @Override
    protected void setActionBar(CommonActionBar actionBar) {
        super.setActionBar(actionBar);
        // The button shows the "collect" label until the detail response sets the real state.
        actionBar.getTvRightView().setText(getString(R.string.account_collect));
        actionBar.getTvRightView().setVisibility(View.VISIBLE);

    }

    @Override
    protected void onActionBarBtnRightClick() {
        super.onActionBarBtnRightClick();
        showWaitDialog();
        // This sends the wanted new state, !isCollect. isCollect itself only flips once the
        // request succeeds.
        OMApi.addCollect(informationCode, !isCollect, moduleType, getNewHandler(REQUEST_ADD_COLLECT));
    }


    //======================================数据加载=================================================

    @Override
    public void initData() {
        super.initData();
    }

    /**
     * 获取资讯详情
     */
    private void getInformationInfoDetails() {
        OMApi.getInformationInfoDetails("", informationCode, getNewHandler(REQUEST_GET_INFO, GetAdvisoryDetail.class));
    }

    //======================================UI操作===================================================

    EditText etImport;
    RelevanceEtButton btnSend;

    @Override
    protected void initFooterViewEvent(View footerView) {
        super.initFooterViewEvent(footerView);

        etImport = (EditText) footerView.findViewById(R.id.et_import);
        // LengthFilter cuts longer input, pasted text included, to 140 characters.
        etImport.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(140)//限制输入字数
        });

        btnSend = (RelevanceEtButton) footerView.findViewById(R.id.btn_send);
        btnSend.addEditText(etImport);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWaitDialog();
                // The current input text is sent as the comment. The response is parsed as
                // GetComment and handled under REQUEST_COMMENT_SAVE.
                OMApi.commentSave(informationCode, etImport.getText().toString(), moduleType, 0, getNewHandler(REQUEST_COMMENT_SAVE, GetComment.class));
            }
        });
    }

    @Override
    protected int getFooterLayoutId() {
        return R.layout.layout_input_table;
    }

    TextView txtAdvisoryTitle;
    TextView txtAdvisoryDate;
    TextView txtReadNum;
    RichTextWebView wvAdvisoryContent;

    //======================================数据处理=================================================

    @Override
    public void onSuccessResponse(int requestCode, String json, ResultBase result) {
        // The base handling runs first, then the result is sent on by request code.
        // REQUEST_COMMENT_PRAISE has no branch, because the praise count was already changed
        // locally on click.
        super.onSuccessResponse(requestCode, json, result);
        if (requestCode == REQUEST_GET_INFO) {
            setDetailData(result);
        } else if (requestCode == REQUEST_ADD_COLLECT) {
            // The flag flips only after the server accepts, so a failed request leaves both the
            // label and the state as they were.
            isCollect = !isCollect;
            String msg;
            if (isCollect) {
                msg = getString(R.string.advisory_collected);
            } else {
                msg = getString(R.string.advisory_cancle_collect);
            }
            PublicUtil.showCustomToast(this, msg, true);
            setAdvisoryCollected();
        } else if (requestCode == REQUEST_COMMENT_SAVE) {
            toast(result.getResponseMsg());
            // The input is cleared only on success, so after a failure the typed text is kept.
            etImport.setText("");
            GetComment getComment = (GetComment) result.data;
            if (getComment.commentInfo != null) {
                // The new comment goes to data index 0, the top of the comments just below the
                // header, and the count rises by one. If no commentInfo is returned, both the list
                // and the count stay unchanged.
                getAdapter().addData(0, getComment.commentInfo);
                totalCount += 1;
                setCommentData();
            }
        }
    }

    TextView txtCommentNum;

    private void setDetailData(ResultBase result) {
        GetAdvisoryDetail detail = (GetAdvisoryDetail) result.data;
        if (detail != null) {
            GetAdvisoryDetail.InformationInfoBean informationInfoBean = detail.informationInfo;
            if (informationInfoBean != null) {
                txtAdvisoryTitle.setText(informationInfoBean.title);
                // DateUtil.getTime formats createDate with the "yyyy-MM-dd" pattern.
                txtAdvisoryDate.setText(DateUtil.getTime(informationInfoBean.createDate, "yyyy-MM-dd"));
                txtReadNum.setText(getString(R.string.read_text) + informationInfoBean.readNum);
                // Type 0 carries the read count. The list screen uses index to update the row it
                // opened.
                EventBus.getDefault().post(new InformationNumChangeEvent(0, informationInfoBean.readNum, index));

                wvAdvisoryContent.loadData(informationInfoBean.content);

                // The collect state is first set from the server's value here, and the title-bar
                // label follows it.
                isCollect = informationInfoBean.isCollected;
                setAdvisoryCollected();
            }
        }
    }

    /**
     * 设置收藏标记
     */
    private void setAdvisoryCollected() {
        TextView txtRight = getTitleBar().getTvRightView();
        if (isCollect) {
            txtRight.setText(getString(R.string.account_collected));
        } else {
            txtRight.setText(getString(R.string.account_collect));
        }
    }

    private void setCommentData() {
        // totalCount fills the amount_comment format string, and type 1 sends the same number to
        // the list screen.
        txtCommentNum.setText(getString(R.string.amount_comment, totalCount));
        EventBus.getDefault().post(new InformationNumChangeEvent(1, totalCount, index));
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The clicked child is cast to a CompoundButton, so only a checkable view may trigger this
        // listener. The click has already toggled its checked state, so checked means a new
        // praise. For example, a count of 5 with a check becomes 6, the text shows "6", and true
        // is sent.
        CommentInfoListBean commentInfoListBean = (CommentInfoListBean) adapter.getData().get(position);
        CompoundButton btnLove = (CompoundButton) view;
        if (btnLove.isChecked()) {
            commentInfoListBean.praiseNum += 1;
        } else {
            commentInfoListBean.praiseNum -= 1;
        }
        btnLove.setText(String.valueOf(commentInfoListBean.praiseNum));
        OMApi.commentPraise(commentInfoListBean.commentId, "comment", btnLove.isChecked(), getNewHandler(REQUEST_COMMENT_PRAISE));
    }
}
