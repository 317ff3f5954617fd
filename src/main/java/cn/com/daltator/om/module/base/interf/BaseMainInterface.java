package cn.com.daltator.om.module.base.interf;

import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * description：主界面可以使用的接口
 */
public interface BaseMainInterface extends DialogControl {

    /**
     * 获取消息回调
     *
     * @param requestCode 请求码
     * @return
     */
    AsyncHttpResponseHandler getNewHandler(int requestCode, final Class zlsSubClass);

}
