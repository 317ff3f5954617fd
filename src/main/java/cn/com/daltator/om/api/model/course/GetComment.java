/*
 * Wraps a single comment in the shared CommentInfoListBean form.
 */
package cn.com.daltator.om.api.model.course;

/**
 * GetComment
 *
 */
public class GetComment {

    public CommentInfoListBean commentInfo;
}
