/*
 * Shows a lecturer ranking for one column. The column code comes from the launching intent, and
 * one request fetches the whole list. The response is then split: the first three lecturers fill a
 * podium header and the rest go into the recycler list. Pull-to-refresh and load-more are both
 * switched off in initSetting, so the list loads once. initSetting inflates the header views and
 * caches them in fields, and getGetDataList later writes the podium entries into those fields.
 */
package cn.com.daltator.om.module.column;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.daltator.om.R;
import cn.com.daltator.om.api.OMApi;
import cn.com.daltator.om.api.model.ResultBase;
import cn.com.daltator.om.api.model.column.GetLecturerProminent;
import cn.com.daltator.om.module.base.BaseRefreshLayoutRecyclerViewActivity;
import cn.com.daltator.om.module.base.adapter.BaseOMViewHolder;
import cn.com.daltator.om.utils.ImageGlideUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

/**
 * 讲师排行榜
 */
public class TheChartsActivity extends BaseRefreshLayoutRecyclerViewActivity<TheChartsActivity.LecturerAdapter, GetLecturerProminent.LecturerInfoListBean> {
    /**
     * Column code read from the intent; it is the only parameter of the ranking request.
     */
    private String columnCode;
    /**
     * Podium header inflated in initSetting and attached to the adapter only when the response
     * holds at least one lecturer.
     */
    private View headerView;
    /**
     * Avatar, container and name views for first, second and third place (the Goal, Silver and
     * Bronze slots), filled from list positions 0, 1 and 2.
     */
    private RoundedImageView imageGoal;
    private RoundedImageView imageSilver;
    private RoundedImageView imageBronze;
    private LinearLayout layoutGoal;
    private LinearLayout layoutSilver;
    private LinearLayout layoutBronze;
    private TextView txtGoal;
    private TextView txtSilver;
    private TextView txtBronze;

    /**
     * Starts the ranking screen for a column; the code travels under the extra key "code", which
     * onBeforeSetContentLayout reads back.
     */
    public static void actStart(Context context,String code) {
        Intent intent = new Intent(context, TheChartsActivity.class);
        intent.putExtra("code",code);
        context.startActivity(intent);
    }
    @Override
    protected void onBeforeSetContentLayout(Bundle savedInstanceState) {
        // Read before the layout is set, so the code is ready when the first request is sent.
        columnCode = getIntent().getStringExtra("code");
    }


    @Override
    protected String getTitleString() {
        // Left blank because getGetDataList replaces the title with the column name from the
        // response.
        return "";
    }

    /**
     * Paging marker copied from each response and reset to 0 on a fresh load.
     */
    private long pageFlag = 0;
    @Override
    protected void invokeGetDataDeliveryApi(int requestCode) {
        pageFlag = 0;
        // A fresh load and a load-more send the same request, so the first load only resets the
        // marker and delegates.
        invokeGetMoreDeliveryApi(requestCode);
    }

    @Override
    protected void invokeGetMoreDeliveryApi(int requestCode) {
        // The request carries only the column code, so repeated calls ask for the same ranking.
        OMApi.getLecturerProminent(columnCode,getNewHandler(requestCode,GetLecturerProminent.class));
    }

    @Override
    protected void initSetting(RecyclerView recyclerView, LecturerAdapter adapter) {
        // Inflated without a parent so that addHeaderView can attach it to the adapter later.
        headerView = LayoutInflater.from(this).inflate(R.layout.the_charts_header,null);
        imageGoal = (RoundedImageView) headerView.findViewById(R.id.image_goal);
        imageSilver = (RoundedImageView) headerView.findViewById(R.id.image_silver);
        imageBronze = (RoundedImageView) headerView.findViewById(R.id.image_bronze);
        layoutGoal = (LinearLayout) headerView.findViewById(R.id.layout_goal);
        layoutSilver = (LinearLayout) headerView.findViewById(R.id.layout_silver);
        layoutBronze = (LinearLayout) headerView.findViewById(R.id.layout_bronze);
        txtGoal = (TextView) headerView.findViewById(R.id.txt_goal);
        txtSilver = (TextView) headerView.findViewById(R.id.txt_silver);
        txtBronze = (TextView) headerView.findViewById(R.id.txt_bronze);
        // Both gestures are disabled, so the ranking is loaded only through the initial data
        // request.
        getRefreshLayout().setEnableRefresh(false);
        getRefreshLayout().setEnableLoadmore(false);
    }

