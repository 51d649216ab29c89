/*
 * Loads ysdk.properties from the class path and stores a YSDKConfig built from it in SdkInfo for
 * later readers.
 */
package com.evdelix.ysdk.common;

import android.content.Context;

import com.evdelix.ysdk.iapi.YUnionCallBack;
import com.evdelix.ysdk.util.Log;

import java.io.InputStream;
import java.util.Properties;

/**
 * SDK初始化：读取类路径上的ysdk.properties，存入SdkInfo
 */
public class SDKManager {
    private static final SDKManager INSTANCE = new SDKManager();

    public static SDKManager getInstance() {
        return INSTANCE;
    }

    /**
     * @param callBack 读取配置失败时回调onFailure，可为null
     */
    public void init(Context context, YUnionCallBack<Void> callBack) {
        Properties properties = new Properties();
        try {
            // A missing file gives a null stream, so load throws and the catch handles it like any
            // read error.
            InputStream in = SDKManager.class.getClassLoader().getResourceAsStream("ysdk.properties");
            properties.load(in);
            in.close();
        } catch (Exception e) {
            Log.e("SDKManager init failed: " + e);
            if (callBack != null) {
                callBack.onFailure(-1, e.toString());
            }
        }
        // This is reached even after a failure: the stored config then has isAutoShowDialog false,
        // as parseBoolean(null) is false, and loginUrl null.
        YSDKConfig config = new YSDKConfig();
        config.isAutoShowDialog = Boolean.parseBoolean(properties.getProperty("isAutoShowDialog"));
        config.loginUrl = properties.getProperty("loginUrl");
        SdkInfo.getInstance().setYsdkConfig(config);
    }
}
