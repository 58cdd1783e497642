/*
 * Simulates a channel so the adapter flow can be tested without a real SDK. init sets a flag.
 * platformLogin asks for a user name in a dialog. ltuserLogin posts that name to the login
 * endpoint to get the internal uid and the platform uid. createLtOrder posts to the order endpoint
 * to get an order id. platformPay asks for an amount in fen and posts the user, order and amount
 * to the notify endpoint. The calls must run in that order, because each one checks the field the
 * previous one filled. Callback codes are 10 success, 11 failure and 12 cancel; 20–22 for payment;
 * 30–33 for quit.
 */
package com.norvofen.union.platform;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.util.Log;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fxlib.util.FAApk;
import com.fxlib.util.FADevice;
import com.fxlib.util.FJHttp;
import com.fxlib.util.FJThread;
import com.norvofen.union.common.DefaultCallback;
import com.norvofen.union.util.SystemUtil;

import java.util.HashMap;

import org.json.JSONObject;

	/**
	 * demo
	 */
	public class NorvofenDemo extends NorvofenAdapter {
		
	
		/**
		 * All three endpoints are called with FJHttp.request using "post".
		 */
		private static final String NORVOFEN_LOGIN_URL = "http://api.example/user/platlogin";
		private static final String NORVOFEN_ORDER_URL = "http://api.example/order/allplat";
		private static final String NORVOFEN_CALLBACK_URL = "http://api.example/charge_demo/notify";
	
		private String mUserName ;
		/**
		 * Null means not logged in. switchAccount and logout set it back to null, and
		 * createLtOrder refuses to run while it is null.
		 */
		private String mLtUserId = null;
		private String mLtOrderId ;
		/**
		 * Stored so that the dialog listener and the worker thread report to the callback of the
		 * latest pay request.
		 */
		private DefaultCallback mPayCallback ;
		
		@Override
		protected void init(DefaultCallback callback) {
			//初始化渠道
			isInitSuccess = true;
			callback.onCallback(10, "初始化成功", null);
		}
		
		/**
		 * The field initializer runs at construction, so the flag is false until init is called.
		 */
		private boolean isInitSuccess = false;
		@Override
		protected void platformLogin(final DefaultCallback callback) {
			if ( isInitSuccess ) {
				float density = getActivity().getResources().getDisplayMetrics().density ;
				LinearLayout main = new LinearLayout(getActivity());
				main.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
				// The padding is 10 dp converted to pixels; for example, a density of 3.0 gives 30
				// px.
				int pad = (int) (density*10) ;
				main.setPadding(pad, pad, pad, pad);
				main.setOrientation(LinearLayout.HORIZONTAL);
				
				TextView text = new TextView(getActivity());
				text.setText("用户名：");
				main.addView(text,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
				
				final EditText edit = new EditText(getActivity());
				edit.setHint("用户名为admin0~admin9");
				main.addView(edit,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
				
				AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
				// The dialog cannot be cancelled, so the user must press a button and exactly one
				// callback fires.
				dialog.setCancelable(false);
				dialog.setTitle("用户登录：");
				dialog.setView(main);
				dialog.setPositiveButton("登陆", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Any text is accepted, including an empty string. An empty string is not
						// null, so ltuserLogin will go ahead.
						mUserName = edit.getText().toString().trim();
						callback.onCallback(10, "登录成功", null);
					}
				});
				
				dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.onCallback(12, "登录取消", null);
					}
				});
				
				dialog.show();
			} else {
				callback.onCallback(11, "未初始化", null);
			}
		}
		
		@Override
		protected void ltuserLogin(DefaultCallback callback) {
			if(mUserName == null){
				callback.onCallback(11, "请先登录", null);
				return;
			}
			try {
				JSONObject plat_data = new JSONObject();
				plat_data.put("version", "1");
				plat_data.put("user_name", mUserName);

				HashMap<String, String> data = new HashMap<>();
				data.put("app_id", getLtAppId());
				data.put("channel_id", getLtChannelId());
				// The uuid is sent only if READ_PHONE_STATE is granted; otherwise the key is left
				// out.
				if (SystemUtil.checkPermission(getActivity(), Manifest.permission.READ_PHONE_STATE)) {
					data.put("uuid", FADevice.getUUID(getAppContext()));
				}
				data.put("plat_type", getAccessPlatform());
				data.put("plat_data", plat_data.toString());
				String rdata = FJHttp.request(NORVOFEN_LOGIN_URL, data, "post");
				// A body that is not valid JSON, or a missing key below, throws. The catch then
				// reports code 11 with the exception message.
				JSONObject json = new JSONObject(rdata);

				// Any status other than 1 counts as a failed login.
				if (json.getInt("status") != 1) {
					callback.onCallback(11, "登录失败", null);
				} else {
					// 获得乐堂用户id
					mLtUserId = json.getJSONObject("content").getString("uid");
					// 获得demo用户id
					mUserName = json.getJSONObject("platform_data").getString("platform_uid");
					
					Log.d(TAG, "乐堂用户ID: " + mLtUserId);
					Log.d(TAG, "Demo用户ID: "+mUserName);
					callback.onCallback(10, "登录成功", json);
				}
			} catch (Exception e) {
				e.printStackTrace();
				callback.onCallback(11, "登录失败，Exception: " + e.getMessage(), null);
			}
		}
		
		@Override
		protected void antiAddictionQuery(DefaultCallback callback) {
			callback.onCallback(3, "未知用户", null);
		}
		
		@Override
		public void switchAccount() {
			// Clears the uid before login(), so createLtOrder reports "please log in first" until
			// ltuserLogin sets it again.
			mLtUserId = null;
			login();
		}
		
		@Override
		protected void logout(DefaultCallback callback) {
			mLtUserId = null;
			super.logout(callback);
		}
		
		@Override
		protected void createLtOrder(DefaultCallback callback) {
			if(mLtUserId == null){
				callback.onCallback(11, "请先登录", null);
				return;
			}
			try {
				HashMap<String, String> data = new HashMap<>();
				data.put("userid", mLtUserId);
				data.put("appId", getNorvofenInfo().get("LtAppId"));
				data.put("instantid", getNorvofenInfo().get("LtInstantId"));
				data.put("reserve", getNorvofenInfo().get("LtReserve"));

				JSONObject plat_data = new JSONObject();
				plat_data.put("version", "1");
				data.put("plat_type", getAccessPlatform());
				data.put("plat_data", plat_data.toString());
				String rdata = FJHttp.request(NORVOFEN_ORDER_URL, data, "post");
				JSONObject json = new JSONObject(rdata);

				// org.json's getString throws if "orderId" is missing, which lands in the catch.
				// An empty value takes the "orderid=0" branch below.
				mLtOrderId = json.getString("orderId");
				
				Log.d(TAG,"ltUserId: "+mLtUserId);
				Log.d(TAG,"orderId: "+mLtOrderId);

				if (mLtOrderId == null || mLtOrderId.length() <= 0) {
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
		protected void platformPay(final DefaultCallback callback) {
			mPayCallback = callback ;
			// Dialogs are built on the main thread. If called from another thread, the method
			// posts itself to the main handler and returns, so the body runs once on the UI
			// thread.
			if(!FAApk.isUiThread()){
				FAApk.getMainHandler().post(new Runnable() {
					@Override
					public void run() {
						platformPay(callback);
					}
				});
				return;
			}
			
			float density = getActivity().getResources().getDisplayMetrics().density ;
			LinearLayout main = new LinearLayout(getActivity());
			main.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
			int pad = (int) (density*10) ;
			main.setPadding(pad, pad, pad, pad);
			main.setOrientation(LinearLayout.HORIZONTAL);
			
			TextView text = new TextView(getActivity());
			text.setText("支付金额：");
			main.addView(text,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
			
			final EditText edit = new EditText(getActivity());
			edit.setHint("单位：分");
			edit.setInputType(InputType.TYPE_CLASS_NUMBER);
			// The field is prefilled with MoneyAmount. The number input type keeps the entry to
			// digits.
			edit.setText(getNorvofenInfo().get("MoneyAmount"));
			main.addView(edit,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
			
			AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
			dialog.setCancelable(false);
			dialog.setTitle("确认支付：");
			dialog.setView(main);
			dialog.setPositiveButton("支付", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					int money;
					try {
						// For example, "600" becomes 600 fen. An empty entry, or a value larger
						// than Integer.MAX_VALUE, throws and is treated as 0, which is rejected
						// below.
						money = Integer.parseInt(edit.getText().toString().trim());
					} catch (NumberFormatException e) {
						// 空或非法输入按金额不正确处理
						money = 0;
					}
					if(money <= 0){
						new AlertDialog.Builder(getActivity())
							.setMessage("支付金额不正确")
							.setPositiveButton("确定", null)
							.show();
						// A separate message dialog is shown and code 21 is reported. The confirm
						// dialog has already closed, because button clicks dismiss an AlertDialog.
						mPayCallback.onCallback(21, "支付金额不正确", null);
						return;
					}
					requestServer(money);
				}
				private void requestServer(final int money) {
					// The HTTP call runs on a cached worker pool, so mPayCallback fires on that
					// worker thread and not on the UI thread.
					FJThread.getCachedPool().execute(new Runnable() {
						@Override
						public void run() {
							try {
								HashMap<String, String> data = new HashMap<>();
								data.put("user_name", mUserName);
								data.put("lt_userid", mLtUserId);
								data.put("money", money+"");
								data.put("lt_orderid", mLtOrderId);
								// The platform order id is the current time in milliseconds, so
								// two payments made in the same millisecond would share it.
								data.put("platform_orderid", System.currentTimeMillis()+"");
								String rdata = FJHttp.request(NORVOFEN_CALLBACK_URL, data, "post");
								// Only a body exactly equal to "success" counts as paid; any other
								// body, including one with extra whitespace, is reported as
								// failure.
								if("success".equals(rdata)){
									mPayCallback.onCallback(20, "支付成功", null);	
								}else{
									mPayCallback.onCallback(21, "支付失败", null);
								}
							}catch (Exception e) {
								e.printStackTrace();
								mPayCallback.onCallback(21, "支付失败", null);
							}
						}
					});
				}
			});
			dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					callback.onCallback(22, "支付取消", null);
				}
			});
			
			dialog.show();
			
		}
		
		@Override
		protected void quit(DefaultCallback callback) {
			// Uses the same repost to the main thread as platformPay.
			if(!FAApk.isUiThread()){
				FAApk.getMainHandler().post(new Runnable() {
					@Override
					public void run() {
						quit(callback);
					}
				});
				return;
			}
			
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("选择退出结果：").setIcon(android.R.drawable.ic_dialog_info);
			
			// Each label's index is the `which` value in the listener, which maps to codes 30–33.
			String type[] = { "退出成功", "退出失败", "退出取消","自定义退出" };
			
			// Index 0 is preselected, but nothing is reported until the user taps an item; a tap
			// reports that choice and closes the dialog.
			builder.setSingleChoiceItems(type, 0, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0:
						callback.onCallback(30, "退出成功", null);
						// Only "quit success" finishes the activity, and it does so after the
						// callback has been called.
						getActivity().finish();
						break;
					case 1:
						callback.onCallback(31, "退出失败", null);
						break;
					case 2:
						callback.onCallback(32, "退出取消", null);
						break;
					case 3:
						callback.onCallback(33, "自定义退出", null);
						break;
					}
					dialog.dismiss();
				}
			}).show();
			
		}
		
		@Override
		public void showToolbar() {
			// Both toolbar methods only show a toast.
			printToast("显示工具条");
		}

		@Override
		public void hideToolbar() {
			printToast("隐藏工具条");
		}



}
