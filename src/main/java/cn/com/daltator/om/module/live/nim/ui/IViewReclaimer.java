/*
 * A single callback that is handed a View to reclaim.
 */
package cn.com.daltator.om.module.live.nim.ui;

import android.view.View;

/**
 * 回收音视频消息view
 *
 */
public interface IViewReclaimer {
    public void reclaimView(View view);
}
