/*
 * Screen on which a user with a given id requests a withdrawal by entering an account, an amount
 * and an SMS-style verification code. onCreate reads the id from the launching intent, binds the
 * views, wires the listeners, then loads the payout-time and description text through an
 * ApplyWithdraw request. Three text watchers enable the code button and the submit button
 * according to which fields are filled. The mCountingDown flag is shared between those watchers
 * and a Handler, so the code button stays disabled during the 60-second countdown that starts
 * after a successful code request. A submit click validates the fields and sends a
 * DarenSubmitWithDraw request, reporting the result in a toast.
 */
package com.lannera.yangcongtao.ui.talent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.account.AccountUtil;
import com.lannera.yangcongtao.api.ApplyWithdraw;
import com.lannera.yangcongtao.api.DarenIdentifyCode;
import com.lannera.yangcongtao.api.DarenSubmitWithDraw;
import com.lannera.yangcongtao.ui.login.LoginActivity;
import com.lannera.yangcongtao.ui.widget.DialogFactory;
import com.braberen.yctlibrary.Base.BaseActivity;

public class ApplyWithdrawActivity extends BaseActivity implements View.OnClickListener{

    private TextView tvWithdrawDescribe;
    TextView tvAccount;
    EditText etAccount;
    TextView tvAmount;
    EditText etAmount;
    EditText etVerificationCode;
    TextView tvGetVerificationCode;
    TextView etbtnSubmit;
    private TextView tvToAccountTime;

    /**
     * Talent id sent with every request on this screen; onCreate overwrites it from the intent
     * before any request is made.
     */
    private String mTalentId = "";

    /**
     * True from a successful code request until the handler's countdown reaches zero; the watchers
     * check it so typing cannot re-enable the code button early.
     */
    private boolean mCountingDown = false;

    /**
     * Fills the payout-time and description views from the loaded data, trimming surrounding
     * whitespace from both strings.
     */
    final void bindView(ApplyWithdraw.ApplyWithDrawItem data){
        tvToAccountTime.setText(data.due_title.trim());
        tvWithdrawDescribe.setText(data.detail.trim());
    }

    private void initData() {
        loadApplyWithdraw();
    }

