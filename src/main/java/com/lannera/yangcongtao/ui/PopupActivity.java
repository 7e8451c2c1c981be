/*
 * Shows a popup for the first item of a received list, choosing its layout and actions from the
 * item's cat code, and can also show a full-screen ad read from local storage with a countdown
 * that closes the activity. Data reaches onCreate through static fields that the static
 * startActivity methods fill before launching, so the last call before creation decides what
 * appears. onCreate then reads the ad flag from the intent, finds the views, wires the ad skip
 * button, and builds the popup before the ad layer. Each close in this code calls the overridden
 * finish, which applies a custom exit animation.
 */
package com.lannera.yangcongtao.ui;

import com.braberen.yctlibrary.util.DensityHelper;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.api.user.PopSign.PopBean;
import com.lannera.yangcongtao.api.user.PopSign.PopItemBean;
import com.lannera.yangcongtao.utils.BannerJump;
import com.lannera.yangcongtao.utils.CheckUpdateUtil;
import com.lannera.yangcongtao.utils.CommonSharedPref;
import com.lannera.yangcongtao.utils.PictureAccesser;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.braberen.statistics.StatisticsActivity;

public class PopupActivity extends StatisticsActivity implements OnClickListener {

	/**
	 * Static because the popup item is handed over outside the intent: startActivity sets it and
	 * onCreate reads it within the same process.
	 */
	private static PopBean mReceivedPopBean;// 接收外面传过来的弹窗数据集合
	/**
	 * Set to null when the received list is empty and by startActivity(Context, boolean).
	 */
	private static PopItemBean mReceivedBean; // 集合中的第一项
	/**
	 * Snapshot taken in onCreate, so a later startActivity call that reassigns the static field
	 * does not change what this instance shows.
	 */
	PopItemBean mBean;

	private ImageView mImageView; // 弹窗图片
	private TextView tvDescribe;// 文本简介
	private Button btnGo; // Go
	private Button btnSkip; // Skip
	private RelativeLayout rlLayoutEvent;// 活动图片
	private LinearLayout llLayoutCommon;// 通用view
	private ImageView ivClose;// 关闭popView

	private ImageView ivIndexPage;// 首页广告
	Button btnSkipIndexAds;// 首页广告跳过按钮
	private RelativeLayout rlIndexAds;// 首页广告
	Handler countDownHandler = null;// 处理倒计时
	/**
	 * Read from the intent in init; when false no ad is shown and no countdown starts.
	 */
	private boolean isShowIndexAds = false;// 是否展示广告

	private Bitmap mIndexAds;
	private static final String PAGE_TAG = "Popup_Ads";// 埋点页面标识
	/**
	 * Seconds left on the ad countdown; replaced by the stored duration when that is set and not
	 * "0".
	 */
	int duration = 3;// 首页广告 显示时间


	private void init() {
		// A missing extra defaults to false, which is what startActivity(Context, Intent) gives
		// unless the caller added it.
		isShowIndexAds = getIntent().getBooleanExtra(
				"index_ads_show", false);
	}

	private void initEvent() {
		// Must run after initView, which assigns btnSkipIndexAds.
		btnSkipIndexAds.setOnClickListener(this);
	}

