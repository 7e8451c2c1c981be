/*
 * Runs a phone-and-password sign-in screen plus three ShareSDK sign-ins. initView wires the views,
 * and text watchers toggle the login button and the clear buttons as the two fields fill or empty.
 * onClick validates the input before login() sends a Login request; a successful reply stores the
 * user through AccountUtil and finishes the activity. Each social button shows the shared loading
 * dialog and starts authorization, and the first completed authorization after a resume sends a
 * Party3 request. That request either signs the user in or opens PhoneInputActivity to bind a
 * phone, and firstOnComplete and mLoginingDialog are the state these callbacks share.
 */
package com.lannera.yangcongtao.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.account.AccountUtil;
import com.lannera.yangcongtao.api.user.Login;
import com.lannera.yangcongtao.api.user.Party3;
import com.lannera.yangcongtao.bean.UserBean;
import com.lannera.yangcongtao.ui.widget.DialogFactory;
import com.lannera.yangcongtao.ui.widget.LoadingDialog;
import com.lannera.yangcongtao.utils.CommonSharedPref;
import com.lannera.yangcongtao.utils.LogUtil;
import com.braberen.yctlibrary.Base.BaseActivity;
import com.braberen.yctlibrary.text.SimpleTextWatcher;

import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * Acts as the click listener for every view wired in initView and as the Volley error listener
 * that login() passes to the Login request, so onClick and onErrorResponse are shared entry
 * points.
 */
