/*
 * Collects a phone number and, depending on the flow named in the launching intent (set, forget or
 * bind), sends one network request for it and opens CheckPhoneMmsActivity when the server accepts.
 * onCreate copies the intent extras into fields, then initView fills in defaults and wires the
 * views. A text watcher enables the next button only while the field has text. onClick validates
 * the trimmed number before phoneReg shows the loading dialog and picks the request, and each
 * success listener, as well as onErrorResponse, closes that dialog. updateNewsCouponLayout may
 * also show a coupon banner taken from shared preferences.
 */
package com.lannera.yangcongtao.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.api.user.Register;
import com.lannera.yangcongtao.api.user.ResetPwd;
import com.lannera.yangcongtao.api.user.UserBindVerifyCell;
import com.lannera.yangcongtao.bean.BaseBean;
import com.lannera.yangcongtao.ui.widget.DialogFactory;
import com.lannera.yangcongtao.ui.widget.DialogFactory.DialogListener;
import com.lannera.yangcongtao.ui.widget.LoadingDialog;
import com.lannera.yangcongtao.utils.CommonSharedPref;
import com.lannera.yangcongtao.utils.CommonUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.braberen.yctlibrary.Base.BaseActivity;

public class PhoneInputActivity extends BaseActivity implements View.OnClickListener, Response.ErrorListener {

    private static final String PAGE_TAG = "phone_input";

    private LinearLayout mBackBtn;

    public static String EXTRA_PHONE_INPUT_TYPE = "EXTRA_PHONE_INPUT_TYPE";
    public static String EXTRA_COUNTRY_CODE = "EXTRA_COUNTRY_CODE";
    public static String EXTRA_PHONE_NUM = "EXTRA_PHONE_NUM";
    public static String EXTRA_COUNTRY_CODE_STR = "EXTRA_COUNTRY_CODE_STR";
    /**
     * Flows travel between screens as ordinal() ints, so reordering these constants changes which
     * flow a given int selects.
     */
    public enum PHONE_INPUT_TYPE {
        SET,
        FORGET,
        BIND
    }

    /**
     * Holds a PHONE_INPUT_TYPE ordinal read from the intent, or -1 when the extra is absent; -1
     * matches no branch in phoneReg, so a valid number then sends nothing.
     */
    int mSetPwdType = -1;
    /**
     * Null until onCreate; initView replaces a null or empty value with "86" and sets the matching
     * display label.
     */
    String mCountryCode = null;
    private String mCountryCodeStr = null;
    String mPhoneNumString = null;

    // 错误提示
    private TextView mWrongTips;
    private RelativeLayout mAlertLayout;

    private EditText mPhoneNum;
    private TextView mCountryCodeTextView;

    Button mBtnClearPhone;
    Button mForgetLayout;

    private RelativeLayout mCountryLayout;

    /**
     * Created only at the end of initView, so phoneReg and onErrorResponse depend on initView
     * having run first.
     */
    LoadingDialog mLoginingDialog = null;

