/*
 * Screen where the user types the SMS code sent to a phone number and then verifies it. The caller
 * passes a country code, a phone number and an ordinal of PhoneInputActivity.PHONE_INPUT_TYPE
 * through startActivity. That ordinal picks the endpoint for both resending the code (phoneReg)
 * and checking it (checkCode), for the SET, FORGET and BIND cases. A 60-second TimeCount starts in
 * onCreate and restarts on each resend, and it keeps the resend button disabled until it finishes.
 * Every request shows the shared LoadingDialog, and the dialog is dismissed in the success
 * listener or in onErrorResponse.
 */
package com.lannera.yangcongtao.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.account.AccountUtil;
import com.lannera.yangcongtao.api.user.CheckCode;
import com.lannera.yangcongtao.api.user.Register;
import com.lannera.yangcongtao.api.user.ResetCheckCode;
import com.lannera.yangcongtao.api.user.ResetPwd;
import com.lannera.yangcongtao.api.user.UserBind;
import com.lannera.yangcongtao.api.user.UserBindCheckCode;
import com.lannera.yangcongtao.api.user.UserBindVerifyCell;
import com.lannera.yangcongtao.bean.BaseBean;
import com.lannera.yangcongtao.ui.MainPageActivity;
import com.lannera.yangcongtao.ui.widget.LoadingDialog;
import com.lannera.yangcongtao.utils.CommonSharedPref;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.braberen.yctlibrary.Base.BaseActivity;

/**
 * 类描述：验证手机短信界面
 */
public class CheckPhoneMmsActivity extends BaseActivity implements View.OnClickListener, Response.ErrorListener {

    /**
     * Message text shown inside mAlertLayout by showErrorTips.
     */
    private TextView mWrongTips;

    /**
     * Error area; made INVISIBLE rather than GONE, so its space stays reserved when no error is
     * shown.
     */
    private RelativeLayout mAlertLayout;

    /**
     * Code input; its text is sent as-is as the verification code in checkCode.
     */
    private EditText mVerifyCodeEdittext;

    /**
     * Empties the code field; the text watcher shows it only while the field has text.
     */
    Button mBtnClearPhone;

    /**
     * Submit button that calls checkCode; the text watcher enables it and makes it clickable only
     * while the code field is non-empty.
     */
    Button mForgetLayout;
    /**
     * Resend button; disabled in initView and after each resend, and re-enabled only by
     * TimeCount.onFinish.
     */
    Button mCheckCodeBtn;

    String mCountryCode;
    String mPhoneNum;
    /**
     * Ordinal of PHONE_INPUT_TYPE, or -1 when the extra is missing; with -1 neither phoneReg nor
     * checkCode sends a request.
     */
    int mSetPwdType = -1;

    /**
     * Created in initView and shared by every request; the listeners and onErrorResponse dismiss
     * it.
     */
    LoadingDialog mLoginingDialog = null;

    private TimeCount mTimeCount;
    /**
     * Tick interval in ms; with TOTAL_TIME the resend label counts down once per second.
     */
    private static final long INTEVAL_TIME = 1000;
    /*** 总时长60s */
    private static final long TOTAL_TIME = 60000;

    /**
     * Page name handed to setPageName in onCreate.
     */
    private static final String PAGE_TAG = "check_verification_msg";

    public static final String EXTRA_COUNTRY_CODE = "EXTRA_COUNTRY_CODE";
    public static final String EXTRA_PHONE_NUM = "EXTRA_PHONE_NUM";

