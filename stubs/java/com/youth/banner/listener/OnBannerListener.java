// Stand-in for youth Banner 1.4.x (com.youth.banner): only the members this app calls. Not the library's code.
package com.youth.banner.listener;

/** Click on a banner page. */
public interface OnBannerListener {
    /**
     * @param position 0-based index into the banner's image list
     */
    void OnBannerClick(int position);
}
