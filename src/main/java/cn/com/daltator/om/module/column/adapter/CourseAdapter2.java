/*
 * Fills the same course row layout as CourseAdapter, but from courseware-list beans in which
 * lecturers are plain name strings, and it always shows the read-count block.
 */
package cn.com.daltator.om.module.column.adapter;

import android.view.View;
import android.widget.LinearLayout;

import cn.com.daltator.om.R;
import cn.com.daltator.om.api.model.course.GetCourseList;
import cn.com.daltator.om.module.base.adapter.BaseOMViewHolder;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * 课程列表适配器
 */
public class CourseAdapter2 extends BaseQuickAdapter<GetCourseList.CourseWareListBean,BaseOMViewHolder> {
    public CourseAdapter2() {
        super(R.layout.item_course_ware);
    }

    @Override
    protected void convert(BaseOMViewHolder helper, GetCourseList.CourseWareListBean item) {
        helper.setText(R.id.txt_title,item.coursewareName);
        // With a null or empty name list, the else branch clears the lecturer text and hides the
        // extra-lecturer marker. Otherwise the first name shows, and the marker appears only for
        // two or more names.
        if (item.lecturerNames != null && item.lecturerNames.size() > 0){
            View txtNum = helper.getView(R.id.txt_num);
            txtNum.setVisibility(item.lecturerNames.size() > 1 ? View.VISIBLE : View.GONE);
            helper.setText(R.id.txt_person,item.lecturerNames.get(0));
        }else {
            helper.getView(R.id.txt_num).setVisibility(View.GONE);
            helper.setText(R.id.txt_person,null);
        }
        LinearLayout layoutReadNum = (LinearLayout) helper.getView(R.id.layout_read_num);
        // Set on every bind, so this list shows read counts whatever the layout's default
        // visibility is.
        layoutReadNum.setVisibility(View.VISIBLE);
        helper.setText(R.id.txt_read_num, String.valueOf(item.readNum));
        helper.setImageUrl(R.id.img_ad, item.icon);
    }
}
