/*
 * Drives UnionYSDK through Robolectric as a game would, recording every callback as a string in
 * events and checking those strings along with the dialogs, toasts and float button. Login runs
 * against a local HTTP server on the port from the loaded loginUrl. YSDK results come from YSDKApi
 * or are sent straight to its user listener by notifyLogin. Worker-thread answers reach the test
 * only when the main Looper is idled, which await does.
 */
package com.evdelix.ysdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdelix.ysdk.common.SdkInfo;
import com.evdelix.ysdk.iapi.YUnionCallBack;
import com.evdelix.ysdk.model.entity.LoginEntity;
import com.evdelix.ysdk.ui.YybLoginDialog;
import com.sun.net.httpserver.HttpServer;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import gamecenter.LoginServer;

/**
 * Runs UnionYSDK as a game does, against the login server stand-in at the settings' address.
 */
@RunWith(RobolectricTestRunner.class)
public class UnionYSDKTest {
    final List<String> events = new ArrayList<String>();
    Activity activity;
    UnionYSDK sdk;
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // A new instance for each test, so no login or platform carries over from another test.
        UnionYSDK.Holder.unionYSDK = new UnionYSDK();
        // Clears YSDKApi's static login record, which would otherwise let a later login skip the
        // dialog.
        YSDKApi.logout();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = UnionYSDK.getInstance();
        sdk.onCreate(activity);
        sdk.onResume(activity);
        sdk.setLogoutCallBack(recorder("logout"));
        // The config must be loaded by now; otherwise getYsdkConfig() is null and setUp throws.
        server = LoginServer.start(new URL(SdkInfo.getInstance().getYsdkConfig().loginUrl).getPort());
    }

    @After
    public void tearDown() {
        server.stop(0); // a second stop does nothing
    }

    YUnionCallBack recorder(final String name) {
        return new YUnionCallBack() {
            @Override
            public void onSuccess(Object o) {
                // A LoginEntity is reduced to its userId, so a login reads login:ok:<userId> and a
                // null success reads logout:ok:null.
                events.add(name + ":ok:" + (o instanceof LoginEntity ? ((LoginEntity) o).getUserId() : o));
            }

            @Override
            public void onFailure(int code, String msg) {
                events.add(name + ":fail:" + code + ":" + msg);
            }
        };
    }

    /** Idles the main Looper until the worker thread's answer has arrived. */
    void await(int count) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about five seconds; a timeout is silent and the asserts that
        // follow then fail. The last idle runs anything posted after the count was reached.
        for (int i = 0; i < 500 && events.size() < count; i++) {
            idle();
            Thread.sleep(10);
        }
        idle();
    }

    static View find(View view, String text) {
        // Button is a TextView, so this finds buttons by label; the search is depth first and
        // needs an exact match.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static Dialog loginDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof YybLoginDialog && dialog.isShowing());
        return dialog;
    }

    static View inDialog(String text) {
        return find(loginDialog().getWindow().getDecorView(), text);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    View floatButton(String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    /**
     * Sends a login result straight to the listener the SDK set in YSDKApi, with open id player
     * and the given token, without going through YSDKApi.login.
     */
    void notifyLogin(int flag, String token) {
        UserLoginRet ret = new UserLoginRet();
        ret.flag = flag;
        ret.open_id = "player";
        ret.access_token = token;
        YSDKApi.getUserListener().OnLoginNotify(ret);
        idle();
    }

    void loginWith(String button) throws InterruptedException {
        sdk.login(activity, recorder("login"));
        inDialog(button).performClick();
        // Waits for exactly one more event than there was before the click.
        await(events.size() + 1);
    }

    @Test
    public void firstLoginGoesThroughDialogAndServer() throws Exception {
        sdk.login(activity, recorder("login"));
        assertEquals(View.GONE, inDialog("上次登录：").getVisibility());
        inDialog("QQ登录").performClick();
        // The dialog is gone right after the click, before the server has answered.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        await(1);
        // The userId must have the 36-character shape of a random UUID.
        assertTrue(events.get(0), events.get(0).matches("login:ok:[0-9a-f-]{36}"));
        assertEquals(ePlatform.QQ, sdk.getPlatform());
        assertEquals("QQ", sdk.getPlatformStr());
        assertEquals(View.VISIBLE, floatButton("QQ").getVisibility());
    }

    @Test
    public void lifecycleLoadsSettingsAndShowsHidesReleasesFloat() throws Exception {
        assertTrue(SdkInfo.getInstance().getYsdkConfig().isAutoShowDialog);
        loginWith("QQ登录");
        sdk.onPause(activity);
        assertEquals(View.GONE, floatButton("QQ").getVisibility());
        sdk.onResume(activity);
        assertEquals(View.VISIBLE, floatButton("QQ").getVisibility());
        sdk.onNewIntent(activity, new Intent());
        sdk.onRestart(activity);
        sdk.onStop(activity);
        sdk.onActivityResult(1, 0, null);
        // onDestroy must take the float button off the window; the calls before it are made but
        // not checked.
        sdk.onDestroy(activity);
        assertNull(floatButton("QQ"));
    }

    @Test
    public void storedSessionLogsInWithoutDialog() throws Exception {
        loginWith("微信登录");
        assertEquals("微信", sdk.getPlatformStr());
        assertEquals(ePlatform.WX, sdk.getPlatform());
        Dialog first = ShadowDialog.getLatestDialog();
        // YSDKApi keeps the earlier login record, so this second login must finish without a new
        // dialog and with the same userId.
        sdk.login(activity, recorder("again"));
        await(2);
        assertSame(first, ShadowDialog.getLatestDialog());
        assertEquals(events.get(0).replace("login", "again"), events.get(1));
    }

    @Test
    public void serverRefusalReachesLogoutCallback() throws Exception {
        sdk.login(activity, recorder("login"));
        // An empty token must be refused with -1, and that refusal must also fire the logout
        // callback, giving two events.
        notifyLogin(0, "");
        await(2);
        assertEquals("login:fail:-1:invalid open id or token", events.get(0));
        assertEquals("logout:ok:null", events.get(1));
    }

    @Test
    public void unreachableServerFailsWithoutLogout() throws Exception {
        // With the server stopped the request cannot connect, so the code must be -2 and no logout
        // may follow.
        tearDown();
        sdk.login(activity, recorder("login"));
        notifyLogin(0, "token");
        await(1);
        assertEquals(1, events.size());
        assertTrue(events.get(0), events.get(0).startsWith("login:fail:-2:"));
    }

    @Test
    public void qqFailureShowsDialogAgainOtherFailuresDoNot() {
        sdk.login(activity, recorder("login"));
        Dialog first = loginDialog();
        // Flag 1002 must toast and reopen the dialog and 1004 must toast but keep it; each of the
        // three flags adds a -1 failure with a null message.
        notifyLogin(1002, "");
        assertEquals("QQ登录失败", ShadowToast.getTextOfLatestToast());
        assertNotSame(first, loginDialog());
        Dialog second = ShadowDialog.getLatestDialog();
        notifyLogin(1004, "");
        assertEquals("还没有安装QQ客户端哦，不能使用QQ登录", ShadowToast.getTextOfLatestToast());
        assertSame(second, ShadowDialog.getLatestDialog());
        notifyLogin(-1, "");
        assertEquals("[login:fail:-1:null, login:fail:-1:null, login:fail:-1:null]", events.toString());
    }

    @Test
    public void wechatFailureShowsDialogBeforeLoginAndLogsOutAfter() throws Exception {
        sdk.login(activity, recorder("login"));
        Dialog first = loginDialog();
        notifyLogin(2002, "");
        assertEquals("微信登录失败", ShadowToast.getTextOfLatestToast());
        assertNotSame(first, loginDialog());
        assertEquals("[login:fail:-1:null]", events.toString());
        // After this QQ login, events holds the failure and login:ok, so the same WeChat flag must
        // now give logout as the third event.
        inDialog("QQ登录").performClick();
        await(2);
        notifyLogin(2002, "");
        assertEquals("logout:ok:null", events.get(2));
        assertNull(floatButton("QQ"));
    }

    @Test
    public void cancellingDialogOffersToContinue() {
        sdk.login(activity, recorder("login"));
        Dialog dialog = loginDialog();
        dialog.cancel();
        idle();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exit.isShowing());
        // Confirming the prompt must bring back the very dialog that was cancelled.
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertSame(dialog, loginDialog());
    }

    @Test
    public void floatLogoutReachesLogoutCallback() throws Exception {
        loginWith("QQ登录");
        floatButton("QQ").performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("logout:ok:null", events.get(1));
        assertNull(floatButton("QQ"));
        assertEquals(ePlatform.None, sdk.getPlatform());
        sdk.login(activity, recorder("login"));
        // The next dialog must show the platform of the login that just ended.
        assertEquals(View.VISIBLE, inDialog("上次登录：QQ").getVisibility());
    }

    @Test
    public void logoutClearsAndDropsPendingLogin() throws Exception {
        sdk.login(activity, recorder("login"));
        inDialog("QQ登录").performClick();
        sdk.logout(activity, recorder("logout"));
        // The QQ answer never becomes an event, so await(2) runs its full five seconds, giving a
        // late answer time to show up.
        await(2);
        assertEquals("[logout:ok:null]", events.toString());
        assertEquals(ePlatform.None, sdk.getPlatform());
    }

    @Test(expected = RuntimeException.class)
    public void nullLogoutCallbackThrows() {
        sdk.setLogoutCallBack(null);
    }

    @Test
    public void emptyFriendListFails() {
        sdk.login(activity, recorder("login"));
        // An empty relation result must fail the pending login with -1 and a null message.
        YSDKApi.getUserListener().OnRelationNotify(new UserRelationRet());
        assertEquals("[login:fail:-1:null]", events.toString());
    }

    void buy(YUnionCallBack cb) {
        sdk.buy(activity, "order1", "role1", "hero", "zone1", "gems", "p1", "60 gems", 1, 600, "ext", cb);
    }

    @Test
    public void buyNeedsLoginThenReportsUnpaid() throws Exception {
        buy(recorder("buy"));
        assertEquals("buy:fail:-1:请先登录再支付", events.get(0));
        loginWith("QQ登录");
        buy(recorder("buy"));
        // Index 2, since index 1 is the login success; the code and message come from YSDKApi's
        // unpaid answer.
        assertEquals("buy:fail:1:unpaid: no billing service here", events.get(2));
        // After logout, even with a null callback, buying must be refused again.
        sdk.logout(activity, null);
        buy(recorder("buy"));
        assertEquals("buy:fail:-1:请先登录再支付", events.get(3));
    }

    @Test
    public void buyGoodsReportsUnpaid() {
        sdk.buyGoods(activity, "order2", "role1", "hero", "zone1", "sword", "p2", "a sword", 1, 100, "ext", recorder("goods"));
        // No login happens here, yet the YSDK answer must still arrive.
        assertEquals("[goods:fail:1:unpaid: no billing service here]", events.toString());
    }

    /**
     * instrumentedPackages lets Robolectric shadow YSDKApi, which lies outside the Android classes
     * it instruments by default; only recharge and buyGoods are replaced.
     */
    @Test
    @Config(shadows = ShadowPaidYSDKApi.class, instrumentedPackages = "com.tencent.ysdk.api")
    public void paidBuySucceeds() throws Exception {
        loginWith("QQ登录");
        buy(recorder("buy"));
        assertEquals("buy:ok:order1", events.get(1));
        // The zone, the amount and the order id joined with the extra info must arrive in that
        // order.
        assertEquals("zone1/600/order1|ext", ShadowPaidYSDKApi.request);
        sdk.buyGoods(activity, "order2", "role1", "hero", "zone1", "sword", "p2", "a sword", 1, 100, "ext", recorder("goods"));
        assertEquals("p2/100/order2|ext", ShadowPaidYSDKApi.request);
    }
}
