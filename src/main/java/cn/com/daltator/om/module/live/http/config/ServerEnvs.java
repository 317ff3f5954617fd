/*
 * Holds the fixed environment choice read by ServerConfig.testServer; it is set to the live
 * environment.
 */
package cn.com.daltator.om.module.live.http.config;

final class ServerEnvs {
    /**
     * 服务器环境
     */
    final static ServerConfig.ServerEnv SERVER = ServerConfig.ServerEnv.REL;
}