    private void phoneReg() {
        // Re-reads and trims the field so the number sent and forwarded is the same text onClick
        // just validated.
        mPhoneNumString = mPhoneNum.getText().toString().trim();
        if (mSetPwdType == PHONE_INPUT_TYPE.SET.ordinal()) {
            mLoginingDialog.show();
            new Register(new Response.Listener<BaseBean>() {

                @Override
                public void onResponse(BaseBean bean) {
                    mLoginingDialog.dismiss();
                    // ret 0 is success; errcode 4011 instead offers a dialog whose submit opens
                    // LoginActivity with CLEAR_TOP, so an existing login screen in the task is
                    // brought back rather than stacked again; any other result shows the server
                    // message.
                    if (bean.ret == 0) {
                        CheckPhoneMmsActivity.startActivity(PhoneInputActivity.this, mCountryCode, mPhoneNumString,
                                mSetPwdType);
                    } else if (bean.errcode == 4011) {
                        DialogFactory.buildDialogBaseProperty(PhoneInputActivity.this, "提示", "登录", bean.msg, new DialogListener() {

                            @Override
                            public boolean onCancel() {
                                return false;
                            }

                            @Override
                            public void onSubmit() {
                                Intent intent = new Intent(PhoneInputActivity.this, LoginActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }
                        }).show();
                    } else {
                        showErrorTips(bean.msg, true);
                    }
                }

            }, this, mPhoneNumString).execute();
        } else if (mSetPwdType == PHONE_INPUT_TYPE.FORGET.ordinal()) {

            mLoginingDialog.show();
            new ResetPwd(new Response.Listener<BaseBean>() {

                @Override
                public void onResponse(BaseBean bean) {
                    mLoginingDialog.dismiss();
                    // errcode 4027 is tested before ret, so that code always shows the server
                    // message; other non-zero results only close the dialog.
                    if (bean.errcode == 4027) {
                        showErrorTips(bean.msg, true);
                    } else if (bean.ret == 0) {
                        CheckPhoneMmsActivity.startActivity(PhoneInputActivity.this, mCountryCode, mPhoneNumString,
                                mSetPwdType);
                    }
                }

            }, this, mPhoneNumString).execute();

        } else if (mSetPwdType == PHONE_INPUT_TYPE.BIND.ordinal()) {
            mLoginingDialog.show();
            new UserBindVerifyCell(new Response.Listener<BaseBean>() {
                @Override
                public void onResponse(BaseBean bean) {
                    mLoginingDialog.dismiss();
                    if (bean.ret == 0) {
                        // The bind flow passes "86" to both the request and the next screen,
                        // whatever mCountryCode holds.
                        CheckPhoneMmsActivity.startActivity(PhoneInputActivity.this, "86", mPhoneNumString, mSetPwdType);
                    }
                }

            }, this, "86", mPhoneNumString).execute();
        }
    }

    /**
     * Hiding uses INVISIBLE rather than GONE, so the tip area keeps its space and the layout does
     * not jump when a tip appears; the old text is left in place.
     */
    final void showErrorTips(String tipsInfo, boolean isDisplay) {
        if (isDisplay) {
            mAlertLayout.setVisibility(View.VISIBLE);
            mWrongTips.setText(tipsInfo);
        } else {
            mAlertLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Stores ptype as its ordinal, so ptype must not be null; countryCode and phoneNum may be null
     * or empty, and initView then falls back to defaults.
     */
    public static void startActivity(Context context, PHONE_INPUT_TYPE ptype, String countryCode, String phoneNum, String countryCodeStr) {
        context.startActivity(new Intent(context, PhoneInputActivity.class).putExtra(EXTRA_PHONE_INPUT_TYPE, ptype.ordinal())
                .putExtra(EXTRA_COUNTRY_CODE, countryCode).putExtra(EXTRA_PHONE_NUM, phoneNum).putExtra(EXTRA_COUNTRY_CODE_STR, countryCodeStr));
    }

    public void initView() {
        if (TextUtils.isEmpty(mCountryCode)) {
            mCountryCode = "86";
            mCountryCodeStr = "中国 +86";
        }

        mBtnClearPhone = (Button) findViewById(R.id.btn_clear_phone);
        mBtnClearPhone.setOnClickListener(this);
        mForgetLayout = (Button) findViewById(R.id.btn_set_next);
        mForgetLayout.setOnClickListener(this);
        mPhoneNum = (EditText) findViewById(R.id.et_phoneNum);
        // With no prefilled number the next button starts disabled. A prefilled number is set
        // before the watcher is attached, so the watcher does not fire for it and both buttons
        // keep their layout state.
        if (TextUtils.isEmpty(mPhoneNumString)) {
            mForgetLayout.setEnabled(false);
            mForgetLayout.setClickable(false);
        } else {
            mPhoneNum.setText(mPhoneNumString);
        }

        mCountryCodeTextView = (TextView) findViewById(R.id.tv_countryCode);
        mCountryCodeTextView.setText(mCountryCodeStr);

        mWrongTips = (TextView) findViewById(R.id.wrong_tips);
        mAlertLayout = (RelativeLayout) findViewById(R.id.tips_alert);
        // Starts with the tip hidden, since the layout may show it.
        showErrorTips(null, false);
        mCountryLayout = (RelativeLayout) findViewById(R.id.phone_country_code_layout);

        mPhoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit clears the current error, so a tip stays only until the user changes
                // the number.
                showErrorTips(null, false);
                if (s.length() > 0) {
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

        mLoginingDialog = new LoadingDialog(this, "提交中...");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_set_next:
                // Still needed even though the watcher disables the button on empty text: input of
                // only spaces counts as non-empty for the watcher but is empty after trim.
                if (TextUtils.isEmpty(mPhoneNum.getText().toString().trim())) {
                    showErrorTips(getResources().getString(R.string.phone_number_isempty), true);
                } else if (!CommonUtils.isMobileNO(mPhoneNum.getText().toString().trim())) {
                    showErrorTips(getResources().getString(R.string.phone_number_type_error), true);
                } else {
                    phoneReg();
                }
                break;
            case R.id.btn_clear_phone:
                mPhoneNum.setText("");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageName(PAGE_TAG);
        setContentView(R.layout.activity_phone_input);

        // The extras must be read before initView, which defaults the country code and prefills
        // the field from these fields.
        mSetPwdType = getIntent().getIntExtra(EXTRA_PHONE_INPUT_TYPE, -1);
        mCountryCode = getIntent().getStringExtra(EXTRA_COUNTRY_CODE);
        mCountryCodeStr = getIntent().getStringExtra(EXTRA_COUNTRY_CODE_STR);
        mPhoneNumString = getIntent().getStringExtra(EXTRA_PHONE_NUM);
        initView();
        // Runs after setContentView and after mSetPwdType is set, because it looks up views and
        // checks the flow.
        updateNewsCouponLayout();
    }

    /**
     * All three requests report network errors here. The loading dialog is closed and an error tip
     * is shown.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        mLoginingDialog.dismiss();
        showErrorTips("网络不给力，请检查网络后再试", true);
    }

    // update news coupon layout
    public void updateNewsCouponLayout(){
        RelativeLayout couponShow = (RelativeLayout) findViewById(R.id.ll_coupon_list_first);
        ImageView newsCouponImage = (ImageView) findViewById(R.id.user_film_list_logo);
        TextView newsCouponDesc = (TextView) findViewById(R.id.user_coupon_desc);
        // The banner appears only outside the forget flow and when the "news_coupon_on" preference
        // equals "1"; otherwise its visibility stays as the layout defines it.
        if(mSetPwdType!=PHONE_INPUT_TYPE.FORGET.ordinal()&&CommonSharedPref.getInstance().get("news_coupon_on").equals("1")){
            couponShow.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(CommonSharedPref.getInstance().get("news_coupon_pic"), newsCouponImage);
            newsCouponDesc.setText(CommonSharedPref.getInstance().get("news_coupon_desc"));
        }

    }

}
