/*
 * Maps page-code strings to Activity classes and starts the matching Activity, passing a code
 * extra, so a string identifier can open a screen. Codes that differ only by suffix, such as
 * courseDetail_comment and courseDetail_info, map to the same Activity, and the suffix itself is
 * not passed on. An unknown page code starts nothing and reports nothing.
 */
package cn.com.daltator.om.utils.manager;

import android.content.Context;
import android.content.Intent;

import cn.com.daltator.om.module.account.CollectListActivity;
import cn.com.daltator.om.module.account.FocusListActivity;
import cn.com.daltator.om.module.account.FootPrintListActivity;
import cn.com.daltator.om.module.account.MessageListActivity;
import cn.com.daltator.om.module.account.PersonActivity;
import cn.com.daltator.om.module.account.StudyListActivity;
import cn.com.daltator.om.module.column.AdvisoryActivity;
import cn.com.daltator.om.module.column.AdvisoryDetailActivity;
import cn.com.daltator.om.module.column.CourseListActivity;
import cn.com.daltator.om.module.column.LectureDetailActivity;
import cn.com.daltator.om.module.column.LecturerListActivity;
import cn.com.daltator.om.module.column.LiveListActivity;
import cn.com.daltator.om.module.column.TheChartsActivity;
import cn.com.daltator.om.module.course.CourseDetailActivity;
import cn.com.daltator.om.module.course.courseware.CourseWareDetailActivity;
import cn.com.daltator.om.module.live.AudienceActivity;
import cn.com.daltator.om.module.live.PlaybackActivity;
import cn.com.daltator.om.module.search.SearchActivity;

import java.util.HashMap;
import java.util.Map;

public class ModuleManager {

    /**
     * Intent extra key under which gotoPage forwards its code argument to the target Activity.
     */
    public static final String CODE = "code";

    /**
     * An anonymous HashMap subclass filled in an instance initializer; the map is public and
     * mutable, so callers can add or replace entries at runtime, and the raw Class type leaves
     * lookups unchecked.
     */
    public static final Map<String, Class> PAGE_CODE = new HashMap<String, Class>(){
        {
            put("courseDetail_comment", CourseDetailActivity.class);
            put("courseDetail_document", CourseDetailActivity.class);
            put("courseDetail_info", CourseDetailActivity.class);
            put("courseDetail_lesson", CourseDetailActivity.class);
            put("courseIndex", CourseListActivity.class);

            put("informationDetail", AdvisoryDetailActivity.class);
            put("informationIndex", AdvisoryActivity.class);

            put("lecturerDetail", LectureDetailActivity.class);
            put("lecturerIndex", LecturerListActivity.class);

            put("lessonDetail_comment", CourseWareDetailActivity.class);
            put("lessonDetail_document", CourseWareDetailActivity.class);
            put("lessonDetail_info", CourseWareDetailActivity.class);

            put("liveDetail_comment", AudienceActivity.class);
            put("liveDetail_document", AudienceActivity.class);
            put("liveDetail_info", AudienceActivity.class);

            put("messageIndex", MessageListActivity.class);
            put("mineAttent", FocusListActivity.class);

            put("mineCollect_information", CollectListActivity.class);
            put("mineCollect_lesson", CollectListActivity.class);
            put("mineCollect_video", CollectListActivity.class);

            put("mineCourse", StudyListActivity.class);
            put("mineHistory", FootPrintListActivity.class);
            put("mineinfo", PersonActivity.class);

            put("rankList", TheChartsActivity.class);

            put("searchIndex", SearchActivity.class);

            put("videoDetail_comment", PlaybackActivity.class);
            put("videoDetail_document", PlaybackActivity.class);
            put("videoDetail_info", PlaybackActivity.class);
            put("videoList", LiveListActivity.class);
        }
    };

    /**
     * pageCode selects the Activity and code is forwarded unchanged as the CODE extra; a null or
     * unregistered pageCode fails containsKey and does nothing.
     */
    public static void gotoPage(Context context, String code, String pageCode){
        if (PAGE_CODE.containsKey(pageCode)){
            // No FLAG_ACTIVITY_NEW_TASK is added, so context should be an Activity; starting from
            // a non-Activity context can throw on Android.
            Intent intent = new Intent(context, PAGE_CODE.get(pageCode));
            intent.putExtra(CODE, code);
            // Only the courseware detail screen receives extra defaults: index 0 and autoPlay
            // false.
            if (PAGE_CODE.get(pageCode)  == CourseWareDetailActivity.class){
                intent.putExtra("index", 0);
                intent.putExtra("autoPlay", false);
            }
            context.startActivity(intent);
        }
    }

}
