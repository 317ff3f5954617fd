// Stand-in for the Umeng share SDK 6.x (com.umeng.socialize): only the members this app calls. The share board
// is a plain dialog; sharing hands the link to the platform's app when it is installed.
package com.umeng.socialize.media;

/** A web link to share, with title, thumbnail and description. */
public class UMWeb {

    private final String url;
    private String title;
    private String description;
    private UMImage thumb;

    public UMWeb(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String toUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
