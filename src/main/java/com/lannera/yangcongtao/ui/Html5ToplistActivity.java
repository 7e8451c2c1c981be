/*
 * Loads a feature page into a pull-to-refresh WebView and lets the user share it through ShareSDK.
 * The feature id comes from the "id" extra set by startActivity. Both menu preparation and pull
 * refresh call loadToplistAsync, which fetches the Toplist bean, loads its web_url, and publishes
 * the cart count through shared prefs and a local broadcast. YCTWebClient reports page events back
 * through mListener: page finish hides the progress bar and ends the refresh, and a share request
 * stores the page's WebClientListener and opens the share popup. Sharing reads every field from
 * mToplistBean, so it needs a successful load first.
 */
package com.lannera.yangcongtao.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Menu;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.android.volley.Response;
import com.avos.avoscloud.AVAnalytics;
import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.account.AccountUtil;
import com.lannera.yangcongtao.api.ShareStat;
import com.lannera.yangcongtao.api.ShareStat.ShareStatApiBean;
import com.lannera.yangcongtao.api.Toplist;
import com.lannera.yangcongtao.api.Toplist.ToplistApiBean;
import com.lannera.yangcongtao.api.Toplist.ToplistBean;
import com.lannera.yangcongtao.ui.cart.CartActivity;
import com.lannera.yangcongtao.ui.login.LoginActivity;
import com.lannera.yangcongtao.ui.widget.popupwindow.ShareSelectPopupWindow;
import com.lannera.yangcongtao.ui.widget.popupwindow.ShareSelectPopupWindow.ShareListener;
import com.lannera.yangcongtao.utils.CommonSharedPref;
import com.lannera.yangcongtao.utils.LogUtil;
import com.lannera.yangcongtao.utils.YCTWebClient;
import com.lannera.yangcongtao.ui.h5.WebClientListener;
import com.lannera.yangcongtao.ui.h5.YCTWebViewListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;

import java.util.HashMap;

public class Html5ToplistActivity extends BaseActivity {

	/**
	 * Platform code sent with both share stats: "2" WeChat, "1" Moments, "3" Weibo, "4" QZone. It
	 * is set in onSelect and read later by the async onComplete callback, so a newer selection
	 * overwrites it before an older share completes.
	 */
	String shareType;
	ShareSelectPopupWindow popup;

	PullToRefreshWebView mPullRefreshWebView;
 	WebView mWebview;
	/**
	 * Set only when a fetch returns ret 0 and is null until then.
	 */
	ToplistBean mToplistBean;
	/**
	 * Supplied by the page when it asks to share; it receives the new share count after a
	 * featured_ok stat succeeds.
	 */
	WebClientListener mWebClientListener;
	private String mFeatureId;
	private LinearLayout mRootView;
	/**
	 * Receives page events from YCTWebClient; onReceivedError and onPageStarted do nothing here.
	 */
	private YCTWebViewListener mListener = new YCTWebViewListener() {

		@Override
		public void onReceivedError() {
		}

		@Override
		public void onPageStarted() {
		}

		@Override
		public void onPageFinished() {
			// After a successful fetch this is what hides the progress bar, because the ret 0
			// branch leaves it shown until the page finishes loading.
			setProgressbarVisibility(false);
			mPullRefreshWebView.onRefreshComplete();
		}

		@Override
		public void onShare(WebClientListener listener) {
			Html5ToplistActivity.this.mWebClientListener = listener;
			showSharePopup();
		}
	};

	@Override
	protected int getLayoutResource() {
		return R.layout.fragment_toplist;
	}

	@Override
	protected int getActionResouceId() {
		return R.string.cart;
	}

	@Override
	protected int getActionIconId() {
		return R.drawable.icon_shopping_cart_now;
	}

	/**
	 * Runs on each menu preparation and each pull refresh. Only ret == 0 loads the page and
	 * updates the cart count; any other ret only ends the progress bar and refresh spinner.
	 */
	public void loadToplistAsync() {
		setProgressbarVisibility(true);
		// Request failures go to the inherited mErrorListener; mFeatureId is passed unchanged,
		// even when null.
		new Toplist(new Response.Listener<ToplistApiBean>() {

			@Override
			public void onResponse(ToplistApiBean response) {
				if (response.ret == 0) {
					mToplistBean = response.data;
					mWebview.loadUrl(mToplistBean.info.web_url);
					// The broadcast carries no extras, so receivers must reread the count from
					// CommonSharedPref; the value is stored before sending for that reason.
					CommonSharedPref.getInstance().set("cart_count",
							response.cart_count);
					LocalBroadcastManager.getInstance(Html5ToplistActivity.this)
							.sendBroadcast(new Intent("cart_count"));

				} else {
					setProgressbarVisibility(false);
					mPullRefreshWebView.onRefreshComplete();
				}
			}
		}, mErrorListener, mFeatureId).execute();
	}

