/*
 * Shows the user's footprints as a paged list with date headers and opens the matching detail
 * screen when an entry is tapped. The base refresh activity drives loading:
 * invokeGetDataDeliveryApi resets pageFlag to 0 and fetches the first page,
 * invokeGetMoreDeliveryApi sends the pageFlag from the previous response, and getGetDataList and
 * getGetMoreList turn each response into adapter entities. Live and playback entries need a state
 * lookup first, so their request code is the tapped list position, which onSuccessResponse uses to
 * find the entry again. The right action-bar button clears all footprints after a confirmation,
 * and it is hidden while the empty or error view is shown.
 */
package cn.com.daltator.om.module.account;

import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.com.daltator.om.R;
import cn.com.daltator.om.api.OMApi;
import cn.com.daltator.om.api.model.ResultBase;
import cn.com.daltator.om.api.model.live.StateItem;
import cn.com.daltator.om.api.model.user.FootPrint;
import cn.com.daltator.om.api.model.user.FootPrintList;
import cn.com.daltator.om.module.account.adapter.FootPrintListAdapter;
import cn.com.daltator.om.module.account.bean.FootPrintEntity;
import cn.com.daltator.om.module.base.BaseRefreshLayoutRecyclerViewActivity;
import cn.com.daltator.om.module.column.AdvisoryDetailActivity;
import cn.com.daltator.om.module.course.CourseDetailActivity;
import cn.com.daltator.om.module.course.courseware.CourseWareDetailActivity;
import cn.com.daltator.om.utils.DateUtil;
import cn.com.daltator.om.utils.DialogUtil;
import cn.com.daltator.om.utils.PublicUtil;
import cn.com.daltator.om.utils.ViewUtil;
import cn.com.daltator.om.widget.actionbar.CommonActionBar;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * 文件描述：足迹列表
 */
