/*
 * Builds the side drawer of the main page: user header, a navigation list, about and contact
 * entries, and the support phone and service hours. Cached panel data from the "left_info" file is
 * shown first, then a UserLeftPanel request refreshes it and rewrites that cache on success. Each
 * update goes through updateUiFromResponse, which stores the data in mUserData and AccountUtil
 * before the list and contact views read it. Login state is checked on every tap, so logged-out
 * users are sent to the login screen. The header is refreshed on each resume from AccountUtil
 * rather than from the panel data.
 */
package com.lannera.yangcongtao.ui.fragment;

import com.braberen.yctlibrary.util.DensityHelper;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.avos.avoscloud.AVAnalytics;
import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.account.AccountUtil;
import com.lannera.yangcongtao.api.user.UserLeftPanel;
import com.lannera.yangcongtao.api.user.UserLeftPanel.UserLeft;
import com.lannera.yangcongtao.api.user.UserLeftPanel.UserLeftBean;
import com.lannera.yangcongtao.bean.UserBean;
import com.lannera.yangcongtao.ui.AboutActivity;
import com.lannera.yangcongtao.ui.BulletinListActivity;
import com.lannera.yangcongtao.ui.CouponListActivity;
import com.lannera.yangcongtao.ui.FavorListActivity;
import com.lannera.yangcongtao.ui.MainPageActivity;
import com.lannera.yangcongtao.ui.NavigatonListAdapter;
import com.lannera.yangcongtao.ui.WebViewActivity;
import com.lannera.yangcongtao.ui.login.CompletePersonalInfoActivity;
import com.lannera.yangcongtao.ui.login.LoginActivity;
import com.lannera.yangcongtao.ui.purchase.c.MyOrderActivity;
import com.lannera.yangcongtao.ui.talent.MyIncomeActivity;
import com.lannera.yangcongtao.ui.talent.TalentIncomeDescActivity;
import com.lannera.yangcongtao.ui.widget.DialogFactory;
import com.lannera.yangcongtao.ui.widget.RoundCornerImageView;
import com.lannera.yangcongtao.utils.CommonSharedPref;
import com.lannera.yangcongtao.utils.FileReadWrite;
import com.lannera.yangcongtao.utils.MqOpenUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.braberen.yctlibrary.Base.BasePageFragment;

/**
 * Registers itself as both listeners of the UserLeftPanel request, so network results arrive in
 * onResponse and onErrorResponse.
 */
