/*
 * One page of comments, with pageCount and pageFlag for paging.
 */
package cn.com.daltator.om.api.model.course;

import java.util.List;

/**
 * GetCommentList
 *
 */
public class GetCommentList {

    public int pageCount;
    public long pageFlag;

    public List<CommentInfoListBean> commentInfoList;

}
