/*
 * Holds the game center user id and session token from login; toString prints only the id, so the
 * token stays out of log lines.
 */
package com.evdelix.ysdk.common;

/**
 * 游戏中心登录成功后返回的用户信息，支付时使用
 */
public class PayUserInfo {
    public final String userId;
    public final String token;   //游戏中心的会话token

    public PayUserInfo(String userId, String token) {
        this.userId = userId;
        this.token = token;
    }

    //不输出token
    @Override
    public String toString() {
        return "PayUserInfo{userId=" + userId + "}";
    }
}
