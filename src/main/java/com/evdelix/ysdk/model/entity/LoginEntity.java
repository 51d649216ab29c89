/*
 * Immutable user id and token passed to the login callback, copied from the same login's
 * PayUserInfo.
 */
package com.evdelix.ysdk.model.entity;

/**
 * 游戏中心登录结果，回调给游戏方
 */
public class LoginEntity {
    private final String userId;
    private final String token;

    public LoginEntity(String userId, String token) {
        this.userId = userId;
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }
}
