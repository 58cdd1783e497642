/*
 * Norvofen is a process-wide singleton facade that forwards game-side SDK calls to one
 * NorvofenAdapter. init reads permission flags from config, optionally requests overlay and
 * runtime permissions, and then reaches init_process, which creates the adapter once and
 * initialises it. Every forwarding method checks mAdapter first and only logs when it is missing,
 * so calls made before init_process or after destroy do nothing else. activityResult and
 * onRequestPermissionsResult first pass results to the permission tools, using the activity stored
 * by init, and then pass them to the adapter. Static helpers build device identifiers and show a
 * configurable splash logo on the main thread.
 */
package com.norvofen.union;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;

import com.norvofen.union.extend.util.UTDid;
import com.norvofen.union.permission.FloatTool;
import com.norvofen.union.permission.PermissionTool;
import com.norvofen.union.platform.NorvofenAdapter;
import com.norvofen.union.util.MacTool;
import com.norvofen.union.util.PropertyUtil;
import com.norvofen.union.util.SignTool;

import java.util.Map;
import java.util.UUID;

/**
 * 渠道SDK接入入口，渠道Adapter的管理
 *
 */
public class Norvofen {
    private static final String TAG = "Norvofen";
    public static final String VERSION = "v2020-03-28 10.03";
    /**
     * Created lazily by getInstance and set back to null by destroy, so a later getInstance
     * returns a new, uninitialised object.
     */
    private static Norvofen mInstance = null;

    /**
     * Both flags start as true but are overwritten from config by init; activityResult and
     * onRequestPermissionsResult read them to decide whether to route results to PermissionTool
     * and FloatTool.
     */
    public static boolean RequestPermission = true;
    public static boolean RequestFloatPermission = true;
    public static boolean ShowLog = true;
    /**
     * When non-empty, getUuid(Context) returns this value instead of deriving one; it is static,
     * so destroy does not reset it.
     */
    public static String defaultUuid = "";


    /**
     * Set only in init_process; login passes it to addInitLog, so a login before init_process
     * passes null.
     */
    private Context mAppContext = null;

    // 当前使用的插件
    private NorvofenAdapter mAdapter = null;

    /**
     * Stored by init before any permission request so that permission and activity results can be
     * handed to the permission tools.
     */
    public Activity activityInstance = null;

    private Norvofen() {

    }

    public static Norvofen getInstance() {
        if (mInstance == null) {
            mInstance = new Norvofen();
        }
        return mInstance;
    }


    // 显示 Logo
    public void startLogo(final Activity activity, final LogoCallBack callback) {
        // Passing null makes the overload use the configured platform_logo_showtime.
        startLogo(activity, callback, null);
    }

