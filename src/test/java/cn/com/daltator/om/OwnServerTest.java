package cn.com.daltator.om;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;

import backend.BackendServer;
import cn.com.daltator.om.api.ApiHttpClient;
import cn.com.daltator.om.module.course.CourseDetailActivityTest;
import cn.com.daltator.om.utils.manager.ClientStateManager;

/**
 * Base of the test classes with a stand-in of their own (their tests change its data): started
 * before the class, stopped after it; each test ends with its screens closed and logged out.
 */
public abstract class OwnServerTest {
    protected static BackendServer server;

    @BeforeClass
    public static void startServer() {
        server = BackendServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void logOut() {
        CourseDetailActivityTest.closeAll();
        ClientStateManager.setLoginToken(null);
        ApiHttpClient.refreshTokenHeader();
    }
}
