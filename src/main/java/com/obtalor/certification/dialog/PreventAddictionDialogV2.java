/*
 * Builds and shows a non-cancelable notice dialog about play-time and payment limits for minors.
 * The constructor chooses the title, body and button label from integer codes and fills the X, Y
 * and Z placeholders in the body. Layout and views are only inflated once show() runs. Every
 * dismissal, including the one from the button, reports false to the listener.
 */
package com.obtalor.certification.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.obtalor.certification.config.CertifiactionConfig;
import com.obtalor.certification.constants.Constants;
import com.obtalor.certification.listener.Action;
import com.obtalor.certification.utils.Utils;

public class PreventAddictionDialogV2 extends Dialog {

    private Button btnConfirm = null;


    private Action<Boolean> listener = null;

    /**
     * Bodies 1 to 9 are chosen by bodymsg; bodies 3 and 4 hold an X placeholder, 6 holds Y and 7
     * holds Z.
     */
    private String showText1 = "亲爱的玩家您好,由于您的账号判定为未成年用户,每天22:00至次日8:00是无法进入游戏的哦，请您提前做好游戏下线准备呢，感谢您对游戏的支持";

    private String showText2 = "亲爱的玩家您好,由于您的账号判定为未成年用户,每天22:00至次日8:00是无法进入游戏的哦，请您在正常游戏时间登录游戏吧，感谢您对游戏的支持";

    private String showText3 = "亲爱的玩家您好,由于您的账号判定为未成年用户,每天累计时长不能超过X小时,目前还剩余5分钟,请您提前做好游戏下线准备呢，感谢您对游戏的支持";

    private String showText4 = "亲爱的玩家您好,由于您的账号判定为未成年用户,每天累计时长不能超过X小时您可以明日继续游戏哦，感谢您对游戏的支持";

    private String showText5 = "亲爱的玩家您好,由于您的账号判定为未成年用户,您当前无法独自完成付费操作,请由您的监护人协助完成付费操作，感谢您对游戏的支持";

    private String showText6 = "亲爱的玩家您好,由于您的账号判定为未成年用户,您本次付费金额超过限定金额Y元,请更换较小金额完成付费操作，感谢您对游戏的支持";

    private String showText7 = "亲爱的玩家您好,由于您的账号判定为未成年用户,您本月付费金额超过限定金额Z元,限额将在次月清空，感谢您对游戏的支持";

    private String showText8 = "亲爱的玩家您好,由于您当前未实名认证,请先实名认证,感谢您对游戏的支持";

    private String showText9 = "亲爱的玩家您好,由于您当前是游客模式,只有60分钟的时间,感谢您对游戏的支持";

    /**
     * Holds the body that is finally shown; an unmatched bodymsg leaves this default, which has
     * the same text as showText1.
     */
    private String showText = "亲爱的玩家您好,由于您的账号判定为未成年用户,每天22:00至次日8:00是无法进入游戏的哦，请您提前做好游戏下线准备呢，感谢您对游戏的支持";

    private String showAddictionTitle = "防沉迷游戏提示";

    private String showMinorsTitle = "未成年付费提示";

    private String showTitle = "防沉迷游戏提示";


    private String buttonText = "";


    /**
     * titletype 2 selects the minors-payment title and any other value keeps the addiction title;
     * buttonType 2 and any other value select the two different button labels.
     */
    public PreventAddictionDialogV2(Context context, int titletype, int bodymsg, int buttonType, String playtime, Action<Boolean> listener) {
        super(context, android.R.style.Theme_Panel);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setDimAmount(CertifiactionConfig.getDimAmount());
        if (titletype == 2) {
            showTitle = showMinorsTitle;
        }
        // Called for its side effect of setting showText; the returned string is ignored here.
        getBodymsg(bodymsg);
        if (buttonType == 2) {
            buttonText = "我知道了";
        } else {
            buttonText = "立即退出";
        }


        // All three replacements run on whichever body was chosen, and only bodies with the
        // matching letter change; for example, with bodymsg 6 the Y becomes the value of
        // Constants.todayLimitPrice. playtime must be non-null, because String.replace throws
        // NullPointerException on a null replacement.
        showText = showText.replace("X", playtime);
        showText = showText.replace("Y", "" + Constants.todayLimitPrice);
        showText = showText.replace("Z", "" + Constants.monthLimitPrice);
        this.listener = listener;
    }

    /**
     * Maps codes 1 to 9 onto showText1 to showText9 and returns the resulting showText.
     */
    private String getBodymsg(int bodymsg) {
        switch (bodymsg) {
            case 1:
                showText = showText1;
                break;
            case 2:
                showText = showText2;
                break;
            case 3:
                showText = showText3;
                break;
            case 4:
                showText = showText4;
                break;
            case 5:
                showText = showText5;
                break;
            case 6:
                showText = showText6;
                break;
            case 7:
                showText = showText7;
                break;
            case 8:
                showText = showText8;
                break;
            case 9:
                showText = showText9;
                break;
            default:
                break;
        }
        return showText;
    }


    @Override
    public void show() {
        // The content view is set only after super.show(), so the views exist only after the first
        // show; the button's click handler is attached to these views.
        super.show();
        initView();
        setFunction();
        // Blocks dismissal by the back key, so the button is the only way out that the user has.
        setCancelable(false);
    }

    private void initView() {
        View view = getLayoutInflater().inflate(Utils.getLayout(getContext(), "ltpay_layout_tips"), null);
        TextView tvTitle = view.findViewById(Utils.getId(getContext(), "ltprevent_title"));
        tvTitle.setText(showTitle);
        TextView tvLine_1 = view.findViewById(Utils.getId(getContext(), "ltprevent_content"));
        tvLine_1.setText(showText);
        tvLine_1.setLineSpacing(2f, 1f);

        btnConfirm = view.findViewById(Utils.getId(getContext(), "ltprevent_commit"));
        btnConfirm.setText(buttonText);
        setContentView(view);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (listener == null) {
            return;
        }
        // Runs on every dismissal, whatever its cause, so the listener always receives false.
        listener.onResult(false);
    }

    private void setFunction() {
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dismiss();

            }
        });
    }


}
