/*
 * One page of lecturer summaries for a column; its nested bean is separate from LecturerListBean
 * and carries only a code, name, affiliation and icon.
 */
package cn.com.daltator.om.api.model.column;

import cn.com.daltator.om.api.model.IconBean;

import java.util.List;

/**
 * GetLecturerProminent.
 *
 */
public class GetLecturerProminent {

    public String columnName;
    public int pageCount;
    public long pageFlag;

    public List<LecturerInfoListBean> lecturerInfoList;

    public static class LecturerInfoListBean {

        public String lecturerCode;
        public String lecturerName;
        public String lecturerAffiliation;
        public IconBean icon;
    }
}
