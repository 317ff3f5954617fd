package cn.com.daltator.om.module.live.nim.ui;

/**
 * 回收音视频消息
 *
 */
public interface IScrollStateListener {

    /**
     * scroll IDLE状态，重新绘制
     */
    public abstract void onImmutable();

    /**
     * scroll 回收状态
     */
    public abstract void reclaim();
}