    @Override
    protected LecturerAdapter getNewAdapter() {
        return new LecturerAdapter();
    }

    @Override
    protected List<GetLecturerProminent.LecturerInfoListBean> getGetMoreList(ResultBase resultBase) {
        // The handler built in invokeGetMoreDeliveryApi parses responses as GetLecturerProminent,
        // which makes this cast hold.
        GetLecturerProminent data = (GetLecturerProminent) resultBase.data;
        pageFlag = data.pageFlag;
        return data.lecturerInfoList;
    }

    @Override
    protected void reSetEmptyView(View emptyView) {
        // Once the podium header is attached the screen is not empty, even with three or fewer
        // lecturers, so the empty view is used only while no header exists.
        if (getAdapter().getHeaderLayoutCount() == 0){
            super.reSetEmptyView(emptyView);
        }
    }

    @Override
    protected List<GetLecturerProminent.LecturerInfoListBean> getGetDataList(ResultBase resultBase) {
        GetLecturerProminent data = (GetLecturerProminent) resultBase.data;
        // The column name from the response becomes the screen title.
        getTitleBar().getTitleView().setText(data.columnName);
        pageFlag = data.pageFlag;
        List<GetLecturerProminent.LecturerInfoListBean> list = data.lecturerInfoList;
        int size = list.size();
        if (size > 0){
            // The header is added only when there is someone to place on the podium; with an empty
            // list the empty view still applies.
            getAdapter().addHeaderView(headerView);
            //设置领奖台
            if (size == 1){
                layoutSilver.setVisibility(View.INVISIBLE);
                layoutBronze.setVisibility(View.INVISIBLE);
            }else if (size == 2){
                layoutBronze.setVisibility(View.INVISIBLE);
            }
            for (int i = 0; i < size; i++) {
                GetLecturerProminent.LecturerInfoListBean temp = list.get(i);
                // Fallback when the lecturer has no icon object; the empty url is handed to the
                // image loader as is.
                String headSrc = "";
                String userName = temp.lecturerName;
                if (temp.icon != null){
                    headSrc = temp.icon.picUrl;
                }
                if (i == 0){
                    ImageGlideUtil.displayHeadImage(headSrc,imageGoal);
                    txtGoal.setText(userName);
                }else if (i == 1){
                    ImageGlideUtil.displayHeadImage(headSrc,imageSilver);
                    txtSilver.setText(userName);
                }else if (i == 2){
                    ImageGlideUtil.displayHeadImage(headSrc,imageBronze);
                    txtBronze.setText(userName);
                    // Stops after third place; later entries belong to the list below the podium.
                    break;
                }
            }
        }
        // Only lecturers from fourth place on go to the adapter. For example, 5 results give
        // subList(3, 5), the fourth and fifth, while 3 or fewer give null.
        return size > 3 ? list.subList(3, size) : null;
    }

    /**
     * Row adapter for fourth place onward, shown below the podium header.
     */
    public class LecturerAdapter extends BaseQuickAdapter<GetLecturerProminent.LecturerInfoListBean,BaseOMViewHolder> {
        public LecturerAdapter() {
            super(R.layout.item_lecturer_charts);
        }

        @Override
        protected void convert(BaseOMViewHolder helper, GetLecturerProminent.LecturerInfoListBean item) {
            helper.setRoundedImageUrl(R.id.ri_head_portrait,item.icon);
            helper.setText(R.id.txt_name,item.lecturerName);
            // Rank number. The header takes adapter position 0, so the first row has position 1
            // and shows 4, which matches list index 3 of the full ranking.
            helper.setText(R.id.txt_number,String.valueOf(helper.getAdapterPosition()+3));
        }
    }
}
