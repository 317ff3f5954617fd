package cn.com.daltator.om.api.model.setting;

/**
 * SettingInfo: the user's settings.
 */
public class SettingInfo {

    public UserSettingInfoBean userSettingInfo;

    public static class UserSettingInfoBean {
        /**
         * Remind before a booked live starts.
         */
        public boolean isLiveRemind;
    }
}
