/*
 * Trades a YSDK open id and access token for a game center user id and token by posting a form to
 * the configured loginUrl on a worker thread, then answers on the main thread. It also caches a
 * payment signature in private SharedPreferences.
 */
package com.evdelix.ysdk.model;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.evdelix.ysdk.UnionYSDK;
import com.evdelix.ysdk.common.PayUserInfo;
import com.evdelix.ysdk.common.SdkInfo;
import com.evdelix.ysdk.iapi.YUnionCallBack;
import com.evdelix.ysdk.model.entity.LoginEntity;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

/**
 * 与游戏中心服务端的交互
 */
public class YsdkRepository {
    public static final String QQ_PLATFORM = "qq";
    public static final String WECHAT_PLATFORM = "wx";
    //网络或解析错误；-1表示服务端拒绝登录，会导致退出登录，这里不能用
    public static final int REQUEST_ERROR = -2;

    private static final String KEY_PAY_SIGN = "pay_extra_call_sign";

    /**
     * 用YSDK的登录信息登录游戏中心，在工作线程请求，结果回到主线程
     */
    public static void secondLoginRequest(final Activity activity, final String openId, final String accessToken, final String platform,
                                          final YUnionCallBack<LoginEntity> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code;
                String msg;
                PayUserInfo userInfo = null;
                try {
                    // Before SDKManager.init, getYsdkConfig() is null; that NullPointerException
                    // becomes REQUEST_ERROR like any network or JSON error.
                    JSONObject json = new JSONObject(post(SdkInfo.getInstance().getYsdkConfig().loginUrl,
                            "openid=" + encode(openId) + "&token=" + encode(accessToken) + "&platform=" + encode(platform)));
                    code = json.getInt("code");
                    msg = json.optString("msg");
                    // Only code 0 builds a user; any other code goes to onFailure with the
                    // server's msg. A 0 without data.userId or data.token throws and becomes
                    // REQUEST_ERROR.
                    if (code == 0) {
                        JSONObject data = json.getJSONObject("data");
                        userInfo = new PayUserInfo(data.getString("userId"), data.getString("token"));
                    }
                } catch (Exception e) {
                    code = REQUEST_ERROR;
                    msg = e.getMessage();
                }
                final int resultCode = code;
                final String resultMsg = msg;
                final PayUserInfo info = userInfo;
                // Posting to the main Looper makes the callbacks and onLoginRsp run on the UI
                // thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (info == null) {
                            callback.onFailure(resultCode, resultMsg);
                            return;
                        }
                        // The game's callback runs only after UnionYSDK has been handed the user
                        // info.
                        UnionYSDK.getInstance().onLoginRsp(activity, info);
                        callback.onSuccess(new LoginEntity(info.userId, info.token));
                    }
                });
            }
        }).start();
    }

    private static String encode(String value) throws Exception {
        // Null becomes an empty value; form encoding turns a space into + and & into %26.
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }

    private static String post(String url, String form) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            // Both timeouts are 10 seconds; hitting one throws, giving REQUEST_ERROR.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            OutputStream out = conn.getOutputStream();
            out.write(form.getBytes("UTF-8"));
            out.close();
            // The \A delimiter makes the whole body one token; an empty body gives an empty
            // string, which JSONObject rejects. A status of 400 or above makes getInputStream
            // throw.
            Scanner in = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A");
            String body = in.hasNext() ? in.next() : "";
            in.close();
            return body;
        } finally {
            conn.disconnect();
        }
    }

    //缓存支付二次验证的签名，传null清除
    public static void payExtraCallCacheSign(Context context, String sign) {
        // apply updates memory at once but writes to disk in the background.
        SharedPreferences.Editor editor = context.getSharedPreferences("ysdk", Context.MODE_PRIVATE).edit();
        (sign == null ? editor.remove(KEY_PAY_SIGN) : editor.putString(KEY_PAY_SIGN, sign)).apply();
    }
}
