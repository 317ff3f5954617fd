package cn.com.daltator.om.api.model.user;

/**
 * AboutusInfo: data of getAboutusInfo (about us, contact us or terms).
 */
public class AboutusInfo {

    public AboutusInfoBean aboutusInfo;

    public static class AboutusInfoBean {
        /**
         * HTML shown in the web view.
         */
        public String content;
    }
}
