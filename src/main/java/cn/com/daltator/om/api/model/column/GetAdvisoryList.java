/*
 * One page of information summaries for a column, each with a digest, an icon, a creation time and
 * counters; pageCount and pageFlag carry the paging state.
 */
package cn.com.daltator.om.api.model.column;

import cn.com.daltator.om.api.model.IconBean;

import java.util.List;

/**
 * GetAdvisoryList.
 *
 */
public class GetAdvisoryList {

    public String columnName;
    public int pageCount;
    /**
     * pageFlag is a long here, while GetLecturerList holds a field of the same name as an int.
     */
    public long pageFlag;

    public List<InformationInfoListBean> informationInfoList;

    public static class InformationInfoListBean {
        public int collectNum;
        public String digest;
        public String informationCode;
        public IconBean icon;
        public long createDate;
        public String title;
        public int commentNum;
        public int readNum;
    }

}
