package cn.com.daltator.om.api.model.user;

/**
 * StatisticsNum: the user's follow, collect and footprint counts.
 */
public class StatisticsNum {

    public StatisticsInfoBean statisticsInfo;

    public static class StatisticsInfoBean {
        public int concernNum;
        public int collectedNum;
        public int footprintNum;
    }
}
