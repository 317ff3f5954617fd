/*
 * Maps the integer live-type codes 0, 1 and 2 to enum constants; typeOfValue scans the constants
 * in order and returns null for any other code.
 */
package cn.com.daltator.om.module.live.model;

/**
 * 直播类型，对应聊天室扩展字段 "type" 的整数值。
 */
public enum LiveType {
    NOT_ONLINE(0),   // 未开播或已结束
    VIDEO_TYPE(1),   // 视频直播
    AUDIO_TYPE(2);   // 音频直播

    private final int value;

    LiveType(int value) {
        this.value = value;
    }

    /**
     * 未知的值返回 null
     */
    public static LiveType typeOfValue(int value) {
        for (LiveType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
