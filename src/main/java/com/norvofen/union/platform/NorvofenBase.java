/*
 * Connects the base class's lifecycle hooks to the BMApi channel SDK. _Init reads the channel app
 * id from config, creates the BMApi instance and registers an account-switch listener.
 * _PlatformLogin opens the SDK login dialog and passes the returned code, a fixed version and the
 * app id on as login and order parameters. _PlatformPay builds a payment bundle from SdkInfo and
 * LtOrderId and maps the SDK's three payment outcomes to paySuccess, payFail and payCancel. _Init
 * must run first, because bmappid and bmApi are set only there.
 */
package com.norvofen.union.platform;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.joke.bamenshenqi.hostandpluginnews.BMSwitchAccountCallBackListener;
import com.joke.bamenshenqi.hostandpluginnews.BMSwitchResultListener;
import com.joke.sdk.BMApi;
import com.joke.sdk.BMLoginCallbackListener;
import com.joke.sdk.BMPaymentCallbackListener;
import com.norvofen.union.common.DefaultCallback;
import com.norvofen.union.util.PropertyUtil;

import java.util.HashMap;
import java.util.Map;

public class NorvofenBase extends BaseFunction {
	String LSQ_APPID;
	private BMApi bmApi;
	private String bmappid="";
	private String loginKey = "";

	@Override
	public void _Init() {
		try {
			// An empty or non-numeric value makes Integer.parseInt below throw; the Throwable
			// catch then reports initFail.
			bmappid=PropertyUtil.getConfig(getAppContext(), "bm_appid", "");
			Tools.showText("bmappid："+bmappid);
			bmApi = BMApi.newInstance(getActivity(), Integer.parseInt(bmappid), getActivity().getPackageName());
			initSuccess();
			
			// Runs when the account is switched inside the SDK's UI: it acknowledges the switch
			// and then reports a logout. A null listener is ignored and nothing is reported.
			BMApi.bmAccountSwitch280(new BMSwitchAccountCallBackListener() {
				@Override
				public void onBmSwitchAccount(BMSwitchResultListener listener) {
					if(listener!=null){
						listener.onSwitchSuccess();
						loginOutSuccess();
					}
				}
			});
		} catch (Throwable t) {
			t.printStackTrace();
			initFail();
		}
	}

	public void onNameAuthentication() {
	}

	@Override
	public void _PlatformLogin() {
		// bmApi is null unless _Init succeeded, so calling this earlier throws a
		// NullPointerException.
		bmApi.bmLogin280Dialog(getActivity(), new BMLoginCallbackListener() {
			@Override
			public void onLoginSuccess(Bundle bundle) {
				try {
					// The same fixed version and app id go into both the login and the order
					// parameter sets; only the login set gets the SDK code.
					AddLoginParams("version", "1");// 固定值
					AddLoginParams("appId", bmappid);
					AddLtOrderParams("version", "1");// 固定值
					AddLtOrderParams("appId", bmappid);

					// If an exception is thrown in this block, its stack trace is printed and
					// Platform_loginSuccess is skipped.
					AddLoginParams("code", bundle.getString("com.joke.sdk.code"));
					Platform_loginSuccess();
					Log.i(TAG, "onLoginSuccess");
				} catch (Exception e) {// 异常处理
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 切换账号
	 */
	@Override
	public void _SwitchAccount() {
		loginOutSuccess();// 切换账号 (注销) 成功
	}

	/**
	 * 注销
	 */
	@Override
	public void _LoginOut() {
		loginOutSuccess();// 注销成功
	}

	@Override
	public void _PlatformPay() {
		SdkInfo sdkInfo = new SdkInfo(this);
		
		// A blank order id ends the call here without any pay callback.
		if(LtOrderId.trim().equals(""))
			return;
		
		Bundle bundle = new Bundle();
		// 以下参数必传
		bundle.putString("productName", sdkInfo.ProductName); // 商品名称
		// The amount is in fen, so 6 yuan is sent as 600.
		bundle.putLong("totalAmount",sdkInfo.MoneyAmount_IntFen); // 交易金额(以分为单位)
		bundle.putString("gameOrderNo", LtOrderId); // 游戏平台订单号
		// 根据实际情况选填
		bundle.putString("roleName", sdkInfo.RoleName); // 角色名称
		// The server name and id are fixed at "1" whatever the role is. The remark repeats the
		// order id.
		bundle.putString("serviceName", "1"); // 区服名称
		bundle.putLong("serviceId", 1L); // 区服ID
		bundle.putString("remark", LtOrderId); // 其他参数（ps：请根据实际情况选填）

		BMApi.bmPay280Activity(bundle, new BMPaymentCallbackListener() {

			@Override
			public void onPaymentSuccess(int paymentChannel, String desc,String orderNo) {
				Tools.showText("onPaymentSuccess: "+paymentChannel+","+desc+","+orderNo);
				paySuccess();
			}

			@Override
			public void onPaymentError(int errorCode, String errorMsg,String orderNo) {
				Tools.showText("onPaymentError: "+errorMsg);
				payFail();
			}

			@Override
			public void onPayCancel(String errorMsg) {
				Tools.showText("onPayCancel: "+errorMsg);
				payCancel();
			}
		});
	}

	/**
	 * 退出游戏时 退出sdk
	 */
	@Override
	public void _Quit() {
		quitSuccess();// 退出成功
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onRestart() {
	}

	@Override
	public void onNewIntent(Intent intent) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}

	@Override
	protected void quit(DefaultCallback callback) {
		// Always reports code 33 ("custom quit") without showing any dialog.
		callback.onCallback(33, "自定义退出", null);
	}
	/**
	 * 游戏暂停
	 */
	@Override
	public void _OnPause() {
	}

	/**
	 * 游戏恢复
	 */
	@Override
	public void _OnResume() {
		// On resume the toolbar is shown, and on stop it is hidden. Both toolbar methods are empty
		// here.
		_ShowToolbar();
	}

	/**
	 * 游戏停止
	 */
	@Override
	public void _OnStop() {
		_HideToolbar();
	}

	/**
	 * 游戏销毁
	 */
	@Override
	public void _OnDestroy() {

	}

	/**
	 * 显示工具条
	 */
	@Override
	public void _ShowToolbar() {
	}

	/**
	 * 隐藏工具条
	 */
	@Override
	public void _HideToolbar() {
	}

	/**
	 * 上传用户信息
	 */
	@Override
	public void _UploadUserInfo() {
	}

	/**
	 * 设置示例角色信息
	 */
	@Override
	public void _UploadExample() {
		// 设置创建角色的必填字段
		Map<String, String> m = new HashMap<String, String>();
		// These are fixed sample values for the required role fields, passed to setCommon.
		m.put("LtInstantId", "8001");
		m.put("RoleName", "角色名称");
		m.put("RoleLevel", "1");
		setCommon(m);
	}
	
	/**
	 * 实名制
	 */
	@Override
	public void _realNameRegister() {
	}

    /**
	 * 回调需要有返回参数时重写这个函数
	 */
	@Override
	protected void extension(String action, String json, DefaultCallback callback) {
		// Passes the call on unchanged to the base implementation.
		super.extension(action, json, callback);
	}

}
