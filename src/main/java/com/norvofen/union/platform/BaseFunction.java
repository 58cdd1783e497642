/*
 * Base class for a channel. Each NorvofenAdapter step (init, platform login, pay, logout, quit,
 * toolbar, lifecycle) stores the step's callback, if it has one, and calls an abstract _Xxx hook.
 * The channel later reports back through initSuccess, paySuccess and the like, which call the
 * stored callback with a fixed code. Between platform login and pay it also calls the backend:
 * ltuserLogin posts the collected login parameters and remembers the returned uid, and
 * createLtOrder needs that uid to get an order id. Each callback field holds only the latest
 * caller.
 */
package com.norvofen.union.platform;

import android.Manifest;
import android.app.Activity;
import android.util.Log;

import com.fxlib.util.FADevice;
import com.fxlib.util.FJHttp;
import com.norvofen.union.common.DefaultCallback;
import com.norvofen.union.util.SystemUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 渠道接入基类：把 NorvofenAdapter 的各步骤接到渠道的 _Xxx 钩子上，渠道通过 initSuccess()、Platform_loginSuccess() 等回报结果
 */
public abstract class BaseFunction extends NorvofenAdapter {
	private static final String NORVOFEN_LOGIN_URL = "http://api.example/user/platlogin";
	private static final String NORVOFEN_ORDER_URL = "http://api.example/order/allplat";

	/**
	 * Reset to "" at the start of every createLtOrder and set from the order response. It is
	 * protected so subclasses can read it after an order succeeds.
	 */
	protected String LtOrderId = "";
	/**
	 * Non-null only between a successful ltuserLogin and loginOutSuccess, and createLtOrder
	 * refuses to run while it is null.
	 */
	private String mLtUserId = null;
	/**
	 * Filled by AddLoginParams and AddLtOrderParams and sent as JSON plat_data. The maps are never
	 * cleared, so keys carry over to later logins and orders, and a repeated key keeps its last
	 * value.
	 */
	private final Map<String, String> mLoginParams = new HashMap<String, String>();
	private final Map<String, String> mOrderParams = new HashMap<String, String>();

	/**
	 * The report methods call these fields without a null check, so a channel must report only
	 * after the matching step has stored its callback.
	 */
	private DefaultCallback mInitCallback;
	private DefaultCallback mLoginCallback;
	private DefaultCallback mPayCallback;
	private DefaultCallback mLogoutCallback;
	private DefaultCallback mQuitCallback;

	public abstract void _Init();
	public abstract void _PlatformLogin();
	public abstract void _SwitchAccount();
	public abstract void _LoginOut();
	public abstract void _PlatformPay();
	public abstract void _Quit();
	public abstract void _OnPause();
	public abstract void _OnResume();
	public abstract void _OnStop();
	public abstract void _OnDestroy();
	public abstract void _ShowToolbar();
	public abstract void _HideToolbar();
	public abstract void _UploadUserInfo();
	public abstract void _UploadExample();
	public abstract void _realNameRegister();

	@Override
	protected void init(DefaultCallback callback) {
		mInitCallback = callback;
		_Init();
	}

	protected void initSuccess() {
		// Code 10 means success and 11 failure for init, login, logout and order, while pay uses
		// 20 to 22 and quit uses 30. When isDebug() is true, _UploadExample runs after the success
		// report.
		mInitCallback.onCallback(10, "初始化成功", null);
		if (isDebug()) {
			_UploadExample();
		}
	}

	protected void initFail() {
		mInitCallback.onCallback(11, "初始化失败", null);
	}

	@Override
	protected void platformLogin(DefaultCallback callback) {
		mLoginCallback = callback;
		_PlatformLogin();
	}

	protected void AddLoginParams(String key, String value) {
		mLoginParams.put(key, value);
	}

	protected void AddLtOrderParams(String key, String value) {
		mOrderParams.put(key, value);
	}

	protected void Platform_loginSuccess() {
		// Reports only the channel's own login. The backend login in ltuserLogin is a separate
		// step with its own callback.
		mLoginCallback.onCallback(10, "登录成功", null);
	}

