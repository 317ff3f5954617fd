// Stand-in for the Umeng share SDK 6.x (com.umeng.socialize): only the members this app calls. The share board
// is a plain dialog; sharing hands the link to the platform's app when it is installed.
package com.umeng.socialize.bean;

/** Share platforms, with the keyword the board reports and the package of the platform's app. */
public enum SHARE_MEDIA {
    WEIXIN("wechat", "微信", "com.tencent.mm"),
    QQ("qq", "QQ", "com.tencent.mobileqq");

    private final String keyword;
    private final String showWord;
    private final String packageName;

    SHARE_MEDIA(String keyword, String showWord, String packageName) {
        this.keyword = keyword;
        this.showWord = showWord;
        this.packageName = packageName;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getShowWord() {
        return showWord;
    }

    public String getPackageName() {
        return packageName;
    }
}
