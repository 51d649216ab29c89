/*
 * Shares one YSDKConfig across the SDK; getYsdkConfig returns null until SDKManager.init stores
 * one, and only this package can set it.
 */
package com.evdelix.ysdk.common;

/**
 * SDK的配置信息
 */
public class SdkInfo {
    private static final SdkInfo INSTANCE = new SdkInfo();
    private YSDKConfig ysdkConfig;

    public static SdkInfo getInstance() {
        return INSTANCE;
    }

    public YSDKConfig getYsdkConfig() {
        return ysdkConfig;
    }

    void setYsdkConfig(YSDKConfig ysdkConfig) {
        this.ysdkConfig = ysdkConfig;
    }
}
