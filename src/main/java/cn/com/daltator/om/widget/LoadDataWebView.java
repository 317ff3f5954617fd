/*
 * Configures a WebView for JavaScript and DOM storage, then loads an HTML fragment after rewriting
 * its image tags. loadData puts a full-width image style in front of the fragment. For each img
 * tag holding a quoted src, it records the URL in imgs and injects an onload script, so a tap on
 * that image navigates to "img:<n>", with n counting those tags from 0. The host passes navigated
 * URLs to onClickEvent to recognise such taps. getAllImageUrl returns the recorded URLs,
 * rebuilding them from the stored markup only while imgs is null.
 */
package cn.com.daltator.om.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoadDataWebView extends WebView {
    /**
     * Rewritten markup from the last loadData call; getAllImageUrl reads it again when imgs is
     * null.
     */
    private String html;
    /**
     * html第一个图片点击为0，第二个为1，依次类推
     */
    private static final String HREF = "onload=\"this.onclick = function() {   window.location.href = 'img:%s';};\" ";
    private static final String TAG = "img:";
    /**
     * 正则获取img标签
     */
    private static final String IMAGE_URL_TAG = "<img.*?src=(.*?)[^>]*?>";
    /**
     * 正则获取img内的src图像
     */
    private static final String IMAGE_URL_CONTENT = "src=\"([^\"]+)\"";
    /**
     * Image URLs in tag order; resetHtml fills it, so after loadData it is non-null and
     * getAllImageUrl returns it as is.
     */
    private List<String> imgs;


    public LoadDataWebView(Context context) {
        super(context);
        init();
    }

    public LoadDataWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoadDataWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        WebSettings webSetting = getSettings();
        // 启用DOM存储和数据库
        webSetting.setDomStorageEnabled(true);
        webSetting.setDatabaseEnabled(true);
        // 启用javascript
        webSetting.setJavaScriptEnabled(true);
        // 设置缓存模式
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSetting.setDefaultTextEncodingName("UTF-8");
    }

    public void loadData(String content) {
        imgs = null;
        html = resetHtml(content);
        loadDataWithBaseURL(null, html,
                "text/html", "UTF-8", null);
    }

    /**
     * Returns true for any URL starting with "img:", whether or not the rest parses as a number;
     * every other URL gives false.
     */
    public boolean onClickEvent(String url) {
        boolean result = false;
        if (url.startsWith(TAG)) {
            try {
                Integer.parseInt(url.substring(TAG.length()));
            } catch (Exception e) {
            }
            result = true;
        }
        return result;
    }

    public List<String> getAllImageUrl() {
        if (imgs == null) {
            imgs = getAllImageUrlFormSrcObject(html);
        }
        return imgs;
    }

    private String resetHtml(String content) {
        imgs = new ArrayList<>();
        String newContent = "";
        // Null or empty content loads an empty page and leaves imgs empty.
        if (TextUtils.isEmpty(content)) {
            newContent = "";
        } else {
            String CSS_STYLE = "<style> img{width: 100%;}</style>";
            newContent = CSS_STYLE + content;
            try {
                Pattern p = Pattern.compile(IMAGE_URL_TAG);
                Matcher matcher = p.matcher(newContent);
                List<Integer> list = new ArrayList<>();
                // A tag counts only when a quoted, non-empty src is found in it; its start offset
                // in newContent, which already includes the style prefix, is kept for the
                // insertion below.
                while (matcher.find()) {
                    Pattern srcTextPattern = Pattern.compile(IMAGE_URL_CONTENT);
                    Matcher srcMatcher = srcTextPattern.matcher(matcher.group());
                    if (srcMatcher.find()) {
                        // For src="a.png" the last quote is cut and the rest split on quotes,
                        // giving ["src=", "a.png"], so a.png is added.
                        String[] lenth = srcMatcher.group().substring(0, srcMatcher.group().length() - 1).split("\"");
                        if (lenth.length == 2) imgs.add(lenth[1]);
                        list.add(matcher.start());
                    }
                }
                int index = list.size();
                StringBuilder sb = new StringBuilder(newContent);
                // Inserting from the last tag back to the first keeps the recorded offsets of
                // earlier tags valid.
                for (int i = index - 1; i >= 0; i--) {
                    // The script goes right after the five characters "<img ", so for a tag at
                    // offset 40 the script starts at offset 45.
                    sb.insert(list.get(i) + "<img ".length(), String.format(HREF, i));
                }
                newContent = sb.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return newContent;
    }

    /**
     * 获取html中img标签
     */
    private List<String> getAllImageUrlFromHtml(final String html) {
        final Pattern p = Pattern.compile(IMAGE_URL_TAG);
        final Matcher matcher = p.matcher(html);
        final List<String> listImgUrl = new ArrayList<String>();
        while (matcher.find()) {
            listImgUrl.add(matcher.group());
        }
        return listImgUrl;
    }

    /**
     * 根据img标签获取src
     */
    private List<String> getAllImageUrlFormSrcObject(final List<String> listImageUrl) {
        final List<String> listImgSrc = new ArrayList<String>();
        for (final String image : listImageUrl) {
            final Matcher matcher = Pattern.compile(IMAGE_URL_CONTENT).matcher(image);
            while (matcher.find()) {
                String[] lenth = matcher.group().substring(0, matcher.group().length() - 1).split("\"");
                if (lenth.length == 2) listImgSrc.add(lenth[1]);
            }
        }
        return listImgSrc;
    }

    /**
     * 根据html获取src
     */
    private List<String> getAllImageUrlFormSrcObject(final String html) {
        return !TextUtils.isEmpty(html) ? getAllImageUrlFormSrcObject(getAllImageUrlFromHtml(html)) : new ArrayList<String>();
    }
}