public class LeftDrawerFragment extends BasePageFragment implements
	Response.Listener<UserLeftBean>, Response.ErrorListener {
	public static final String PAGE_TAG = "Main_left";

	/**
	 * Set in onCreateView by casting the host, so the host activity must be a MainPageActivity or
	 * the cast throws.
	 */
	MainPageActivity mActivity;
	View rootView;
	/**
	 * Holds the latest panel data. The list, contact and talent code dereference it, so it must be
	 * set before they run.
	 */
	UserLeft mUserData;

	private RelativeLayout rlUserAvatar;
	private RoundCornerImageView rcivAvatar;
	private TextView tvUserName;
	ImageView ivVipLevel;
	TextView tvContact;
	TextView tvAbout;
	TextView tvWorkTime;
	ListView lvUserInfo;
	TextView tvPhone;

	public static LeftDrawerFragment newInstance() {
		LeftDrawerFragment fragment = new LeftDrawerFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setPageName(PAGE_TAG);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
		// The views are looked up first and listeners attached after, because updateConstantInfo
		// uses the fields that initView fills.
		rootView = inflater.inflate(R.layout.fragment_main_left, container,
			false);
		mActivity = (MainPageActivity) getActivity();

		initView();
		updateConstantInfo();

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Loading starts here, after onCreateView has set mActivity and the views that
		// updateUiFromResponse needs.
		loadLeftInfoAsync();
	}

	/**
	 * Generic lookup whose return type is inferred from the assignment target. It fails fast with
	 * a message if called before the layout is inflated.
	 */
	private <V extends View> V findView(int resId) {
		if (rootView == null) {
			throw new NullPointerException("Fragment rootView not inflate");
		}
		return (V) rootView.findViewById(resId);
	}

	private void initView() {
		rcivAvatar = findView(R.id.iv_userAvatar);
		tvUserName = findView(R.id.tv_userName);
		ivVipLevel = findView(R.id.iv_vipLevel);
		tvContact = findView(R.id.tv_contact);
		tvAbout = findView(R.id.tv_about);
		tvWorkTime = findView(R.id.tv_serviceTime);
		lvUserInfo = findView(R.id.lv_userInfo);
		rlUserAvatar = findView(R.id.sv_personalCenter);
		tvPhone = findView(R.id.tv_phone);
	}

	/**
	 * 获取必要信息
	 */
	public void loadLeftInfoAsync() {
		// Cached data, if any, is shown at once so the drawer is filled before the network
		// answers. The request is still sent in every case.
		UserLeftBean readData = FileReadWrite.readFileToBean(
			getActivity(), "left_info", UserLeftBean.class);
		if (readData != null) {
			updateUiFromResponse(readData);
		}
		new UserLeftPanel(this, this).execute();
	}

	private void updateUiFromResponse(UserLeftBean leftBean) {
		// mUserData is assigned before checkIsTalent and updateDetail, which both read it.
		AccountUtil.getInstance().setLeftBean(leftBean.data);
		mUserData = leftBean.data;
		mActivity.setUserIcon();
		mActivity.updateCartCount(leftBean.data.cart_count);
		checkIsTalent();
		updateDetail();
	}

	private void updateConstantInfo() {
		// 联系客服
		tvContact.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (AccountUtil.getInstance().isLogin()) {
					// A logged-in user opens the support chat with their account data. Anyone else
					// is sent to login first.
					UserBean userData = AccountUtil.getInstance()
						.getUserBean();
					MqOpenUtils.openByLeftDrawer(getContext(), userData);
				} else {
					LoginActivity.startActivity(getActivity());
				}
			}
		});
		// 关于页面
		tvAbout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AboutActivity.startActivity(getActivity(), mUserData);
			}
		});
		// 头像
		rlUserAvatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AccountUtil.getInstance().isLogin()) {
					CompletePersonalInfoActivity.startActivity(getActivity(),
						"home");
				} else {
					LoginActivity.startActivity(getActivity());
				}
			}
		});
	}

	private void updateDetail() {
		updateListView();
		updateAcoutInfo();
	}


	/**
	 * 更新侧边栏Listview
	 */
	private void updateListView() {
		final NavigatonListAdapter adapter = new NavigatonListAdapter(
			getActivity());
		adapter.updateLeft(mUserData);
		lvUserInfo.setAdapter(adapter);
		// Positions depend on how many rows the adapter built. With 6 rows, row 1 is the income
		// entry and every later entry moves down by one. For example, position 3 opens coupons in
		// a 6-row list but the invite page in a 5-row list. Any other row count launches nothing,
		// but the drawer still closes.
		lvUserInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
				int i, long l) {
				if (AccountUtil.getInstance().isLogin()) {
					if (adapter.getCount() == 5) {
						switch (i) {
							case 0:
								MyOrderActivity
									.startActivity(getActivity());
								break;
							case 1:
								FavorListActivity
									.startActivity(getActivity());
								break;
							case 2:
								AVAnalytics.onEvent(getActivity(), "侧边栏--我的红包");
								CouponListActivity
									.startActivity(getActivity());
								break;
							case 3:
								AVAnalytics.onEvent(getActivity(), "侧边栏--推荐有奖");
								WebViewActivity.startActivity(
									getActivity(),
									mUserData.invite.u);
								break;

							case 4:
								BulletinListActivity
									.startActivity(getActivity());
								// Marks the notices as seen and sends a local broadcast with the
								// same action name, so registered receivers can update their
								// notice indicator.
								CommonSharedPref.getInstance().set("notice_status", "1");
								LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("notice_status"));
								break;
						}
					}
					if (adapter.getCount() == 6) {
						switch (i) {
							case 0:
								MyOrderActivity.startActivity(getActivity());
								break;
							case 1:
								// The income screen opens only for a nonzero talent id. Otherwise
								// the tap just closes the drawer.
								if (mUserData.daren.id != 0) {
									MyIncomeActivity.startActivity(getActivity(), mUserData.daren.id);
								}
								break;
							case 2:
								FavorListActivity.startActivity(getActivity());
								break;
							case 3:
								AVAnalytics.onEvent(getActivity(), "侧边栏--我的红包");
								CouponListActivity.startActivity(getActivity());
								break;
							case 4:
								AVAnalytics.onEvent(getActivity(), "侧边栏--推荐有奖");
								WebViewActivity.startActivity(
										getActivity(),
										mUserData.invite.u);
								break;

							case 5:
								BulletinListActivity
										.startActivity(getActivity());
								CommonSharedPref.getInstance().set("notice_status", "1");
								LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("notice_status"));
								break;
						}
					}
				} else {
					LoginActivity.startActivity(getActivity());
				}
				// Runs on every tap, including the login redirect.
				mActivity.closeDrawerLayout();
			}
		});
	}

	/**
	 * 更新客服信息
	 */
	private void updateAcoutInfo() {
		// The phone row is filled and made clickable only when the phone text is non-empty.
		// Service hours are handled inside this branch, so they are left untouched when there is
		// no phone.
		if (!TextUtils.isEmpty(mUserData.phone.t)) {
			tvPhone.setText(mUserData.phone.t);
			tvPhone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A confirmation dialog shows the number. Only a confirm starts the call,
					// using a tel: URI built from the trimmed TextView text.
					DialogFactory.buildDialogBaseProperty(getActivity(), null,
						"呼叫", tvPhone.getText() + "",
						new DialogFactory.DialogListener() {
							@Override
							public void onSubmit() {
								Intent intent = new Intent(
									Intent.ACTION_CALL,
									Uri.parse("tel:"
										+ tvPhone
										.getText()
										.toString()
										.trim()));
								startActivity(intent);
							}

							@Override
							public boolean onCancel() {
								return false;
							}
						}).show();
				}
			});
			if (!TextUtils.isEmpty(mUserData.service_time.t)) {
				tvWorkTime.setText(mUserData.service_time.t);
			} else {
				tvWorkTime.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public void onErrorResponse(VolleyError error) {
	}

	@Override
	public void onResponse(UserLeftBean response) {
		// The response is ignored when the fragment is detached, when ret is nonzero or when data
		// is null, so the cache is overwritten only by usable data.
		if (getActivity() != null && response.ret == 0 && response.data != null) {
			updateUiFromResponse(response);
			FileReadWrite.writeBeanToFile(getActivity(), "left_info",
				response);
		}
	}

	/**
	 * Rebuilds the header from AccountUtil each time it is called. Logged-out users get the
	 * sign-in label, a hidden VIP badge and the placeholder avatar.
	 */
	public void upDateUserInfo() {
		if (AccountUtil.getInstance().isLogin()) {
			tvUserName.setText(AccountUtil.getInstance().getUserName());
			if (AccountUtil.getInstance().getUserGradlePic() != null) {
				ImageLoader.getInstance().displayImage(
					AccountUtil.getInstance().getUserGradlePic(), ivVipLevel);
				ivVipLevel.setVisibility(View.VISIBLE);

			}

			if (AccountUtil.getInstance().getAvatar() != null)
				ImageLoader.getInstance().displayImage(
					AccountUtil.getInstance().getAvatar(), rcivAvatar);
			mActivity.setUserIcon();
		} else {
			tvUserName.setText("登录/注册");
			ivVipLevel.setVisibility(View.GONE);
			// The placeholder is set as both background and image.
			rcivAvatar.setBackgroundResource(R.drawable.ic_head_photo_kong);
			rcivAvatar.setImageResource(R.drawable.ic_head_photo_kong);
		}
	}

	/**
	 * Opens the talent income description when the user's talent flag s equals 1 and the stored
	 * preference is still true.
	 */
	private void checkIsTalent() {
		// The flag defaults to true when absent.
		SharedPreferences sp = getActivity().getSharedPreferences("yct_sp_default", Context.MODE_PRIVATE);
		boolean isShowTalentTip = sp.getBoolean("is_show_talent_income", true);
		if (isShowTalentTip && mUserData.daren.s == 1) {
			TalentIncomeDescActivity.startActivity(getActivity());
			// Stores false under the same key through DensityHelper.saveValue.
			DensityHelper.saveValue(getActivity(), "is_show_talent_income", Boolean.valueOf(false));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the header on every resume, so login state changes made on other screens show
		// up when the user returns.
		upDateUserInfo();
	}
}
