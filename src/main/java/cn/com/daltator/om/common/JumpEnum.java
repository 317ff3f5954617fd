package cn.com.daltator.om.common;

/**
 * Jump types carried by shared links (query parameter "jumpType"): the app opens the matching
 * screen when such a link brings it up.
 */
public enum JumpEnum {

    /**
     * 微课 课件详情
     */
    JUMP_WARECOURSE_DETAIL("wareCourseDetail");

    private String jumpType;

    JumpEnum(String jumpType) {
        this.jumpType = jumpType;
    }

    public String getJumpType() {
        return jumpType;
    }
}
