/*
 * Lists courseware entries, each with an icon, code, info, name, open flag, file list and author
 * names; unlike the other list models, it has no paging fields.
 */
package cn.com.daltator.om.api.model.course;

import cn.com.daltator.om.api.model.IconBean;

import java.util.List;

/**
 * GetCourseWareFileList
 *
 */
public class GetCourseWareFileList {

    public List<CourseWareInfoListBean> coursewareInfoList;

    public static class CourseWareInfoListBean {

        public IconBean icon;

        public String coursewareCode;
        public String coursewareInfo;
        public String coursewareName;
        public boolean ifOpen;

        public List<FileInfoBean> fileInfo;

        public List<String> authorNames;
    }
}
