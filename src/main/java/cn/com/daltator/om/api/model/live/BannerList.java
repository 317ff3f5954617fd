/*
 * A list of banners, each with a name, separate app and PC URLs, and an intention record made of a
 * type, code, title, content, URL, column code and page code.
 */
package cn.com.daltator.om.api.model.live;

import java.util.List;

/**
 * BannerList
 *
 */
public class BannerList {

    public List<BannerListBean> bannerList;

    public static class BannerListBean {

        public String bannerName;
        public String appUrl;
        public String pcUrl;
        public IntentionBean intention;

        public static class IntentionBean {

            /**
             * type is a free string; nothing here limits its values or says which other fields
             * each value needs.
             */
            public String type;
            public String code;
            public String title;
            public String content;
            public String url;
            public String columnCode;
            public String pageCode;
        }
    }
}
