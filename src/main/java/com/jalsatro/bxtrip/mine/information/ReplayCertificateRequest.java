package com.jalsatro.bxtrip.mine.information;

import com.jalsatro.bxtrip.api.ResultListener;
import com.jalsatro.bxtrip.bean.UserBean;
import com.jalsatro.bxtrip.tools.AppUtils;

import java.util.Map;

/**
 * Deletes one of the login user's invoice titles by serial; the reply goes to the listener.
 */
public class ReplayCertificateRequest {

    public void delete(ResultListener listener, int requestCode, String serial) {
        UserBean user = AppUtils.getLoginUser();
        Map<String, Object> params = AddressRequest.params(user);
        params.put("serial", serial);
        AddressRequest.send(AddressRequest.api(user).deleteReplayCertificate(params), listener, requestCode);
    }
}
