/*
 * Declares what a game calls: Activity lifecycle forwarding, login, logout, the two kinds of
 * payment and exit, with results reported through YUnionCallBack.
 */
package com.evdelix.ysdk.iapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.evdelix.ysdk.common.PayUserInfo;
import com.evdelix.ysdk.model.entity.LoginEntity;

/**
 * 联运SDK对游戏方提供的接口
 */
public interface IUnionYSDK {
    void onCreate(Activity activity);

    void onResume(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onRestart(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Called by YsdkRepository on the main thread after the game center accepts a login, before
     * the login callback's onSuccess.
     */
    void onLoginRsp(Context context, PayUserInfo userInfo);

    void login(Activity activity, YUnionCallBack<LoginEntity> unionCallBack);

    /**
     * In the tests, buy ends in a YSDK recharge given serverId, realPayMoney and
     * orderId|extraInfo, e.g. zone1/600/order1|ext.
     */
    void buy(Activity activity, String orderId, String roleId, String roleName, String serverId, String productName, String productID, String productDesc,
             int productCount, int realPayMoney, String extraInfo, YUnionCallBack cb);

    void logout(Activity activity, YUnionCallBack unionCallBack);

    void setLogoutCallBack(YUnionCallBack unionCallBack);

    void charge(Activity activity, String orderId, String roleId, String roleName, String serverId, String currencyName, String shopping, int ratio, int realPayMoney, boolean isShow, String extraInfo, YUnionCallBack cb);

    void exit();
}
