/*
 * Builds the app-server base URL, choosing the test or live address from ServerConfig's
 * environment check, and derives the chat-room endpoint by appending a fixed path segment.
 */
package cn.com.daltator.om.module.live.http.config;

public class DemoServers {
    // 应用服务器地址
    private static final String API_SERVER = "https://app.netease.im/api/";
    private static final String API_SERVER_TEST = "http://223.252.220.238:8080/api/";

    public static final String apiServer() {
        return ServerConfig.testServer() ? API_SERVER_TEST : API_SERVER;
    }

    public static final String chatRoomAPIServer() {
        return apiServer() + "chatroom/";
    }
}
