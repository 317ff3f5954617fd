/*
 * Binds course search results to item_search_result_course rows: cover, course name, course info,
 * a lecturer name, an avatar strip and a bottom divider. convert runs for every row shown, and
 * recycled rows keep old content, so each view is set on every call, including the cleared name.
 */
package cn.com.daltator.om.module.search.result.adapter;

import cn.com.daltator.om.R;
import cn.com.daltator.om.module.base.adapter.BaseOMViewHolder;
import cn.com.daltator.om.module.search.mode.SearchResultList;
import cn.com.daltator.om.widget.MultipleAvatar;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class CourseAdapter extends BaseQuickAdapter<SearchResultList.CourseInfosBean, BaseOMViewHolder> {
    public CourseAdapter() {
        super(R.layout.item_search_result_course);
    }

    @Override
    protected void convert(BaseOMViewHolder helper, SearchResultList.CourseInfosBean item) {
        helper.setImageUrl(R.id.img_ad,item.coverUrl)
                .setText(R.id.txt_ad,item.courseName)
                .setText(R.id.txt_title,item.courseInfo);


        // The name is written only when there is exactly one lecturer. Null, empty or several
        // lecturers clear it.
        if(item.lecturers != null && item.lecturers.size() == 1){
            helper.setText(R.id.txt_name,item.lecturers.get(0).userName);
        } else {
            helper.setText(R.id.txt_name,"");
        }


        // The avatar strip is fed from item.getAvatars() whatever the lecturer count, so it still
        // shows when the name text is cleared.
        MultipleAvatar multipleAvatar = helper.getView(R.id.layout_avatar);
        multipleAvatar.setAvatars(item.getAvatars());


        helper.setLineView(R.id.line_bottom,12, this);
    }
}
