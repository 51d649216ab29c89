/*
 * Declares the listener the float button calls after logout is confirmed.
 */
package com.evdelix.ysdk.floatwindow;

/**
 * 浮标相关的接口
 */
public interface YsdkFloatServer {
    //浮标中点击“退出登录”
    interface OnLogoutListener {
        void onLogout();
    }
}
