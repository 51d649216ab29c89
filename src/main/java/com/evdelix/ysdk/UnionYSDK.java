/*
 * Adapts the Tencent YSDK login, lifecycle and payment calls to the IUnionYSDK interface as one
 * process-wide instance returned by getInstance. The host activity forwards its lifecycle events
 * here, and onCreate must run first because it creates the float manager and loads the config that
 * later calls use. login either reuses YSDK's stored QQ or WeChat login record or opens the choice
 * dialog. YSDK's login notifications reach UnionUserListener, which sends a successful login to
 * the game-centre server through secondLogin and reports failures to the game's callback. The
 * flags isLogined, canCallback and wxChatLoginFail and the field unionUserInfo tie the login,
 * logout and payment paths together, and logout or the float view's logout listener clears them
 * through LogoutInnerCallback.
 */
package com.evdelix.ysdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.evdelix.ysdk.common.PayUserInfo;
import com.evdelix.ysdk.common.SDKManager;
import com.evdelix.ysdk.common.SdkInfo;
import com.evdelix.ysdk.common.YSDKConfig;
import com.evdelix.ysdk.floatwindow.YsdkFloatManager;
import com.evdelix.ysdk.floatwindow.YsdkFloatServer;
import com.evdelix.ysdk.iapi.IUnionYSDK;
import com.evdelix.ysdk.iapi.YUnionCallBack;
import com.evdelix.ysdk.model.YsdkRepository;
import com.evdelix.ysdk.model.entity.LoginEntity;
import com.evdelix.ysdk.pay.PayAgent;
import com.evdelix.ysdk.pay.PayDanjiManager;
import com.evdelix.ysdk.ui.YybLoginDialog;
import com.evdelix.ysdk.util.Log;
import com.qq.e.track.GDTTracker;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

/**
 * 联运SDK
 */

public class UnionYSDK implements IUnionYSDK {

    private boolean wxChatLoginFail = false; //标识是否出现微信登录失败的情况
    /**
     * Cleared by logout and set again only when the user picks QQ or WeChat in the dialog; while
     * false, a successful YSDK login notification is not passed to the game but answered with
     * YSDKApi.logout.
     */
    private boolean canCallback = true;

    public static UnionYSDK getInstance() {
        return Holder.unionYSDK;
    }


    private PayUserInfo unionUserInfo;  //渠道登录成功后返回的信息
    private Activity mActivity;
    private YUnionCallBack<LoginEntity> mUnionCallBack; //渠道外部传入的YUnionCallBack
    /**
     * Kept so a new showLoginDialog call can dismiss the one still showing, and so the exit
     * prompt's continue button can show it again.
     */
    private YybLoginDialog yybLoginDialog;
    /**
     * Created in onCreate; onResume, onPause, onDestroy, onLoginRsp and logout dereference it, so
     * those calls made before onCreate would throw.
     */
    private YsdkFloatManager mFloatManager;
    /**
     * May be null; reShowLoginDialog and wxErrorShow check for null and reopen the dialog only
     * when isAutoShowDialog is true.
     */
    private YSDKConfig mYsdkConfig;
    private String mPlatform = ""; //渠道名称，默认为空，登陆后赋值

    /**
     * 接入YSDK相关事宜
     *
     * @param activity Activity
     */
    @Override
    public void onCreate(Activity activity) {
        // YSDK is created and given the launch intent before SDKManager.init runs, and the Bugly
        // listener is registered in between.
        YSDKApi.onCreate(activity);
        YSDKApi.handleIntent(activity.getIntent());
        YSDKApi.setBuglyListener(new UnionBuglyListener());
        //初始化操作
        SDKManager.getInstance().init(activity, null);
        mActivity = activity;

        //取得Ysdk配置信息
        mYsdkConfig = SdkInfo.getInstance().getYsdkConfig();

        //初始化浮标控件
        mFloatManager = new YsdkFloatManager(mActivity);
    }

    @Override
    public void onResume(Activity activity) {
        // Session tracking and the float view follow the activity: started and shown here, ended
        // and hidden in onPause.
        GDTTracker.onSessionStart(activity);
        YSDKApi.onResume(activity);
        mFloatManager.show();
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        // The newest activity replaces mActivity, and YSDK handles the intent passed in rather
        // than the one the activity was started with.
        mActivity = activity;
        YSDKApi.onCreate(activity);
        YSDKApi.handleIntent(intent);
    }

    @Override
    public void onRestart(Activity activity) {
        YSDKApi.onRestart(activity);
    }

