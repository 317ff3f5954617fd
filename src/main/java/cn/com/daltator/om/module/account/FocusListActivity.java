/*
 * List of followed lecturers, built on the refreshing RecyclerView base. The base asks for pages
 * through invokeGetDataDeliveryApi and invokeGetMoreDeliveryApi and reads rows back through
 * getGetDataList and getGetMoreList. pageFlag carries the server's paging cursor between those
 * calls. Tapping a row opens the lecturer's detail page, and tapping a row's follow control sends
 * a follow or unfollow request whose request code is the row index. The callbacks tell the two
 * kinds of request apart by code: a success flips isConcern on that row, and an error or failure
 * redraws the list.
 */
package cn.com.daltator.om.module.account;

import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import cn.com.daltator.om.R;
import cn.com.daltator.om.api.OMApi;
import cn.com.daltator.om.api.model.ResultBase;
import cn.com.daltator.om.api.model.user.FocusList;
import cn.com.daltator.om.module.account.adapter.FocusListAdapter;
import cn.com.daltator.om.module.base.BaseRefreshLayoutRecyclerViewActivity;
import cn.com.daltator.om.module.column.LectureDetailActivity;
import cn.com.daltator.om.utils.DialogUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * Description: 我关注的讲师列表
 */
public class FocusListActivity extends BaseRefreshLayoutRecyclerViewActivity<FocusListAdapter, FocusList.ConcernLecturerListBean> implements BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {

    @Override
    protected String getTitleString() {
        return getString(R.string.account_focus_space);
    }

    @Override
    protected void initSetting(RecyclerView recyclerView, FocusListAdapter adapter) {
        // The activity handles both kinds of tap: child clicks toggle following, and item clicks
        // open details.
        adapter.setOnItemChildClickListener(this);
        adapter.setOnItemClickListener(this);
    }

    private void concernLecturer(boolean concern, String code, int index) {
        showWaitDialog(false);
        // The row index doubles as the request code; the callbacks below use it to find the row to
        // update.
        OMApi.concernLecturer(concern, code, getNewHandler(index, null));
    }

    /**
     * Paging cursor: 0 asks for the first page, and each loaded page replaces it with the value
     * the server returned.
     */
    private long pageFlag = 0;

    @Override
    protected FocusListAdapter getNewAdapter() {
        return new FocusListAdapter();
    }

    @Override
    protected List getGetMoreList(ResultBase result) {
        // Load-more pages share the same response shape, so they go through the same parsing and
        // cursor update.
        return getGetDataList(result);
    }

    @Override
    protected List getGetDataList(ResultBase result) {
        FocusList focusList = (FocusList) result.data;
        pageFlag = focusList.pageFlag;
        return focusList.concernLecturerList;
    }

    @Override
    protected void invokeGetDataDeliveryApi(int requestCode) {
        // A refresh resets the cursor so the first page is fetched again; load-more reuses the
        // last value stored by getGetDataList.
        pageFlag = 0;
        OMApi.getUserConcernList(pageFlag, getNewHandler(requestCode, FocusList.class));
    }

    @Override
    protected void invokeGetMoreDeliveryApi(int requestCode) {
        OMApi.getUserConcernList(pageFlag, getNewHandler(requestCode, FocusList.class));
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, final View view, final int position) {
        final FocusList.ConcernLecturerListBean item = getAdapter().getData().get(position);
        // A followed row asks for confirmation before unfollowing; a row not yet followed is
        // followed at once with no dialog.
        if (item.isConcern) {
            //取消关注，先弹个提示窗
            DialogUtil.getAlertDialog(this)
                    .setMessage(R.string.account_focus_no_more)
                    .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ((CheckBox) view).setChecked(true);//由于改变了适配器的标记，所以这个必须改掉
                        }
                    })
                    .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // isConcern is not changed here; it flips only once the server
                            // confirms in onSuccessResponse.
                            concernLecturer(false, item.lecturerCode, position);
                        }
                    }).setCancelable(false).show();
        } else {
            concernLecturer(true, item.lecturerCode, position);
        }
    }

    //===================关注接口的回调清空开始===================
    @Override
    public void onSuccessResponse(int requestCode, String jsonString, ResultBase result) {
        // Once the activity is finishing, the response is dropped entirely, including the base
        // class handling.
        if (!isFinishing()) {
            super.onSuccessResponse(requestCode, jsonString, result);
            // Only codes that are valid row indexes toggle a row. List loads use
            // HTTP_REQUEST_CODE_GET_MORE and HTTP_REQUEST_CODE_GET_DATA (4096 and 4097),
            // which fall outside this range only while the list is shorter than 4096 rows.
            if (requestCode < getAdapter().getData().size()) {
                getAdapter().getData().get(requestCode).isConcern = !getAdapter().getData().get(requestCode).isConcern;
                toast(result.getResponseMsg());
            }
        }
    }

    @Override
    public void onErrorResponse(int requestCode, ResultBase result) {
        super.onErrorResponse(requestCode, result);
        // Only follow requests pass this test, and the index check keeps a code that no longer
        // matches a row away from the list. The redraw rebuilds rows from data whose isConcern was
        // never flipped, so the control shows the previous state again.
        if (requestCode != HTTP_REQUEST_CODE_GET_DATA
                && requestCode != HTTP_REQUEST_CODE_GET_MORE) {
            if (requestCode < getAdapter().getData().size()) {
                getAdapter().notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onSuccessException(int requestCode, Throwable t) {
        super.onSuccessException(requestCode, t);
        // Same recovery as onErrorResponse, for a response that arrived but could not be handled.
        if (requestCode != HTTP_REQUEST_CODE_GET_DATA
                && requestCode != HTTP_REQUEST_CODE_GET_MORE) {
            if (requestCode < getAdapter().getData().size()) {
                getAdapter().notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onFailureResponse(int requestCode, int statusCode, Throwable t) {
        super.onFailureResponse(requestCode, statusCode, t);
        // Same recovery again, for a request that failed at the transport level.
        if (requestCode != HTTP_REQUEST_CODE_GET_DATA
                && requestCode != HTTP_REQUEST_CODE_GET_MORE) {
            if (requestCode < getAdapter().getData().size()) {
                getAdapter().notifyDataSetChanged();
            }
        }
    }
    //===================关注接口的回调清空结束===================

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Opens the lecturer detail page with the row's name and code.
        FocusList.ConcernLecturerListBean item = (FocusList.ConcernLecturerListBean) adapter.getItem(position);
        LectureDetailActivity.actStart(this, item.lectureName, item.lecturerCode);
    }
}
