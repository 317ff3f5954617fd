/*
 * One page of courseware summaries for a column, with paging state in pageCount and pageFlag.
 */
package cn.com.daltator.om.api.model.course;

import cn.com.daltator.om.api.model.IconBean;

import java.util.List;

/**
 * GetCourseList
 *
 */
public class GetCourseList {

    public String columnName;
    public int pageCount;
    public long pageFlag;

    public List<CourseWareListBean> coursewareList;

    public static class CourseWareListBean {
        public String coursewareCode;
        public String coursewareInfo;
        public IconBean icon;
        public String coursewareType;
        /**
         * readNum is a String here, while the other models in this package hold read counts as
         * int.
         */
        public String readNum;
        public String coursewareName;
        public List<String> lecturerNames;
    }
}