    /**
     * phoneInputType is stored under PhoneInputActivity's key and must be a PHONE_INPUT_TYPE
     * ordinal for this screen to send any request.
     */
    public static void startActivity(Context context, String countryCode, String phoneNum,
            int phoneInputType) {
        Intent intent = new Intent(context, CheckPhoneMmsActivity.class);
        intent.putExtra(EXTRA_COUNTRY_CODE, countryCode);
        intent.putExtra(EXTRA_PHONE_NUM, phoneNum);
        intent.putExtra(PhoneInputActivity.EXTRA_PHONE_INPUT_TYPE, phoneInputType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageName(PAGE_TAG);
        setContentView(R.layout.login_check_code);
        mCountryCode = getIntent().getStringExtra(EXTRA_COUNTRY_CODE);
        mPhoneNum = getIntent().getStringExtra(EXTRA_PHONE_NUM);
        mSetPwdType =
                getIntent().getIntExtra(PhoneInputActivity.EXTRA_PHONE_INPUT_TYPE, -1);
        // The countdown starts before initView runs; its ticks arrive later through the
        // main-thread handler, so mCheckCodeBtn is already set when onTick first uses it.
        mTimeCount = new TimeCount(TOTAL_TIME, INTEVAL_TIME);
        mTimeCount.start();
        this.initView();
        // Must run after mSetPwdType is read, because that value decides whether the coupon area
        // is filled.
        updateNewsCouponLayout();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so that it no longer writes to the resend button after the screen is
        // destroyed.
        mTimeCount.cancel();
    }

    /**
     * Error listener for every request on this screen, since each one is given this activity; it
     * covers network failures only, not a non-zero ret.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        mLoginingDialog.dismiss();
        showErrorTips("网络不给力，请检查网络后再试", true);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void initView() {
        mBtnClearPhone = (Button) findViewById(R.id.btn_clear_phone_num);
        mBtnClearPhone.setOnClickListener(this);
        mForgetLayout = (Button) findViewById(R.id.btn_login_forget);
        mForgetLayout.setOnClickListener(this);
        mCheckCodeBtn = (Button) findViewById(R.id.btn_login_sendcode);
        mCheckCodeBtn.setOnClickListener(this);


        mVerifyCodeEdittext = (EditText) findViewById(R.id.reg_phone);
        mWrongTips = (TextView) findViewById(R.id.tv_message);
        mAlertLayout = (RelativeLayout) findViewById(R.id.reg_phone_error_layout);
        // Starts with the error area hidden.
        showErrorTips(null, false);
        // Resend stays off until the countdown started in onCreate finishes.
        mCheckCodeBtn.setEnabled(false);
        mVerifyCodeEdittext.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable edit) {
                // Any edit clears a shown error.
                showErrorTips(null, false);
                if (edit.length() > 0) {
                    mBtnClearPhone.setVisibility(View.VISIBLE);
                    mForgetLayout.setEnabled(true);
                    mForgetLayout.setClickable(true);
                } else {
                    mBtnClearPhone.setVisibility(View.GONE);
                    mForgetLayout.setEnabled(false);
                    mForgetLayout.setClickable(false);
                }
            }
        });
        mLoginingDialog = new LoadingDialog(this, "加载中...");

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_clear_phone_num: {
                // Emptying the field fires the watcher, which hides this button and disables
                // submit.
                mVerifyCodeEdittext.setText("");
            }
                break;
            case R.id.btn_login_sendcode:
            {
                phoneReg();
                // Cancelling first resets the countdown, so each resend restarts the full 60
                // seconds instead of continuing the old one.
                mTimeCount.cancel();
                mTimeCount.start();
                mCheckCodeBtn.setEnabled(false);
            }
            break;

            case R.id.btn_login_forget:
                checkCode();
                break;
            default:
                break;
        }
    }

    private void checkCode() {
        // SET and FORGET differ only in the endpoint (CheckCode or ResetCheckCode); on ret == 0
        // both open ResetPwdActivity, and otherwise they show the server's msg.
        if (mSetPwdType == PhoneInputActivity.PHONE_INPUT_TYPE.SET.ordinal()) {
            mLoginingDialog.show();
            CheckCode checkCode =
                    new CheckCode(new Response.Listener<BaseBean>() {

                        @Override
                        public void onResponse(BaseBean response) {
                            mLoginingDialog.dismiss();

                            if (response.ret == 0) {
                                // ResetPwdActivity takes the phone number before the country code,
                                // the reverse of this class's startActivity.
                                ResetPwdActivity.startActivity(CheckPhoneMmsActivity.this,
                                        mPhoneNum, mCountryCode, mSetPwdType);
                            } else {
                                showErrorTips(response.msg, true);
                            }
                        }
                    }, this, mPhoneNum, mVerifyCodeEdittext.getText().toString());
            checkCode.execute();


        } else if (mSetPwdType == PhoneInputActivity.PHONE_INPUT_TYPE.FORGET.ordinal()) {
            mLoginingDialog.show();

            ResetCheckCode resetCheckCode =
                    new ResetCheckCode(new Response.Listener<BaseBean>() {

                        @Override
                        public void onResponse(BaseBean response) {
                            mLoginingDialog.dismiss();
                            if (response.ret == 0) {
                                ResetPwdActivity.startActivity(CheckPhoneMmsActivity.this,
                                        mPhoneNum, mCountryCode, mSetPwdType);
                            } else {
                                showErrorTips(response.msg, true);
                            }
                        }
                    }, this, mPhoneNum, mVerifyCodeEdittext.getText().toString());
            resetCheckCode.execute();
        }else if(mSetPwdType == PhoneInputActivity.PHONE_INPUT_TYPE.BIND.ordinal()) {
            mLoginingDialog.show();

            UserBindCheckCode userBindCheckCode =
                new UserBindCheckCode(new Response.Listener<UserBindCheckCode.UserBindCheckCodeApiBean>() {
        
                    @Override
                    public void onResponse(UserBindCheckCode.UserBindCheckCodeApiBean response) {
                        mLoginingDialog.dismiss();

                        // A non-zero ret only dismisses the dialog and shows no tip; need_pwd
                        // values other than 0 or 1 do nothing.
                        if (response.ret == 0) {
                            
                        
                        // need_pwd == 1 sends the user to ResetPwdActivity to set a password; 0
                        // binds at once with UserBind.
                        if(response.data.need_pwd == 1) {
                            ResetPwdActivity.startActivity(CheckPhoneMmsActivity.this, mPhoneNum,
                                    "86", mSetPwdType);
                        } else if(response.data.need_pwd == 0) {
                                    // This nested request does not show the dialog again, and a
                                    // non-zero ret gives no feedback.
                                    UserBind userBind = new UserBind(new Response.Listener<UserBind.UserBindApiBean>() {

                                        @Override
                                        public void onResponse(UserBind.UserBindApiBean response) {
                                            if(response.ret == 0) {
                                                // Stores the returned user data in AccountUtil
                                                // before opening the main page.
                                                AccountUtil.getInstance().setUserBean(response.data);
                                                Toast.makeText(CheckPhoneMmsActivity.this, "绑定成功", Toast.LENGTH_SHORT)
                                                .show();
                                                MainPageActivity.startActivity(CheckPhoneMmsActivity.this);
                                            }
                                        }
                                    }, CheckPhoneMmsActivity.this, "86", mPhoneNum, null, CommonSharedPref.getInstance().get("bind_id"));
                                    userBind.execute();
                                } 
                            } 
                    }
                }, this, "86", mPhoneNum, mVerifyCodeEdittext.getText().toString());
            userBindCheckCode.execute();
        }
    }

    /**
     * Requests a new SMS code through the endpoint matching mSetPwdType. Of the replies only
     * ret == 0 gives feedback, as a toast; a network error shows an error tip (onErrorResponse).
     */
    private void phoneReg() {
        if (mSetPwdType == PhoneInputActivity.PHONE_INPUT_TYPE.SET.ordinal()) {
            mLoginingDialog.show();
            // Register and ResetPwd send only the phone number; UserBindVerifyCell also sends
            // "86".
            Register register =
                    new Register(new Response.Listener<BaseBean>() {

                        @Override
                        public void onResponse(BaseBean response) {
                            mLoginingDialog.dismiss();

                            if (response.ret == 0) {
                                Toast.makeText(CheckPhoneMmsActivity.this, "短信验证码下发中...", Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }
                    }, this, mPhoneNum);
            register.execute();
        } else if (mSetPwdType == PhoneInputActivity.PHONE_INPUT_TYPE.FORGET.ordinal()) {
            mLoginingDialog.show();
            ResetPwd resetPwd =
                    new ResetPwd(new Response.Listener<BaseBean>() {

                        @Override
                        public void onResponse(BaseBean response) {
                            mLoginingDialog.dismiss();

                            if (response.ret == 0) {
                                Toast.makeText(CheckPhoneMmsActivity.this, "短信验证码下发中...", Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }
                    }, this, mPhoneNum);
            resetPwd.execute();
        }else if(mSetPwdType == PhoneInputActivity.PHONE_INPUT_TYPE.BIND.ordinal()) {
            mLoginingDialog.show();
            UserBindVerifyCell userBindVerifyCell =
                    new UserBindVerifyCell(new Response.Listener<BaseBean>() {
    
                        @Override
                        public void onResponse(BaseBean response) {
                            mLoginingDialog.dismiss();

                            if (response.ret == 0) {
                                Toast.makeText(CheckPhoneMmsActivity.this, "短信验证码下发中...", Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }
                    }, this, "86", mPhoneNum);
            userBindVerifyCell.execute();
        }
    }

    /**
     * When bError is false, tips is ignored and the area is only hidden.
     */
    final void showErrorTips(String tips, boolean bError) {
        if (bError) {
            mAlertLayout.setVisibility(View.VISIBLE);
            mWrongTips.setText(tips);
        } else {
            mAlertLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Drives the resend button's label and enabled state.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Resets the label and enables resend once the 60 seconds have passed.
            mCheckCodeBtn.setText("重新获取验证码");
            mCheckCodeBtn.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished){// 计时过程显示
            // Shows whole seconds left using integer division, so 45300 ms shows as 45;
            // R.string.login_time_down formats the number.
            mCheckCodeBtn.setText(CheckPhoneMmsActivity.this.getResources().getString(R.string.login_time_down, millisUntilFinished /1000));
        }
    }

    /**
     * Fills the coupon area only when the type is not FORGET (so -1 counts) and the
     * "news_coupon_on" pref equals "1"; it never hides the area, so otherwise the layout's own
     * visibility stays.
     */
    public void updateNewsCouponLayout(){
        RelativeLayout couponLayout = (RelativeLayout) findViewById(R.id.ll_news_coupon);
        ImageView couponImage = (ImageView) findViewById(R.id.iv_news_coupon);
        TextView couponDesc = (TextView) findViewById(R.id.coupon_des);

        if (!(mSetPwdType == PhoneInputActivity.PHONE_INPUT_TYPE.FORGET.ordinal())) {// 不是重置密码
            if (CommonSharedPref.getInstance().get("news_coupon_on").equals("1")) {
                couponLayout.setVisibility(View.VISIBLE);
                // The image comes from the URL stored under "news_coupon_pic" and is loaded
                // through Universal Image Loader.
                ImageLoader.getInstance().displayImage(
                        CommonSharedPref.getInstance().get("news_coupon_pic"), couponImage);
                couponDesc.setText(CommonSharedPref.getInstance().get("news_coupon_desc"));
            }
        }
    }
}
