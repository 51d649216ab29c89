package com.evdelix.ysdk.common;

/**
 * YSDK配置信息，由SDKManager从ysdk.properties读取
 */
public class YSDKConfig {
    //登录失败后是否再次弹出登录对话框
    public boolean isAutoShowDialog;
    //游戏中心服务端的登录地址
    public String loginUrl;
}
