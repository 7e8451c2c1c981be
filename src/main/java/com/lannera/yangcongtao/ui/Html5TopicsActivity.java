/*
 * Loads a featured topic's details by id, shows its web page in a WebView and offers sharing
 * through ShareSDK. onCreate reads the id extra and starts a Toplist request. ToplistListener
 * stores the result in mToplistBean, installs a YCTWebClient and loads the topic's web_url.
 * Sharing starts from the page through onShare, which keeps the page's WebClientListener, or from
 * the toolbar menu once mToplistBean is set. Each share builds its parameters from mToplistBean,
 * calls the chosen platform and reports a stat through ShareStat. A completed share reports again
 * and passes the updated count back to the page.
 */
package com.lannera.yangcongtao.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.account.AccountUtil;
import com.lannera.yangcongtao.api.Toplist;
import com.lannera.yangcongtao.api.Toplist.ToplistApiBean;
import com.lannera.yangcongtao.api.Toplist.ToplistBean;
import com.lannera.yangcongtao.api.ShareStat;
import com.lannera.yangcongtao.api.ShareStat.ShareStatApiBean;
import com.lannera.yangcongtao.ui.h5.WebClientListener;
import com.lannera.yangcongtao.ui.h5.YCTWebViewListener;
import com.lannera.yangcongtao.ui.login.LoginActivity;
import com.lannera.yangcongtao.ui.widget.popupwindow.ShareSelectPopupWindow;
import com.lannera.yangcongtao.utils.LogUtil;
import com.lannera.yangcongtao.utils.YCTWebClient;
import com.braberen.yctlibrary.Base.BaseActivity;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

public class Html5TopicsActivity extends BaseActivity implements Response.ErrorListener {

	private static final String PAGE_TAG = "H5_Topic_List";
	WebView mWebview;
	private WebViewClient mClient;
	RelativeLayout mRootView;
	private String mFeatureId;
	/**
	 * Set only by a Toplist response with ret 0; every share action reads its info fields.
	 */
	ToplistBean mToplistBean;
	ShareSelectPopupWindow popup;
	/**
	 * Page-side callback kept from the latest onShare; it receives the new share count after a
	 * completed share.
	 */
	WebClientListener mWebClientListener;
	/**
	 * Code of the platform chosen in the popup, sent with both ShareStat requests: 2 for WeChat, 1
	 * for Moments, 3 for Weibo, 4 for QZone.
	 */
	String shareType;

	YCTWebViewListener mListener = new YCTWebViewListener() {

		@Override
		public void onPageStarted() {
		}

		@Override
		public void onPageFinished() {
		}

		@Override
		public void onReceivedError() {
		}

		@Override
		public void onShare(WebClientListener listener) {
			mWebClientListener = listener;
			showSharePopup();
		}

	};

	public static void startActivity(Context ctx, String id) {
		Intent intent = new Intent(ctx, Html5TopicsActivity.class);
		intent.putExtra("id", id);
		ctx.startActivity(intent);
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// Any error from the Toplist request is reported to the user as a missing network
		// connection.
		Toast.makeText(this, "当前无网络,请检查网络连接.", Toast.LENGTH_SHORT).show();

	}

	public void initView() {
		mRootView = (RelativeLayout) this.findViewById(R.id.root_layout);
		mWebview = (WebView) this.findViewById(R.id.web_webview);
		mWebview.getSettings().setJavaScriptEnabled(true);

		mClient = new WebViewClient() {
		};

		this.setTitle("加载中...");
	}

	public void loadToplistAsync() {
		ToplistListener listener = new ToplistListener();
		Toplist loadToplistApi = new Toplist(listener, this, mFeatureId);
		loadToplistApi.execute();

	}

	class ToplistListener implements Response.Listener<ToplistApiBean> {

		@Override
		public void onResponse(ToplistApiBean response) {
			// On a non-zero ret nothing loads and the title stays at the loading text set in
			// initView.
			if (response.ret == 0) {
				mToplistBean = response.data;
				mWebview.setWebViewClient(new YCTWebClient(
						Html5TopicsActivity.this, mWebview, mListener,
						0, mRootView, mToplistBean));
				// The URL is loaded only after the YCTWebClient is installed, so that client
				// handles the page from its first callback.
				mWebview.loadUrl(mToplistBean.info.web_url);
				updateCartCount(response.cart_count);
			}
		}
	};

