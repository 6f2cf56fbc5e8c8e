package com.jalsatro.bxtrip.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.os.Looper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import bxserver.Server;
import retrofit2.Call;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {

    private static final String PHONE = "13912345678";
    private static Server server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Server.start(0);
        System.setProperty(RequestManager.SERVER_PROPERTY, "http://127.0.0.1:" + server.port());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Runs the call as the app's screens do and returns the reply handed to onSuccess. */
    private static Map<String, Object> send(Call<Map<String, Object>> call) throws InterruptedException {
        final Object[] reply = new Object[1];
        new RequestManager().enqueue(call, new ResultListener<Map<String, Object>>() {
            public void onSuccess(Map<String, Object> result, int requestCode) { reply[0] = result; }
            public void onError(int requestCode) { reply[0] = "error"; }
            public void onCancel(int requestCode) { reply[0] = "cancel"; }
        }, 1);
        for (int i = 0; i < 500 && reply[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return (Map<String, Object>) reply[0];
    }

    private static Map<String, Object> params(String... pairs) {
        Map<String, Object> params = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) params.put(pairs[i], pairs[i + 1]);
        return params;
    }

    private static ApiService api(String token) {
        RequestManager manager = new RequestManager();
        return (token == null ? manager.createRetrofit("http://203.0.113.10:8080/")
                : manager.createRetrofitWithToken("http://203.0.113.10:8080/", token, "")).create(ApiService.class);
    }

    @Test
    public void codeLoginReturnsAUserWithATokenThatOpensTheAccount() throws Exception {
        assertEquals("00000", send(api(null).getAuthCode(params("phone", PHONE, "secretKey", "k"))).get("code"));
        Map<String, Object> login = send(api(null).loginByCode(params("checkCode", server.sentCode(PHONE), "phone", PHONE)));
        assertEquals("00000", login.get("code"));
        Map<String, Object> user = (Map<String, Object>) login.get("data");
        assertEquals(PHONE, user.get("phone"));
        assertFalse(user.get("token").toString().isEmpty());
        assertEquals(false, user.get("isRegistered"));
        assertEquals("00000", send(api(user.get("token").toString()).logout(params())).get("code"));
    }

    @Test
    public void aWrongCodeAndABadTokenReachTheCallersErrorBranch() throws Exception {
        send(api(null).getAuthCode(params("phone", PHONE, "secretKey", "k")));
        Map<String, Object> login = send(api(null).loginByCode(params("checkCode", "000000x", "phone", PHONE)));
        assertNotEquals("00000", login.get("code"));
        assertEquals("10006", send(api("no-such-token").logout(params())).get("code"));
        assertEquals("10006", send(api(null).logout(params())).get("code"));
    }
}
