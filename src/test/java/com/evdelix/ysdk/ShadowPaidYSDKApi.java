/*
 * A Robolectric shadow for YSDKApi. In tests that enable it, every recharge and buyGoods succeeds
 * at once, and request keeps the last call's arguments joined by /.
 */
package com.evdelix.ysdk;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test-only: YSDK payment that answers paid, and keeps what it was asked for.
 */
@Implements(YSDKApi.class)
public class ShadowPaidYSDKApi {
    static String request;

    @Implementation
    public static void recharge(String zoneId, String saveValue, String ysdkExt, PayListener listener) {
        request = zoneId + "/" + saveValue + "/" + ysdkExt;
        PayRet ret = new PayRet();
        ret.payState = PayRet.PAYSTATE_PAYSUCC;
        listener.OnPayNotify(ret);
    }

    @Implementation
    public static void buyGoods(String id, String name, String desc, int price, int num, String ysdkExt, PayListener listener) {
        // buyGoods goes through recharge, so request reads id/price/ext, e.g. p2/100/order2|ext;
        // name, desc and num are dropped.
        recharge(id, "" + price, ysdkExt, listener);
    }
}
