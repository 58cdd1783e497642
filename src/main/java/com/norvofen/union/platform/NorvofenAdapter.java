/*
 * Loads a platform-specific subclass of this adapter by reflection, chosen from configuration, and
 * runs the init, login, pay, quit, logout and extension flows through abstract or overridable
 * hooks. Each hook reports a small result code, and the adapter maps it to a numbered outcome such
 * as 100, 110 or 140. It wraps that outcome in a JSON string and delivers it to a listener, to a
 * Unity object, or to both. One of the init overloads must run first, because the activity, the
 * context and the config values stay null until it does. Login chains platformLogin, then
 * ltuserLogin on a worker thread, then antiAddictionQuery. Pay chains createLtOrder on a worker
 * thread, then platformPay. The info map built by setCommon and pay is shared state that
 * subclasses read through getNorvofenInfo.
 */
package com.norvofen.union.platform;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.fxlib.util.FAApk;
import com.fxlib.util.FJThread;
import com.norvofen.union.Norvofen;
import com.norvofen.union.NorvofenListener;
import com.norvofen.union.common.DefaultCallback;
import com.norvofen.union.util.PropertyUtil;
import com.unity3d.player.UnityPlayer;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses must supply init, platformLogin, ltuserLogin, switchAccount, platformPay and
 * createLtOrder, and may override the other hooks and lifecycle methods, whose bodies here are
 * empty or give fixed defaults.
 */
public abstract class NorvofenAdapter {
	public final static String TAG = "NorvofenAdapter";
	/**
	 * Modal spinner for one login attempt; each new login replaces it, and it is dismissed on a
	 * failed or finished outcome or by the 10-second timer.
	 */
	private ProgressDialog mLoginDialog;

	// Activity
	private Activity mActivity;
	/**
	 * Application context taken from the activity in init; getAppContext returns null before init,
	 * so config reads would fail then.
	 */
	private Context mAppContext;

	// 配置参数
	private String mAccessPlatform;		// 接入平台
	private String mLtAppId;			// APPID
	private String mLtChannelId;		// 渠道号
	/**
	 * True only when the config value is exactly "true"; any other text, including "TRUE", leaves
	 * it false.
	 */
	private boolean isDebug;			// 测试模式（false=正式，true=测试环境）

	// 支付信息
	private Map<String, String> mPayInfo;

	// 其它参数
	public boolean isAdult = false;		// 是否是成年人
	/**
	 * Both values are copied into the login result; this class never changes them, so without a
	 * subclass they stay false and "0".
	 */
	public String userAge = "0";		// 用户年龄

	// 回调变量
	private NorvofenListener mListener = null;
	/**
	 * Set only by the Unity-style init overload; while null, results are not sent to Unity.
	 */
	private String unityCallbackName = null;

	// 屏幕方向
	private boolean isFullScreen = false;
	/**
	 * Stored by init and exposed to subclasses through isFullScreen() and isLandScape(); this
	 * class does not act on them itself.
	 */
	private boolean isLandScape = false;

	/**
	 * The info map exists from construction until onDestroy sets it to null.
	 */
	public NorvofenAdapter(){
		mPayInfo = new HashMap<String, String>();
	}