public class LoginActivity extends BaseActivity implements
        View.OnClickListener, Response.ErrorListener {
    private static final String PAGE_TAG = "Login";
    private RelativeLayout mCountryLayout;

    private TextView mCountryCodeTextView;
    private RelativeLayout mForgetLayout;
    private RelativeLayout mAlertLayout;
    private Button mRegistBtn;
    private TextView mWrongTips;
    private Button mBtnClearPhone;
    private Button mBtnClearPwd;
    private CheckBox mShowPwdCheckbox;
    private LinearLayout mWeixinLogin;
    private LinearLayout mWeiboLogin;
    private LinearLayout mQQLogin;

    EditText mPhoneNum;
    String mCountryCode;
    EditText mPwd;
    LoadingDialog mLoginingDialog = null;
    String mCountryCodeStr = null;
    /**
     * These flags record only whether each field is non-empty, not whether its content is valid;
     * the login button is enabled exactly when both are true.
     */
    private boolean isPhoneOk = false;
    private boolean isPwdOk = false;

    /**
     * 字符串的正则表达式的描述
     */
    private Pattern phonePattern = Pattern.compile("^1\\d{10}$");
    /**
     * Assigned from every Login reply before ret is checked, so it also holds the data of a failed
     * reply.
     */
    UserBean mUserBean = null;

    /**
     * Opens this screen from the given Context with an explicit intent that carries no extras.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setPageName(PAGE_TAG);
        // initView must run after setContentView, because it looks up views in this layout.
        setContentView(R.layout.activity_login);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The dialog is built on the first resume and kept. onClick and login() show it, and the callbacks
        // dismiss it, so it is always non-null once a click can arrive.
        if (mLoginingDialog == null) {
            mLoginingDialog = new LoadingDialog(this, "登录中...");
        }
        // 重置第三方登录回调标记
        firstOnComplete = true;

    }

    /**
     * Looks up the views, makes this activity their click listener and starts the login button
     * disabled; only the two watcher methods below enable it again. The country code and its label
     * are set only here and are passed on unchanged to PhoneInputActivity.
     */
    public void initView() {
        mCountryCode = "86";
        mCountryCodeStr = "中国 +86";
        mBtnClearPhone = (Button) findViewById(R.id.btn_clear);
        mBtnClearPwd = (Button) findViewById(R.id.btn_clear_pwd);
        mBtnClearPwd.setOnClickListener(this);
        mBtnClearPhone.setOnClickListener(this);
        mForgetLayout = (RelativeLayout) findViewById(R.id.login_forget_layout);
        mForgetLayout.setOnClickListener(this);
        mCountryLayout = (RelativeLayout) findViewById(R.id.login_country_layout);
        mCountryCodeTextView = (TextView) findViewById(R.id.login_country_code);
        mPhoneNum = (EditText) findViewById(R.id.login_phone_input);
        mPwd = (EditText) findViewById(R.id.login_pwd_input);
        final Button button = (Button) findViewById(R.id.login_login_btn);
        button.setOnClickListener(this);
        // Stays disabled until both fields hold text; afterPhoneNubInputChange and
        // afterPasswordInputChange flip it.
        button.setEnabled(false);
        button.setClickable(false);
        mWeixinLogin = (LinearLayout) findViewById(R.id.login_weixin_layout);
        mWeiboLogin = (LinearLayout) findViewById(R.id.login_weibo_layout);
        mQQLogin = (LinearLayout) findViewById(R.id.login_qq_layout);
        mWeixinLogin.setOnClickListener(this);
        mWeiboLogin.setOnClickListener(this);
        mQQLogin.setOnClickListener(this);
        mWrongTips = (TextView) findViewById(R.id.binding_wrong_tips);
        mAlertLayout = (RelativeLayout) findViewById(R.id.login_alert_layout);
        // Hides the alert area before any input, so the screen opens without a tip.
        showErrorTips(null, false);
        mRegistBtn = (Button) findViewById(R.id.login_regist);
        mRegistBtn.setOnClickListener(this);
        mShowPwdCheckbox = (CheckBox) findViewById(R.id.btn_set_show_key);
        mShowPwdCheckbox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                            boolean isChecked) {
                        // Changing the input type moves the cursor to the start, so both branches
                        // put it back at the end of the text and refocus the field; the branches
                        // differ only in the password variation.
                        if (isChecked) {
                            mPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                                    | InputType.TYPE_CLASS_TEXT);
                            mPwd.setSelection(mPwd.getText().toString()
                                    .length());
                            mPwd.requestFocus();
                        } else {
                            mPwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                                    | InputType.TYPE_CLASS_TEXT);
                            mPwd.setSelection(mPwd.getText().toString()
                                    .length());
                            mPwd.requestFocus();
                        }
                    }
                });

        // The final local button is captured by both watchers, so they can toggle it without a
        // field.
        mPhoneNum.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                afterPhoneNubInputChange(s, button);
            }

        });

        mPwd.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                afterPasswordInputChange(s, button);

            }
        });
    }

    /**
     * Runs after every edit of the phone field, and any edit hides the current tip. Length, not
     * phonePattern, sets isPhoneOk, so typing 123 with a password present enables the button; the
     * format check happens only in onClick. Emptying the field disables the button even when the
     * password is filled.
     */
    final void afterPhoneNubInputChange(Editable s, Button button) {
        showErrorTips(null, false);// 隐藏提示信息
        if (s.length() > 0) {// 电话号码输入框不为空
            isPhoneOk = true;// 电话号码输入正确
            if (isPhoneOk && isPwdOk) {// 电话号码和密码输入都正确时
                button.setEnabled(true);// 确定按钮设为可点击
                button.setClickable(true);
            }
            mBtnClearPhone.setVisibility(View.VISIBLE);
        } else {// 电话号码输入框为空
            mBtnClearPhone.setVisibility(View.GONE);
            isPhoneOk = false;// 电话号码输入不正确
            button.setEnabled(false);// 确定按钮设为不可点击
            button.setClickable(false);
        }
    }

    /**
     * Mirrors the phone watcher for the password field: non-empty text sets isPwdOk and shows the
     * clear button, and the login button is enabled only if isPhoneOk is already true.
     */
    final void afterPasswordInputChange(Editable s, Button button) {
        showErrorTips(null, false);// 隐藏提示信息
        if (s.length() > 0) {// 密码输入框不为空
            mBtnClearPwd.setVisibility(View.VISIBLE);// 输入框不为空时，出现清除按钮图标
            isPwdOk = true;// 密码输入正确
            if (isPhoneOk && isPwdOk) {// 电话号码和密码输入都正确时
                button.setEnabled(true);// 确定按钮设为可点击
                button.setClickable(true);
            }
        } else {// 密码输入框为空
            mBtnClearPwd.setVisibility(View.GONE);
            isPwdOk = false;// 密码输入不正确
            button.setEnabled(false);// 确定按钮设为不可点击
            button.setClickable(false);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (mLoginingDialog != null) {
            mLoginingDialog.dismiss();
        }
        Toast.makeText(LoginActivity.this, "网络不给力，请检查网络后再试", Toast.LENGTH_SHORT).show();
    }

    /**
     * Sends the phone and password exactly as typed, without trimming, and shows the loading
     * dialog until a reply or error arrives. Success stores the user in AccountUtil and finishes.
     * Errcode 4027 shows a dialog with the server message, and any other failure puts response.msg
     * in the alert area.
     */
    private void login() {
        mLoginingDialog.show();
        new Login(new Response.Listener<Login.LoginApiBean>() {

            @Override
            public void onResponse(Login.LoginApiBean response) {
                mUserBean = response.data;
                if (mLoginingDialog != null) {
                    mLoginingDialog.dismiss();
                }
                // ret is tested before errcode, so a reply with ret 0 finishes whatever errcode it
                // carries.
                if (response.ret == 0) {
                    AccountUtil.getInstance().setUserBean(mUserBean);
                    LoginActivity.this.finish();
                }else if (response.errcode == 4027) {

                    // Only the server message varies; the title and the confirm label are fixed.
                    DialogFactory.buildDialogBaseProperty(
                            LoginActivity.this,
                            "提示",
                            "注册",
                            response.msg,
                            new DialogFactory.DialogListener() {
                                @Override
                                public boolean onCancel() {
                                    return false;
                                }

                                @Override
                                public void onSubmit() {
                                    // Submit opens PhoneInputActivity in SET mode with no prefill,
                                    // the same as the register button, and this screen stays open.
                                    PhoneInputActivity.startActivity(LoginActivity.this,PhoneInputActivity.PHONE_INPUT_TYPE.SET,null,null,null);
                                }
                            }).show();
                } else {
                    showErrorTips(response.msg, true);
                }
            }
        }, this, mPhoneNum.getText().toString(), mPwd.getText().toString())
                .execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_clear:// 电话号码输入框的清除按钮
            {
                // Clearing fires the phone watcher, which disables the login button and hides this
                // clear button.
                mPhoneNum.setText("");// 清空电话号码输入框
            }
            break;
            case R.id.btn_clear_pwd:// 密码输入框的清除按钮
            {
                // Clearing fires the password watcher, which disables the login button and hides
                // this clear button.
                mPwd.setText("");// 清空密码输入框
            }
            break;
            case R.id.login_forget_layout: {

                // The forgot-password flow carries the current country code, the typed phone and
                // the country label, so the next screen gets them as arguments.
                PhoneInputActivity.startActivity(LoginActivity.this, PhoneInputActivity.PHONE_INPUT_TYPE.FORGET, mCountryCode, mPhoneNum.getText().toString(), mCountryCodeStr);
            }
            break;
            case R.id.login_regist:
                PhoneInputActivity.startActivity(LoginActivity.this,PhoneInputActivity.PHONE_INPUT_TYPE.SET,null,null,null);
                break;
            // Checks run in order: phone empty after trimming, phone against phonePattern,
            // password empty after trimming, then password length; the first failing check shows
            // its tip and returns, so only one tip appears at a time.
            case R.id.login_login_btn:// 登录按钮的点击事件
            {
                // 验证用户输入
                if (mPhoneNum.getText().toString().trim().isEmpty()) {// 用户输入的电话号码为空时
                    showErrorTips("粗心了哦，手机号忘了输", true);
                    return;
                } else if (!phonePattern.matcher(mPhoneNum.getText().toString())
                        .matches()) {// 用户输入的电话号码不符合规范时
                    showErrorTips("手机号必须是长度为11位的数字", true);
                    return;
                }

                if (mPwd.getText().toString().trim().isEmpty()) {// 用户输入的密码为空
                    showErrorTips("粗心了哦，密码忘了输", true);
                    return;
                } else if (mPwd.getText().toString().length() < 6
                        || mPwd.getText().toString().length() > 16) {// 用户输入的密码不符合规范时
                    showErrorTips("密码为6-16位字符，字母区分大小写", true);
                    return;
                }

                // 用户输入正确
                login();
            }
            break;


            // The dialog is shown before authorization starts; the error, cancel and complete
            // callbacks of each platform listener dismiss it.
            case R.id.login_weixin_layout: {
                mLoginingDialog.show();
                weixinLogin();
            }
            break;
            case R.id.login_weibo_layout: {
                mLoginingDialog.show();
                weiboLogin();
            }
            break;
            case R.id.login_qq_layout: {
                mLoginingDialog.show();
                qqLogin();
            }
            break;
            default:
                break;
        }
    }

    /**
     * Shared by all three platform listeners. onResume sets it, and the first onComplete that
     * proceeds clears it, so any later completion before the next resume skips the Party3 request,
     * even one from another platform.
     */
    boolean firstOnComplete = true;

    /**
     * Authorizes through the QZone platform with SSO turned off. On completion it sends Party3 the
     * code string 3, the user id, token, icon, expiry, name and gender stored in plat.getDb(), and
     * the saved push_id.
     */
    private void qqLogin() {
        final Platform plat = ShareSDK.getPlatform(LoginActivity.this, QZone.NAME);
        plat.SSOSetting(false);
        plat.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onError(Platform platform, int action, Throwable t) {
                mLoginingDialog.dismiss();
                LogUtil.e("login_debug", "onError");
            }

            @Override
            public void onComplete(Platform platform, int action,
                    final HashMap<String, Object> res) {
                mLoginingDialog.dismiss();
                // This listener does not look at res; all the data sent comes from plat.getDb().
                if (firstOnComplete) {
                    firstOnComplete = false;
                    LogUtil.e("login_debug", "onComplete");

                    Party3 api = new Party3(new Response.Listener<Party3.Party3ApiBean>() {
                        @Override
                        public void onResponse(Party3.Party3ApiBean response) {
                            if (response.ret == 0) {
                                // is_bind 0 opens PhoneInputActivity in BIND mode and saves
                                // bind_id in CommonSharedPref while this screen stays open;
                                // otherwise the reply data becomes the signed-in user and the
                                // activity finishes.
                                if (response.data.is_bind == 0) {
                                    PhoneInputActivity.startActivity(LoginActivity.this,PhoneInputActivity.PHONE_INPUT_TYPE.BIND,
                                    mCountryCode, mPhoneNum.getText().toString(), mCountryCodeStr);
                                    CommonSharedPref.getInstance().set("bind_id", response.data.bind_id);
                                } else {
                                    AccountUtil.getInstance().setUserBean(response.data);
                                    finish();
                                }
                            } else {
                                // A ret other than 0 only shows a toast, and firstOnComplete stays
                                // false, so another attempt sends nothing until the next resume.
                                Toast.makeText(LoginActivity.this, "保存用户信息失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, LoginActivity.this, "3", plat.getDb().getUserId(),
                            plat.getDb().getToken(), plat.getDb()
                                    .getUserIcon(), String.valueOf(plat
                                    .getDb().getExpiresIn()), plat.getDb()
                                    .getUserName(), plat.getDb()
                                    .getUserGender(), null, null, null, CommonSharedPref.getInstance().get("push_id"));
                    api.execute();

                }

            }

            @Override
            public void onCancel(Platform platform, int action) {
                LogUtil.e("login_debug", "onCancel");
                mLoginingDialog.dismiss();
            }
        });
        // showUser runs before authorize; because of the firstOnComplete guard, only the first
        // completion after a resume sends Party3, however many completions these calls produce.
        plat.showUser(null);// 授权并获取用户信息
        plat.authorize();// 要功能，不要数据
    }

    /**
     * Follows the same flow as qqLogin against SinaWeibo with the code string 2. Here onComplete
     * also needs a non-null res, reads profile fields from it and passes desc as an extra Party3
     * argument.
     */
    public void weiboLogin() {
        // 创建微博对象
        final Platform weibo = ShareSDK.getPlatform(LoginActivity.this,
                SinaWeibo.NAME);
        weibo.SSOSetting(false);
        weibo.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int action, Throwable t) {
                mLoginingDialog.dismiss();
            }

            // 微博授权完成的回调
            @Override
            public void onComplete(final Platform platform, int action,
                    HashMap<String, Object> res) {
                mLoginingDialog.dismiss();
                // If res is null, the flag stays true, so a later completion with data can still
                // send the request.
                if (firstOnComplete && res != null) {
                    firstOnComplete = false;
                    LogUtil.e("login_debug", "onComplete");

                    // A key missing from the returned map gives null
                    // here. Only desc is passed on to Party3; the rest are just logged.
                    String uid = mapValue(res, "id"); // 用户ID
                    String nickname = mapValue(res, "name"); // 昵称
                    String desc = mapValue(res, "description"); // 描述
                    String figureurl = mapValue(res, "profile_image_url"); // 获取用户头像
                    // String concatenation prints a missing value as the word null; with no
                    // description the line reads 描述：null;.
                    String profileText = "ID: " + uid + ";\n" + "用户名： "
                            + nickname + ";\n" + "描述：" + desc + ";\n"
                            + "用户头像地址：" + figureurl;
                    LogUtil.e("----", "用户资料: " + profileText);


                    Party3 api = new Party3(new Response.Listener<Party3.Party3ApiBean>() {
                        @Override
                        public void onResponse(Party3.Party3ApiBean response) {
                            if (response.ret == 0) {
                                if (response.data.is_bind == 0) {
                                    PhoneInputActivity.startActivity(LoginActivity.this,PhoneInputActivity.PHONE_INPUT_TYPE.BIND,
                                            mCountryCode, mPhoneNum.getText().toString(), mCountryCodeStr);
                                    CommonSharedPref.getInstance().set("bind_id", response.data.bind_id);
                                } else {
                                    AccountUtil.getInstance().setUserBean(response.data);
                                    LoginActivity.this.finish();
                                }
                            } else {
                                Toast.makeText(LoginActivity.this, "保存用户信息失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, LoginActivity.this, "2", weibo.getDb().getUserId(),
                            weibo.getDb().getToken(), weibo.getDb()
                                    .getUserIcon(), String.valueOf(weibo
                                    .getDb().getExpiresIn()), weibo.getDb()
                                    .getUserName(), weibo.getDb()
                                    .getUserGender(), null, null, desc, CommonSharedPref.getInstance().get("push_id"));
                    api.execute();

                }

            }

            @Override
            public void onCancel(Platform platform, int action) {
                mLoginingDialog.dismiss();
            }
        });
        weibo.showUser(null);
        weibo.authorize();
    }

    /**
     * Returns null when the key is absent or maps to null, otherwise the value's toString, so a
     * numeric id 12345 becomes "12345".
     */
    private static String mapValue(HashMap<String, Object> map, String key) {
        Object value = map.get(key);
        return value == null ? null : value.toString();
    }

    /**
     * Shows tipString in the alert area, or hides it. Hiding uses INVISIBLE, so the layout keeps
     * its space and the screen does not shift; the old text stays until the next show replaces it.
     */
    final void showErrorTips(String tipString, boolean isShow) {
        if (isShow) {
            mAlertLayout.setVisibility(View.VISIBLE);
            mWrongTips.setText(tipString);
        } else {
            mAlertLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Follows the same flow as qqLogin for Wechat with the code string 4; the difference is that
     * every dismissal of the dialog is posted to handler instead of made directly.
     */
    private void weixinLogin() {

        final Platform wechat = ShareSDK.getPlatform(LoginActivity.this,
                Wechat.NAME);
        wechat.SSOSetting(false);
        wechat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int action, Throwable t) {
                LogUtil.e("login_debug", "onError");
                // The post runs the dismiss on the main thread, whichever thread reports the
                // error.
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        mLoginingDialog.dismiss();
                    }
                });
            }

            // 微信授权完成的回调
            @Override
            public void onComplete(final Platform platform, int action, HashMap<String, Object> res) {

                // Only the dismissal is posted; the Party3 request below is built and executed
                // right away on the callback's thread.
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        mLoginingDialog.dismiss();
                    }
                });

                if (firstOnComplete) {
                    firstOnComplete = false;
                    LogUtil.e("login_debug", "onComplete");
                    Party3 api = new Party3(new Response.Listener<Party3.Party3ApiBean>() {
                        @Override
                        public void onResponse(Party3.Party3ApiBean response) {
                            if (response.ret == 0) {
                                if (response.data.is_bind == 0) {
                                    PhoneInputActivity.startActivity(LoginActivity.this,PhoneInputActivity.PHONE_INPUT_TYPE.BIND,
                                    mCountryCode, mPhoneNum.getText().toString(), mCountryCodeStr);
                                    CommonSharedPref.getInstance().set("bind_id", response.data.bind_id);
                                } else {
                                    AccountUtil.getInstance().setUserBean(response.data);
                                    finish();
                                }
                            } else {
                                Toast.makeText(LoginActivity.this, "保存用户信息失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, LoginActivity.this, "4", wechat.getDb().getUserId(),
                            wechat.getDb().getToken(), wechat.getDb()
                                    .getUserIcon(), String.valueOf(wechat
                                    .getDb().getExpiresIn()), wechat.getDb()
                                    .getUserName(), wechat.getDb()
                                    .getUserGender(), null, null, null, CommonSharedPref.getInstance().get("push_id"));
                    api.execute();

                }

            }

            @Override
            public void onCancel(Platform platform, int action) {
                LogUtil.e("login_debug", "onCancel");
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        mLoginingDialog.dismiss();
                    }
                });
            }
        });
        wechat.showUser(null);
        wechat.authorize();
    }

    /**
     * Built during construction, which Android performs on the main thread, so this Handler posts
     * to the main looper.
     */
    Handler handler = new Handler();
}
