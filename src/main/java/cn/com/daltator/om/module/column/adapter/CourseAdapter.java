/*
 * Binds one course per row. Each row shows the title, the first lecturer's name, a marker when
 * more than one lecturer is listed, the read count and the cover image.
 */
package cn.com.daltator.om.module.column.adapter;

import android.view.View;

import cn.com.daltator.om.R;
import cn.com.daltator.om.api.model.column.GetLecturerCourse;
import cn.com.daltator.om.module.base.adapter.BaseOMViewHolder;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * 课程列表适配器
 */
public class CourseAdapter extends BaseQuickAdapter<GetLecturerCourse.CourseInfoListBean,BaseOMViewHolder> {
    public CourseAdapter() {
        super(R.layout.item_course_ware);
    }

    @Override
    protected void convert(BaseOMViewHolder helper, GetLecturerCourse.CourseInfoListBean item) {
        helper.setText(R.id.txt_title,item.courseName);
        // Rows are recycled, so both branches set the lecturer text and the marker visibility; a
        // null or empty lecturer list clears the name and hides the marker.
        if (item.lecturerInfoList != null && item.lecturerInfoList.size() > 0){
            View txtNum = helper.getView(R.id.txt_num);
            txtNum.setVisibility(item.lecturerInfoList.size() > 1 ? View.VISIBLE : View.GONE);
            helper.setText(R.id.txt_person,item.lecturerInfoList.get(0).userName);
        }else {
            helper.setText(R.id.txt_person,null);
            helper.getView(R.id.txt_num).setVisibility(View.GONE);
        }
        helper.setText(R.id.txt_read_num, String.valueOf(item.courseReadNum));
        helper.setImageUrl(R.id.img_ad, item.icon);
    }
}
