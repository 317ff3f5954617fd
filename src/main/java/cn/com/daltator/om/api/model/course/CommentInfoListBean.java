/*
 * One comment with its id, style, star rating, text, praise count and praise flag, creation time,
 * and the commenting user's id, name and icon; GetComment and GetCommentList both reuse it.
 */
package cn.com.daltator.om.api.model.course;

import cn.com.daltator.om.api.model.IconBean;

/**
 * CommentInfoListBean
 *
 */
public class CommentInfoListBean {

    public String commentId;
    public String commentStyle;
    public float star;
    public String commentContent;
    public long praiseNum;
    public boolean isPraise;
    public long createDate;
    public UserInfoBean userInfo;


    public static class UserInfoBean {

        public String userId;
        public String userName;
        public IconBean icon;

    }
}
