// Stand-in for the Umeng share SDK 6.x (com.umeng.socialize): only the members this app calls. The share board
// is a plain dialog; sharing hands the link to the platform's app when it is installed.
package com.umeng.socialize.shareboard;

/** One entry of the share board. */
public class SnsPlatform {
    /** "wechat", "qq", or the keyword of a custom button */
    public String mKeyword;
    public String mShowWord;

    public SnsPlatform(String keyword, String showWord) {
        this.mKeyword = keyword;
        this.mShowWord = showWord;
    }
}