	public void initView() {
		// Anchor view for the share popup.
		mRootView = (LinearLayout) findViewById(R.id.header_view);
		mPullRefreshWebView = (PullToRefreshWebView) findViewById(R.id.webview);
		mWebview = mPullRefreshWebView.getRefreshableView();
		mPullRefreshWebView.setOnRefreshListener(new OnRefreshListener<WebView>() {
			@Override
			public void onRefresh(PullToRefreshBase<WebView> refreshView) {
				loadToplistAsync();
			}
		});
		WebSettings webSettings = mWebview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// YCTWebClient routes page events, including share requests, to mListener.
		mWebview.setWebViewClient(new YCTWebClient(this, mWebview, mListener));
		toolbar.setTitle("加载中...");
	}

	@Override
	protected boolean onActionBtnPressed() {

		// The cart opens only for a logged-in account; otherwise the login screen opens instead.
		if (AccountUtil.getInstance().isLogin()) {
			AVAnalytics.onEvent(Html5ToplistActivity.this, "专题--购物车");
			Intent in = new Intent(this, CartActivity.class);
			startActivity(in);
		} else {
			LoginActivity.startActivity(this);
		}
		// Returns true in both branches to mark the press as handled.
		return true;
	}

	public static void startActivity(Context context, String feature_id) {
		Intent intent = new Intent(context, Html5ToplistActivity.class);
		intent.putExtra("id", feature_id);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Null if the activity was started without the extra.
		mFeatureId = getIntent().getStringExtra("id");

		initView();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Loading is tied to menu preparation, so each time the options menu is prepared again,
		// the toplist is refetched and the page reloads.
		super.onPrepareOptionsMenu(menu);
		loadToplistAsync();
		return true;
	}

	/**
	 * Builds the share popup anchored on the header. Each platform pick shares the page and
	 * records two stats.
	 */
	public void showSharePopup() {
		popup = new ShareSelectPopupWindow(mRootView, Html5ToplistActivity.this,
				new ShareListener() {
					@Override
					public void onSelect(int selectedId) {
						Platform me = null;
						// These params are common to every platform; the Weibo case overrides the
						// text.
						ShareParams sp = new ShareParams();
						sp.setTitle(mToplistBean.info.title);
						sp.setText(mToplistBean.info.detail_content);
						sp.setUrl(mToplistBean.info.share_url);
						sp.setImageUrl(mToplistBean.info.pic);
						sp.setTitleUrl(mToplistBean.info.share_url);
						// For example, selectedId 2 sets the text to the title followed by
						// share_url and sets shareType to "3". The Weibo and QZone cases leave the
						// share type unset, unlike the two WeChat cases.
						switch (selectedId) {
						case 0: // 微信
							shareType = "2";
							me = ShareSDK
									.getPlatform(
											Html5ToplistActivity.this,
											Wechat.NAME);
							sp.setShareType(Platform.SHARE_WEBPAGE);
							break;
						case 1: // 朋友圈
							shareType = "1";
							me = ShareSDK.getPlatform(
									Html5ToplistActivity.this,
									WechatMoments.NAME);
							sp.setShareType(Platform.SHARE_WEBPAGE);
							break;
						case 2: // 新浪微博
							sp.setText(mToplistBean.info.title
									+ mToplistBean.info.share_url);
							shareType = "3";
							me = ShareSDK.getPlatform(
									Html5ToplistActivity.this,
									SinaWeibo.NAME);
							break;
						case 3: // QQ空间
							shareType = "4";
							me = ShareSDK.getPlatform(
									Html5ToplistActivity.this, QZone.NAME);
							break;
						default:
							break;
						}

						// Error and cancel only log. Only onComplete records a featured_ok stat,
						// and the toast, page callback and popup dismissal happen only when that
						// stat returns ret 0.
						me.setPlatformActionListener(new PlatformActionListener() {
							@Override
							public void onError(Platform platform, int action,
									Throwable arg2) {
								LogUtil.e("dingyi", "onError");
							}

							@Override
							public void onComplete(Platform arg0, int arg1,
									HashMap<String, Object> arg2) {
								LogUtil.e("dingyi", "onComplete");
								new ShareStat(new Response.Listener<ShareStat.ShareStatApiBean>(){
									@Override
									public void onResponse(ShareStatApiBean response) {
										if (response.ret == 0) {
											Toast.makeText(Html5ToplistActivity.this,"分享成功", Toast.LENGTH_SHORT).show();
											if (mWebClientListener != null) {
												mWebClientListener.onSuccess(response.data.count);
											}
											popup.dismissPopup();
					 					}
									}}, mErrorListener,
										String.valueOf(mToplistBean.info.id),"featured_ok", shareType).execute();
							}

							@Override
							public void onCancel(Platform arg0, int arg1) {
								LogUtil.e("dingyi", "onCancel");
							}
						});

						me.share(sp);
						
						// This featured stat is sent for every selection right after share is
						// called, whatever the outcome.
						new ShareStat(null, mErrorListener,String.valueOf(mToplistBean.info.id), "featured", shareType).execute();

						
					}
				});
		popup.showPopup();
	}
}