    @Override
    public void onPause(Activity activity) {
        GDTTracker.onSessionEnd(activity);
        YSDKApi.onPause(activity);
        mFloatManager.hide();
    }

    @Override
    public void onStop(Activity activity) {
        YSDKApi.onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        YSDKApi.onDestroy(activity);
        // Releases the float view after YSDK is destroyed; mFloatManager is not recreated until
        // onCreate runs again.
        mFloatManager.release();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        YSDKApi.onActivityResult(requestCode, resultCode, data);
    }

    // 属于接入YSDK流程的内部接口回调，
    //游戏方请不要主动调用本方法，获取userInfo错误，影响游戏内功能逻辑，可通过login接口获取相关信息
    @Override
    public void onLoginRsp(Context context, PayUserInfo userInfo) {
        // Stores the login data that buy later hands to PayAgent; a non-null value also makes
        // OnLoginNotify skip the second login on a later success notification.
        unionUserInfo = userInfo;
        Log.d("onLoginRsp:" + unionUserInfo);
        //登录相关信息数据的更新
        if (getPlatform() == ePlatform.QQ) {
            mPlatform = "QQ";
        } else {
            mPlatform = "微信";
        }
        //此处初始化浮标view
        mFloatManager.setUserInfo(mPlatform, new YsdkFloatServer.OnLogoutListener() {
            @Override
            public void onLogout() {
                // Logout from the float view goes through the same path as innerLogout, so it does
                // nothing unless setLogoutCallBack was called.
                if (logoutInnerCallback != null) {
                    logoutInnerCallback.onSuccess(null);
                }
            }
        });
        mFloatManager.show();

        //清除支付二次验证的宝石记录
        YsdkRepository.payExtraCallCacheSign(mActivity, null);

    }

    //根据配置再次弹出登录对话框
    private void reShowLoginDialog(Activity activity) {
        // Used after QQ failures (flags -1 and 1001 to 1003) and a missing WeChat client (2000);
        // nothing reopens the dialog if the config is null or turns auto-show off.
        if (mYsdkConfig != null && mYsdkConfig.isAutoShowDialog) {
            showLoginDialog(activity);
        }
    }

    // 微信的登录失败  ，可以再次拉起登录对话框
    private void wxErrorShow(Activity activity) {
        // OnLoginNotify sets the flag just before this call, and it is reset only after the dialog
        // opens; if auto-show is off it stays true.
        if (wxChatLoginFail && mYsdkConfig != null && mYsdkConfig.isAutoShowDialog) {
            showLoginDialog(activity);
            wxChatLoginFail = false;
        }
    }

    /**
     * 执行登录操作时请使用此接口
     *
     * @param activity      Activity
     * @param unionCallBack unionCallBack
     */
    @Override
    public void login(final Activity activity, final YUnionCallBack<LoginEntity> unionCallBack) {
        Log.d("YSDK login start");
        // Kept for mInnerCallback, which serves the stored-record path; the same callback also
        // goes to the new UnionUserListener for notification-driven logins.
        mUnionCallBack = unionCallBack;
        YSDKApi.setUserListener(new UnionUserListener(activity, unionCallBack));
        // getPlatform reads YSDK's login record afresh on each call; a record with flag 0 and a QQ
        // or WeChat platform lets an earlier login be reused without the dialog.
        if (getPlatform() == ePlatform.QQ || getPlatform() == ePlatform.WX) {
            UserLoginRet ret = new UserLoginRet();
            // Fills ret with the stored open_id and access token that secondLogin sends to the
            // server; only whether the token is empty is logged.
            YSDKApi.getLoginRecord(ret);
            Log.d("token = " + (TextUtils.isEmpty(ret.getAccessToken()) ? "empty" : "***"));
            //已登录过，
            secondLogin(mInnerCallback, ret);
        } else {
            Log.d("YSDK dialog login");
            //未登录过，调起登录对话框
            showLoginDialog(activity);
        }
    }


    /**
     * 登录渠道的用户信息到游戏中心
     */
    private void secondLogin(YUnionCallBack<LoginEntity> callBack, UserLoginRet ret) {
        // Both branches send the same open_id and token from ret and differ only in the platform
        // constant; the request uses mActivity, not the activity passed to login.
        if (getPlatform() == ePlatform.QQ) {
            YsdkRepository.secondLoginRequest(mActivity, ret.open_id, ret.getAccessToken(), YsdkRepository.QQ_PLATFORM, callBack);
        } else {
            YsdkRepository.secondLoginRequest(mActivity, ret.open_id, ret.getAccessToken(), YsdkRepository.WECHAT_PLATFORM, callBack);
        }
    }