    /**
     * Both buttons start disabled and are enabled only by the watchers below, once the required
     * fields hold text.
     */
    private void initEvent() {
        tvGetVerificationCode.setEnabled(false);
        tvGetVerificationCode.setClickable(false);
        etbtnSubmit.setEnabled(false);
        etbtnSubmit.setClickable(false);
        tvGetVerificationCode.setOnClickListener(this);
        etbtnSubmit.setOnClickListener(this);
        // Amount watcher: the code button needs amount and account, while submit additionally
        // needs a code.
        etAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // While a countdown is running the code button is left disabled here.
                if (s.length() > 0) {
                    // With the account still empty this returns without touching either button, so
                    // they keep whatever state they had.
                    if (TextUtils.isEmpty(etAccount.getText().toString())) {
                        return;
                    }
                    if (!mCountingDown) {
                        tvGetVerificationCode.setEnabled(true);
                        tvGetVerificationCode.setClickable(true);
                    }
                    if(TextUtils.isEmpty(etVerificationCode.getText().toString())){
                        etbtnSubmit.setEnabled(false);
                        etbtnSubmit.setClickable(false);
                    }else{
                        etbtnSubmit.setEnabled(true);
                        etbtnSubmit.setClickable(true);
                    }
                } else {
                    tvGetVerificationCode.setEnabled(false);
                    tvGetVerificationCode.setClickable(false);
                    etbtnSubmit.setEnabled(false);
                    etbtnSubmit.setClickable(false);
                }

            }
        });
        // Account watcher, mirroring the amount watcher with the roles of the two fields swapped.
        etAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    if (TextUtils.isEmpty(etAmount.getText().toString())) {
                        return;
                    }
                    if (!mCountingDown) {
                        tvGetVerificationCode.setEnabled(true);
                        tvGetVerificationCode.setClickable(true);
                    }
                    if(TextUtils.isEmpty(etVerificationCode.getText().toString())){
                        etbtnSubmit.setEnabled(false);
                        etbtnSubmit.setClickable(false);
                    }else{
                        etbtnSubmit.setEnabled(true);
                        etbtnSubmit.setClickable(true);
                    }
                } else {
                    tvGetVerificationCode.setEnabled(false);
                    tvGetVerificationCode.setClickable(false);
                    etbtnSubmit.setEnabled(false);
                    etbtnSubmit.setClickable(false);
                }
            }
        });
        // Code watcher: it only decides submit, which needs all three fields, and never touches
        // the code button.
        etVerificationCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty code enables submit once amount and account are filled; clearing
                // the code always disables it.
                if(s.length() > 0){
                    if (TextUtils.isEmpty(etAmount.getText().toString())) {
                        return;
                    }
                    if (TextUtils.isEmpty(etAccount.getText().toString())) {
                        return;
                    }
                    etbtnSubmit.setEnabled(true);
                    etbtnSubmit.setClickable(true);
                }else{
                    etbtnSubmit.setEnabled(false);
                    etbtnSubmit.setClickable(false);
                }
            }
        });
    }

    /**
     * Must run before initEvent, because the listeners registered there dereference these fields.
     */
    private void initView() {
        tvAccount = (TextView)fv(R.id.tv_account);
        etAccount = (EditText) fv(R.id.et_account);
        tvAmount = (TextView) fv(R.id.tv_amount);
        etAmount = (EditText) fv(R.id.et_amount);
        etVerificationCode = (EditText) fv(R.id.et_verification_code);
        tvGetVerificationCode = (TextView) fv(R.id.tv_get_verification_code);
        etbtnSubmit = (TextView) fv(R.id.btn_submit);
        tvToAccountTime = (TextView) fv(R.id.tv_to_account_time);
        tvWithdrawDescribe = (TextView) fv(R.id.tv_withdraw_describe);
    }

    /**
     * Stores the id under "daren_id", the same key onCreate reads back, so the two must stay in
     * step.
     */
    public static void startActivity(Context context, String talentId) {
        Intent intent = new Intent(context, ApplyWithdrawActivity.class);
        intent.putExtra("daren_id", talentId);
        context.startActivity(intent);
    }

    /**
     * Shows a confirmation dialog and, on confirm, repeats the completeness check before sending
     * the withdrawal.
     */
    private void submit() {
        DialogFactory.buildDialogBaseProperty(this, null, null,
                "确定取现?", new DialogFactory.DialogListener() {

                    @Override
                    public void onSubmit() {
                        // Only the account is trimmed for this emptiness test; the values are sent
                        // untrimmed.
                        if (TextUtils.isEmpty(etAccount.getText().toString().trim()) ||
                                TextUtils.isEmpty(etAmount.getText().toString()) ||
                                TextUtils.isEmpty(etVerificationCode.getText().toString())) {
                            Toast.makeText(ApplyWithdrawActivity.this, "请填写完整信息", Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            submitDarenWithDraw(etAccount.getText().toString(), etAmount.getText().toString(),
                                    etVerificationCode.getText().toString());
                        }
                    }

                    @Override
                    public boolean onCancel() {
                        return false;
                    }
                }).show();
    }

    // Counts down the seconds until a new verification code may be requested
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.what carries the seconds left. Each message shows that number, then reposts
            // itself one second later with one less. Starting from 60, the button shows (60) down
            // to (1), and the message with 0 restores the label and re-enables the button, roughly
            // 60 seconds later.
            int num = msg.what;
            if (num > 0) {
                tvGetVerificationCode.setText("获取中(" + num + ")");
                tvGetVerificationCode.setClickable(false);
                tvGetVerificationCode.setEnabled(false);
                num --;
                this.sendEmptyMessageDelayed(num, 1000);
            } else {
                // Clearing the flag here lets the text watchers enable the code button again.
                mCountingDown = false;
                tvGetVerificationCode.setText("获取验证码");
                tvGetVerificationCode.setEnabled(true);
                tvGetVerificationCode.setClickable(true);
            }
        }
    };

    /**
     * Requests a verification code for mTalentId; the countdown starts only when the server
     * reports ret 0.
     */
    public void getDarenIdentifyCode() {
        new DarenIdentifyCode(new Response.Listener<DarenIdentifyCode.DarenIdentifyCodeBean>() {

            @Override
            public void onResponse(DarenIdentifyCode.DarenIdentifyCodeBean response) {
                if (response.ret == 0) {
                    Toast.makeText(ApplyWithdrawActivity.this,
                            "验证码将会发到你注册时的手机上,请注意查收", Toast.LENGTH_SHORT).show();
                    // Drops any countdown already queued, so a repeated success restarts at 60
                    // instead of running two countdowns that interleave.
                    handler.removeCallbacksAndMessages(null);
                    mCountingDown = true;
                    handler.sendEmptyMessage(60);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, "86", mTalentId).execute();
    }

    /**
     * [达人端]获取取现点信息以及详细说明
     */
    public void loadApplyWithdraw(){
        // Fetches the withdrawal info for mTalentId; only a ret of 0 is bound, so other results
        // leave the views empty.
        new ApplyWithdraw(new Response.Listener<ApplyWithdraw.ApplyWithDrawBean>() {
            @Override
            public void onResponse(ApplyWithdraw.ApplyWithDrawBean response) {
                if(response.ret == 0){
                    bindView(response.data);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, mTalentId).execute();
    }

    @Override
    public void onClick(View view) {
        // Both buttons share this listener and are told apart by view id.
        if(view.getId() == R.id.tv_get_verification_code){
            getDarenIdentifyCode();
        }else if(view.getId() == R.id.btn_submit){
            // The same completeness check the watchers enforce, repeated here because it runs at
            // click time on the current field contents.
            if (TextUtils.isEmpty(etAccount.getText().toString().trim()) ||
                    TextUtils.isEmpty(etAmount.getText().toString()) ||
                    TextUtils.isEmpty(etVerificationCode.getText().toString())) {
                Toast.makeText(ApplyWithdrawActivity.this, "请填写完整信息", Toast.LENGTH_SHORT)
                        .show();
            } else {
                // Sends the withdrawal directly, without the confirmation dialog that submit()
                // shows.
                submitDarenWithDraw(etAccount.getText().toString(), etAmount.getText().toString(),
                        etVerificationCode.getText().toString());
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_apply_withdraw);
        hasExpendMenu(R.string.apply_withdraw, -1);
        // getStringExtra returns null when the extra is absent, which replaces the empty default
        // and is then passed to the requests as is.
        mTalentId = getIntent().getStringExtra("daren_id");
        // The order matters: views first, then the listeners that use them, then the network load
        // that uses mTalentId.
        initView();
        initEvent();
        initData();
    }

    @Override
    public void onExpendMenuClick(TextView menu) {
        // The withdrawal-record screen opens for the same id only when logged in; otherwise the
        // login screen is shown.
        if(AccountUtil.getInstance().isLogin()){
            WithdrawRecordActivity.startActivity(this, mTalentId);
        }else{
            LoginActivity.startActivity(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Removing pending countdown messages stops the handler from updating views after the
        // activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Sends the withdrawal with the talent id and the three field values, in that order.
     */
    public void submitDarenWithDraw(String accout, String amount, String code) {
        new DarenSubmitWithDraw(new Response.Listener<DarenSubmitWithDraw.DarenSubmitWithDrawBean>() {

            @Override
            public void onResponse(DarenSubmitWithDraw.DarenSubmitWithDrawBean response) {
                // A ret of 0 is shown as success; any other value shows the server's msg text.
                if (response.ret == 0) {
                    Toast.makeText(ApplyWithdrawActivity.this, "提现成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ApplyWithdrawActivity.this, response.msg, Toast.LENGTH_SHORT)
                            .show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport failures show the Volley error's string form rather than a server
                // message.
                Toast.makeText(ApplyWithdrawActivity.this, error.toString(), Toast.LENGTH_SHORT)
                        .show();
            }
        }, mTalentId, accout, amount, code).execute();
    }

}
