/*
 * Pairs one information item's content and counters with navigation data that names the previous
 * and next items by code and title. Its class list reuses the course detail model's class entries,
 * so a change to GetCourseDetailBean.ClassListBean also changes this model.
 */
package cn.com.daltator.om.api.model.column;

import cn.com.daltator.om.api.model.course.GetCourseDetailBean;

import java.util.List;

/**
 * GetAdvisoryDetail.
 *
 */
public class GetAdvisoryDetail {

    public InformationInfoBean informationInfo;
    public InteractivityInfoBean interactivityInfo;

    public static class InformationInfoBean {
        public int collectNum;
        public int commentNum;
        public String title;
        public String content;

        public long createDate;
        public int readNum;
        public String informationCode;

        public List<GetCourseDetailBean.ClassListBean> classList;

        /**
         * A plain flag kept apart from collectNum; nothing here keeps the two in step.
         */
        public boolean isCollected;
    }

    public static class InteractivityInfoBean {
        public String lastInformationCode;
        public String lastTitle;
        public String nextInformationCode;
        public String nextTitle;
    }
}
