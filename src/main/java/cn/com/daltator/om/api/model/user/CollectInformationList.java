package cn.com.daltator.om.api.model.user;

import cn.com.daltator.om.api.model.column.GetAdvisoryList;

import java.util.List;

/**
 * CollectInformationList: one page of the articles the user collected.
 */
public class CollectInformationList {

    public long pageFlag;

    public List<InformationInfoListBean> informationInfoList;

    /**
     * The same article row as the column's article list.
     */
    public static class InformationInfoListBean extends GetAdvisoryList.InformationInfoListBean {
    }
}
