/*
 * Callbacks telling the caller when to show a splash logo and when to end it.
 */
package com.norvofen.union;

/**
 * 闪屏 Logo 回调
 */
public interface LogoCallBack {
    void showLogo(int logoImg, int bgcolor);

    void endLogo();
}
