/*
 * An immutable, Serializable holder for share content, so it can travel in an Intent or a Bundle.
 * All four strings are set once in the constructor and only read back afterwards; none is checked,
 * so any of them may be null.
 */
package bluemoon.com.lib_x5.bean;

import java.io.Serializable;

/**
 * 分享内容：标题、描述、图标地址、链接；不为空时标题栏右侧显示分享按钮
 */
public class ShareItem implements Serializable {
    private String title;
    private String describe;
    private String icon;
    private String url;

    public ShareItem(String title, String describe, String icon, String url) {
        this.title = title;
        this.describe = describe;
        this.icon = icon;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getDescribe() {
        return describe;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }
}
