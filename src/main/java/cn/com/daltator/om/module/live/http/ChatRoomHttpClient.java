package cn.com.daltator.om.module.live.http;

import android.os.Handler;
import android.os.Looper;

/**
 * 聊天室应用服务器接口（观众进入房间获取拉流地址）。
 * No chat room server is configured for this app, so a request reports failure code -1
 * ("cannot connect to the server") to the callback on the main thread.
 */
public class ChatRoomHttpClient {

    private static ChatRoomHttpClient instance;

    public static synchronized ChatRoomHttpClient getInstance() {
        if (instance == null) {
            instance = new ChatRoomHttpClient();
        }
        return instance;
    }

    public interface ChatRoomHttpCallback<T> {
        void onSuccess(T t);

        void onFailed(int code, String errorMsg);
    }

    /**
     * 观众进入房间的返回参数
     */
    public static class EnterRoomParam {
        private String pullUrl;

        public String getPullUrl() {
            return pullUrl;
        }
    }

    /**
     * 观众进入房间
     */
    public void studentEnterRoom(String account, String roomId, final ChatRoomHttpCallback<EnterRoomParam> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFailed(-1, "no chat room server");
                }
            }
        });
    }
}
