/*
 * Collects a new password for the phone number passed to startActivity and sends it to one of
 * three user APIs, chosen by the input type extra. onCreate reads the type, phone and country code
 * from the intent before initView, so the title, hint and later dispatch all see the chosen type.
 * The submit button stays disabled until the password field has text. A tap then checks the
 * trimmed length before submitReg picks SubmitReg, SubmitPwd or UserBind and shows the loading
 * dialog. Replies arrive in mListener or from, which dismiss the dialog and act on ret.
 */
package com.lannera.yangcongtao.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.account.AccountUtil;
import com.lannera.yangcongtao.api.user.SubmitPwd;
import com.lannera.yangcongtao.api.user.SubmitReg;
import com.lannera.yangcongtao.api.user.UserBind;
import com.lannera.yangcongtao.ui.MainPageActivity;
import com.lannera.yangcongtao.ui.widget.LoadingDialog;
import com.lannera.yangcongtao.utils.CommonSharedPref;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.braberen.yctlibrary.Base.BaseActivity;

public class ResetPwdActivity extends BaseActivity implements
		View.OnClickListener {

	private static final String PAGE_TAG = "Reset_Password";
	/**
	 * Holds an ordinal of PhoneInputActivity.PHONE_INPUT_TYPE read in onCreate. -1 means the extra
	 * was missing, and then no branch of submitReg or initView matches, so a valid submit tap
	 * sends nothing.
	 */
	int mSetPwdType = -1;
	/**
	 * mForgetLayout is the submit button (R.id.btn_submit). mBtnClearPhone empties the password
	 * field.
	 */
	Button mBtnClearPhone, mForgetLayout;
	EditText mPwd;
	LoadingDialog mLoginingDialog = null;
	private String mPhone;
	private RelativeLayout mAlertLayout;
	private LinearLayout mBackBtn;
	private CheckBox mShowPwdCheckbox;
	private TextView mWrongTips;
	private String mCountryCode;

	/**
	 * Hiding uses INVISIBLE, so the alert row keeps its space and the views below do not shift.
	 * The text is only set when showing, so callers pass null when hiding.
	 */
	final void showErrorTips(String tips, boolean isShow) {
		if (isShow) {
			mAlertLayout.setVisibility(View.VISIBLE);
			mWrongTips.setText(tips);
		} else {
			mAlertLayout.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Passes the phone, country code and input type as extras. FLAG_ACTIVITY_NO_HISTORY keeps this
	 * screen out of the back stack once the user leaves it.
	 */
	public static void startActivity(Context context, String phone,
			String countryCode, int type) {
		Intent intent = new Intent(context, ResetPwdActivity.class);
		intent.putExtra("EXTRA_COUNTRY_CODE", countryCode);
		intent.putExtra("EXTRA_PHONE_NUM", phone);
		intent.putExtra(PhoneInputActivity.EXTRA_PHONE_INPUT_TYPE, type);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		context.startActivity(intent);
	}

	/**
	 * 设置密码 接口返回监听
	 **/
	private Response.Listener mListener = new Response.Listener<SubmitReg.SubmitRegApiBean>() {
		@Override
		public void onResponse(final SubmitReg.SubmitRegApiBean response) {

			mLoginingDialog.dismiss();
			// Shared by SubmitReg and SubmitPwd. On ret 0 the user bean is stored only when data
			// is present. Forget-password then shows a toast and opens the main page, while every
			// other type opens RegisterPersonalInfoActivity. The screen finishes whether or not
			// ret is 0.
			if (response.ret == 0) {
				if (response.data != null) {
					AccountUtil.getInstance().setUserBean(response.data);
				}
				if (mSetPwdType == PhoneInputActivity.PHONE_INPUT_TYPE.FORGET.ordinal()){
					Toast.makeText(ResetPwdActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
					MainPageActivity.startActivity(ResetPwdActivity.this);
				}else {
					RegisterPersonalInfoActivity.startActivity(ResetPwdActivity.this);
				}
			} else {
				Toast.makeText(ResetPwdActivity.this, "提交失败,请稍后重试",
						Toast.LENGTH_SHORT).show();
			}
			finish();
		}
	};

	private void submitReg() {
		// Each branch shows the loading dialog before executing, and the matching listener
		// dismisses it. The password is sent untrimmed, even though onClick validated its trimmed
		// form.
		if (mSetPwdType == PhoneInputActivity.PHONE_INPUT_TYPE.SET.ordinal()) {
			mLoginingDialog.show();
			new SubmitReg(mListener, ResetPwdActivity.this, mPhone, mPwd
					.getText().toString()).execute();
		} else if (mSetPwdType == PhoneInputActivity.PHONE_INPUT_TYPE.FORGET
				.ordinal()) {
			mLoginingDialog.show();
			new SubmitPwd(mListener, ResetPwdActivity.this, mPhone, mPwd
					.getText().toString()).execute();
		} else if (mSetPwdType == PhoneInputActivity.PHONE_INPUT_TYPE.BIND
				.ordinal()) {
			mLoginingDialog.show();
			// Passes the literal "86" before the phone and the bind id read from CommonSharedPref
			// under bind_id. The reply goes to the from listener, not mListener.
			new UserBind(from,ResetPwdActivity.this,"86",mPhone,mPwd.getText().toString(),CommonSharedPref.getInstance().get("bind_id")).execute();
		}
	}

	/**
	 * Binding reply. The loading dialog is dismissed for any result. Only ret 0 has a further
	 * effect: it stores the user and opens the main page. Any other result leaves this screen open.
	 */
	Response.Listener<UserBind.UserBindApiBean> from = new Response.Listener<UserBind.UserBindApiBean>() {
		@Override
		public void onResponse(UserBind.UserBindApiBean response) {

			mLoginingDialog.dismiss();
			if (response.ret == 0) {
				AccountUtil.getInstance().setUserBean(response.data);
				Toast.makeText(ResetPwdActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
				MainPageActivity.startActivity(ResetPwdActivity.this);
			}
		}
	};

	public void initView(){
		mBtnClearPhone = (Button) findViewById(R.id.btn_clear_number);
		mBtnClearPhone.setOnClickListener(this);

		mPwd = (EditText) findViewById(R.id.et_password);
		// Only FORGET and SET get a title and hint; BIND keeps the layout's defaults.
		if (mSetPwdType == PhoneInputActivity.PHONE_INPUT_TYPE.FORGET.ordinal()) {
			setTitle(R.string.forget_pwd);
			mPwd.setHint("新密码");
		} else if (mSetPwdType == PhoneInputActivity.PHONE_INPUT_TYPE.SET.ordinal()) {
			setTitle(R.string.set_pwd);
			mPwd.setHint("密码");
		}
		// On every edit the watcher hides any error and enables submit only while the field is
		// non-empty. It reads mForgetLayout, which is assigned a few lines below; this works
		// because the text does not change before that assignment.
		mPwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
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

		mForgetLayout = (Button) findViewById(R.id.btn_submit);
		mForgetLayout.setOnClickListener(this);
		// Submit starts disabled, and only the watcher above enables it, after an edit that leaves
		// text in the field.
		mForgetLayout.setEnabled(false);
		mForgetLayout.setClickable(false);

		mWrongTips = (TextView) findViewById(R.id.tv_notice);
		mAlertLayout = (RelativeLayout) findViewById(R.id.layout_alert);
		showErrorTips(null, false);

		mShowPwdCheckbox = (CheckBox) findViewById(R.id.checkbox_show_pwd);
		mShowPwdCheckbox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// The input type swaps between visible and masked text. Afterwards the
						// selection is put back at the end of the text and focus returns to the
						// field.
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

		// submitReg and both reply listeners call show or dismiss on this dialog, so it must exist
		// before any submit tap.
		mLoginingDialog = new LoadingDialog(this, "加载中...");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_clear_number:
			mPwd.setText("");
			break;
		case R.id.btn_submit:
			// Both checks use the trimmed text. An empty field shows one tip, and a length outside
			// 6..16 shows the other. For example, "  abc  " trims to 3 characters and is rejected,
			// while 16 letters pass on to submitReg.
			if (mPwd.getText().toString().trim().isEmpty()) {
				showErrorTips("粗心了哦，密码忘了输", true);
				return;
			}
			if (mPwd.getText().toString().trim().length() < 6
					|| mPwd.getText().toString().trim().length() > 16) {
				showErrorTips("密码为6-16位字符，字母区分大小写", true);
				return;
			}
			submitReg();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPageName(PAGE_TAG);
		setContentView(R.layout.activity_reset_pwd);
		// The type must be read before initView, which sets the title and hint from it.
		mSetPwdType = getIntent().getIntExtra(
				PhoneInputActivity.EXTRA_PHONE_INPUT_TYPE, -1);
		mPhone = getIntent().getStringExtra(
				"EXTRA_PHONE_NUM");
		mCountryCode = getIntent().getStringExtra(
				"EXTRA_COUNTRY_CODE");
		initView();
		updateNewsCouponLayout();

	}

	/**
	 * Outside forget-password, the new-user coupon row is shown only when the news_coupon_on
	 * preference is exactly "1". ImageLoader then loads its picture from the news_coupon_pic
	 * value, and the text comes from news_coupon_desc. Otherwise the row's visibility stays as the
	 * layout defines it.
	 */
	public void updateNewsCouponLayout() {
		RelativeLayout newsCouponLayout = (RelativeLayout) findViewById(R.id.news_coupon_layout);

		ImageView newsCouponPic = (ImageView) findViewById(R.id.news_coupon_pic);
		TextView newsCouponDesc = (TextView) findViewById(R.id.news_coupon_desc);
		if (!(mSetPwdType == PhoneInputActivity.PHONE_INPUT_TYPE.FORGET.ordinal())) {               //除忘记密码之外才有新人券
			if (CommonSharedPref.getInstance().get("news_coupon_on").equals("1")) {
				newsCouponLayout.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(
						CommonSharedPref.getInstance().get("news_coupon_pic"), newsCouponPic);
				newsCouponDesc.setText(CommonSharedPref.getInstance()
						.get("news_coupon_desc"));
			}
		}
	}
}
