/*
 * Sends account-related GET requests through HttpClient and updates the shared UserSession
 * singleton from the replies. autoLogin reads a previously saved user id and logs in with it. It
 * keeps the returned user only if the reply is a successful, verified one, then posts a bus event
 * so listeners refresh. Both fetch methods parse a rate from different endpoints into the same
 * session limit, so whichever reply arrives last wins. Failures of every request are ignored, and
 * logout leaves local state unchanged.
 */
package com.weltatra.market.api;

import android.content.Context;

import com.lzy.okgo.model.HttpParams;
import com.org.api.response.RateResult;
import com.org.api.response.UserInfo;
import com.org.app.bus.BusHelper;
import com.org.app.core.ApiConfig;
import com.org.app.core.UserSession;
import com.org.app.net.HttpCallback;
import com.org.app.net.HttpClient;
import com.org.app.util.AppUtil;
import com.org.app.util.CodecUtil;
import com.org.app.util.CommonUtils;

import org.json.JSONObject;

public class UserSessionManager {

    public static void logout(Context context) {
        HttpClient.get(
                context,
                ApiConfig.Urls.userLogoutUrl,
                null,
                new HttpCallback() {

                    @Override
                    public void onSuccess(JSONObject data) {
                    }

                    @Override
                    public void onError() {

                    }
                });
    }

    //自动登录
    public static void autoLogin(Context context) {
        // Without a saved id there is nothing to log in with, so no request is sent.
        String userId = AppUtil.getSavedUserId();
        if (CommonUtils.isEmpty(userId)) {
            return;
        }
        HttpParams params = new HttpParams();
        // The password value is built from the user id itself, through CodecUtil.toMd5 and then
        // signRequest, so the saved id alone is enough.
        params.put("user_id", CodecUtil.signRequest(userId));
        params.put("password", CodecUtil.signRequest(CodecUtil.toMd5(userId)));

        HttpClient.get(
                context,
                ApiConfig.Urls.idLoginUrl,
                params,
                new HttpCallback() {

                    @Override
                    public void onSuccess(JSONObject data) {
                        // Cleared on every success reply, before saveUserInfo decides whether to
                        // keep the user.
                        UserSession.getInstance().setVerified(false);
                        saveUserInfo(new UserInfo(data));
                        // Posted after every success reply, whether or not saveUserInfo kept the
                        // user.
                        BusHelper.post("REFREASH_USERINFO", "DIALOG_LOGIN");
                    }

                    @Override
                    public void onError() {

                    }
                });
    }

    private static void saveUserInfo(final UserInfo userInfo) {
        // Keeps the user only if it is non-null, reports success and has a verify value of exactly
        // "1". Otherwise the session and the saved id stay as they were.
        if (!CommonUtils.isNotNull(userInfo) || !userInfo.isSuccess() || !"1".equals(userInfo.getVerify())) {
            return;
        }
        UserSession.getInstance().setUserInfo(userInfo);
        // This is the id that autoLogin later reads back through AppUtil.getSavedUserId.
        AppUtil.saveUserId(userInfo.getUserId());
    }


    public static void fetchNnbBalance(final Context context) {

        HttpClient.get(
                context,
                ApiConfig.Urls.qbRateUrl,
                null,
                new HttpCallback() {

                    @Override
                    public void onSuccess(JSONObject data) {
                        RateResult result = new RateResult(data);
                        if (!result.isSuccess()) {
                            return;
                        }
                        try {
                            // If the rate can't be parsed, the exception is printed and the
                            // previous limit stays.
                            UserSession.getInstance().setLimit(Double.valueOf(result.getRate()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError() {

                    }
                });
    }

    /**
     * Handles the reply exactly like fetchNnbBalance, but asks deviceUrl instead.
     */
    public static void fetchQbBalance(final Context context) {

        HttpClient.get(
                context,
                ApiConfig.Urls.deviceUrl,
                null,
                new HttpCallback() {

                    @Override
                    public void onSuccess(JSONObject data) {
                        RateResult result = new RateResult(data);
                        if (!result.isSuccess()) {
                            return;
                        }
                        try {
                            // Overwrites the same limit that fetchNnbBalance sets.
                            UserSession.getInstance().setLimit(Double.valueOf(result.getRate()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError() {

                    }
                });
    }
}
