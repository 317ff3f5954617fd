package bluemoon.com.lib_x5.interfaces;

import android.view.View;

/**
 * 标题栏左右按钮的点击回调
 */
public interface IActionBarListener {

    /** 左侧返回图标或左侧文字被点击 */
    void onBtnLeft(View v);

    /** 右侧图标或右侧文字被点击 */
    void onBtnRight(View v);
}
