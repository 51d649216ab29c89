// Stand-in for Tencent's YSDK (sign-in and billing, not served here): only what UnionYSDK calls.
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.UUID;

public class YSDKApi {
    private static UserListener userListener;
    private static UserLoginRet loginRecord;

    /**
     * These hooks have empty bodies in this stub, so the tests check only that UnionYSDK forwards
     * them, unlike YSDK, which acts on them.
     */
    public static void onCreate(Activity activity) {
    }

    public static void handleIntent(Intent intent) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onRestart(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public static void setBuglyListener(BuglyListener listener) {
    }

    public static void setUserListener(UserListener listener) {
        userListener = listener;
    }

    /** The kept listener, so that a test can deliver the notifies that no stand-in makes. */
    public static UserListener getUserListener() {
        return userListener;
    }

    /** Stands in for the QQ/WeChat app: records a valid login and notifies it later on the main Looper. */
    public static void login(ePlatform platform) {
        final UserLoginRet ret = new UserLoginRet();
        ret.flag = 0;
        ret.platform = platform.val();
        ret.open_id = UUID.randomUUID().toString();
        ret.access_token = UUID.randomUUID().toString();
        loginRecord = ret;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (userListener != null) {
                    userListener.OnLoginNotify(ret);
                }
            }
        });
    }

    public static void getLoginRecord(UserLoginRet ret) {
        if (loginRecord == null) {
            ret.flag = 3100;
            return;
        }
        ret.flag = loginRecord.flag;
        ret.platform = loginRecord.platform;
        ret.open_id = loginRecord.open_id;
        ret.access_token = loginRecord.access_token;
    }

    public static void logout() {
        loginRecord = null;
    }

    /** Billing stand-in: always answers unpaid. */
    public static void recharge(String zoneId, String saveValue, String ysdkExt, PayListener listener) {
        listener.OnPayNotify(unpaid());
    }

    /** Billing stand-in: always answers unpaid. */
    public static void buyGoods(String id, String name, String desc, int price, int num, String ysdkExt, PayListener listener) {
        listener.OnPayNotify(unpaid());
    }

    private static PayRet unpaid() {
        PayRet ret = new PayRet();
        ret.payState = PayRet.PAYSTATE_UNPAID;
        ret.msg = "unpaid: no billing service here";
        return ret;
    }
}
