// Stand-in for the Umeng share SDK 6.x (com.umeng.socialize): only the members this app calls. The share board
// is a plain dialog; sharing hands the link to the platform's app when it is installed.
package com.umeng.socialize.utils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;

/** The entry chosen on the share board. */
public interface ShareBoardlistener {
    /**
     * @param share_media the platform, or null for a custom button
     */
    void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media);
}
