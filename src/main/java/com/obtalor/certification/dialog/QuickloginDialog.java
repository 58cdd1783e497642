/*
 * Shows a registration result dialog with the new account id. After the user presses the
 * start-game button, it reports true and the id to the listener. The view is built on show(), and
 * the dialog cannot be canceled by back or by touching outside.
 */
package com.obtalor.certification.dialog;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.obtalor.certification.config.CertifiactionConfig;
import com.obtalor.certification.listener.Action2;
import com.obtalor.certification.utils.Utils;

public class QuickloginDialog extends BaseDialog{
	
	
	private Context mContext = null;
	
	private Action2<Boolean, String> listener = null;
	
	private TextView quicklogin_body = null;
	
	private String showText="恭喜您成功完成游戏账号注册,"
			+ " 您可以正常开始游戏,";
	
	private Button button_close = null;
	private Button button_startgame = null;
	
	
	private String muid="";
	
	public QuickloginDialog(Context context,String uid,Action2<Boolean, String> listener) {
		super(context, android.R.style.Theme_Panel);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setDimAmount(CertifiactionConfig.getDimAmount());
		
		mContext = context;
		this.listener = listener;
		this.muid = uid;
	}
	

	@Override
	public void show() {
		super.show();
		initView();
		setFunction();
	}

	/**
	 * Returns false for the home-key hook that BaseDialog declares.
	 */
	@Override
	protected boolean canDismissAfterHome() {
		return false;
	}
	
	private void initView() {
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		View view = getLayoutInflater().inflate(
				Utils.getLayout(getContext(), "ltpay_layout_quickregister"), null);
		quicklogin_body = view.findViewById(Utils.getId(getContext(), "ltlogin_quickregister_body"));
		// Appends the uid on its own line after the success message.
		quicklogin_body.setText(showText+"\n"+"您的账号为:"+muid);
		button_close = view.findViewById(Utils.getId(getContext(), "ltlogin_quickregister_colse"));
		button_startgame = view.findViewById(Utils.getId(getContext(), "ltlogin_start_game"));
		// The close button is hidden, so only the start-game button is visible.
		button_close.setVisibility(View.GONE);
		setContentView(view);
		
	}
	
	
	
	
	private void setFunction() {
		button_startgame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Dismisses before notifying, so the listener runs with the dialog already closed;
				// a null listener is skipped.
				dismiss();
				if(listener!=null){
					listener.onResult(true, muid);
				}
				
			}
		});
		button_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
				// This path shows a toast and reports false with the same uid.
				Utils.showToast(mContext,"游客登录");
				if(listener!=null){
					listener.onResult(false, muid);
				}
			}
		});

	}
}
