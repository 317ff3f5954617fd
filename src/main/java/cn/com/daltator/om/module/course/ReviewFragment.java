/*
 * Lists a course's reviews with paged loading and lets the user post a new review. Pull-to-refresh
 * is turned off, and a tappable header row at the top opens a dialog with a rating bar and a text
 * box. A first load resets pageFlag to 0, while a load-more sends the pageFlag left by the last
 * response, since both parsers go through getGetDataList, which stores it. A saved review is
 * inserted at the top of the list, and a CourseDetailChangeEvent is posted.
 */
package cn.com.daltator.om.module.course;

import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.com.daltator.lib.view.CommonAlertDialog;
import cn.com.daltator.om.R;
import cn.com.daltator.om.api.OMApi;
import cn.com.daltator.om.api.model.ResultBase;
import cn.com.daltator.om.api.model.course.CommentInfoListBean;
import cn.com.daltator.om.api.model.course.GetComment;
import cn.com.daltator.om.api.model.course.GetCommentList;
import cn.com.daltator.om.event.CourseDetailChangeEvent;
import cn.com.daltator.om.module.base.BaseRefreshLayoutRecyclerViewFragment;
import cn.com.daltator.om.module.base.adapter.BaseOMViewHolder;
import cn.com.daltator.om.utils.DateUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ReviewFragment extends BaseRefreshLayoutRecyclerViewFragment<ReviewFragment.ReviewListAdapter, CommentInfoListBean> implements View.OnClickListener {

    private View headView;
    private String courseCode;
    private long pageFlag = 0;// 上一次的page,0表示没有

    /**
     * Request code for saving a review; list requests use whatever requestCode the base class
     * passes in.
     */
    private final int REQUEST_COMMENT_SAVE = 1;

    @Override
    protected void onBeforeCreateView() {
        // courseCode comes from the "code" argument and is sent with both the list requests and
        // the save request.
        courseCode = getArguments().getString("code");
    }

    @Override
    protected void initSetting(RecyclerView recyclerView, ReviewListAdapter adapter) {
        getRefreshLayout().setEnableRefresh(false);
        // 添加写评论的头部
        headView = LayoutInflater.from(getActivity()).inflate(R.layout.review_top_head, null);
        headView.setOnClickListener(this);
        // The write-review row is an adapter header, so it stays above every review, including new
        // ones inserted at data index 0.
        adapter.addHeaderView(headView);
    }

    @Override
    protected boolean isHeadAndEmptyEnable() {
        return true;
    }

    @Override
    protected ReviewListAdapter getNewAdapter() {
        return new ReviewListAdapter();
    }

    @Override
    protected void invokeGetDataDeliveryApi(int requestCode) {
        // Zero asks for the first page; the call is then shared with load-more, which sends
        // whatever pageFlag the last response left.
        pageFlag = 0;
        invokeGetMoreDeliveryApi(requestCode);
    }

    @Override
    protected void invokeGetMoreDeliveryApi(int requestCode) {
        OMApi.getCommentList(courseCode, "course", pageFlag,
                getNewHandler(requestCode, GetCommentList.class));
    }

    @Override
    protected List<CommentInfoListBean> getGetMoreList(ResultBase result) {
        return getGetDataList(result);
    }

    @Override
    protected List<CommentInfoListBean> getGetDataList(ResultBase result) {
        GetCommentList getCommentList = (GetCommentList) result.data;
        // Every parsed response, first page or later, overwrites pageFlag with the server's value
        // for the next load-more.
        pageFlag = getCommentList.pageFlag;
        return getCommentList.commentInfoList;
    }

    @Override
    public void onSuccessResponse(int requestCode, String jsonString, ResultBase result) {
        // super handles the list requests; REQUEST_COMMENT_SAVE is the comment save.
        super.onSuccessResponse(requestCode, jsonString, result);
        if (requestCode == REQUEST_COMMENT_SAVE) {
            GetComment getComment = (GetComment) result.data;
            // Data index 0 puts the new review first, directly under the write-review header.
            getAdapter().addData(0, getComment.commentInfo);
            EventBus.getDefault().post(new CourseDetailChangeEvent());
        }
    }

    @Override
    public void onClick(View v) {
        if (v == headView) {
            showRatingDialog();
        }
    }

    // 发布新的评论
    private void showRatingDialog() {

        View dialogView = LayoutInflater.from(getActivity())
                .inflate(R.layout.dialog_add_review, null);
        final RatingBar ratingBar = (RatingBar) dialogView.findViewById(R.id.rating_bar);
        ImageView imageDismiss = (ImageView) dialogView.findViewById(R.id.image_dismiss);
        final EditText etReview = (EditText) dialogView.findViewById(R.id.et_review);
        final TextView txtGrade = (TextView) dialogView.findViewById(R.id.txt_grade);
        final TextView txtPublish = (TextView) dialogView.findViewById(R.id.txt_publish);
        // Publish stays disabled until the listeners below see a non-zero rating together with
        // non-blank text.
        txtPublish.setEnabled(false);
        // The grade labels come from one comma-separated string and are indexed by whole stars:
        // rating 0 shows entry 0, and a rating of 3.5 shows entry 3, so the array needs one entry
        // more than the bar's maximum.
        final String[] rankingGrade = getString(R.string.ranking_grade).split(",");
        txtGrade.setText(rankingGrade[0]);
        etReview.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both listeners apply the same rule because either input can be the last one
                // changed; the text is trimmed only for this check.
                txtPublish.setEnabled(!(ratingBar.getRating() == 0f || TextUtils.isEmpty(s.toString().trim())));
            }
        });
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                txtPublish.setEnabled(!(rating == 0f || TextUtils.isEmpty(etReview.getText().toString().trim())));
                txtGrade.setText(rankingGrade[(int) rating]);
            }
        });
        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(getActivity());
        builder.setRemovePadding(true);
        final CommonAlertDialog dialog = builder.setView(dialogView).create();
        // The dialog cannot be cancelled, so only the close icon or Publish dismisses it.
        dialog.setCancelable(false);
        dialog.show();
        imageDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        txtPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWaitDialog();
                // Sends the untrimmed text and the rating truncated to an int. The dialog closes
                // right away, and the review appears only once the save response arrives.
                OMApi.commentSave(courseCode
                        , etReview.getText().toString()
                        , "course"
                        , (int) ratingBar.getRating()
                        , getNewHandler(REQUEST_COMMENT_SAVE, GetComment.class));
                dialog.dismiss();
            }
        });
    }

    class ReviewListAdapter extends BaseQuickAdapter<CommentInfoListBean, BaseOMViewHolder> {

        public ReviewListAdapter() {
            super(R.layout.item_review);
        }

        @Override
        protected void convert(BaseOMViewHolder helper, CommentInfoListBean item) {
            RatingBar ratingBar = helper.getView(R.id.rating_bar);
            CommentInfoListBean.UserInfoBean userInfoBean = item.userInfo;
            // Avatar and nickname are set only when userInfo is present.
            if (userInfoBean != null) {
                helper.setRoundedImageUrl(R.id.ri_comment_head_portrait, userInfoBean.icon);
                helper.setText(R.id.txt_nickname, userInfoBean.userName);
            }
            // createDate is formatted through DateUtil as yyyy-MM-dd.
            helper.setText(R.id.txt_time, DateUtil.getTime(item.createDate, "yyyy-MM-dd"));
            helper.setText(R.id.txt_comment, item.commentContent);
            ratingBar.setRating(item.star);
        }
    }
}
