package cn.com.daltator.om.api.model.user;

/**
 * MessageNum: the number of unread messages.
 */
public class MessageNum {

    public int num;
}