	/**
	 * 获取LtsdkAdapter的实例
	 */
	public static NorvofenAdapter create(Context context) {
		// Returns null when no platform name is configured or the class cannot be loaded, so
		// callers must check for null.
		ShowLog(TAG, "------norvofen_lib，版本：" + Norvofen.VERSION + "------");
		String access_platform = PropertyUtil.getConfig(context,"access_platform", "");
		//先去找access_platform赋值，再去找platform_smali赋值，若都没有则提前返回null
		ShowLog(TAG, "access_platform: " + access_platform);
		// A non-empty platform_smali overrides access_platform: with access_platform "abc" and
		// platform_smali "xyz", NorvofenXyz is loaded.
		String platformSmali = PropertyUtil.getConfig(context,"platform_smali", "");
		if(!platformSmali.equals("")) {
			access_platform = platformSmali;
		}
		if(!"".equals(access_platform)) {
			try {
				// Upper-cases only the first letter, so "abc" loads
				// com.norvofen.union.platform.NorvofenAbc; the class needs a public no-arg constructor
				// and must extend this adapter.
				String access_platform_name = access_platform.substring(0,1).toUpperCase(Locale.ROOT) + access_platform.substring(1);
				// A missing class, a class without an accessible no-arg constructor, or a class
				// that is not a subclass (a ClassCastException) all fall into the catch below,
				// which logs and falls through to null.
				NorvofenAdapter adapter = (NorvofenAdapter) Class.forName("com.norvofen.union.platform.Norvofen" + access_platform_name).newInstance();
				ShowLog(TAG, "load Adapter: com.norvofen.union.platform.Norvofen" + access_platform_name);
				return adapter;
			} catch (Exception e) {
				Log.e(TAG, "Exception: " + e.getMessage());
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * SDK初始化
	 *
	 * @param act				Activity对象
	 * @param full				是否是全屏，true=全屏，false=有状态栏
	 * @param land				是否是横屏，true=横屏，false=竖屏
	 * @param callbackName		回调函数名
	 */
	public final void init(final Activity act, final boolean full, final boolean land, final String callbackName) {
		// Off the UI thread, it re-posts itself to the main handler and returns at once, so the
		// fields are set later, on the main thread.
		if (!FAApk.isUiThread()) {
			FAApk.getMainHandler().post(new Runnable() {
				public void run() {
					init(act, full, land, callbackName);
				}
			});
			return;
		}

		mActivity = act;
		mAppContext = act.getApplicationContext();
		// This overload sets only the Unity callback name and leaves mListener as it was; calling
		// both overloads makes results go to both targets.
		unityCallbackName = callbackName;
		isFullScreen = full;
		isLandScape = land;

		// 加载配置参数
		mAccessPlatform = PropertyUtil.getConfig(getAppContext(), "access_platform", "");
		mLtAppId = PropertyUtil.getConfig(getAppContext(), "lt_appid", "");
		mLtChannelId = PropertyUtil.getConfig(getAppContext(), "lt_channelid", "");
		isDebug = PropertyUtil.getConfig(getAppContext(), "norvofen_debug", "false").equals("true");
		if (isDebug) {
			printToast("LTSDK测试模式，上线前请修改", Toast.LENGTH_LONG);
		}

		// The subclass init reports code 10 for success, which becomes 100; every other code
		// becomes 101.
		init(new DefaultCallback() {
			@Override
			public void onCallback(final int code, final String info, final Object data) {
				if(code != 10){
					listenerCallBack(101, info, null);
				}else{
					listenerCallBack(100, info, null);
				}
			}
		});
	}

	/**
	 * SDK初始化
	 *
	 * @param act				Activity对象
	 * @param listener			回调监听
	 * @param full				是否是全屏，true=全屏，false=有状态栏
	 * @param land				是否是横屏，true=横屏，false=竖屏
	 */
	public final void init(final Activity act, final NorvofenListener listener, final boolean full, final boolean land) {
		// Same thread hop as the Unity overload; the fields are assigned only on the UI thread.
		if (!FAApk.isUiThread()) {
			FAApk.getMainHandler().post(new Runnable() {
				public void run() {
					init(act, listener, full, land);
				}
			});
			return;
		}

		mActivity = act;
		mAppContext = act.getApplicationContext();
		// Leaves unityCallbackName untouched, mirroring the other overload.
		mListener = listener;
		isFullScreen = full;
		isLandScape = land;

		// 加载配置参数
		mAccessPlatform = PropertyUtil.getConfig(getAppContext(), "access_platform", "");
		mLtAppId = PropertyUtil.getConfig(getAppContext(), "lt_appid", "");
		mLtChannelId = PropertyUtil.getConfig(getAppContext(), "lt_channelid", "");
		isDebug = PropertyUtil.getConfig(getAppContext(), "norvofen_debug", "false").equals("true");
		if (isDebug) {
			printToast("LTSDK测试模式，上线前请修改", Toast.LENGTH_LONG);
		}

		init(new DefaultCallback() {
			@Override
			public void onCallback(final int code, final String info, final Object data) {
				if(code != 10){
					listenerCallBack(101, info, null);
				}else{
					listenerCallBack(100, info, null);
				}
			}
		});
	}

	// 初始化
	protected abstract void init(DefaultCallback callback);

	/**
	 * 登录
	 *
	 */
	public final void login(){
		// Must run on the UI thread because it creates a ProgressDialog on the activity, so a call
		// from a worker is re-posted.
		if (!FAApk.isUiThread()) {
			FAApk.getMainHandler().post(new Runnable() {
				public void run() {
					login();
				}
			});
			return;
		}

		// 关闭等待对话框
		if (mLoginDialog != null && mLoginDialog.isShowing()) {
			mLoginDialog.dismiss();
		}
		// Drops any dialog from an earlier attempt so that only one spinner is shown per login.
		mLoginDialog = null;

		// 开启登陆遮罩等待
		if ("true".equalsIgnoreCase(PropertyUtil.getConfig(getAppContext(), "norvofen_showloginloading", "true"))) {
			mLoginDialog = new ProgressDialog(getActivity());
			mLoginDialog.setMessage("正在处理...");
			mLoginDialog.setCancelable(false);
			mLoginDialog.show();	// 开启等待对话遮罩层

			// 10秒 后取消登陆遮罩层
			Timer timer = new Timer();
			TimerTask task = new TimerTask() {
				public void run () {
					if (mLoginDialog != null && mLoginDialog.isShowing()) {
						mLoginDialog.dismiss();
					}
					timer.cancel();
				}
			};
			// Fires once after 10000 ms on the Timer's own thread; the task cancels the timer so
			// its thread ends after that single run.
			timer.schedule(task, 10000);
		}

		// 调用平台登录
		platformLogin(new DefaultCallback() {
			@Override
			public void onCallback(final int code, final String info, Object lastdata) {
				ShowLog(TAG, "渠道登录结果: code=" + code + ", info=" + info);
				// Platform codes: 10 moves on to the passport login, 12 becomes 112 (cancelled),
				// and any other code becomes 111 (failed).
				switch (code) {
					case 10:
						successHandler();
						break;
					case 12:
						listenerCallBack(112, info, null);

						// 关闭等待对话框
						if (mLoginDialog != null && mLoginDialog.isShowing()) {
							mLoginDialog.dismiss();
						}
						break;
					default:
						listenerCallBack(111, info, null);

						// 关闭等待对话框
						if (mLoginDialog != null && mLoginDialog.isShowing()) {
							mLoginDialog.dismiss();
						}
						break;
				}
			}

			private void successHandler(){
				// ltuserLogin runs on a cached-pool worker thread, so it and every callback after
				// it may run off the main thread.
				FJThread.getCachedPool().execute(new Runnable() {
					public void run() {
						// 调用通行证登录
						ltuserLogin(new DefaultCallback() {
							@Override
							public void onCallback(final int code, final String info, final Object userdata) {
								ShowLog(TAG, "ltuser_login: code=" + code + ", info=" + info);
								// Codes other than 10, 11 and 12 send nothing and leave the
								// spinner to the 10-second timer.
								switch (code) {
									case 10: // 登录成功
										antiAddictionHandler(userdata);
										break;
									case 11: // 登录失败
										listenerCallBack(111, info, null);

										// 关闭等待对话框
										if (mLoginDialog != null && mLoginDialog.isShowing()) {
											mLoginDialog.dismiss();
										}
										break;
									case 12: // 取消登陆
										listenerCallBack(112, info, null);

										// 关闭等待对话框
										if (mLoginDialog != null && mLoginDialog.isShowing()) {
											mLoginDialog.dismiss();
										}
										break;
									default:
										break;
								}
							}
						});
					}
				});
			}

			private void antiAddictionHandler(final Object userdata){
				// 调用防沉迷系统查询

				antiAddictionQuery(new DefaultCallback() {
					@Override
					public void onCallback(final int code, final String info, final Object data) {
						// The anti-addiction result maps 1 to user_type 1 (adult), 2 to 2 (minor),
						// and anything else to 3; realNameRegister is called before the result is
						// sent.
						int user_type = 0;
						switch (code){
							case 1: // 1 成年用户
								ShowLog(TAG, "成年用户");
								user_type = 1;
								break;
							case 2: // 2 未成年用户
								ShowLog(TAG, "未成年用户");
								user_type = 2;
								break;
							default: // 其它
								ShowLog(TAG, "未知用户类型");
								user_type = 3;
								realNameRegister();
								break;
						}

						try {
							// 在回调中新增参数
							JSONObject loginData = (JSONObject)userdata;
							loginData.getJSONObject("content").put("user_type", user_type);
							// With the defaults, content {"uid":"7"} becomes
							// {"uid":"7","user_type":1,"isAdult":false,"userAge":"0"} before it is
							// sent as code 110.
							loginData.getJSONObject("content").put("isAdult", isAdult).put("userAge", userAge);
							listenerCallBack(110, "登录成功", loginData.toString());
						} catch (JSONException e) {
							Log.e(TAG, "登录失败：" + e.getMessage());
							listenerCallBack(111, "登录失败", null);
						}

						// 关闭等待对话框
						if (mLoginDialog != null && mLoginDialog.isShowing()) {
							mLoginDialog.dismiss();
						}
					}
				});
			}
		});
	}

	/**
	 * Default hook that reports every user as adult (code 1) at once; subclasses override it to
	 * query the real status.
	 */
	protected void antiAddictionQuery(final DefaultCallback callback){
		callback.onCallback(1, "成年用户", null);
	}

	/**
	 * Default hook that only logs; it is called only when the age query returns an unknown code.
	 */
	protected void realNameRegister(){
		ShowLog(TAG, "用户实名认证");
	}

	// 平台登录
	protected abstract void platformLogin(DefaultCallback callback);

	// 登录用户登录
	protected abstract void ltuserLogin(DefaultCallback callback);

	/**
	 * 设置普通参数
	 *
	 * @param method_str  支付参数数据
	 */
	public void setCommon(String method_str) {
		// Only the keys known to getPayInfo are merged, and a later call overwrites values under
		// the same key.
		Map<String, String> map = getPayInfo(method_str);
		this.mPayInfo.putAll(map);
		ShowLog(TAG, "NorvofenInfo: " + mPayInfo.toString());
		setCommon(getNorvofenInfo());
	}

	public void setCommon(Map<String, String> map) {
		this.mPayInfo.putAll(map);
		ShowLog(TAG, "NorvofenInfo: " + mPayInfo.toString());
	}

	public abstract void switchAccount();

	/**
	 * 执行支付
	 *
	 * @param method_str  支付参数数据
	 */
	public final void pay(String method_str) {
		// The JSON is parsed before the thread hop, so the posted runnable carries the ready map
		// to pay(Map), which merges it.
		final Map<String, String> map = getPayInfo(method_str);

		if (!FAApk.isUiThread()) {
			FAApk.getMainHandler().post(new Runnable() {
				public void run() {
					pay(map);
				}
			});
			return;
		}

		this.mPayInfo.putAll(map);
		ShowLog(TAG, "NorvofenInfo: " + mPayInfo.toString());

		// The confirmation dialog appears only when the config value is exactly "true"; otherwise
		// payment starts at once.
		if("true".equals(PropertyUtil.getConfig(getAppContext(), "norvofen_showpayconfirm", "false"))){
			// 显示支付窗口
			android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
			builder.setCancelable(false);
			builder.setTitle("提示");
			// MoneyAmount is an amount in cents held as text: "600" becomes 6.0 and is shown as
			// "6.00". The key must be present and numeric.
			double moneyAmount_yuan = (Double.parseDouble(mPayInfo.get("MoneyAmount")))/100;
			DecimalFormat df = new DecimalFormat("0.00");
			String money = df.format(moneyAmount_yuan);
			String productName = mPayInfo.get("ProductName");
			builder.setMessage("花费￥" + money + "元购买“" + productName + "”？");
			// 确定按钮，第一个参数是按钮上显示的内容，第二个参数是一个监听器
			builder.setPositiveButton("购买", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					clickPay();
				}
			});
			// Cancelling closes the dialog without sending any result code.
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			builder.show();
		}else{
			clickPay();
		}
	}

	/**
	 * Same flow as pay(String) but takes a map that is already built; the merged map persists for
	 * later calls.
	 */
	public final void pay(final Map<String, String> map) {
		if (!FAApk.isUiThread()) {
			FAApk.getMainHandler().post(new Runnable() {
				public void run() {
					pay(map);
				}
			});
			return;
		}

		this.mPayInfo.putAll(map);
		ShowLog(TAG, "NorvofenInfo: " + mPayInfo.toString());

		if("true".equals(PropertyUtil.getConfig(getAppContext(), "norvofen_showpayconfirm", "false"))){
			// 显示支付窗口
			android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
			builder.setCancelable(false);
			builder.setTitle("提示");
			double moneyAmount_yuan = (Double.parseDouble(mPayInfo.get("MoneyAmount")))/100;
			DecimalFormat df = new DecimalFormat("0.00");
			String money = df.format(moneyAmount_yuan);
			String productName = mPayInfo.get("ProductName");
			builder.setMessage("花费￥" + money + "元购买“" + productName + "”？");
			// 确定按钮，第一个参数是按钮上显示的内容，第二个参数是一个监听器
			builder.setPositiveButton("购买", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					clickPay();
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			builder.show();
		}else{
			clickPay();
		}
	}

	/**
	 * Creates the order first, then asks the platform to pay; both steps start on a cached-pool
	 * worker thread.
	 */
	protected void clickPay(){
		FJThread.getCachedPool().execute(new Runnable() {
			public void run() {
				// 调用创建订单接口（支付调起前下单）
				createLtOrder(new DefaultCallback() {
					@Override
					public void onCallback(final int code, final String info, Object lastdata) {
						// Order codes: 10 goes on to payment, 11 becomes 141, 12 becomes 142, and
						// any other code sends nothing.
						switch (code) {
							case 10:
								successHandler();
								break;
							case 11:
								listenerCallBack(141, info, null);
								break;
							case 12:
								listenerCallBack(142, info, null);
								break;
							default:
								break;
						}
					}

					private void successHandler(){
						// 发送支付请求
						platformPay(new DefaultCallback() {
							@Override
							public void onCallback(final int code, final String info, Object lastdata) {
								// Platform pay codes: 20 becomes 140 (success), 22 becomes 142, 23
								// becomes 143, and everything else becomes 141.
								switch (code) {
									case 20:
										listenerCallBack(140, info, null);
										break;
									case 22:
										listenerCallBack(142, info, null);
										break;
									case 23:
										listenerCallBack(143, info, null);
										break;
									default:
										listenerCallBack(141, info, null);
										break;
								}
							}
						});
					}
				});
			}
		});
	}

	protected abstract void platformPay(DefaultCallback callback);

	protected abstract void createLtOrder(DefaultCallback callback);

	/**
	 * 执行退出操作
	 *
	 */
	public final void quit(){
		// Quit codes: 30 becomes 130, 32 becomes 132, 33 becomes 133, and any other code becomes
		// 131.
		quit(new DefaultCallback() {
			@Override
			public void onCallback(final int code, final String info, Object data) {
				switch(code){
					case 30:
						listenerCallBack(130, info, null);
						break;
					case 32:
						listenerCallBack(132, info, null);
						break;
					case 33:
						listenerCallBack(133, info, null);
						break;
					default:
						listenerCallBack(131, info, null);
						break;
				}
			}
		});
	}

	/**
	 * The default reports 33, so without an override the game receives 133 and handles exiting
	 * itself.
	 */
	protected void quit(DefaultCallback callback){
		callback.onCallback(33, "自定义退出", null);
	}

	// 显示工具条
	public void showToolbar(){}

	// 隐藏工具条
	public void hideToolbar(){}

	public void onResume(Activity activity){}

	public void onPause(){}

	public void onStart(){}

	public void onRestart(){}

	public void onStop(){}

	public void onNewIntent(Intent intent){}

	public void onActivityResult(int requestCode, int resultCode, Intent data){}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){}

	public void onConfigurationChanged(Configuration newConfig){}

	public void onBackPressed() {
		ShowLog(TAG, "NorvofenAdapter.onBackPressed()");
	}

	/**
	 * Returns true for every key, which consumes it; only the back key also triggers
	 * onBackPressed.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		ShowLog(TAG, "NorvofenAdapter.onKeyDown() keyCode:" + keyCode);
		if (KeyEvent.KEYCODE_BACK == keyCode) { // 按下回退键
			onBackPressed();
		}
		return true;
	}

	public void onSaveInstanceState(Bundle outState){}

	/**
	 * After this, the accumulated info map is gone and getNorvofenInfo returns null.
	 */
	public void onDestroy(){
		ShowLog(TAG, "NorvofenAdapter.onDestroy()");
		// After this the accumulated info map is gone, so getNorvofenInfo returns null.
		if (mPayInfo != null) {
			mPayInfo.clear();
			mPayInfo = null;
		}
	}

	public void finish(){}

	public void onCreate(Bundle savedInstanceState){}

	public void attachBaseContext(Context base){}

	/**
	 * Subclasses call this when the platform switches account; it is sent as code 120 with no
	 * data.
	 */
	protected final void platformAccountSwitch(String info){
		ShowLog(TAG, "platformAccountSwitch()");

		listenerCallBack(120, info, null);
	}

	protected final void printToast(String toast) {
		printToast(toast, Toast.LENGTH_LONG);
	}

	/**
	 * Does nothing when there is no activity yet (before init) or the text is null or empty; off
	 * the UI thread it re-posts itself.
	 */
	protected final void printToast(final String toast, final int duration) {
		if (null != mActivity && null != toast && !"".equals(toast)) {
			if (!FAApk.isUiThread()) {
				FAApk.getMainHandler().post(new Runnable() {
					public void run() {
						printToast(toast, duration);
					}
				});
				return;
			}

			Toast.makeText(mActivity, toast, duration).show();
		}
	}

	/**
	 * Builds {"code":c,"info":i,"data":d}. For example, data "{\"a\":1}" becomes a nested object,
	 * "abc" stays a string, and null or "" becomes an empty object {}.
	 */
	protected void listenerCallBack(int code, String info, String data) {
		ShowLog(TAG, "执行 -> listenerCallBack");

		// 将json字符串转化为json对象
		if(data == null || data.equals("")){
			data = "{}";
		}
		// If building the JSON throws, JsonStr stays empty, and that empty string is still
		// delivered below.
		String JsonStr = "";
		try {
			JSONObject JSON = new JSONObject();
			JSON.put("code", code);
			JSON.put("info", info);
			//如果是json把多加一个{数据}，一个["数据"]
			data = data.trim();
			if (data.startsWith("{") && data.endsWith("}")) {
				try {
					JSONObject obj = new JSONObject(data);
					JSON.put("data", obj);
				} catch (JSONException e) {
					JSON.put("data", data);
				}
			} else {
				JSON.put("data", data);
			}

			// Text that looks like an object but fails to parse is stored as a plain string.
			JsonStr = JSON.toString();
		} catch (Exception ignored){
		}

		// 设置了回调函数-NorvofenListener
		if(mListener != null) {
			// Results go to the listener and to Unity independently, so each configured target
			// receives the same string.
			mListener.onCallBack(JsonStr);// 回调
			ShowLog(TAG, "mListener：\r\n" + JsonStr);
		}else{
			ShowLog(TAG, "init(, NorvofenListener listener,) —— 回调参数:listener==null");
		}

		// 设置了回调函数-unityCallbackName
		if (unityCallbackName != null){
			// The Unity scene must contain a game object named SDKLinkUI with a method matching
			// unityCallbackName for the message to arrive.
			sendMessageToUnity("SDKLinkUI", unityCallbackName, JsonStr);// 回调
			ShowLog(TAG, "unityCallbackName -> " + unityCallbackName + "\r\n" + JsonStr);
		}else{
			ShowLog(TAG, "init(,,, String unityCallbackName) —— 回调参数:unityCallbackName==null");
		}
	}

	// 拓展功能通道
	public final void extension(String function_id, String strInfo){
		// Extension codes: 10 becomes 160, 11 becomes 161, 12 becomes 162, and other codes send
		// nothing; data is cast to String, so it must be a String or null.
		extension(function_id, strInfo, new DefaultCallback() {
			@Override
			public void onCallback(final int code, final String info, final Object data) {
				switch(code){
					case 10:
						listenerCallBack(160, info, (String) data);
						break;
					case 11:
						listenerCallBack(161, info, (String) data);
						break;
					case 12:
						listenerCallBack(162, info, (String) data);
						break;
					default:
						break;
				}
			}
		});
	}

	// 拓展功能通道
	protected void extension(String function_id, String strInfo, DefaultCallback callback){
		// The default only logs and never calls the callback, so without an override no extension
		// result is sent.
		ShowLog(TAG, "执行拓展接口：" + function_id + "|" + strInfo);
	}

	// 注销
	public final void logout(){
		// Logout codes: 10 becomes 150 and 11 becomes 151; any other code sends nothing.
		logout(new DefaultCallback() {
			@Override
			public void onCallback(final int code, final String info, Object data) {
				switch(code){
					case 10:
						listenerCallBack(150, info, null);
						break;
					case 11:
						listenerCallBack(151, info, null);
						break;
					default:
						break;
				}
			}
		});
	}

	/**
	 * The default reports success at once, which becomes code 150.
	 */
	protected void logout(DefaultCallback callback){
		callback.onCallback(10, "注销成功", null);
	}

	protected Activity getActivity() {
		return mActivity;
	}

	protected Context getAppContext() {
		return mAppContext;
	}

	protected boolean isFullScreen(){
		return isFullScreen;
	}

	protected boolean isLandScape(){
		return isLandScape;
	}

	/**
	 * Returns the live shared map itself, so changes made by subclasses affect later pay calls.
	 */
	protected Map<String, String> getNorvofenInfo(){
		return mPayInfo;
	}

	protected String getAccessPlatform(){
		return mAccessPlatform;
	}

	protected String getLtAppId(){
		return mLtAppId;
	}

	protected String getLtChannelId(){
		return mLtChannelId;
	}

	public boolean isDebug() {
		return isDebug;
	}

	/////////////////////////////////////////////////
	// SDK调用Unity方法
	/////////////////////////////////////////////////

	// 消息回调
	private void sendMessageToUnity(final String gameObj, final String callbackName, final String msg) {
		try {
			// A null or empty method name skips the send, and any exception from the Unity call is
			// logged instead of thrown.
			if (callbackName == null || "".equals(callbackName)) {
				ShowLog(TAG, "callbackName is null");
				return;
			}

			ShowLog(TAG, "send msg to " + callbackName + " and message is " + msg);
			UnityPlayer.UnitySendMessage(gameObj, callbackName, msg);
			ShowLog(TAG, "send finish ");

		} catch (Exception e) {
			ShowLog(TAG, "send error " + e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Copies only the listed keys and ignores all others. Text that is not valid JSON fails in the
	 * constructor, so an empty map is returned.
	 */
	public Map<String, String> getPayInfo(String method_str){
		final Map<String, String> temp = new HashMap<String, String>();
		JSONObject result = null;
		try {
			result = new JSONObject(method_str);
			setData(temp, result, "LtJoyId");
			setData(temp, result, "LtAppId");
			setData(temp, result, "LtInstantId");
			setData(temp, result, "LtInstantAlias");
			setData(temp, result, "LtReserve");
			setData(temp, result, "AppName");
			setData(temp, result, "RoleId");
			setData(temp, result, "RoleName");
			setData(temp, result, "RoleLevel");
			setData(temp, result, "RoleFighting");
			setData(temp, result, "RoleVipLevel");
			setData(temp, result, "RoleBalance");
			setData(temp, result, "RolePartyName");
			setData(temp, result, "ProductId");
			setData(temp, result, "ProductName");
			setData(temp, result, "ProductIcon");
			setData(temp, result, "ProductDescript");
			setData(temp, result, "MoneyAmount");
			setData(temp, result, "AppExt1");
			setData(temp, result, "AppExt2");
			setData(temp, result, "roleCTime");
			setData(temp, result, "sceneType");
			setData(temp, result, "professionId");
			setData(temp, result, "profession");
			setData(temp, result, "gender");
			setData(temp, result, "RolePartyId");
			setData(temp, result, "partyId");
			setData(temp, result, "partyName");
			setData(temp, result, "friendlist");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return temp;
	}

	private void setData(Map<String, String> temp, JSONObject result, String str){
		if(result.has(str)){
			try {
				// getString turns a JSON number into text, so MoneyAmount 600 is stored as "600".
				String strValue = result.getString(str);
				if(strValue == null) strValue = "null";
				temp.put(str, strValue);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public static void ShowLog(final String TAG, final String msg) {
		// Logging is off unless Norvofen.ShowLog is set. Each message is posted to the main
		// handler, so it appears after the calling code has moved on.
		if (!Norvofen.ShowLog) return;

		FAApk.getMainHandler().post(new Runnable() {
			public void run() {
				Log.d(TAG, msg);
			}
		});
	}
}
