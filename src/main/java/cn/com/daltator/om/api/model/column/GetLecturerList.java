/*
 * One page of lecturer entries for a column, reusing the course package's LecturerListBean;
 * pageFlag is an int here.
 */
package cn.com.daltator.om.api.model.column;

import cn.com.daltator.om.api.model.course.LecturerListBean;

import java.util.List;

/**
 * GetLecturerList.
 *
 */
public class GetLecturerList {

    public String columnName;
    public int pageCount;
    public int pageFlag;

    public List<LecturerListBean> lecturerInfoList;

}
