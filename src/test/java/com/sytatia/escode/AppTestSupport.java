package com.sytatia.escode;

import android.os.Looper;

import com.tellenix.func.products.ProductSwitcher;
import com.tellenix.global.AppGlobal;
import com.tellenix.global.AppProduct;
import com.tellenix.global.UserInfoManager;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

import es.stubserver.EsApiServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests do as the login page, the product selection and the server would.
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /**
     * Starts the server replacement on this port (0: a free one) and points the app at it.
     */
    public static EsApiServer startServer(int port) throws IOException {
        final EsApiServer server = new EsApiServer(new File("stubs/data"));
        System.setProperty(AppModule.API_SERVER_SETTING, server.start(port));
        return server;
    }

    /**
     * Starts the server again on the port the setting names, as after it was stopped.
     */
    public static EsApiServer restartServer() throws IOException {
        final String address = System.getProperty(AppModule.API_SERVER_SETTING);
        return startServer(Integer.parseInt(address.substring(address.lastIndexOf(':') + 1)));
    }

    public static void signIn(String userId, String username) {
        UserInfoManager.getInstance().setUserInfo(new UserInfoManager.UserInfo(userId, username, "学员" + userId));
    }

    public static void chooseProduct(String productType, String productName) {
        AppGlobal.getInstance(RuntimeEnvironment.getApplication()).switchProduct(null, new AppProduct(productType, productName), new ProductSwitcher.Callback() {
            @Override
            public void onFail() {
            }

            @Override
            public void onSuccess() {
            }
        });
    }

    /**
     * Runs the main looper until the condition holds, for at most five seconds.
     */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        final long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }
}
