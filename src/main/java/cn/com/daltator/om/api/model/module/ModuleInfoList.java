package cn.com.daltator.om.api.model.module;

import java.util.List;

/**
 * ModuleInfoList: the home page modules; the first one's code picks the page shown.
 */
public class ModuleInfoList {

    public List<ModuleInfoListBean> moduleInfoList;

    public static class ModuleInfoListBean {
        public String moduleCode;
    }
}
