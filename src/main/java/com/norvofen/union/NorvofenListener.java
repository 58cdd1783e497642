/*
 * Single-method callback with one call per result, so a lambda can implement it.
 */
package com.norvofen.union;

/**
 * 结果回调：每个结果都是一个 JSON 字符串 {"code":N,"info":"...","data":{...}}
 */
public interface NorvofenListener {
    void onCallBack(String json);
}
