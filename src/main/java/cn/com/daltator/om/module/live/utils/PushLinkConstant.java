/*
 * Keeps the string keys for broadcast message fields in one place. Each value is spelled exactly
 * like its constant's name, so a key can be matched by that name.
 */
package cn.com.daltator.om.module.live.utils;

/**
 * 存放广播消息的 key
 */
public class PushLinkConstant {

    public static final String type = "type";

    public static final String avatar = "avatar";

    public static final String orientation = "orientation";

    public static final String meetingName = "meetingName";

    public static final String roomid = "roomid";

    public static final String info = "info";

    public static final String style = "style";

    public static final String state = "state";

    public static final String command = "command";

    public static final String nick = "nick";

}
