/*
 * Sends the login user's requests for the information screens through one service. Each request
 * starts from params(), which holds the user name, and adds at most one key (parentId or serial).
 * The call comes from api(), built with the user's tokens, and goes to send(), which hands the
 * reply to the listener under the caller's request code. The other request classes of this package
 * call the same three static helpers.
 */
package com.jalsatro.bxtrip.mine.information;

import android.content.Context;

import com.jalsatro.bxtrip.api.ApiService;
import com.jalsatro.bxtrip.api.RequestManager;
import com.jalsatro.bxtrip.api.ResultListener;
import com.jalsatro.bxtrip.bean.UserBean;
import com.jalsatro.bxtrip.tools.AppUtils;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

/**
 * The requests the my-information screens share: countries (with the document types), the areas
 * under a parent (with their sub-areas), one traveller, address or contact by serial, and deleting a
 * traveller. Each reply goes to the listener under the caller's request code.
 */
public class AddressRequest {

    /**
     * The base address of every service this class and its sibling request classes build.
     */
    private static final String URL = "http://api.example:8080/";

    public void requestCountries(ResultListener listener, int requestCode) {
        UserBean user = AppUtils.getLoginUser();
        // The country list needs no key beyond the user name.
        send(api(user).getCountryList(params(user)), listener, requestCode);
    }

    public void requestCities(ResultListener listener, int requestCode, String parentId) {
        UserBean user = AppUtils.getLoginUser();
        Map<String, Object> params = params(user);
        // The id of the area whose children are wanted.
        params.put("parentId", parentId);
        send(api(user).getAreaList(params), listener, requestCode);
    }

    public void requestAddressDetail(ResultListener listener, int requestCode, String serial, Context context) {
        // These serial lookups read the user through the context, while the list and delete
        // requests use getLoginUser().
        UserBean user = AppUtils.loadLoginUser(context);
        Map<String, Object> params = params(user);
        params.put("serial", serial);
        send(api(user).getAddressDetail(params), listener, requestCode);
    }

    public void requestBySerial(ResultListener listener, int requestCode, String serial, Context context) {
        UserBean user = AppUtils.loadLoginUser(context);
        Map<String, Object> params = params(user);
        params.put("serial", serial);
        send(api(user).getContactDetail(params), listener, requestCode);
    }

    public void requestTravellerInfo(ResultListener listener, int requestCode, String serial, Context context) {
        UserBean user = AppUtils.loadLoginUser(context);
        Map<String, Object> params = params(user);
        params.put("serial", serial);
        send(api(user).getTravellerDetail(params), listener, requestCode);
    }

    public void delete(ResultListener listener, int requestCode, String serial) {
        UserBean user = AppUtils.getLoginUser();
        Map<String, Object> params = params(user);
        params.put("serial", serial);
        send(api(user).deleteTraveller(params), listener, requestCode);
    }

    /**
     * Builds a new Retrofit client on each call, carrying the user's token and AbsTk, so the user
     * must not be null.
     */
    static ApiService api(UserBean user) {
        return new RequestManager().createRetrofitWithToken(URL, user.getToken(), user.getAbsTk()).create(ApiService.class);
    }

    /**
     * A new map on each call, so callers can add their own keys without touching other requests.
     */
    static Map<String, Object> params(UserBean user) {
        Map<String, Object> params = new HashMap<>();
        params.put("userName", user.getUserName());
        return params;
    }

    /**
     * The listener gets the reply, or the failure, together with requestCode, so one listener can
     * tell its requests apart.
     */
    static void send(Call call, ResultListener listener, int requestCode) {
        new RequestManager().enqueue(call, listener, requestCode);
    }
}