public class FootPrintListActivity extends BaseRefreshLayoutRecyclerViewActivity<FootPrintListAdapter, FootPrintEntity> implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Request code for the clear-all call, matched first in onSuccessResponse.
     */
    private static final int CODE_CLEAR = 2457;
    /**
     * Server paging cursor: 0 asks for the first page, and each response overwrites it with the
     * value to send for the next page.
     */
    private long pageFlag = 0L;
    /**
     * Values of FootPrint.footprintType that onItemClick matches; an entry of any other type does
     * nothing when tapped.
     */
    private static final String PLAYBACK = "playback";
    private static final String LIVE = "live";
    private static final String COURSE = "course";
    private static final String INFORMATION = "information";
    private static final String COURSE_WARE = "courseware";
    @Override
    protected String getTitleString() {
        return getString(R.string.account_track_space);
    }


    @Override
    protected void setActionBar(CommonActionBar titleBar) {
        super.setActionBar(titleBar);
        titleBar.getTvRightView().setText(R.string.clear_record);
    }

    @Override
    protected void onActionBarBtnRightClick() {
        // Asks for confirmation first; only the OK button shows the wait dialog and sends the
        // clear request, whose reply comes back to onSuccessResponse under CODE_CLEAR.
        DialogUtil.getAlertDialog(this).setMessage(getString(R.string.clear_foot_print))
                .setNegativeButton(R.string.btn_cancel, null)
                .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showWaitDialog();
                        OMApi.cleanAllFootprint(getNewHandler(CODE_CLEAR, null));
                    }
                }).show();
    }

    @Override
    protected void initSetting(RecyclerView recyclerView, FootPrintListAdapter adapter) {
        adapter.setOnItemClickListener(this);
    }

    @Override
    protected FootPrintListAdapter getNewAdapter() {
        return new FootPrintListAdapter(null);
    }

    @Override
    protected List<FootPrintEntity> getGetMoreList(ResultBase result) {
        // Casts result.data, so the handler must be built with FootPrintList.class, as both invoke
        // methods do.
        FootPrintList list = (FootPrintList) result.data;
        pageFlag = list.pageFlag;
        List<FootPrintEntity> entityData = getAdapter().getEntityData(list.userFootprintList);

        // drop the duplicated date header when the new page continues the last day already shown
        if (getAdapter().getData().size() > 0) {
            // Formats the createDate of the last row already shown in the header format, so a new
            // page that begins with the same day's header compares equal to it.
            String time = DateUtil.getTime(getAdapter().getData().get(getAdapter().getData().size() - 1).t.createDate);
            // Only the first new entity is compared; if it equals that date it is removed, so one
            // day is not headed twice across a page boundary.
            if (entityData != null && entityData.size() > 0 && time.equals(entityData.get(0).header)) {
                entityData.remove(0);
            }
        }

        return entityData;
    }

    @Override
    protected List<FootPrintEntity> getGetDataList(ResultBase result) {
        FootPrintList list = (FootPrintList) result.data;
        // Stores the cursor so the next load-more request continues after this page.
        pageFlag = list.pageFlag;
        return getAdapter().getEntityData(list.userFootprintList);
    }

    @Override
    protected void invokeGetDataDeliveryApi(int requestCode) {
        // Reset so a refresh always starts from the first page, discarding the cursor left by
        // earlier load-more calls.
        pageFlag = 0;
        OMApi.getAllFootprint(pageFlag, getNewHandler(requestCode, FootPrintList.class));
    }

    @Override
    protected void invokeGetMoreDeliveryApi(int requestCode) {
        OMApi.getAllFootprint(pageFlag, getNewHandler(requestCode, FootPrintList.class));
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Ignores rapid repeated taps so one entry does not open two screens or send two state
        // requests.
        if (PublicUtil.isFastDoubleClick()) {
            return;
        }
        FootPrintEntity entity = getAdapter().getData().get(position);
        // Header rows carry only a date and do nothing when tapped.
        if (!entity.isHeader) {
            FootPrint foot = entity.t;
            if (PLAYBACK.equals(foot.footprintType) || LIVE.equals(foot.footprintType)) {
                showWaitDialog(false);
                // The adapter position is used as the request code, so onSuccessResponse can find
                // this entry again when the state arrives.
                OMApi.getState(foot.footprintCode, getNewHandler(position, StateItem.class));
            } else if (COURSE.equals(foot.footprintType)) {
                CourseDetailActivity.actStart(this,foot.footprintCode);
            } else if (COURSE_WARE.equals(foot.footprintType)) {
                CourseWareDetailActivity.actStart(this, foot.footprintCode, 0, false, false);
            } else if (INFORMATION.equals(foot.footprintType)) {
                AdvisoryDetailActivity.actStart(this,foot.footprintCode);
            }
        }
    }

    @Override
    public void onSuccessResponse(int requestCode, String jsonString, ResultBase result) {
        // Runs before the checks below for every request code.
        super.onSuccessResponse(requestCode, jsonString, result);
        if (requestCode == CODE_CLEAR) {
            // After the clear succeeds, shows the server's message and reloads the list from the
            // first page.
            toast(result.getResponseMsg());
            getData();
            return;
        }
        // Responses with the list codes get nothing here beyond the superclass call above.
        if (requestCode == HTTP_REQUEST_CODE_GET_DATA
                || requestCode == HTTP_REQUEST_CODE_GET_MORE) {
            return;
        }
        // any other request code is the list position of a live/playback item
        FootPrint foot = getAdapter().getData().get(requestCode).t;

        if (foot != null) {
            // The reported state and the entry's code are both passed to PublicUtil.toLiveDetail.
            String state = ((StateItem) result.data).state;
            PublicUtil.toLiveDetail(this, foot.footprintCode, state);
        }
    }

    /**
     * GONE rather than INVISIBLE, so the hidden button takes no space in the action bar.
     */
    private void setRightVisible(boolean visible) {
        ViewUtil.setViewVisibility(getTitleBar().getTvRightView(), visible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void showEmptyView() {
        super.showEmptyView();
        // With an empty or failed list there is nothing to clear, so the button is hidden;
        // showRefreshView shows it again.
        setRightVisible(false);
    }

    @Override
    protected void showErrorView() {
        super.showErrorView();
        setRightVisible(false);
    }

    @Override
    protected void showRefreshView() {
        super.showRefreshView();
        setRightVisible(true);
    }
}
