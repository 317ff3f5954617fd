/*
 * Holds one page of collected coursewares, filled by field name from the reply's data: a paging
 * marker, pageFlag, and that page's rows.
 */
package cn.com.daltator.om.api.model.user;

import cn.com.daltator.om.api.model.IconBean;

import java.util.List;

/**
 * CollectCourseWareList: one page of the coursewares the user collected.
 */
public class CollectCourseWareList {

    public long pageFlag;

    public List<CourseWareListBean> coursewareList;

    public static class CourseWareListBean {
        public String coursewareCode;
        public String coursewareName;
        public IconBean icon;
        public List<String> authorNames;
    }
}