    /**
     * Set only after the game-centre server accepts a login and cleared by logout; when true,
     * WeChat failure notifications 2002 to 2004 log the user out instead of reporting a failed
     * login.
     */
    private boolean isLogined = false;
    /**
     * YUnionCallBack为内部逻辑回调，将游戏方的YUnionCallBack进行进一步包装
     */
    private YUnionCallBack<LoginEntity> mInnerCallback = new YUnionCallBack<LoginEntity>() {
        @Override
        public void onSuccess(LoginEntity loginEntity) {
            // Wraps the game's callback for the stored-record path of login: success marks the
            // session as logged in before forwarding.
            isLogined = true;
            if (mUnionCallBack != null) {
                mUnionCallBack.onSuccess(loginEntity);
            }
        }

        @Override
        public void onFailure(int code, String msg) {
            Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
            if (mUnionCallBack != null) {
                mUnionCallBack.onFailure(code, msg);
            }
            // Code -1 from the server request also triggers innerLogout, which clears local state
            // through logout and tells the game through the callback given to setLogoutCallBack.
            if (code == -1) {
                innerLogout();
            }
        }
    };

    /**
     * 登录对话框
     *
     * @param activity
     */
    private void showLoginDialog(Activity activity) {
        //防止重复创建对话框
        try {
            // Errors from dismissing the old dialog are printed and ignored so the new dialog is
            // still built.
            if (yybLoginDialog != null && yybLoginDialog.isShowing()) {
                yybLoginDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        yybLoginDialog = new YybLoginDialog.Builder(activity)
                .setQqLoginListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        YSDKApi.login(ePlatform.QQ);
                        // Re-arms canCallback so the coming success notification is passed on even
                        // after an earlier logout.
                        canCallback = true;
                    }
                }).setWxLoginListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        YSDKApi.login(ePlatform.WX);
                        canCallback = true;
                    }
                }).setCancelable(true)
                .setLoginType(mPlatform)
                .setLoginHintVisible(TextUtils.isEmpty(mPlatform) ? View.GONE : View.VISIBLE)
                .create();

        //用户点击取消，弹出再次提示“退出游戏｜继续游戏”的对话框
        final AlertDialog exitDialog = new AlertDialog.Builder(activity).setMessage("要退出游戏吗？").setNegativeButton("退出游戏", new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Exiting ends the whole process at once; the exit prompt is not
                        // cancelable, so the user has to press one of its two buttons.
                        System.exit(0);
                    }
                }).setPositiveButton("继续游戏", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Shows whatever dialog yybLoginDialog refers to at click time, which is
                        // the latest one built.
                        yybLoginDialog.show();
                    }
                }).setCancelable(false).create();
        // Cancelling the login dialog, allowed by setCancelable(true), leads to the exit prompt
        // rather than leaving the user with no way to log in.
        yybLoginDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                exitDialog.show();
            }
        });
        yybLoginDialog.show();
    }

    /**
     * 渠道的回调
     */
    private class UnionUserListener implements UserListener {
        private Activity activity;
        /**
         * Raw-typed game callback given to login; failures are reported on it with code -1 and a
         * null message.
         */
        private YUnionCallBack loginCallback;

        public UnionUserListener(Activity activity, YUnionCallBack callBack) {
            this.activity = activity;
            loginCallback = callBack;
        }

        @Override
        public void OnLoginNotify(UserLoginRet userLoginRet) {
            Log.d(getClass().getSimpleName() + " OnLoginNotify called");
            switch (userLoginRet.flag) {
                // No break: flag -1 runs the QQ failure branch too, so it is logged twice,
                // reported as -1 and may reopen the dialog.
                case -1:
                    Log.e("YSDK login failed");
                    //继续按QQ登录失败处理
                case 1001:
                case 1002:
                case 1003:  //QQ登录失败
                    Log.e("YSDK login failed");
                    Toast.makeText(activity, "QQ登录失败", Toast.LENGTH_LONG).show();
                    loginCallback.onFailure(-1, null);
                    reShowLoginDialog(mActivity);
                    break;

                case 0:   //登录成功
                    Log.d("YSDK login Success");
                    Log.d("canCallback:" + canCallback);
                    //登录成功  第一步登录游戏中心的服务端的时候用
                    if (unionUserInfo == null && canCallback) {
                        // Only a success arriving while unionUserInfo is null and the user has
                        // chosen a platform in the dialog is sent to the server; a notification
                        // with unionUserInfo already set does nothing.
                        secondLogin(new YUnionCallBack<LoginEntity>() {
                            @Override
                            public void onSuccess(LoginEntity loginEntity) {
                                isLogined = true;
                                if (loginCallback != null) {
                                    loginCallback.onSuccess(loginEntity);
                                }
                            }

                            @Override
                            public void onFailure(int code, String msg) {
                                Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
                                if (loginCallback != null) {
                                    loginCallback.onFailure(code, msg);
                                }
                                // As in mInnerCallback, code -1 from the server logs the user out.
                                if (code == -1) {
                                    innerLogout();
                                }
                            }
                        }, userLoginRet);
                        break;
                    }
                    //已退出登录时不回调，注销YSDK
                    if (!canCallback) {
                        // A login YSDK completes after logout, before any dialog choice, is undone
                        // here and never reaches the game.
                        YSDKApi.logout();
                    }
                    break;

                // Unlike flags 1001 to 1003 and 2000, flags 1004, 1005, 2001, 3100 and 3101 report
                // failure without reopening the dialog.
                case 1004:
                    Log.e("YSDK login failed");
                    Toast.makeText(activity, "还没有安装QQ客户端哦，不能使用QQ登录", Toast.LENGTH_LONG).show();
                    loginCallback.onFailure(-1, null);
                    break;

                case 1005:
                    Log.e("YSDK login failed");
                    Toast.makeText(activity, "手机手Q版本太低，请升级后重试", Toast.LENGTH_LONG).show();
                    loginCallback.onFailure(-1, null);
                    break;

                case 2000:
                    Log.e("YSDK login failed");
                    Toast.makeText(activity, "还没有安装微信客户端哦，不能使用微信登录", Toast.LENGTH_LONG).show();
                    loginCallback.onFailure(-1, null);
                    reShowLoginDialog(mActivity);
                    break;

                case 2001:
                    Log.e("YSDK login failed");
                    Toast.makeText(activity, "手机微信版本太低，请升级后重试", Toast.LENGTH_LONG).show();
                    loginCallback.onFailure(-1, null);
                    break;

                case 2002:
                case 2003:
                case 2004:  //微信登录失败
                    Log.e("YSDK login failed");
                    // Example: flag 2003 before any successful login shows a toast, reports -1 and
                    // may reopen the dialog; the same flag with isLogined true skips both and
                    // calls innerLogout.
                    if (!isLogined) {
                        Toast.makeText(activity, "微信登录失败", Toast.LENGTH_LONG).show();
                        loginCallback.onFailure(-1, null);
                        wxChatLoginFail = true;
                        wxErrorShow(activity);
                        break;
                    }
                    innerLogout();
                    break;

                case 3100:
                    Log.e("YSDK login failed");
                    Toast.makeText(activity, "您尚未登录或者之前的登录已过期，请重试", Toast.LENGTH_LONG).show();
                    loginCallback.onFailure(-1, null);
                    break;

                case 3101:
                    Log.e("YSDK login failed");
                    Toast.makeText(activity, "您的账号没有进行实名认证，请实名认证后重试", Toast.LENGTH_LONG).show();
                    loginCallback.onFailure(-1, null);
                    break;

                // Other flags are ignored, and no callback is made.
                default:
                    break;
            }
        }

    //对于第三方接入，不会用到唤醒
    @Override
    public void OnWakeupNotify(WakeupRet wakeupRet) {
    }

    //获取好友列表
    @Override
    public void OnRelationNotify(UserRelationRet relationRet) {
        Log.d(getClass().getSimpleName() + " OnRelationNotify called");
        // A null or empty friend list is reported to the login callback as failure -1 with a null
        // message.
        if (relationRet.persons != null && relationRet.persons.size() > 0) {
            Log.e("relationRet.persons is good");
        } else {
            Log.e("relationRet.persons is bad");
            loginCallback.onFailure(-1, null);
        }

    }
}

    /**
     * Adds nothing to Bugly crash reports: no extra message and an empty data array.
     */
    private class UnionBuglyListener implements BuglyListener {
        @Override
        public String OnCrashExtMessageNotify() {
            return null;
        }

        @Override
        public byte[] OnCrashExtDataNotify() {
            return new byte[0];
        }
    }

    /**
     * Holder is initialized only when getInstance first reads it, so the single instance is
     * created lazily and once, under the JVM's class-initialization lock.
     */
    static class Holder {
        static UnionYSDK unionYSDK = new UnionYSDK();
    }

    /**
     * 获取当前账号登录渠道的类型
     * 未登录时返回ePlatform.None
     *
     * @return 返回值为ePlatform.QQ、ePlatform.WX 或者 ePlatform.None
     */
    public ePlatform getPlatform() {
        // Reads YSDK's stored login record each time; a flag other than 0 means no usable login
        // and gives None.
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        if (ret.flag == 0) {
            return ePlatform.getEnum(ret.platform);
        } else {
            return ePlatform.None;
        }
    }



    //获取当前平台的字符串类型
    public String getPlatformStr() {
        // Empty until onLoginRsp sets it to QQ or 微信; logout does not reset it.
        return mPlatform;
    }


    @Override
    public void buy(Activity activity, String orderId, String roleId, String roleName, String serverId, String productName, String productID, String productDesc,
                    int productCount, int realPayMoney, String extraInfo, final YUnionCallBack cb) {
        // unionUserInfo is null before onLoginRsp and after logout, and PayAgent receives it as it
        // is.
        PayAgent.getInstance().setPayUserInfo(unionUserInfo);
        PayAgent.getInstance().switchPayment(activity, orderId, roleId, roleName, serverId, productName, productID, productDesc, productCount, realPayMoney, extraInfo, cb);
    }

    public void buyGoods(Activity activity, String orderId, String roleId, String roleName, String serverId, String productName, String productID, String productDesc, int productCount, int realPayMoney, String extraInfo, final YUnionCallBack cb) {
        // Only order, product and extra fields are passed on; the activity, role and server values
        // are not used.
        PayDanjiManager.buyGoods(orderId, productID, productName, productDesc, productCount, realPayMoney, extraInfo, cb);
    }

    /**
     * 退出登录
     *
     * @param activity      Activity
     * @param unionCallBack unionCallBack
     */
    //用户退出登录，游戏方可通过退出接口，清空退出前的账号信息，再次调用登录才能切换账号
    @Override
    public void logout(Activity activity, YUnionCallBack unionCallBack) {
        // Clears the login flag, YSDK session, stored user info and float view, then sets
        // canCallback false so a later YSDK success notification is undone until the user picks a
        // platform again.
        isLogined = false;
        YSDKApi.logout();
        unionUserInfo = null;
        mFloatManager.reset();
        canCallback = false;
        // activity is not used and the callback may be null, which lets LogoutInnerCallback call
        // logout(null, null).
        if (unionCallBack != null) {
            unionCallBack.onSuccess(null);
        }
    }

    public void innerLogout() {
        //注销sdk
        Log.d("innerLogout");
        // Without an earlier setLogoutCallBack this only logs, and nothing is cleared.
        if (logoutInnerCallback != null) {
            logoutInnerCallback.onSuccess(null);
        }
    }

    private LogoutInnerCallback logoutInnerCallback;

    //退出  ，相应渠道的注销和退出内容
    @Override
    public void setLogoutCallBack(YUnionCallBack unionCallBack) {
        Log.d("UnionSDK setLogoutCallBack");
        // A null callback is rejected at once, so logoutInnerCallback is either unset or wraps a
        // non-null callback.
        if (unionCallBack == null) {
            throw new RuntimeException("UnionSDK logout fail,UnionCallBack can not be null");
        }
        logoutInnerCallback = new LogoutInnerCallback(unionCallBack);
    }

    //内部退出SDK
    public class LogoutInnerCallback implements YUnionCallBack {
        private YUnionCallBack unionCallBack;

        public LogoutInnerCallback(YUnionCallBack unionCallBack) {
            this.unionCallBack = unionCallBack;
        }

        @Override
        public void onSuccess(Object t) {
            Log.d("LogoutInnerCallback onSuccess");
            // Local state is cleared before the game hears of the logout, so the game can call
            // login again from its callback.
            UnionYSDK.this.logout(null, null);
            unionCallBack.onSuccess(null);
        }

        @Override
        public void onFailure(int code, String msg) {
            // A failure is forwarded without logging out.
            Log.d("LogoutInnerCallback onFailure : " + msg);
            unionCallBack.onFailure(code, msg);
        }
    }


    @Override
    public void charge(Activity activity, String orderId, String roleId, String roleName, String serverId, String currencyName, String shopping, int ratio, int realPayMoney, boolean isShow, String extraInfo, YUnionCallBack cb) {
    }

    @Override
    public void exit() {

    }
}