	@Override
	protected void ltuserLogin(DefaultCallback callback) {
		try {
			HashMap<String, String> data = new HashMap<>();
			data.put("app_id", getLtAppId());
			data.put("channel_id", getLtChannelId());
			// The uuid field is sent only while READ_PHONE_STATE is granted; otherwise the request
			// goes out without it.
			if (SystemUtil.checkPermission(getActivity(), Manifest.permission.READ_PHONE_STATE)) {
				data.put("uuid", FADevice.getUUID(getAppContext()));
			}
			data.put("plat_type", getAccessPlatform());
			// For example, AddLoginParams("token", "t1") makes plat_data {"token":"t1"}.
			data.put("plat_data", new JSONObject(mLoginParams).toString());
			JSONObject json = new JSONObject(FJHttp.request(NORVOFEN_LOGIN_URL, data, "post"));

			// The response is parsed as JSON, where status 1 means success and content.uid is then
			// required.
			if (json.getInt("status") != 1) {
				callback.onCallback(11, "登录失败", null);
			} else {
				mLtUserId = json.getJSONObject("content").getString("uid");
				Log.d(TAG, "乐堂用户ID: " + mLtUserId);
				callback.onCallback(10, "登录成功", json);
			}
		} catch (Exception e) {
			// Any failure, including bad JSON or a missing field, reports 11 with the exception
			// message and leaves mLtUserId unchanged.
			e.printStackTrace();
			callback.onCallback(11, "登录失败，Exception: " + e.getMessage(), null);
		}
	}

	@Override
	protected void createLtOrder(DefaultCallback callback) {
		// Cleared first so that a failed attempt never leaves the previous order id behind.
		LtOrderId = "";
		if (mLtUserId == null) {
			callback.onCallback(11, "请先登录", null);
			return;
		}
		try {
			HashMap<String, String> data = new HashMap<>();
			data.put("userid", mLtUserId);
			// These values come from getNorvofenInfo, and a missing key puts null into the
			// request.
			data.put("appId", getNorvofenInfo().get("LtAppId"));
			data.put("instantid", getNorvofenInfo().get("LtInstantId"));
			data.put("reserve", getNorvofenInfo().get("LtReserve"));
			data.put("plat_type", getAccessPlatform());
			data.put("plat_data", new JSONObject(mOrderParams).toString());
			// A response without orderId throws and reports 11, and an empty orderId reports 11
			// through the length check below.
			LtOrderId = new JSONObject(FJHttp.request(NORVOFEN_ORDER_URL, data, "post")).getString("orderId");
			Log.d(TAG, "orderId: " + LtOrderId);

			if (LtOrderId.length() <= 0) {
				callback.onCallback(11, "订单创建失败, orderid=0", null);
			} else {
				callback.onCallback(10, "订单创建成功", null);
			}
		} catch (Exception e) {
			callback.onCallback(11, "订单创建失败", null);
			e.printStackTrace();
		}
	}

	@Override
	protected void platformPay(DefaultCallback callback) {
		mPayCallback = callback;
		_PlatformPay();
	}

	protected void paySuccess() {
		mPayCallback.onCallback(20, "支付成功", null);
	}

	protected void payFail() {
		mPayCallback.onCallback(21, "支付失败", null);
	}

	protected void payCancel() {
		mPayCallback.onCallback(22, "支付取消", null);
	}

	@Override
	public void switchAccount() {
		_SwitchAccount();
	}

	@Override
	protected void logout(DefaultCallback callback) {
		mLogoutCallback = callback;
		_LoginOut();
	}

	// 注销成功：等待中的注销回调 10，否则视为渠道切换账号（120）
	protected void loginOutSuccess() {
		// The pending callback is taken and cleared, so a later loginOutSuccess with no new logout
		// request counts as an account switch. Clearing the uid makes createLtOrder refuse until
		// ltuserLogin succeeds again.
		mLtUserId = null;
		DefaultCallback callback = mLogoutCallback;
		mLogoutCallback = null;
		if (callback != null) {
			callback.onCallback(10, "注销成功", null);
		} else {
			platformAccountSwitch("切换账号");
		}
	}

	@Override
	protected void quit(DefaultCallback callback) {
		mQuitCallback = callback;
		_Quit();
	}

	protected void quitSuccess() {
		mQuitCallback.onCallback(30, "退出成功", null);
	}

	@Override
	public void setCommon(Map<String, String> map) {
		// The superclass handles the map before the channel's hook runs.
		super.setCommon(map);
		_UploadUserInfo();
	}

	@Override
	protected void realNameRegister() {
		_realNameRegister();
	}

	@Override
	public void showToolbar() {
		_ShowToolbar();
	}

	@Override
	public void hideToolbar() {
		_HideToolbar();
	}

	@Override
	public void onResume(Activity activity) {
		// The activity argument is not passed on to the hook.
		_OnResume();
	}

	@Override
	public void onPause() {
		_OnPause();
	}

	@Override
	public void onStop() {
		_OnStop();
	}

	@Override
	public void onDestroy() {
		// Channel cleanup runs before the superclass's own onDestroy.
		_OnDestroy();
		super.onDestroy();
	}
}
