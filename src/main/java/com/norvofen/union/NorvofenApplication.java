package com.norvofen.union;

import android.app.Application;

public class NorvofenApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        // Application.onCreate runs once per process before any activity, so CrashHandler is set
        // up before Norvofen is used.
        CrashHandler.CatchException(this);
    }
}

// 在 AndroidManifest.xml 的 application 节点中加入 android:name=".NorvofenApplication"，完成声明
