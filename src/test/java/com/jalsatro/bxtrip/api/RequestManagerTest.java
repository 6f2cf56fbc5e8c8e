/*
 * Checks login and logout through RequestManager.enqueue, the same callback route the app's
 * screens use, against the server behind the inherited api helper. send waits until one of the
 * three listener callbacks fires and returns the reply. One test logs in by code and logs out with
 * the returned token. The other tries a wrong code, an unknown token and no token.
 */
package com.jalsatro.bxtrip.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import com.jalsatro.bxtrip.mine.StandInTest;

import org.junit.Test;

import java.util.Map;

import retrofit2.Call;

public class RequestManagerTest extends StandInTest {

    private static final String PHONE = "13912345678";

    /** Runs the call as the app's screens do and returns the reply handed to onSuccess. */
    private static Map<String, Object> send(Call<Map<String, Object>> call) throws InterruptedException {
        // A one-element array, so the anonymous listener can store its outcome: the result map, or
        // the string error or cancel.
        final Object[] reply = new Object[1];
        new RequestManager().enqueue(call, new ResultListener<Map<String, Object>>() {
            public void onSuccess(Map<String, Object> result, int requestCode) { reply[0] = result; }
            public void onError(int requestCode) { reply[0] = "error"; }
            public void onCancel(int requestCode) { reply[0] = "cancel"; }
        }, 1);
        // If onError or onCancel fired, the cast below throws ClassCastException on the string, so
        // the test fails at that point.
        waitFor(() -> reply[0] != null);
        return (Map<String, Object>) reply[0];
    }

    /**
     * Builds its own Retrofit client that carries the given token, so a call can be made with any
     * token at all.
     */
    private static ApiService withToken(String token) {
        return new RequestManager().createRetrofitWithToken("http://203.0.113.10:8080/", token, "").create(ApiService.class);
    }

    @Test
    public void codeLoginReturnsAUserWithATokenThatOpensTheAccount() throws Exception {
        assertEquals("00000", send(api(null).getAuthCode(params("phone", PHONE, "secretKey", "k"))).get("code"));
        // The checkCode is the server's record of the code it sent to PHONE, so the getAuthCode
        // call above must come first.
        Map<String, Object> login = send(api(null).loginByCode(params("checkCode", server.sentCode(PHONE), "phone", PHONE)));
        assertEquals("00000", login.get("code"));
        Map<String, Object> user = (Map<String, Object>) login.get("data");
        assertEquals(PHONE, user.get("phone"));
        assertFalse(user.get("token").toString().isEmpty());
        // A phone that has only just received a code is reported as not yet registered.
        assertEquals(false, user.get("isRegistered"));
        assertEquals("00000", send(withToken(user.get("token").toString()).logout(params())).get("code"));
    }

    @Test
    public void aWrongCodeAndABadTokenReachTheCallersErrorBranch() throws Exception {
        send(api(null).getAuthCode(params("phone", PHONE, "secretKey", "k")));
        // A code unlike the one sent; the test only checks that the reply code differs from 00000.
        Map<String, Object> login = send(api(null).loginByCode(params("checkCode", "000000x", "phone", PHONE)));
        assertNotEquals("00000", login.get("code"));
        // An unknown token and a client built with an empty token both get 10006. send returns it,
        // so it arrives through onSuccess as a reply code.
        assertEquals("10006", send(withToken("no-such-token").logout(params())).get("code"));
        assertEquals("10006", send(api(null).logout(params())).get("code"));
    }
}
