// Stand-in for Tencent's YSDK (sign-in and billing, not served here): only what UnionYSDK calls.
package com.tencent.ysdk.module.user;

public class UserLoginRet {
    public int flag;
    public int platform;
    public String open_id = "";
    public String access_token = "";

    public String getAccessToken() {
        return access_token;
    }
}