    // 显示 Logo
    public void startLogo(final Activity activity, final LogoCallBack callback, String logo_showtime) {
        // Showtime defaults to "0", so without configuration or an override no logo is shown and
        // endLogo fires at once.
        String name = PropertyUtil.getConfig(activity, "platform_logo_img", "");
        String bgcolor = PropertyUtil.getConfig(activity, "platform_logo_bgcolor", "#ffffffff");
        String showtime = PropertyUtil.getConfig(activity, "platform_logo_showtime", "0");

        // A non-empty argument such as "1500" replaces the configured value.
        if (logo_showtime != null && !logo_showtime.equals("")) {
            showtime = logo_showtime;
        }

        // Every value must be non-empty and the colour must start with '#'; otherwise control
        // falls to the immediate endLogo at the bottom.
        if (!"".equals(name) && !"".equals(bgcolor) && !"".equals(showtime) && bgcolor.startsWith("#")) {
            try {
                // Strips one trailing image extension so the name matches a drawable resource
                // name, e.g. "logo.png" becomes "logo".
                name = name.replaceFirst("(\\.png|\\.jpg|\\.bmp|\\.gif)$", "");
                // getIdentifier returns 0 when no drawable has that name, which fails the logoImg
                // > 0 check below.
                final int logoImg = activity.getResources().getIdentifier(name, "drawable", activity.getPackageName());
                // Drops the '#'. For "#ff336699" the hex 0xff336699 parses as 4281558681 and the
                // int cast gives -13408615, the usual ARGB int; a six-digit "#336699" yields alpha
                // 0.
                bgcolor = bgcolor.substring(1);

                // 用 parseLong 解析，避免超出 int 范围的 ARGB 颜色值解析失败
                final int logoBgcolor = (int) Long.parseLong(bgcolor, 16);
                // Taken as milliseconds for postDelayed; a non-numeric value throws
                // NumberFormatException, which the catch below turns into an immediate endLogo.
                final int logoShowtime = Integer.parseInt(showtime);

                // Both a resolved drawable and a positive duration are required; otherwise the
                // method falls through to endLogo without showing anything.
                if (logoImg > 0 && logoShowtime > 0) {
                    // The main-looper handler makes both callbacks run on the UI thread whatever
                    // thread called startLogo.
                    Handler handler = new Handler(Looper.getMainLooper());
                    // Even with delay 0 this is queued, so showLogo runs after startLogo returns
                    // and before endLogo, which runs logoShowtime ms later.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            callback.showLogo(logoImg, logoBgcolor);
                        }
                    }, 0);

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            callback.endLogo();
                        }
                    }, logoShowtime);

                    // Returning here skips the direct endLogo below, because the delayed runnable
                    // will call it.
                    return;
                }
            } catch (Exception e) {
                // Any failure while resolving or parsing is logged, and execution continues to
                // endLogo so the caller is not left waiting.
                Log.e(TAG, "Exception: " + e.getMessage());
                e.printStackTrace();
            }
        }

        // Reached on every path that did not schedule the two runnables.
        callback.endLogo();
    }


    /*
    -----====----====
    -- 初始化
    -----====----====
    */
    public void init(final Activity activity, final NorvofenListener listener, final boolean isFullScreen, final boolean isLandScape) {
        SignTool.ProcessSign(activity);

        NorvofenAdapter.ShowLog(TAG, "执行 init()");
        activityInstance = activity;

        // 权限请求回调
        PermissionTool.PermissionCallBack permissionCall = new PermissionTool.PermissionCallBack() {
            @Override
            public void Success() {
                // init_process runs only from here, either at once when permissions are not
                // requested or when PermissionTool reports success.
                NorvofenAdapter.ShowLog(TAG, "PermissionCallBack -> Success");
                // 权限获取成功后的处理
                init_process(activity, listener, isFullScreen, isLandScape);
            }
        };

        // Only a trimmed, exact lowercase "true" enables this; a missing key reads as "false".
        RequestFloatPermission = PropertyUtil.getConfig(activity, "RequestFloatPermission", "false").trim().equals("true");
        if(RequestFloatPermission){
            // The overlay request does not gate initialisation; only the runtime-permission
            // callback below leads to init_process.
            FloatTool.RequestOverlayPermission(activity);
        }

        // Parsed the same way; when false, Success is called synchronously and init_process runs
        // inside init.
        RequestPermission = PropertyUtil.getConfig(activity, "RequestPermission", "false").trim().equals("true");
        if (RequestPermission) {
            // 请求权限
            PermissionTool.Request(activity, permissionCall);
        } else {
            // 不请求权限仍然调用回调函数
            permissionCall.Success();
        }

    }

    /**
     * Public, so it can be called directly; it logs init markers "3" and "4" around adapter setup.
     */
    public void init_process(final Activity activity, final NorvofenListener listener, final boolean isFullScreen, final boolean isLandScape) {
        NorvofenAdapter.ShowLog(TAG, "执行 init_process()");
        addInitLog(activity, "3");

        mAppContext = activity.getApplicationContext();

        // The adapter is created only once, so repeated calls reuse it but still call its init
        // each time; if create returns null, every later forwarding call only logs.
        if (mAdapter == null) {
            mAdapter = NorvofenAdapter.create(mAppContext);
        }

        if (mAdapter != null) {
            mAdapter.init(activity, listener, isFullScreen, isLandScape);
        }

        addInitLog(activity, "4");

    }


    /*
    -----====----====
    -- 登录
    -----====----====
    */
    public void login() {
        // Like the other forwarders, this only logs when no adapter exists, for example before
        // init_process or after destroy.
        NorvofenAdapter.ShowLog(TAG, "执行 login()");
        addInitLog(mAppContext, "5");
        if (mAdapter != null) {
            mAdapter.login();
        } else NorvofenAdapter.ShowLog(TAG, "mAdapter == null");
    }


    /*
    -----====----====
    -- 设置全局参数
    -----====----====
    */
    public void setCommon(Map<String, String> common) {
        NorvofenAdapter.ShowLog(TAG, "执行 setCommon()");
        if (mAdapter != null) {
            mAdapter.setCommon(common);
        } else NorvofenAdapter.ShowLog(TAG, "mAdapter == null");
    }


    /*
    -----====----====
    -- 切换帐号
    -----====----====
    */
    public void switchAccount() {
        NorvofenAdapter.ShowLog(TAG, "执行 switchAccount()");
        if (mAdapter != null) {
            mAdapter.switchAccount();
        } else NorvofenAdapter.ShowLog(TAG, "mAdapter == null");
    }


    /*
    -----====----====
    -- 注销
    -----====----====
    */
    public void logout() {
        NorvofenAdapter.ShowLog(TAG, "执行 logout()");
        if (mAdapter != null) {
            mAdapter.logout();
        } else NorvofenAdapter.ShowLog(TAG, "mAdapter == null");
    }


    /*
    -----====----====
    -- 退出
    -----====----====
    */
    public void quit() {
        NorvofenAdapter.ShowLog(TAG, "执行 quit()");
        if (mAdapter != null) {
            NorvofenAdapter.ShowLog(TAG, "mAdapter !=null");
            mAdapter.quit();
        } else NorvofenAdapter.ShowLog(TAG, "mAdapter == null");
    }

    /*
    -----====----====
    -- 支付
    -----====----====
    */
    public void pay(Map<String, String> payInfo) {
        // The map goes to the adapter as passed; with no adapter the request produces only a log
        // line and no callback from this class.
        NorvofenAdapter.ShowLog(TAG, "执行 pay()");
        if (mAdapter != null) {
            mAdapter.pay(payInfo);
        } else NorvofenAdapter.ShowLog(TAG, "mAdapter == null");
    }


    /*
    -----====----====
    -- 生命周期 start
    -----====----====
    */
    public void start() {
        NorvofenAdapter.ShowLog(TAG, "执行 start()");
        if (mAdapter != null) {
            mAdapter.onStart();
        } else NorvofenAdapter.ShowLog(TAG, "mAdapter == null");
    }

    /*
    -----====----====
    -- 生命周期 restart
    -----====----====
    */
    public void restart() {
        NorvofenAdapter.ShowLog(TAG, "执行 restart()");
        if (mAdapter != null) {
            mAdapter.onRestart();
        } else NorvofenAdapter.ShowLog(TAG, "mAdapter == null");
    }

    /*
    -----====----====
    -- 生命周期 resume
    -----====----====
    */
    public void resume(Activity act) {
        NorvofenAdapter.ShowLog(TAG, "执行 resume()");
        if (mAdapter != null) {
            // Unlike the other lifecycle forwarders, resume passes the caller's activity through
            // to the adapter.
            mAdapter.onResume(act);
        } else NorvofenAdapter.ShowLog(TAG, " mAdapter == null");
    }


    /*
    -----====----====
    -- 生命周期 pause
    -----====----====
    */
    public void pause() {
        NorvofenAdapter.ShowLog(TAG, "执行 pause()");
        if (mAdapter != null) {
            mAdapter.onPause();
        } else NorvofenAdapter.ShowLog(TAG, "mAdapter == null");
    }


    /*
    -----====----====
    -- 生命周期 stop
    -----====----====
    */
    public void stop() {
        NorvofenAdapter.ShowLog(TAG, "执行 stop()");
        if (mAdapter != null) {
            mAdapter.onStop();
        } else NorvofenAdapter.ShowLog(TAG, "mAdapter == null");
    }


    /*
   -----====----====
   -- 生命周期 destroy
   -----====----====
   */
    public void destroy() {
        NorvofenAdapter.ShowLog(TAG, "执行 destroy()");
        if (mAdapter != null) {
            // onDestroy runs before the reference is cleared. Clearing mInstance makes the next
            // getInstance build a fresh Norvofen that needs init again; the static flags and
            // defaultUuid are not reset.
            mAdapter.onDestroy();
            mAdapter = null;
        }
        mAppContext = null;
        mInstance = null;
        NorvofenAdapter.ShowLog(TAG, "Norvofen destroy()");
    }


    public void finish() {
        NorvofenAdapter.ShowLog(TAG, "执行 finish()");
        if (mAdapter != null) {
            mAdapter.finish();
        } else NorvofenAdapter.ShowLog(TAG, "mAdapter == null");
    }


    /*
   -----====----====
   -- 生命周期 newIntent
   -----====----====
    */
    public void newIntent(Intent intent) {
        NorvofenAdapter.ShowLog(TAG, "执行 newIntent()");
        if (mAdapter != null) {
            mAdapter.onNewIntent(intent);
        } else NorvofenAdapter.ShowLog(TAG, "mAdapter == null");
    }


    public void activityResult(int requestCode, int resultCode, Intent data) {
        // The same request code is offered in turn to PermissionTool, FloatTool and then the
        // adapter, so each must ignore codes it does not own.
        Log.i(TAG, "执行 activityResult()");

        // 权限请求回调
        if (RequestPermission) {
            // activityInstance is null before init, so the tools are skipped until init has run.
            if (activityInstance != null) {
                PermissionTool.onActivityResult(activityInstance, requestCode, resultCode, data);
            }
        }

        // 悬浮窗权限回调
        if (RequestFloatPermission) {
            if (activityInstance != null) {
                FloatTool.onActivityResult(requestCode, resultCode, data, activityInstance);
            }
        }

        if (mAdapter != null) {
            mAdapter.onActivityResult(requestCode, resultCode, data);
        } else NorvofenAdapter.ShowLog(TAG, "mAdapter == null");
    }


    /*
   -----====----====
   -- 生命周期 onConfigurationChanged
   -----====----====
    */
    public void onConfigurationChanged(Configuration newConfig) {
        NorvofenAdapter.ShowLog(TAG, "执行 onConfigurationChanged()");
        if (mAdapter != null) {
            mAdapter.onConfigurationChanged(newConfig);
        } else NorvofenAdapter.ShowLog(TAG, "mAdapter == null");
    }


    /**
     * Only PermissionTool and the adapter receive runtime-permission results; FloatTool gets its
     * results through activityResult.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "执行 onRequestPermissionsResult()");

        // 权限请求回调
        if (RequestPermission) {
            if (activityInstance != null) {
                PermissionTool.onRequestPermissionsResult(activityInstance, requestCode, permissions, grantResults);
            }
        }

        if (mAdapter != null) {
            mAdapter.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else NorvofenAdapter.ShowLog(TAG, "mAdapter == null");
    }


    /*
   -----====----====
   -- 悬浮按钮
   -----====----====
    */
    public void showToolbar() {
        NorvofenAdapter.ShowLog(TAG, "执行 showToolbar()");
        if (mAdapter != null) {
            mAdapter.showToolbar();
        } else NorvofenAdapter.ShowLog(TAG, "mAdapter == null");
    }

    public void hideToolbar() {
        NorvofenAdapter.ShowLog(TAG, "执行 hideToolbar()");
        if (mAdapter != null) {
            mAdapter.hideToolbar();
        } else NorvofenAdapter.ShowLog(TAG, "mAdapter == null");
    }

    public String getConfig(Context context, String name, String defval) {
        // 特殊处理 DEVICE_PARAM
        if (name.equals("DEVICE_PARAM")) return getDeviceParam(context, defval);

        String configTxt = PropertyUtil.getConfig(context, name, defval);
        NorvofenAdapter.ShowLog(TAG, "执行 getConfig()" + name + " ---> " + configTxt);
        return configTxt;
    }

    /*
   -----====----====
   -- 插件接口，方便扩展
   -----====----====
    */
    public void extension(String action, String json) {
        NorvofenAdapter.ShowLog(TAG, "执行 extension()");
        if (mAdapter != null) {
            mAdapter.extension(action, json);
        } else NorvofenAdapter.ShowLog(TAG, "mAdapter == null");
    }


    /*
   -----====----====
   -- 生命周期 onBackPressed
   -----====----====
    */
    public void onBackPressed() {
        NorvofenAdapter.ShowLog(TAG, "执行 onBackPressed()");
        if (mAdapter != null) {
            mAdapter.onBackPressed();
        } else NorvofenAdapter.ShowLog(TAG, "mAdapter == null");
    }

    /**
     * The adapter's return value is passed back unchanged; with no adapter the method returns
     * true.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NorvofenAdapter.ShowLog(TAG, "执行 onKeyDown()");
        if (mAdapter != null) {
            return mAdapter.onKeyDown(keyCode, event);
        } else Log.i(TAG, "mAdapter == null");
        return true;
    }


    /*
   -----====----====
   -- 生命周期 onSaveInstanceState
   -----====----====
    */
    public void onSaveInstanceState(Bundle outState) {
        NorvofenAdapter.ShowLog(TAG, "执行 onSaveInstanceState()");
        if (mAdapter != null) {
            mAdapter.onSaveInstanceState(outState);
        } else NorvofenAdapter.ShowLog(TAG, "mAdapter == null");
    }


    /*
   -----====----====
   -- 生命周期 onCreate
   -----====----====
    */
    public void onCreate(Bundle savedInstanceState) {
        NorvofenAdapter.ShowLog(TAG, "执行 onCreate()");
        if (mAdapter != null) {
            mAdapter.onCreate(savedInstanceState);
        } else NorvofenAdapter.ShowLog(TAG, "mAdapter == null");
    }


    /*
   -----====----====
   -- 生命周期 attachBaseContext
   -----====----====
    */
    public void attachBaseContext(Context context) {
        NorvofenAdapter.ShowLog(TAG, "执行 attachBaseContext()");
        if (mAdapter != null) {
            mAdapter.attachBaseContext(context);
        } else NorvofenAdapter.ShowLog(TAG, "mAdapter == null");
    }

    /*
    -----====----====
    -- UUID
    -----====----====
    */
    public void setUuid(String uuid) {
        // Writes the static field, so the value affects getUuid(Context) for every caller and
        // outlasts destroy.
        defaultUuid = uuid;
    }

    public static String getUuid(Context context) {
        // A preset identifier takes priority over anything derived from the device.
        if (defaultUuid != null && !defaultUuid.equals("")) return defaultUuid;

        // This fixed value is returned when no preset exists and reading the device identifiers
        // throws.
        String uniqueId = "00000000-0000-0000-ffff-000000000000";

        try {
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            // Concatenating with "" turns a null result into the text "null", so the hashCode
            // calls below do not throw.
            final String tmDevice = "" + tm.getDeviceId();
            final String tmSerial = "" + tm.getSimSerialNumber();
            final String androidId = "" + android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

            // The high 64 bits are the sign-extended androidId hash; the low 64 bits hold the
            // device hash in the top half and the serial hash in the bottom half. The 0xffffffffL
            // mask stops a negative serial hash such as -1 from sign-extending over the device
            // hash.
            UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | (tmSerial.hashCode() & 0xffffffffL));
            uniqueId = deviceUuid.toString();
        } catch (Exception e) {
        }

        return uniqueId;
    }

    public static String getDeviceParam(Context context, String name) {
        String param = "";

        try {
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A name matching none of the five options, or any exception, leaves the empty string;
            // "getUuid" here means the static getUuid(Context), not the UTDid-based one.
            if (name.equals("getDeviceId")) param = tm.getDeviceId();
            else if (name.equals("getSimSerialNumber")) param = tm.getSimSerialNumber();
            else if (name.equals("getAndroidId"))
                param = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
            else if (name.equals("getMac")) param = getMac(context);
            else if (name.equals("getUuid")) param = getUuid(context);
        } catch (Exception e) {
        }

        return param;
    }


    /*
   -----====----====
   -- 基本信息记录
   -----====----====
    */
    public static void sendBasicParams(Context context) {
        // Thin static delegate kept on this facade so callers need not reference NorvofenUnity.
        NorvofenUnity.sendBasicParams(context);
    }

    /*
   -----====----====
   -- 初始化日志
   -----====----====
    */
    public static void addInitLog(Context context, String type) {
        // Delegates to NorvofenUnity; init_process and login call it with the markers "3", "4" and
        // "5".
        NorvofenUnity.addInitLog(context, type);
    }

    /*
   -----====----====
   -- 获取 MAC 地址
   -----====----====
    */
    public static String getMac(Context context) {
        String strMac = "";
        try {
            // Any exception from MacTool is logged below, and the empty string is returned.
            strMac = MacTool.getMac(context);
            NorvofenAdapter.ShowLog(TAG, "设备版本信息：" + MacTool.VersionInfo);
            NorvofenAdapter.ShowLog(TAG, "MAC地址：" + strMac);
        } catch (Exception ex) {
            NorvofenAdapter.ShowLog(TAG, "获取MAC地址异常" + ex.toString());
        }
        return strMac;
    }

    /**
     * Reads from UTDid and ignores defaultUuid, so it can differ from getUuid(Context).
     */
    public String getUuid() {
        return UTDid.getUuid();
    }


}
