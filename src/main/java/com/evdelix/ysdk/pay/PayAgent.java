/*
 * Sends a recharge through YSDK and turns YSDK's pay result into the game's callback. While
 * payUserInfo is null, switchPayment refuses without calling YSDK.
 */
package com.evdelix.ysdk.pay;

import android.app.Activity;

import com.evdelix.ysdk.common.PayUserInfo;
import com.evdelix.ysdk.iapi.YUnionCallBack;
import com.evdelix.ysdk.util.Log;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;

/**
 * 支付：登录后通过YSDK支付
 */
public class PayAgent {
    private static final PayAgent INSTANCE = new PayAgent();
    private PayUserInfo payUserInfo;

    public static PayAgent getInstance() {
        return INSTANCE;
    }

    public void setPayUserInfo(PayUserInfo payUserInfo) {
        this.payUserInfo = payUserInfo;
    }

    public void switchPayment(Activity activity, String orderId, String roleId, String roleName, String serverId, String productName, String productID, String productDesc,
                              int productCount, int realPayMoney, String extraInfo, YUnionCallBack cb) {
        if (payUserInfo == null) {
            cb.onFailure(-1, "请先登录再支付");
            return;
        }
        // PayUserInfo.toString omits the token, so only the user id is logged. Below, the amount
        // goes as a decimal string and the order id is joined to extraInfo with |, e.g. order1 and
        // ext give order1|ext.
        Log.d("recharge order " + orderId + " for " + payUserInfo);
        //订单号和透传信息随支付带回
        YSDKApi.recharge(serverId, String.valueOf(realPayMoney), orderId + "|" + extraInfo, payListener(orderId, cb));
    }

    //支付成功回调onSuccess(订单号)，其他结果回调onFailure
    static PayListener payListener(final String orderId, final YUnionCallBack cb) {
        return new PayListener() {
            @Override
            public void OnPayNotify(PayRet ret) {
                Log.d("OnPayNotify order " + orderId + " payState " + ret.payState);
                // Every state but PAYSTATE_PAYSUCC goes to onFailure, with payState as the code
                // and YSDK's msg.
                if (ret.payState == PayRet.PAYSTATE_PAYSUCC) {
                    cb.onSuccess(orderId);
                } else {
                    cb.onFailure(ret.payState, ret.msg);
                }
            }
        };
    }
}
