/*
 * Base for the screen tests: one server per test class started in this JVM, a helper that runs the
 * main looper until a condition holds, and helpers that build request parameters, API clients and
 * logged-in users. Starting the server once per class and pointing the app at it through a system
 * property lets subclasses switch the network off and back on with network. loggedIn reads the
 * sent code from the server when it needs one, so tests never depend on a real message.
 */
package com.jalsatro.bxtrip.mine;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jalsatro.bxtrip.api.ApiService;
import com.jalsatro.bxtrip.api.RequestManager;
import com.jalsatro.bxtrip.base.BxApplication;
import com.jalsatro.bxtrip.bean.UserBean;
import com.jalsatro.bxtrip.tools.AppUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import bxserver.Server;

/** The server stand-in started in this JVM, and what the account and sale tests share. */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {

    /**
     * Shared by all subclasses; they read the codes it sent through sentCode.
     */
    protected static Server server;
    /**
     * Counter behind newPhone.
     */
    private static int phones = 1000;

    @BeforeClass
    public static void startServer() throws IOException {
        // Started with port 0, and the port actually used is read back through port().
        server = Server.start(0);
        network(true);
    }

    /** Points the app at the stand-in, or, with no network, at a closed port. */
    public static void network(boolean up) {
        // Port 1 on loopback has nothing listening, so with the network down requests fail to
        // connect.
        System.setProperty(RequestManager.SERVER_PROPERTY, "http://127.0.0.1:" + (up ? server.port() : 1));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Runs the main thread until the condition holds (replies come from the stand-in meanwhile). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 600 rounds of idle plus a 10 ms sleep, about 6 s; it returns without failing
        // when time runs out, and the caller's next assertion reports the failure.
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The last idle runs tasks that a reply posted after the condition became true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String newPhone() {
        // The first call gives 13700001000, the next 13700001001.
        return "1370000" + (phones++);
    }

    public static Map<String, Object> params(Object... pairs) {
        Map<String, Object> params = new HashMap<>();
        // Arguments are key-value pairs; keys must be Strings, and an odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < pairs.length; i += 2) params.put((String) pairs[i], pairs[i + 1]);
        return params;
    }

    public static ApiService api(UserBean user) {
        RequestManager manager = new RequestManager();
        // With no user the client sends no token; otherwise it carries the user's token and absTk.
        return (user == null ? manager.createRetrofit("http://203.0.113.10:8080/")
                : manager.createRetrofitWithToken("http://203.0.113.10:8080/", user.getToken(), user.getAbsTk())).create(ApiService.class);
    }

    /** A user logged in (code login for the phone, or password login), saved as the app saves it. */
    @SuppressWarnings("unchecked")
    public static UserBean loggedIn(String phone, String password) throws IOException {
        Map<String, Object> reply;
        if (password == null) {
            // Code login first asks for a code, then logs in with the one the server recorded for
            // this phone.
            api(null).getAuthCode(params("phone", phone, "secretKey", "k")).execute();
            reply = api(null).loginByCode(params("phone", phone, "checkCode", server.sentCode(phone))).execute().body();
        } else {
            reply = api(null).accountLogin(params("phone", phone, "password", password)).execute().body();
        }
        Map<String, Object> d = (Map<String, Object>) reply.get("data");
        // Only nickname, user name, token and abstracts come from the reply, with the phone as
        // passed; the other fields are zero, empty strings and the current time.
        UserBean user = new UserBean((String) d.get("nickName"), (String) d.get("userName"), phone, 0, "", "", "", "", "",
                (String) d.get("token"), (String) d.get("abstracts"), System.currentTimeMillis(), "", "");
        AppUtils.saveLoginUser(BxApplication.getInstance(), user);
        return user;
    }
}