	@Override
	public void onCartMenuClick() {
		AccountUtil instance = AccountUtil.getInstance();
		// Opening the cart requires a login; otherwise the login screen opens instead.
		if (instance.isLogin()) {
			super.onCartMenuClick();
		} else {
			LoginActivity.startActivity(this);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPageName(PAGE_TAG);
		setContentView(R.layout.webview_common_layout);
		hasCartCountMenu(true);
		hasExpendMenu(R.string.share, R.drawable.ic_share);
		mFeatureId = getIntent().getStringExtra("id");
		initView();
		loadToplistAsync();
	}

	@Override
	public void onExpendMenuClick(TextView view) {
		// Ignored until the toplist has loaded, because the share parameters come from
		// mToplistBean.
		if (mToplistBean != null) {
			showSharePopup();
		}
	}

	public void showSharePopup() {
		// Reached from the page's share callback or the toolbar's share item, both only once the
		// toplist response has set mToplistBean.
		popup = new ShareSelectPopupWindow(mRootView, this,
				new ShareSelectPopupWindow.ShareListener() {

					@Override
					public void onSelect(int which) {
						Platform platform = null;
						ShareParams sp = new ShareParams();
						sp.setTitle(mToplistBean.info.title);
						sp.setText(mToplistBean.info.detail_content);
						sp.setUrl(mToplistBean.info.share_url);
						sp.setImageUrl(mToplistBean.info.pic);
						sp.setTitleUrl(mToplistBean.info.share_url);

						switch (which) {
							case ShareSelectPopupWindow.ShareType.WEIXIN :
								shareType= "2"; 
								platform = ShareSDK.getPlatform(
										Html5TopicsActivity.this,
										Wechat.NAME);
								sp.setShareType(Platform.SHARE_WEBPAGE);
								break;
							case ShareSelectPopupWindow.ShareType.WEIXIN_PYQ :
								shareType= "1"; 
								platform = ShareSDK.getPlatform(
										Html5TopicsActivity.this,
										WechatMoments.NAME);
								sp.setShareType(Platform.SHARE_WEBPAGE);

								break;
							case ShareSelectPopupWindow.ShareType.WEIBO :
								// For Weibo the text becomes the title with the share URL
								// appended, replacing the detail content set above.
								sp.setText(mToplistBean.info.title
										+ mToplistBean.info.share_url);
								shareType= "3";
								platform = ShareSDK.getPlatform(
										Html5TopicsActivity.this,
										SinaWeibo.NAME);
								break;
							case ShareSelectPopupWindow.ShareType.QZONE :
								shareType= "4";
								platform = ShareSDK.getPlatform(
										Html5TopicsActivity.this, QZone.NAME);

								break;
						}

						// The listener is attached before share is called, so the platform's
						// outcome callbacks reach it.
						platform.setPlatformActionListener(new PlatformActionListener() {

							@Override
							public void onError(Platform sharePlatform, int action,
									Throwable throwable) {
								LogUtil.e("jdoe", "onError");
							}

							@Override
							public void onComplete(Platform sharePlatform, int action,
									HashMap<String, Object> result) {
								LogUtil.e("jdoe", "onComplete");
								// A completed share sends a second stat with the action
								// "featured_ok". When it returns ret 0, it shows a toast, forwards
								// bean.data.count to the page callback and closes the popup.
								new ShareStat(new Response.Listener<ShareStatApiBean>(){

									@Override
									public void onResponse(ShareStatApiBean bean) {
										if (bean.ret == 0) {
											Toast.makeText(Html5TopicsActivity.this,"分享成功", Toast.LENGTH_SHORT).show();
											if (mWebClientListener != null) {
												mWebClientListener.onSuccess(bean.data.count);
											}
											popup.dismissPopup();
										}
									}}, 
									Html5TopicsActivity.this, String.valueOf(mToplistBean.info.id), "featured_ok", shareType).execute();
							}

							@Override
							public void onCancel(Platform sharePlatform, int action) {
								LogUtil.e("jdoe", "onCancel");
							}
						});

						// 执行图文分享
						platform.share(sp);
						// This stat is sent as soon as share is called, before any outcome is
						// known, tagged "featured" with the same shareType and no listener.
						new ShareStat(null, Html5TopicsActivity.this, String.valueOf(mToplistBean.info.id), "featured", shareType).execute();
					}

				});
		popup.showPopup();
	}

}
