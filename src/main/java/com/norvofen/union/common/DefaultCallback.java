/*
 * Internal result callback carrying a numeric code, a message and optional data, which is often
 * null.
 */
package com.norvofen.union.common;

/**
 * 渠道内部回调
 */
public interface DefaultCallback {
    void onCallback(int code, String info, Object data);
}
