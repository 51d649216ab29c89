/*
 * Reports a result of type T, or a failure code with a message.
 */
package com.evdelix.ysdk.iapi;

/**
 * 联运SDK回调
 */
public interface YUnionCallBack<T> {
    void onSuccess(T t);

    void onFailure(int code, String msg);
}
