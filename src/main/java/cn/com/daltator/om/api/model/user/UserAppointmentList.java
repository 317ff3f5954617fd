package cn.com.daltator.om.api.model.user;

import cn.com.daltator.om.api.model.live.LiveList;

import java.util.List;

/**
 * UserAppointmentList: the lives the user asked to be reminded of.
 */
public class UserAppointmentList {

    public List<LiveListBean> liveList;

    /**
     * The same live row as the live list.
     */
    public static class LiveListBean extends LiveList.LiveListBean {
    }
}
