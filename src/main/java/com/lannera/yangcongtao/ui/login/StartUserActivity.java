/*
 * Collects a user's gender and skin type, shows their birthday with a date picker, then posts the
 * choices and moves on to keyword selection. A caller starts it through startActivity, which packs
 * skin options, favourite keywords, gender and a birthday in seconds into the intent. onCreate
 * reads these back, and initView binds the views before updateView paints the starting state. Taps
 * on the option images go through onClick, which toggles check marks and keeps the flag fields,
 * submitSkin and mGenderCode in step. On confirm, onClick sends one or two UpdataUserOne requests
 * and then opens SelectKeyActivity.
 */
package com.lannera.yangcongtao.ui.login;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.api.user.UpdataUserOne;
import com.lannera.yangcongtao.api.user.UserInfoNew.UserInfoItem;
import com.lannera.yangcongtao.bean.BaseBean;
import com.lannera.yangcongtao.ui.widget.popupwindow.TimeSelectPopupWindow;
import com.braberen.yctlibrary.Base.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 用户信息初始化页面
 */
public class StartUserActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Page name handed to setPageName in onCreate.
	 */
	private static final String PAGE_TAG = "Start_User";
	private RelativeLayout mContentView;
	private ImageView mBtnMan;
	private ImageView mBtnFemal;
	private ImageView mBtnDry;
	private ImageView mBtnNeutral;
	private ImageView mBtnOil;
	private ImageView mBtnMax;
	private ImageView mBtnSentive;
	private ImageView mBtnUnknow;
	private TextView mBirthday;
	private TextView mSkip;
	private Button mSure;
	private CheckBox mCheckMan;
	private CheckBox mCheckFemal;
	private CheckBox mCheckDry;
	private CheckBox mCheckOil;
	private CheckBox mCheckMax;
	private CheckBox mCheckNeutral;
	private CheckBox mCheckUnkonow;
	private CheckBox mCheckSentive;
	private TextView mTextMan;
	private TextView mTextFemal;
	private TextView mTextDry;
	private TextView mTextOil;
	private TextView mTextMax;
	private TextView mTextNeutral;
	private TextView mTextUnknow;
	private TextView mTextSentive;
	/**
	 * Skin options from the intent, or null when the extra is absent; entry i belongs to entry i
	 * of CheckBoxList and TextViewList and to the index constants below.
	 */
	private ArrayList<UserInfoItem> Skin_types;
	/**
	 * Raw gender extra, read only by updateView.
	 */
	private String mGender;
	/**
	 * Start date for the picker when the birthday field is empty.
	 */
	private String initEndDateTime = "1990-01-01";
	/**
	 * Indices into Skin_types and the two view lists, in the order initView fills those lists:
	 * dray is 0 and unknow is 5.
	 */
	private final int dray = 0;
	private final int neutral = 1;
	private final int oil = 2;
	private final int max = 3;
	private final int sentive = 4;
	private final int unknow = 5;
	/**
	 * Id of the chosen skin type; empty means none is chosen, and confirm then skips the skin
	 * request. Unchecking an option does not clear it.
	 */
	private String submitSkin = "";
	/**
	 * Gender code sent on confirm; it stays "M" unless updateView or a tap sets "F".
	 */
	private String mGenderCode = "M";
	/**
	 * These flags record which option a tap last checked, so a second tap on it unchecks it; the
	 * skin cases keep at most one skin flag true. updateView shows marks without setting flags, so
	 * the first tap on a preselected option takes the check branch and keeps its mark shown.
	 */
	private boolean flag_dray = false;
	private boolean flag_neutral = false;
	private boolean flag_oil = false;
	private boolean flag_max = false;
	private boolean flag_sentive = false;
	private boolean flag_unknow = false;
	private boolean flag_man = false;
	private boolean flag_femal = false;
	/**
	 * Check marks and labels for the six skin options, filled in index order by initView.
	 */
	private ArrayList<CheckBox> CheckBoxList = new ArrayList<CheckBox>();
	private ArrayList<TextView> TextViewList = new ArrayList<TextView>();
	/**
	 * Birthday in seconds as text. onCreate replaces this default with the intent extra, which
	 * must then be present and numeric for updateView to parse it.
	 */
	private String mBirthdayDate = "0";
	private ArrayList<UserInfoItem> Favor_keys;// 关键字

	/**
	 * The birthday is passed as String.valueOf of the long, so it always arrives as numeric text;
	 * for example, 86400 arrives as "86400".
	 */
	public static void startActivity(Context ctx,
			ArrayList<UserInfoItem> skin_types, String gender, long birthday,
			ArrayList<UserInfoItem> favor_keywords) {
		Intent intent = new Intent(ctx, StartUserActivity.class);
		intent.putParcelableArrayListExtra("skin_types", skin_types);
		intent.putParcelableArrayListExtra("favor_keywords", favor_keywords);
		intent.putExtra("gender", gender);
		intent.putExtra("birthday", String.valueOf(birthday));
		ctx.startActivity(intent);
	}

	/**
	 * Seeds the picker with the current birthday text, or 1990-01-01 when that text is empty, so
	 * reopening starts from the last shown date. The window is dimmed to half opacity before the
	 * picker call and set back to full opacity after the call returns.
	 */
	public void ChooseBirthday(View view) {

		if (mBirthday.getText().toString().equals("")) {
			initEndDateTime = "1990-01-01";
		} else {
			initEndDateTime = mBirthday.getText().toString();
		}

		TimeSelectPopupWindow pop = new TimeSelectPopupWindow(this,
				initEndDateTime, mContentView);

		hideSoftInput();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.5f;
		getWindow().setAttributes(lp);
		pop.dateTimePicKDialog(mBirthday);
		lp.alpha = 1f;
		getWindow().setAttributes(lp);
	}

	/**
	 * Uses mContentView's window token, so initView must have run first.
	 */
	public void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mContentView.getWindowToken(), 0);
	}

	/**
	 * Must run after setContentView, because every lookup reads the inflated layout. Only the
	 * images, the birthday text, the skip title and the confirm button get listeners; the check
	 * boxes are marks whose visibility onClick changes.
	 */
	public void initView() {
		mContentView = (RelativeLayout) findViewById(R.id.activity_start_user_content);
		mBtnMan = (ImageView) findViewById(R.id.startuserMan);
		mBtnFemal = (ImageView) findViewById(R.id.startuserFemal);
		mBtnDry = (ImageView) findViewById(R.id.startuser_cq);
		mBtnNeutral = (ImageView) findViewById(R.id.startuser_zx);
		mBtnOil = (ImageView) findViewById(R.id.startuser_yx);
		mBtnMax = (ImageView) findViewById(R.id.startuser_hh);
		mBtnSentive = (ImageView) findViewById(R.id.startuser_gm);
		mBtnUnknow = (ImageView) findViewById(R.id.startuser_bz);
		mBirthday = (TextView) findViewById(R.id.startuser_birthday);
		mSkip = (TextView) findViewById(R.id.title_text_right);
		mSure = (Button) findViewById(R.id.startuser_btn);
		mCheckMan = (CheckBox) findViewById(R.id.startuserCheckMan);
		mCheckFemal = (CheckBox) findViewById(R.id.startuserCheckFemal);
		mCheckDry = (CheckBox) findViewById(R.id.startuserCheckCq);
		mCheckOil = (CheckBox) findViewById(R.id.startuserCheckYx);
		mCheckMax = (CheckBox) findViewById(R.id.startuserCheckHh);
		mCheckNeutral = (CheckBox) findViewById(R.id.startuserCheckZx);
		mCheckUnkonow = (CheckBox) findViewById(R.id.startuserCheckBz);
		mCheckSentive = (CheckBox) findViewById(R.id.startuserCheckGm);
		mTextMan = (TextView) findViewById(R.id.text_man);
		mTextFemal = (TextView) findViewById(R.id.text_femal);
		mTextDry = (TextView) findViewById(R.id.text_dry);
		mTextOil = (TextView) findViewById(R.id.text_oil);
		mTextMax = (TextView) findViewById(R.id.text_max);
		mTextNeutral = (TextView) findViewById(R.id.text_neutral);
		mTextUnknow = (TextView) findViewById(R.id.text_unknow);
		mTextMax = (TextView) findViewById(R.id.text_max);
		mTextSentive = (TextView) findViewById(R.id.text_sentive);

		mBtnMan.setOnClickListener(this);
		mBtnFemal.setOnClickListener(this);
		mBtnDry.setOnClickListener(this);
		mBtnNeutral.setOnClickListener(this);
		mBtnMax.setOnClickListener(this);
		mBtnOil.setOnClickListener(this);
		mBtnSentive.setOnClickListener(this);
		mBtnUnknow.setOnClickListener(this);
		mBirthday.setOnClickListener(this);
		mSkip.setOnClickListener(this);
		mSure.setOnClickListener(this);
		// The add order here sets the index mapping to Skin_types; reordering would put titles and
		// marks on the wrong options.
		CheckBoxList.add(mCheckDry);
		CheckBoxList.add(mCheckNeutral);
		CheckBoxList.add(mCheckOil);
		CheckBoxList.add(mCheckMax);
		CheckBoxList.add(mCheckSentive);
		CheckBoxList.add(mCheckUnkonow);
		TextViewList.add(mTextDry);
		TextViewList.add(mTextNeutral);
		TextViewList.add(mTextOil);
		TextViewList.add(mTextMax);
		TextViewList.add(mTextSentive);
		TextViewList.add(mTextUnknow);

		// Runs last because it needs both lists and all the views bound.
		updateView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Skip opens keyword selection without sending any update.
		case R.id.title_text_right:
			SelectKeyActivity.startActivity(this, Favor_keys, "2");
			break;
		case R.id.startuserMan:
			// A second tap on the checked option unchecks it; choosing one hides the other.
			// Unchecking leaves mGenderCode as it was, so submit still sends the last choice.
			if (flag_man) {
				mCheckMan.setVisibility(View.GONE);
				flag_man = false;
			} else {
				mCheckMan.setVisibility(View.VISIBLE);
				mCheckFemal.setVisibility(View.GONE);
				flag_femal = false;
				flag_man = true;
				mGenderCode = "M";
			}

			break;
		case R.id.startuserFemal:
			if (flag_femal) {
				mCheckFemal.setVisibility(View.GONE);
				flag_femal = false;
			} else {
				mCheckFemal.setVisibility(View.VISIBLE);
				mCheckMan.setVisibility(View.GONE);
				flag_femal = true;
				flag_man = false;
				mGenderCode = "F";
			}
			break;
		// Each skin tap shows its own mark, hides the other five, clears the other flags and
		// stores the matching Skin_types id. Tapping the checked option again only hides its mark,
		// and submitSkin keeps the old id. For example, tap oil twice and confirm still sends the
		// oil id.
		case R.id.startuser_cq:
			if (flag_dray) {
				mCheckDry.setVisibility(View.GONE);
				flag_dray = false;
			} else {
				mCheckDry.setVisibility(View.VISIBLE);
				mCheckOil.setVisibility(View.GONE);
				mCheckMax.setVisibility(View.GONE);
				mCheckNeutral.setVisibility(View.GONE);
				mCheckUnkonow.setVisibility(View.GONE);
				mCheckSentive.setVisibility(View.GONE);
				flag_dray = true;
				flag_neutral = false;
				flag_oil = false;
				flag_max = false;
				flag_sentive = false;
				flag_unknow = false;
				// Each case reads its entry only when Skin_types holds at least index+1 entries.
				if (Skin_types != null && Skin_types.size() > dray) {
					submitSkin = Skin_types.get(dray).id;
				}
			}
			break;
		case R.id.startuser_zx:
			if (flag_neutral) {
				mCheckNeutral.setVisibility(View.GONE);
				flag_neutral = false;
			} else {
				mCheckDry.setVisibility(View.GONE);
				mCheckOil.setVisibility(View.GONE);
				mCheckMax.setVisibility(View.GONE);
				mCheckNeutral.setVisibility(View.VISIBLE);
				mCheckUnkonow.setVisibility(View.GONE);
				mCheckSentive.setVisibility(View.GONE);
				flag_dray = false;
				flag_neutral = true;
				flag_oil = false;
				flag_max = false;
				flag_sentive = false;
				flag_unknow = false;
				if (Skin_types != null && Skin_types.size() > neutral) {
					submitSkin = Skin_types.get(neutral).id;
				}
			}
			break;
		case R.id.startuser_yx:
			if (flag_oil) {
				mCheckOil.setVisibility(View.GONE);
				flag_oil = false;
			} else {
				mCheckDry.setVisibility(View.GONE);
				mCheckOil.setVisibility(View.VISIBLE);
				mCheckMax.setVisibility(View.GONE);
				mCheckNeutral.setVisibility(View.GONE);
				mCheckUnkonow.setVisibility(View.GONE);
				mCheckSentive.setVisibility(View.GONE);
				flag_dray = false;
				flag_neutral = false;
				flag_oil = true;
				flag_max = false;
				flag_sentive = false;
				flag_unknow = false;
				if (Skin_types != null && Skin_types.size() > oil) {
					submitSkin = Skin_types.get(oil).id;
				}
			}
			break;
		case R.id.startuser_hh:
			if (flag_max) {
				mCheckMax.setVisibility(View.GONE);
				flag_max = false;
			} else {
				mCheckDry.setVisibility(View.GONE);
				mCheckOil.setVisibility(View.GONE);
				mCheckMax.setVisibility(View.VISIBLE);
				mCheckNeutral.setVisibility(View.GONE);
				mCheckUnkonow.setVisibility(View.GONE);
				mCheckSentive.setVisibility(View.GONE);
				flag_dray = false;
				flag_neutral = false;
				flag_oil = false;
				flag_max = true;
				flag_sentive = false;
				flag_unknow = false;
				if (Skin_types != null && Skin_types.size() > max) {
					submitSkin = Skin_types.get(max).id;
				}
			}
			break;
		case R.id.startuser_gm:
			if (flag_sentive) {
				mCheckSentive.setVisibility(View.GONE);
				flag_sentive = false;
			} else {
				mCheckDry.setVisibility(View.GONE);
				mCheckOil.setVisibility(View.GONE);
				mCheckMax.setVisibility(View.GONE);
				mCheckNeutral.setVisibility(View.GONE);
				mCheckUnkonow.setVisibility(View.GONE);
				mCheckSentive.setVisibility(View.VISIBLE);
				flag_dray = false;
				flag_neutral = false;
				flag_oil = false;
				flag_max = false;
				flag_sentive = true;
				flag_unknow = false;
				if (Skin_types != null && Skin_types.size() > sentive) {
					submitSkin = Skin_types.get(sentive).id;
				}
			}
			break;
		case R.id.startuser_bz:
			if (flag_unknow) {
				mCheckUnkonow.setVisibility(View.GONE);
				flag_unknow = false;
			} else {
				mCheckDry.setVisibility(View.GONE);
				mCheckOil.setVisibility(View.GONE);
				mCheckMax.setVisibility(View.GONE);
				mCheckNeutral.setVisibility(View.GONE);
				mCheckUnkonow.setVisibility(View.VISIBLE);
				mCheckSentive.setVisibility(View.GONE);
				flag_dray = false;
				flag_neutral = false;
				flag_oil = false;
				flag_max = false;
				flag_sentive = false;
				flag_unknow = true;
				if (Skin_types != null && Skin_types.size() > unknow) {
					submitSkin = Skin_types.get(unknow).id;
				}
			}
			break;
		case R.id.startuser_birthday:
			ChooseBirthday(v);
			break;
		// The skin request is sent only when a skin id is stored, and the gender request is always
		// sent. The two calls differ in the first integer, 4 versus 2, and in the value passed.
		// Both have empty listeners, so their results are ignored, and SelectKeyActivity opens
		// right after execute without waiting for either response.
		case R.id.startuser_btn:
			if (!submitSkin.equals("")) {
				UpdataUserOne catUsers = new UpdataUserOne(
						new Listener<BaseBean>() {

							@Override
							public void onResponse(BaseBean response) {
							}
						}, new ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
							}
						}, 4, submitSkin, 2, Uri.parse(""));
				catUsers.execute();
			}
			UpdataUserOne catUsers = new UpdataUserOne(new Listener<BaseBean>() {

				@Override
				public void onResponse(BaseBean response) {
				}
			}, new ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
				}
			}, 2, mGenderCode, 2, Uri.parse(""));
			catUsers.execute();
			SelectKeyActivity.startActivity(this, Favor_keys, "2");
			break;
		}

	}

	/**
	 * Extras are read before initView, because updateView, which initView calls at its end,
	 * depends on Skin_types, mGender and mBirthdayDate.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPageName(PAGE_TAG);
		setContentView(R.layout.activity_start_user);
		Skin_types = getIntent().getParcelableArrayListExtra("skin_types");
		mGender = getIntent().getStringExtra("gender");
		Favor_keys = getIntent().getParcelableArrayListExtra("favor_keywords");
		mBirthdayDate = getIntent().getStringExtra("birthday");
		initView();
	}

	/**
	 * Sets only views here, with no flags and no submitSkin, so a skin the server marks as
	 * selected is not sent on confirm unless the user taps it.
	 */
	public void updateView() {
		// For example, gender "F" or "" shows the woman mark and sets "F", while null or "M" shows
		// the man mark and keeps "M".
		if (mGender != null && !mGender.equals("M")) {
			mCheckFemal.setVisibility(View.VISIBLE);
			mGenderCode = "F";
		} else {
			mCheckMan.setVisibility(View.VISIBLE);
		}

		if (Skin_types != null && Skin_types.size() > 0) {

			// The loop walks every skin option, so Skin_types must hold at most six entries, the
			// size of both view lists.
			for (int i = 0; i < Skin_types.size(); i++) {
				TextViewList.get(i).setText(Skin_types.get(i).title);
				// Only is_selected equal to 1 shows a mark; any other value leaves that mark as it
				// was.
				if (Skin_types.get(i).is_selected == 1) {
					CheckBoxList.get(i).setVisibility(View.VISIBLE);
				}
			}
		}

		// This exact string blanks the field, and the picker then starts at 1990-01-01.
		if (mBirthdayDate.equals("-9999999999")) {
			mBirthday.setText("");
		} else {
			// Seconds are scaled to milliseconds and formatted in the device's default time zone;
			// for example, 86400 becomes 86400000 ms, which shows as 1970-01-02 in UTC.
			// Long.valueOf throws on non-numeric text.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String birthday = sdf.format(new Date(Long
					.valueOf(mBirthdayDate) * 1000));
			mBirthday.setText(birthday);
		}

	}

}
