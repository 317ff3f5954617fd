// Stand-in for the Umeng share SDK 6.x (com.umeng.socialize): only the members this app calls. The share board
// is a plain dialog; sharing hands the link to the platform's app when it is installed.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the share board (the platforms of the display list, then the custom buttons) and reports
 * the chosen entry; or shares a web link to one platform.
 */
public class ShareAction {

    private final Activity activity;
    private final List<SHARE_MEDIA> displayList = new ArrayList<>();
    private final List<SnsPlatform> buttons = new ArrayList<>();
    private ShareBoardlistener boardListener;
    private Dialog board;
    private SHARE_MEDIA platform;
    private UMWeb web;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList.clear();
        for (SHARE_MEDIA media : list) {
            displayList.add(media);
        }
        return this;
    }

    /**
     * @param showword name of the string resource shown (or the text itself when there is none)
     * @param keyword  keyword reported to the board listener
     * @param icon     name of the icon drawable
     * @param grayIcon name of the greyed icon drawable
     */
    public ShareAction addButton(String showword, String keyword, String icon, String grayIcon) {
        int id = activity.getResources().getIdentifier(showword, "string", activity.getPackageName());
        buttons.add(new SnsPlatform(keyword, id != 0 ? activity.getString(id) : showword));
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        this.boardListener = listener;
        return this;
    }

    /** Shows the board; a chosen entry closes it and goes to the board listener. */
    public void open() {
        final List<SnsPlatform> entries = new ArrayList<>();
        final List<SHARE_MEDIA> medias = new ArrayList<>();
        for (SHARE_MEDIA media : displayList) {
            entries.add(new SnsPlatform(media.getKeyword(), media.getShowWord()));
            medias.add(media);
        }
        for (SnsPlatform button : buttons) {
            entries.add(button);
            medias.add(null);
        }
        CharSequence[] items = new CharSequence[entries.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = entries.get(i).mShowWord;
        }
        board = new AlertDialog.Builder(activity)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (boardListener != null) {
                            boardListener.onclick(entries.get(which), medias.get(which));
                        }
                    }
                })
                .create();
        board.show();
    }

    public void close() {
        if (board != null && board.isShowing()) {
            board.dismiss();
        }
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    /** Hands the link to the platform's app; nothing happens when the app is not installed. */
    public void share() {
        if (platform == null || web == null || !UMShareAPI.isInstalled(activity, platform)) {
            return;
        }
        StringBuilder text = new StringBuilder();
        if (web.getTitle() != null) {
            text.append(web.getTitle()).append('\n');
        }
        if (web.getDescription() != null) {
            text.append(web.getDescription()).append('\n');
        }
        text.append(web.toUrl());
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage(platform.getPackageName());
        intent.putExtra(Intent.EXTRA_SUBJECT, web.getTitle());
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        activity.startActivity(intent);
    }
}
