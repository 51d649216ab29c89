/*
 * Buys an item through YSDK with no login check, reporting through PayAgent's pay listener.
 */
package com.evdelix.ysdk.pay;

import com.evdelix.ysdk.iapi.YUnionCallBack;
import com.tencent.ysdk.api.YSDKApi;

/**
 * 单机道具购买：通过YSDK购买一件道具
 */
public class PayDanjiManager {

    public static void buyGoods(String orderId, String productId, String productName, String productDesc, int productCount, int realPayMoney,
                                String extraInfo, YUnionCallBack cb) {
        // YSDK takes price before count here, the reverse of this method's parameters.
        YSDKApi.buyGoods(productId, productName, productDesc, realPayMoney, productCount, orderId + "|" + extraInfo, PayAgent.payListener(orderId, cb));
    }
}
