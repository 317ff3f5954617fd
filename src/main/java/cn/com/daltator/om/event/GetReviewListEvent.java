/*
 * Holds a CommentInfoListBean list given at construction; the reference is kept as passed, so
 * later changes to that list show through getList.
 */
package cn.com.daltator.om.event;

import cn.com.daltator.om.api.model.course.CommentInfoListBean;

import java.util.List;

public class GetReviewListEvent {

    private List<CommentInfoListBean> list;

    public GetReviewListEvent(List<CommentInfoListBean> list){
        this.list = list;
    }

    public List<CommentInfoListBean> getList() {
        return list;
    }
}