	// 首页广告显示
	private void showIndexAds() {
		if (isShowIndexAds) {
			// 获取本地首页广告信息
			String index_ads_file = CommonSharedPref.getInstance().get(
					"index_ads");
			PictureAccesser accesser = new PictureAccesser(this);
			int screenWidth = DensityHelper.getScreenWidth(this);
			WindowManager wm = (WindowManager) this
					.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics metrics = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(metrics);
			int screenHeight = metrics.heightPixels;
			mIndexAds = accesser.accessImageFromSdcard(index_ads_file,
					screenWidth, screenHeight); // 获取sd卡的数据
			if (mIndexAds != null) {
				rlIndexAds.setVisibility(View.VISIBLE);
				ivIndexPage.setImageBitmap(mIndexAds);
			} else {
				rlIndexAds.setVisibility(View.GONE);
			}

			String index_ads_show_duration = CommonSharedPref.getInstance().get(
					"index_ads_duration"); // 广告显示时间
			// Empty or "0" keeps the default of 3; otherwise the stored text must be a decimal
			// integer for Integer.valueOf.
			if (!TextUtils.isEmpty(index_ads_show_duration)
					&& !index_ads_show_duration.equals("0"))
				duration = Integer.valueOf(index_ads_show_duration);

			//处理广告倒计时
			countDownHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					// Each message shows the remaining seconds, then decrements. With duration 3
					// the button shows 3 at once, 2 one second later and 1 after two seconds, when
					// the count reaches 0 and finish runs.
					if (msg.what == 0) {
						btnSkipIndexAds.setText(getResources().getString(
								R.string.label_kill) + duration);
						duration--;
						if (duration <= 0) {
							finish();
						} else {
							countDownHandler.sendEmptyMessageDelayed(0, 1000);
						}
					}
				}
			};
			// The countdown starts even when no image was decoded, so the activity still closes
			// itself once it runs out.
			countDownHandler.sendEmptyMessage(0);// 发送首页广告展示时间Handler

		}
	}

	// 根据类型显示弹窗
	private void showPopup() {
		// With no item, for example after the boolean startActivity cleared it, neither popup
		// layout is changed and only the ad part applies.
		if (mBean != null) {

			// Type 4 uses the image layout. Tapping it follows the item's code through BannerJump
			// when a code is present, and the close icon, wired only in this branch, finishes the
			// activity.
			if (mBean.cat == 4) {// 活动类型，展示活动图片，点击图片跳转
				rlLayoutEvent.setVisibility(View.VISIBLE);
				llLayoutCommon.setVisibility(View.GONE);
				
				// The image loads in the background, and the background is set once it arrives.
				ImageLoader.getInstance().loadImage(mBean.pic,
						new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								BitmapDrawable drawable = new BitmapDrawable(loadedImage);
								// The background is set only when loading completes; until then
								// the layout keeps its default background.
								rlLayoutEvent.setBackground(drawable);
							}
						});
				
				rlLayoutEvent.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mBean.code != null) {
							BannerJump.BannerLink(PopupActivity.this, mBean.code);
						}
					}
				});

				ivClose.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// 关闭当前页面
						finish();
					}
				});
			} else {// 非活动类型，使用通用布局
				// Types 1, 2, 3 and 7 fill the common layout. Any other type keeps the layout's
				// default image, text and labels and leaves btnGo without a listener. For every
				// type in this branch the skip button finishes the activity.
				llLayoutCommon.setVisibility(View.VISIBLE);
				rlLayoutEvent.setVisibility(View.GONE);

				if (mBean.cat == 1) {// 1版本更新
					mImageView.setImageResource(R.drawable.ic_popup_update);// 更新图片
					if (TextUtils.isEmpty(mBean.text)) {
						tvDescribe.setText("葱妞又变美了！快去升级app吧");// 更新消息
					} else {
						tvDescribe.setText(mBean.text);
					}
					btnGo.setText("现在去升级");// 跳转按钮
					btnSkip.setText("稍后再说");// 跳过按钮消息

					btnSkip = (Button) findViewById(R.id.btn_skip);
					// 检查更新
					btnGo.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							// The true argument is passed through to CheckUpdateUtil unchanged.
							CheckUpdateUtil.checkUpdate(PopupActivity.this, true);

						}
					});

				} else if (mBean.cat == 2) {// 2去应用市场评价
					mImageView.setImageResource(R.drawable.ic_popup_good);
					if (TextUtils.isEmpty(mBean.text)) {
						tvDescribe.setText("葱妞怎么样？快来评价一下吧！");
					} else {
						tvDescribe.setText(mBean.text.trim());
					}

					btnGo.setText("鼓励一下");// 评价按钮
					btnSkip.setText("稍后再说");// 跳过按钮

					btnGo.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// The market URI is built from this app's own package name.
							Uri uri = Uri.parse("market://details?id="
									+ getPackageName());
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							try {
								startActivity(intent);
							} catch (ActivityNotFoundException e) {
								// No app store is installed; stay on this screen.
							}
						}
					});

				} else if (mBean.cat == 3) {// 3新人红包
					mImageView.setImageResource(R.drawable.ic_popup_coupon);

					if (TextUtils.isEmpty(mBean.text)) {
						tvDescribe.setText("150元新人红包已经放入你的账户啦~快来买买买吧！");
					} else {
						tvDescribe.setText(mBean.text.trim());
					}
					btnGo.setText("立即查看");
					btnSkip.setText("稍后再说");
					btnGo.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Records an analytics event before opening the coupon list; the popup
							// itself stays open.
							AVAnalytics.onEvent(PopupActivity.this, "侧边栏--我的红包");
							CouponListActivity.startActivity(PopupActivity.this);
						}
					});

				}else if(mBean.cat == 7){
					//开通VIP
					mImageView.setImageResource(R.drawable.ic_popup_vip);

					if (TextUtils.isEmpty(mBean.text)) {
						tvDescribe.setText("0.01元开通会员，N大会员特权等你拿！");
					} else {
						tvDescribe.setText(mBean.text.trim());
					}
					
					btnGo.setText("立即开通");
					btnSkip.setText("稍后再说");
					btnGo.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Tapping does nothing when the item has no code.
							if (mBean.code != null) {
								BannerJump.BannerLink(PopupActivity.this, mBean.code);
							}
						}
					});
					
				}

				// 跳过按钮关闭页面
				btnSkip.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

			}

		}

	}

	/**
	 * Reads a PopBean from the "tv_play" extra, stores its first item for onCreate, then launches
	 * the given intent. The extra and its data list must be present, since both are dereferenced
	 * before launch; an empty list stores null, so no popup is built.
	 */
	public static void startActivity(Context context, Intent intent) {
		mReceivedPopBean = (PopBean) intent
				.getSerializableExtra("tv_play");

		if (mReceivedPopBean.data.size() > 0)
			mReceivedBean = mReceivedPopBean.data.get(0);
		else
			mReceivedBean = null;

		// The static field is set before this call, so it is in place when the new activity's
		// onCreate runs.
		context.startActivity(intent);

	}

	/**
	 * Clears any pending item, so the launched activity shows only the ad when the flag is true,
	 * and nothing otherwise.
	 */
	public static void startActivity(Context context, boolean isShowIndexAds) {
		mReceivedBean = null;
		Intent intent = new Intent(context, PopupActivity.class);
		intent.putExtra("index_ads_show", isShowIndexAds);
		context.startActivity(intent);
	}

	private void upDateView() {
		// Popup first, then ad; the ad layer is made visible after the popup views are configured.
		showPopup();// 弹窗

		showIndexAds();// 首页广告
	}

	@Override
	public void finish() {
		super.finish();
		// Runs for every finish call in this class: skip, close icon, countdown end and the ad
		// skip button.
		overridePendingTransition(R.anim.trail_anim_in, R.anim.trail_anim_out);
	}

	@Override
	protected void onDestroy() {
		if (countDownHandler != null) {
			// Removes the pending delayed tick so the handler does not call finish again after the
			// activity is destroyed.
			countDownHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	public void initView() {

		mImageView = (ImageView) findViewById(R.id.popup_image);// 弹窗图片
		tvDescribe = (TextView) findViewById(R.id.text_update);// 描述文本
		btnGo = (Button) findViewById(R.id.btn_go);// 跳转按钮
		btnSkip = (Button) findViewById(R.id.btn_skip);// 跳过按钮
		ivClose = (ImageView) findViewById(R.id.iv_close);// 关闭按钮

		rlLayoutEvent = (RelativeLayout) findViewById(R.id.rl_layout_event);
		llLayoutCommon = (LinearLayout) findViewById(R.id.ll_layout_common);

		// 首页广告
		ivIndexPage = (ImageView) findViewById(R.id.index_page);// 首页广告页
		btnSkipIndexAds = (Button) findViewById(R.id.btn_skip_index_ads);// 首页广告页跳过按钮
		rlIndexAds = (RelativeLayout) findViewById(R.id.rl_index_ads);
	}

	@Override
	public void onClick(View v) {
		// Only the ad skip button is registered with this listener.
		if (v.getId() == R.id.btn_skip_index_ads) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPageName(PAGE_TAG);
		setContentView(R.layout.activity_popup);

		// Taken before upDateView, which reads mBean.
		mBean = mReceivedBean;

		// Order matters: init sets the ad flag, and initView assigns the views that initEvent and
		// upDateView use.
		init();

		initView();

		initEvent();

		upDateView();
	}

}
