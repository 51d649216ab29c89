// Stand-in for Tencent's YSDK (sign-in and billing, not served here): only what UnionYSDK calls.
package com.tencent.ysdk.module.pay;

public class PayRet {
    public static final int PAYSTATE_PAYSUCC = 0;
    public static final int PAYSTATE_UNPAID = 1;

    public int payState;
    public String msg;
}
