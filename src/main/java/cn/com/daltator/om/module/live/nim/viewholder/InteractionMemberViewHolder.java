/*
 * Plain holder for one member row's views (name, avatar and link button), filled in and read by
 * the list adapter.
 */
package cn.com.daltator.om.module.live.nim.viewholder;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 互动直播
 * 【讲师连接】listview内弹窗
 */

public class InteractionMemberViewHolder {
    public TextView memberName;     //发起连麦的讲师名字
    public ImageView memberAvatar;  //头像
    public Button memberLinkBtn;    //连接按钮
}
