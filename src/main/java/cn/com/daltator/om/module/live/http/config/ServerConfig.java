/*
 * Lists the three server environments, each with a one-letter tag, and reports whether the
 * environment fixed in ServerEnvs is the test one.
 */
package cn.com.daltator.om.module.live.http.config;

final class ServerConfig {
    public enum ServerEnv {
        TEST("t"), // 日常
        PRE_REL("p"), // 预发布
        REL("r"); // 线上

        String tag;

        ServerEnv(String tag) {
            this.tag = tag;
        }
    }

    public static boolean testServer() {
        return ServerEnvs.SERVER == ServerEnv.TEST;
    }
}
