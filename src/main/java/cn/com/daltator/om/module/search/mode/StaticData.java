package cn.com.daltator.om.module.search.mode;

/**
 * 静态数据
 */
public class StaticData {

    /**
     * 所有
     */
    public static final String TYPE_ALL = "ALL";
    /**
     * 回放
     */
    public static final String TYPE_VOD = "VOD";
    /**
     * 直播
     */
    public static final String TYPE_LIVE = "LIVE";
    /**
     * 课程
     */
    public static final String TYPE_COURSE = "COURSE";
    /**
     * 课件
     */
    public static final String TYPE_COURSEWARE = "COURSEWARE";
    /**
     * 资讯
     */
    public static final String TYPE_ISSUE = "ISSUE";

    /**
     * 最热
     */
    public static final String ORDER_HOTTEST = "hottest";
    /**
     * 推荐
     */
    public static final String ORDER_RECOMMEND = "recommend";
    /**
     * 最新
     */
    public static final String ORDER_NEWEST = "newest";

}
