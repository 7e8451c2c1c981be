/*
 * Intercepts every link a WebView tries to open: ordinary URLs are reloaded into the same WebView,
 * while app-scheme URLs are turned into native actions such as opening screens, toggling
 * favourites, sharing, adding to cart and placing orders. Scheme URLs with the "common" action
 * carry a JSON object whose "type" picks the branch; other actions read their query parameters
 * directly. Many results go back to the page by loading "javascript:" URLs that call page
 * functions. Optional context passed at construction (root layout, topic list, article) and the
 * promotion data fetched by ProductEvent decide which cart and share branches can run. The
 * shareType field and the popup fields are shared across branches and read again inside async
 * callbacks.
 */
package com.lannera.yangcongtao.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.avos.avoscloud.AVAnalytics;
import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.ui.base.wv.UrlScheme;
import com.lannera.yangcongtao.account.AccountUtil;
import com.lannera.yangcongtao.api.Favor;
import com.lannera.yangcongtao.api.ProductDetail.ProductBaseInfoBean;
import com.lannera.yangcongtao.api.ProductDetail.ProductCatItemBean;
import com.lannera.yangcongtao.api.ProductDetail.ProductPropInfoBean;
import com.lannera.yangcongtao.api.ShareStat;
import com.lannera.yangcongtao.api.Toplist;
import com.lannera.yangcongtao.api.cart.AddCart;
import com.lannera.yangcongtao.api.cart.CalFreight;
import com.lannera.yangcongtao.api.cart.CalFreight.CartRequestBean;
import com.lannera.yangcongtao.api.cart.ProductEvent;
import com.lannera.yangcongtao.api.order.CatOrder;
import com.lannera.yangcongtao.bean.Article;
import com.lannera.yangcongtao.network.ServerUrl;
import com.lannera.yangcongtao.ui.ArticleActivity;
import com.lannera.yangcongtao.ui.ArticleListActivity;
import com.lannera.yangcongtao.ui.BrandActivity;
import com.lannera.yangcongtao.ui.FeaturedListActivity;
import com.lannera.yangcongtao.ui.Html5TopicsActivity;
import com.lannera.yangcongtao.ui.ProductDetailActivity;
import com.lannera.yangcongtao.ui.ProductListActivity;
import com.lannera.yangcongtao.ui.WebViewActivity;
import com.lannera.yangcongtao.ui.h5.WebClientListener;
import com.lannera.yangcongtao.ui.h5.YCTWebViewListener;
import com.lannera.yangcongtao.ui.login.LoginActivity;
import com.lannera.yangcongtao.ui.purchase.c.BuyFlowActivity;
import com.lannera.yangcongtao.ui.purchase.c.CommentListDisplayActivity;
import com.lannera.yangcongtao.ui.talent.TalentHomeActivity;
import com.lannera.yangcongtao.ui.toplist.TopicsActivity;
import com.lannera.yangcongtao.ui.widget.popupwindow.AddCartOrderPopupWindow;
import com.lannera.yangcongtao.ui.widget.popupwindow.AddCartPopupWindow;
import com.lannera.yangcongtao.ui.widget.popupwindow.ShareSelectPopupWindow;
import com.braberen.yctlibrary.Base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YCTWebClient extends WebViewClient {

	/**
	 * WebView that receives every page callback and reload issued here; it may differ from the
	 * view passed into the callbacks.
	 */
	WebView mWebView;
	private YCTWebViewListener mListenr;
	BaseActivity mActivity;
	/**
	 * Topic whose product list is searched by the confirmOrder and addShopingCart branches; null
	 * unless the topic constructor was used.
	 */
	private Toplist.ToplistBean topic;
	/**
	 * Parent for the share and cart popups; when null, the cart and order branches find a product
	 * but open nothing.
	 */
	private RelativeLayout mRootLayout;
	/**
	 * Article that enables the article collect, share and tobuy paths; null unless the article
	 * constructor was used.
	 */
	Article mArticle;
	/**
	 * Share channel code ("1" Moments, "2" WeChat friend, "3" Weibo, "4" QZone) written just
	 * before each share and read by the completion callbacks when they run, so a later share
	 * changes what an earlier pending callback reports.
	 */
	String shareType = "";
	ShareSelectPopupWindow popup;
	/**
	 * Shared by Order and addCart; response callbacks dismiss whichever popup this field holds
	 * when the response arrives.
	 */
	AddCartPopupWindow mAddcartPopupwindow = null;
	AddCartOrderPopupWindow mAddCartOrderPopupWindow = null;
	/**
	 * Event products loaded by ProductEvent; stays null until a set_share message with a non-"0"
	 * eve_id has been answered with ret 0.
	 */
	ProductEvent.ProductEventCart mProductEventBean;
	/**
	 * Latest favourite count from a collect response, exposed through getCount.
	 */
	private String count;
	/**
	 * When 1, the activity title follows the loaded page's title after each page finishes.
	 */
	private int WebViewActivityflag;

	/**
	 * Minimal form: no root layout, topic or article, so popup-based cart, order and article share
	 * paths cannot run.
	 */
	public YCTWebClient(BaseActivity activity, WebView webView, YCTWebViewListener listener, int flag) {
		mActivity = activity;
		this.mListenr = listener;
		this.mWebView = webView;
		WebViewActivityflag = flag;
	}

	/**
	 * Adds the root layout that the cart, order and share popups attach to.
	 */
	public YCTWebClient(BaseActivity activity, WebView webView, YCTWebViewListener listener, int flag, RelativeLayout rootLayout) {
		mActivity = activity;
		this.mListenr = listener;
		this.mWebView = webView;
		WebViewActivityflag = flag;
		this.mRootLayout = rootLayout;
	}
	/**
	 * Adds a topic so confirmOrder and addShopingCart messages can match products from it.
	 */
	public YCTWebClient(BaseActivity activity, WebView webView, YCTWebViewListener listener, int flag, RelativeLayout rootLayout, Toplist.ToplistBean topic) {
		mActivity = activity;
		this.mListenr = listener;
		this.mWebView = webView;
		WebViewActivityflag = flag;
		this.mRootLayout = rootLayout;
		this.topic = topic;
	}

	/**
	 * Adds an article, which enables article favourites, article sharing and the article branch of
	 * tobuy.
	 */
	public YCTWebClient(BaseActivity activity, WebView webView, YCTWebViewListener listener, int flag, RelativeLayout rootLayout, Article article) {
		mActivity = activity;
		this.mListenr = listener;
		this.mWebView = webView;
		WebViewActivityflag = flag;
		this.mRootLayout = rootLayout;
		this.mArticle = article;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// The listener is optional for page events, but the share branch calls it without a null
		// check.
		if (mListenr != null)
			mListenr.onPageFinished();

		if (WebViewActivityflag == 1){
			// Reads the title from the view passed to the callback, after the base class has run.
			mActivity.setTitle(view.getTitle());
		}
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		if (mListenr != null)
			mListenr.onPageStarted();
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		if (mListenr != null)
			mListenr.onReceivedError();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		UrlScheme scheme = new UrlScheme(url);
		LogUtil.e("webclient", url);
		Map<String, String> params = scheme.getParams();
        if (scheme.isScheme()) {
			// Sent to the page for every scheme URL before dispatch, whichever action follows.
			mWebView.loadUrl("javascript:yct_shared(5)");
			if (scheme.getAction().equals("common")) {
				// For the common action, the "url" parameter holds a JSON object, e.g.
				// {"type":"tag","data":{"id":"12"}}; a parse failure is only logged by the catch
				// below.
				String common = params.get("url");
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(common);
					String type = jsonObject.optString("type");
					JSONObject data = jsonObject.optJSONObject("data");
					// Both collect types toggle a favourite; "collect" sends target type "1" and
					// "collect_f" sends "2" to the Favor request.
					if (type.equals("collect") || type.equals("collect_f")) {
						final String id = data.optString("id");
						final String isCollected = data.optString("is_collected");
                        final String promotionId = data.optString("promotion_id");
                        final String callback = data.optString("callback");
						if (AccountUtil.getInstance().isLogin()) {
							Favor task = new Favor(new Response.Listener<Favor.FavorApiBean>() {
									@Override
									public void onResponse(Favor.FavorApiBean response) {
										JSONObject jsonObject = new JSONObject();
										JSONObject data = null;
										try {
											jsonObject.put("type", type);
											data = new JSONObject();
											data.put("id", id);
											data.put("promotion_id", promotionId);
											// Echoes the flipped state to the page: is_collected
											// "1" becomes "0", and any other value becomes "1".
											data.put("is_collected",isCollected.equals("1")?"0":"1");
											data.put("count", response.data.count);
											setCount(response.data.count);
											jsonObject.put("data", data);
											// Stores "1" when the item was collected before this
											// toggle and "2" otherwise, plus the new count, then
											// broadcasts search_is_collect so other screens can
											// read them.
											CommonSharedPref.getInstance().set("adapter_status",isCollected.equals("1")?"1":"2");
											CommonSharedPref.getInstance().set("adapter_number",response.data.count);
											LocalBroadcastManager.getInstance(mActivity).sendBroadcast(new Intent("search_is_collect"));
										} catch (JSONException e) {
											e.printStackTrace();
										}
										// Swaps every double quote for a single quote, so
										// {"type":"collect"} is passed to yct_common as
										// {'type':'collect'} inside the javascript URL.
										String string = "javascript:yct_common(" + jsonObject.toString().replaceAll("\"", "'") + ")";
										LogUtil.e("webclient", string);
										mWebView.loadUrl(string);
									}
								},
								null, id, type.equals("collect")?"1":"2",Integer.valueOf(isCollected) == 1 ? 0 : 1
							);
							task.execute();
						} else {
							// Guests are sent to login and the page gets no reply.
							LoginActivity.startActivity(mActivity);
						}

					} else if (type.equals("share") || type.equals("share_f")) {
						if (AccountUtil.getInstance().isLogin()) {
							final String id = data.optString("id");
							// The listener does the actual sharing; its onSuccess count is written
							// into the reply unquoted, while type and id are single-quoted.
							mListenr.onShare(new WebClientListener() {
								@Override
								public void onSuccess(int count) {
									String s = "javascript:yct_common({'type':'" + type + "', data:{'id':'" + id + "', 'count':" + count + "}})";
									LogUtil.e("webclient", s);
									mWebView.loadUrl(s);
								}
							});
						} else {
							LoginActivity.startActivity(mActivity);
						}
					} else if (type.equals("tag")) {
						String tag_id = data.optString("id");
						ProductListActivity.startActivity(mActivity, tag_id);
					} else if (type.equals("guarantee")) {
						WebViewActivity.startActivity(mActivity, ServerUrl.GUARANTEE_URl);
					} else if (type.equals("recommend")) {
						String product_id = data.optString("id"); // 产品的id
						String from_obj = data.optString("from_obj");
						String from_id = data.optString("from_id");
						String ext_info = data.optString("ext_info");

						// Missing fields come back from optString as empty strings and are
						// replaced by "0", so Integer.valueOf below gets 0 instead of an empty
						// string.
						if (product_id.equals(""))
							product_id = "0";
						if (from_obj.equals(""))
							from_obj = "0";
						if (from_id.equals(""))
							from_id = "0";
						if (ext_info.equals(""))
							ext_info = "0";
						// from_id is read but the detail screen is opened with a fixed 0 as the
						// second argument.
						ProductDetailActivity.startActivity(mActivity, Integer.valueOf(product_id), 0, Integer.valueOf(from_obj), ext_info);
					}else if (type.equals("set_share")) {
                        String content=data.optString("content");
                        String img=data.optString("img");
                        String show_share=data.optString("show_share");
                        String eve_id=data.optString("eve_id");

						// A missing eve_id is an empty string, not "0", so the event request is
						// still sent with an empty id.
						if (!eve_id.equals("0")) {
							ProductEvent(eve_id);
						}

                        if(show_share.equals("1")){

                        }
					}else if (type.equals("wsshare")){
						// Share kind codes as listed; h5Share maps them to platforms, and without
						// an article nothing is shared.
						String showShare = data.optString("share"); //0：注：显示分享形式1朋友圈 2微信好友 3微博 4qq空间
						if (mArticle != null) {
							h5Share(null, String.valueOf(mArticle.id), "article", showShare, mArticle.title, mArticle.share_url, mArticle.pic);
						}
					}else if (type.equals("login")) {
						String Islogin = data.optString("Islogin");
					}else if (type.equals("featuerd")){
						String id = data.optString("id"); // 活动id
						String show_mode = data.optString("show_mode"); //1：代表是原生，2：代表是h5
						// show_mode "1" opens the native topic screen with a numeric id, "2" opens
						// the H5 topic screen with the raw id; other values do nothing.
						if (show_mode.equals("1")) {
							TopicsActivity.startActivity(mActivity,Integer.valueOf(id));
						}else if (show_mode.equals("2")){
							Html5TopicsActivity.startActivity(mActivity, id);
						}
					}else if (type.equals("article")) {
						String articleIds = data.optString("id");
						ArticleActivity.startActivity(mActivity, articleIds, "1");
					}else if(type.equals("turn_all")){
						String viewName = data.optString("view");
						// optString never returns null, so only an empty or unknown view name
						// leads to no navigation.
						if(viewName!=null && viewName.length()>0){
							if(viewName.equals("all_article")){
								ArticleListActivity.startActivity(mActivity);
							}else if(viewName.equals("all_featured")){
								FeaturedListActivity.startActivity(mActivity);
							}else if(viewName.equals("all_brand")){
								BrandActivity.startActivity(mActivity);
							}
						}
					}else if(type.equals("tobuy")) {
						String product_id = data.optString("id"); // 产品的id
						String from_obj = data.optString("from_obj");
						String from_id = data.optString("from_id");
						String ext_info = data.optString("ext_info");

						// Event products are searched first; on a match the loop breaks but the
						// article search below still runs.
						if (mProductEventBean != null) {
							for (int i = 0; i < mProductEventBean.items.size(); i++) {
								if (product_id != null && product_id.equals(mProductEventBean.items.get(i).id)) {
									if (mRootLayout != null) {
										// Only the first entry of rels supplies the promotion id.
										String promotion_id = String.valueOf(mProductEventBean.items.get(i).prop_info.rels.get(0).promotion_id); //促销编号
										Cart_Order(promotion_id, product_id, mProductEventBean.items.get(i), from_id, from_obj,ext_info);
									}
									break;
								}
							}
						}

						// With an article present, the method returns true here whether or not a
						// product matched.
						if (mArticle != null) {
							for (int i = 0; i < mArticle.items.size(); i++) {
								if (product_id != null && product_id.equals(mArticle.items.get(i).id)) {
									if (mRootLayout != null) {
										String promotion_id = String.valueOf(mArticle.items.get(i).prop_info.rels.get(0).promotion_id); //促销编号
										// Article purchases report the article id as from_id and a
										// fixed "8" as from_obj, in place of the values sent by
										// the page.
										Cart_Order(promotion_id, product_id, mArticle.items.get(i), String.valueOf(mArticle.id), "8",ext_info);
									}
									return true;
								}
							}
							return true;
						}
					} else if (type.equals("productcomment")) {
						String productId = data.optString("id");
						// Empty ids are ignored rather than opening an empty comment or profile
						// screen.
						if (!TextUtils.isEmpty(productId)) {
							CommentListDisplayActivity.startActivity(mActivity, productId);
						}
					} else if (type.equals("user")) {
						String userId = data.optString("id");
						if (!TextUtils.isEmpty(userId)) {
							TalentHomeActivity.startActivity(mActivity, userId);
						}
					}else if (type.equals("confirmOrder")) {
						String product_id = data.optString("id"); // 产品的id
						String from_obj = data.optString("from_obj");
						String from_id = data.optString("from_id");
						String ext_info = data.optString("ext_info");

						// Same search order as tobuy: event products first, then the topic list,
						// calling Order on a match.
						if (mProductEventBean != null) {
							for (int i = 0; i < mProductEventBean.items.size(); i++) {
								if (product_id != null && product_id.equals(mProductEventBean.items.get(i).id)) {
									if (mRootLayout != null) {
										String promotion_id = String.valueOf(mProductEventBean.items.get(i).prop_info.rels.get(0).promotion_id); //促销编号
										Order(promotion_id, product_id, mProductEventBean.items.get(i).base_info, mProductEventBean.items.get(i).prop_info, from_id, from_obj, ext_info);
									}
									break;
								}
							}
						}

						if (topic != null) {
							for (int i = 0; i < topic.items.size(); i++) {
								Toplist.ToplistProductBean productBean = topic.items.get(i);
								// Topic product ids are numeric, so they are turned into strings
								// before comparing with the page's id.
								if (product_id != null && product_id.equals(String.valueOf(topic.items.get(i).id))) {
									if (mRootLayout != null) {
										String promotion_id = String.valueOf(productBean.prop_info.rels.get(0).promotion_id); //促销编号
										Order(promotion_id, product_id, productBean.base_info, productBean.prop_info, from_id, from_obj, ext_info);
									}
									return true;
								}
							}
							return true;
						}
					} else if (type.equals("addShopingCart")) {
						String product_id = data.optString("id"); // 产品的id
						String from_obj = data.optString("from_obj");
						String from_id = data.optString("from_id");
						String ext_info = data.optString("ext_info");
						if (mProductEventBean != null) {
							for (int i = 0; i < mProductEventBean.items.size(); i++) {
								if (product_id != null && product_id.equals(mProductEventBean.items.get(i).id)) {
									if (mRootLayout != null) {
										String promotion_id = String.valueOf(mProductEventBean.items.get(i).prop_info.rels.get(0).promotion_id); //促销编号
										addCart(promotion_id, product_id, mProductEventBean.items.get(i).base_info, mProductEventBean.items.get(i).prop_info, from_id, from_obj, ext_info);
									}
									break;
								}
							}
						}
						if (topic != null) {
							for (int i = 0; i < topic.items.size(); i++) {
								Toplist.ToplistProductBean productBean = topic.items.get(i);
								if (product_id != null && product_id.equals(String.valueOf(topic.items.get(i).id))) {
									if (mRootLayout != null) {
										// Unlike confirmOrder, which reads the first rel, this
										// takes the promotion id from the topic product itself.
										String promotion_id = String.valueOf(productBean.promotion_id); //促销编号
										addCart(promotion_id, product_id, productBean.base_info, productBean.prop_info, from_id, from_obj, ext_info);
									}
									return true;
								}
							}
							return true;
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// Non-common actions read their parameters straight from the scheme's query map.
				if (scheme.getAction().equals("product")) {
					// Product links open the detail screen with fixed 0 and 8 as the other source
					// arguments.
					ProductDetailActivity.startActivity(mActivity, Integer.valueOf(params.get("product_id")), 0, 8,"");
				} else if (scheme.getAction().equals("share")) {
					Iterator iter = scheme.getParams().entrySet().iterator();
					while (iter.hasNext()) {
						Map.Entry entry = (Map.Entry) iter.next();
						LogUtil.e("webclient", entry.getKey() + " " + entry.getValue());
					}

					// Builds a webpage share with the app icon as image; share_url is read from
					// the query through the parsed URI rather than from the params map.
					Platform.ShareParams shareParams = new Platform.ShareParams();
					shareParams.setTitle(scheme.getParams().get("title"));
					shareParams.setText(scheme.getParams().get("detail"));
					shareParams.setUrl(scheme.getParamsUri().getQueryParameter("share_url"));
					Bitmap mapd = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.icon_vicon);
					shareParams.setImageData(mapd);
					shareParams.setShareType(Platform.SHARE_WEBPAGE);
					Platform plat = null;
					// Only "session" (WeChat friend, code "2") and "timeline" (Moments, code "1")
					// choose a platform; any other or missing type shares nothing and sends no
					// statistics.
					if (scheme.getParams().get("type") != null) {
						if (scheme.getParams().get("type").equals("session")) {
							shareType = "2";
							plat = ShareSDK.getPlatform(mActivity, Wechat.NAME);
						} else if (scheme.getParams().get("type").equals("timeline")) {
							shareType = "1";
							plat = ShareSDK.getPlatform(mActivity, WechatMoments.NAME);
						}
					}
					if (plat != null) {
						plat.setPlatformActionListener(new PlatformActionListener() {
							@Override
							public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
								LogUtil.e("webclient", "onComplete");
								ShareStat task = new ShareStat(
										new Response.Listener<com.lannera.yangcongtao.api.ShareStat.ShareStatApiBean>() {
											@Override
											public void onResponse(ShareStat.ShareStatApiBean response) {
												// A successful share posts a product_ok statistic
												// for the coupon and shows a toast only when the
												// server answers ret 0.
												if (response.ret == 0) {
													Toast.makeText(mActivity, "分享成功", Toast.LENGTH_SHORT).show();
												}
											}
										},
										null, scheme.getParams().get("coupon_id"), "product_ok", shareType
								);
								task.execute();
							}

							@Override
							public void onError(Platform platform, int i, Throwable throwable) {
								LogUtil.e("webclient", "onError");

							}

							@Override
							public void onCancel(Platform platform, int i) {
								LogUtil.e("webclient", "onCancel");

							}
						});
						plat.share(shareParams);
						// The coupon statistic is sent as soon as the share is started, before any
						// completion callback.
						new ShareStat(null,null,scheme.getParams().get("coupon_id"), "coupon",shareType).execute();
					}
				} else if (scheme.getAction().equals("tag")) {
					String tag_id = params.get("id");
					LogUtil.e("webclient", "tag_id" + tag_id);
					ProductListActivity.startActivity(mActivity, tag_id);
				} else if (scheme.getAction().equals("all_brand")) {
					BrandActivity.startActivity(mActivity);
				} else if (scheme.getAction().equals("all_featured")) {
					FeaturedListActivity.startActivity(mActivity);
				} else if (scheme.getAction().equals("all_article")) {
					ArticleListActivity.startActivity(mActivity);
				}
				// Runs after the action chain above, so with an article set a share action reaches
				// both the direct share above and the popup here.
				if (mArticle != null) {
					if (scheme.getAction().equals("collect")) {
						if (AccountUtil.getInstance().isLogin()) {
							Favor task = new Favor(new Response.Listener<Favor.FavorApiBean>() {
									@Override
									public void onResponse(Favor.FavorApiBean response) {
										// The page names its own callback; it gets the new count
										// and the flipped state, e.g. is_collect "1" yields
										// {"num":N,"is_collected":0}.
										mWebView.loadUrl("javascript:" + params.get("callback") + "({\"num\":" + response.data.count + ",\"is_collected\":" + (Integer.valueOf(params.get("is_collect")) == 1 ? 0 : 1) + "})");
									}
								},
								null, String.valueOf(mArticle.id), "3",Integer.valueOf(params.get("is_collect")) == 1 ? 0 : 1);
							task.execute();
						} else {
							LoginActivity.startActivity(mActivity);
						}
					} else if (scheme.getAction().equals("share")) {
						showSharePopup(params.get("callback"));
					}
				}
			}
		} else {
			// The URL is reloaded into mWebView because this method returns true, which stops the
			// WebView loading it by itself.
			mWebView.loadUrl(url);
		}
		return true;
	}

	/**
	 * Starts an immediate purchase for one product; guests are sent to login, a product with a
	 * promotion goes straight to the confirm screen, and one without opens a popup to pick a
	 * variant and quantity first.
	 */
	public void Order(String promotion_id, final String product_id, ProductBaseInfoBean productBaseInfo, ProductPropInfoBean productPropInfo, String from_id, String from_obj, String extInfo) {
		if (AccountUtil.getInstance().isLogin()) {
			// A promotion id other than "0" skips the popup and buys one unit, e.g. product "42"
			// with promotion "7" gives id 42, pid 7, count 1.
			if (!promotion_id.equals("0")) {
				CartRequestBean cartRequestBean = new CartRequestBean();
				cartRequestBean.id = Integer.valueOf(product_id);
				cartRequestBean.pid = Integer.valueOf(promotion_id);
				cartRequestBean.count = 1;
				final ArrayList<CartRequestBean> arrayList = new ArrayList<CartRequestBean>();
				arrayList.add(cartRequestBean);
				// No category item is passed because no variant was chosen in this path.
				BuyFlowActivity.startActivity(mActivity, arrayList,null, productPropInfo.cats, BuyFlowActivity.FRAG_COMFIRM);
			} else {
				AVAnalytics.onEvent(mActivity, "购买数量");

				// In this branch promotion_id is "0", so the request built in the popup callback
				// carries pid 0.
				mAddcartPopupwindow = new AddCartPopupWindow(mRootLayout, mActivity, new AddCartPopupWindow.AddCartListener() {
					@Override
					public void cartOrOrder(final int propId,final  int count, final ProductCatItemBean catItem) {

						// Login is checked again because the popup choice happens later and the
						// session may have changed meanwhile.
						if (AccountUtil.getInstance().isLogin()) {
							AVAnalytics.onEvent(mActivity, "单品--立即下单");
							CartRequestBean cartRequestBean = new CartRequestBean();
							// The chosen variant id, not the product id, becomes the request id
							// here.
							cartRequestBean.id = propId;
							cartRequestBean.pid = Integer.valueOf(promotion_id);
							cartRequestBean.count = count;
							final ArrayList<CartRequestBean> arrayList = new ArrayList<CartRequestBean>();
							arrayList.add(cartRequestBean);
							CatOrder task = new CatOrder(
									new Response.Listener<CatOrder.CatOrderApiBean>() {
										@Override
										public void onResponse(CatOrder.CatOrderApiBean response) {
											// The confirm screen opens only after the server
											// accepts the order request with ret 0; otherwise its
											// message is shown.
											if (response.ret == 0) {
												mAddcartPopupwindow.dismissPopup();
												BuyFlowActivity.startActivity(mActivity, arrayList, catItem, productPropInfo.cats, BuyFlowActivity.FRAG_COMFIRM);
											} else {
												Toast.makeText(mActivity, response.msg, Toast.LENGTH_SHORT).show();
											}
										}
									}, new Response.ErrorListener() {
										@Override
										public void onErrorResponse(VolleyError error) {
											Toast.makeText(mActivity, "操作失败", Toast.LENGTH_SHORT).show();
										}
									},
									arrayList, "0", ""
							);
							task.execute();
						} else {
							LoginActivity.startActivity(mActivity);
						}
					}
				});
				mAddcartPopupwindow.setProductBean(productBaseInfo, productPropInfo);
				mAddcartPopupwindow.showPopup();
			}
		} else {
			LoginActivity.startActivity(mActivity);
		}
	}

	/**
	 * Same flow as Order, but for items from the event or article lists, and the popup offers both
	 * add-to-cart and order-now choices.
	 */
	public void Cart_Order(String promotion_id, final String product_id,ProductEvent.EventList eventItems, String from_id, String from_obj, String extInfo) {
		if (AccountUtil.getInstance().isLogin()) {
			if (!promotion_id.equals("0")) {
				CartRequestBean cartRequestBean = new CartRequestBean();
				cartRequestBean.id = Integer.valueOf(product_id);
				cartRequestBean.pid = Integer.valueOf(promotion_id);
				cartRequestBean.count = 1;

				final ArrayList<CartRequestBean> arrayList = new ArrayList<CartRequestBean>();
				arrayList.add(cartRequestBean);
				BuyFlowActivity.startActivity(mActivity, arrayList,null, eventItems.prop_info.cats, BuyFlowActivity.FRAG_COMFIRM);
			} else {
				AVAnalytics.onEvent(mActivity, "购买数量");
				mAddCartOrderPopupWindow = new AddCartOrderPopupWindow(mRootLayout, mActivity, new AddCartOrderPopupWindow.AddCartListener() {
					@Override
					public void addCart(final int propId, final int count, final ProductCatItemBean catItem) {
						AVAnalytics.onEvent(mActivity, "加入购物车");
										new AddCart(new Response.Listener<CalFreight.CartFeeApiBean>() {
											@Override
											public void onResponse(CalFreight.CartFeeApiBean response) {
												if (response.ret == 0) {
													mAddCartOrderPopupWindow.dismissPopup();
													Toast.makeText(mActivity, "添加购物车成功", Toast.LENGTH_SHORT).show();
													// The server's new cart count is pushed to the
													// activity's cart badge.
													mActivity.updateCartCount(response.cart_count);
												} else {
													Toast.makeText(mActivity, response.msg, Toast.LENGTH_SHORT).show();
												}
											}
										}, new Response.ErrorListener() {
											@Override
											public void onErrorResponse(VolleyError error) {
												Toast.makeText(mActivity, "操作失败", Toast.LENGTH_SHORT).show();
											}
										},
												String.valueOf(propId), String.valueOf(count), from_obj, from_id,extInfo
										).execute();
					}

					@Override
					public void order(final int propId,final int count, final ProductCatItemBean catItem) {
						if (AccountUtil.getInstance().isLogin()) {
							AVAnalytics.onEvent(mActivity, "单品--立即下单");
							CartRequestBean cartRequestBean = new CartRequestBean();
							cartRequestBean.id = propId;
							cartRequestBean.pid = Integer.valueOf(promotion_id);
							cartRequestBean.count = count;
							final ArrayList<CartRequestBean> arrayList = new ArrayList<CartRequestBean>();
							arrayList.add(cartRequestBean);
							CatOrder task = new CatOrder(
									new Response.Listener<CatOrder.CatOrderApiBean>() {
										@Override
										public void onResponse(CatOrder.CatOrderApiBean response) {
											if (response.ret == 0) {
											mAddCartOrderPopupWindow.dismissPopup();
												BuyFlowActivity.startActivity(mActivity, arrayList, catItem, eventItems.prop_info.cats, BuyFlowActivity.FRAG_COMFIRM);
											} else {
												Toast.makeText(mActivity, response.msg, Toast.LENGTH_SHORT).show();
											}
										}
									}, new Response.ErrorListener() {
										@Override
										public void onErrorResponse(VolleyError error) {
											Toast.makeText(mActivity, "操作失败", Toast.LENGTH_SHORT).show();
										}
									},
									arrayList, "0", ""
							);
							task.execute();
						} else {
							LoginActivity.startActivity(mActivity);
						}
					}
				});
				mAddCartOrderPopupWindow.setProductBean(eventItems.base_info, eventItems.prop_info);
				mAddCartOrderPopupWindow.showPopup();
			}
		} else {
			LoginActivity.startActivity(mActivity);
		}
	}


	/**
	 * Lets the user pick a platform for sharing the current article; it reads mArticle, so it is
	 * only reached from the article block of shouldOverrideUrlLoading.
	 */
	public void showSharePopup(final String h5Callback) {
		popup = new ShareSelectPopupWindow(mRootLayout, mActivity, new ShareSelectPopupWindow.ShareListener() {
			@Override
			public void onSelect(int position) {
				Platform.ShareParams sp = new Platform.ShareParams();
				sp.setTitle(mArticle.title);
				sp.setText(mArticle.title);
				sp.setUrl(mArticle.share_url);
				sp.setImageUrl(mArticle.pic);
				sp.setTitleUrl(mArticle.share_url);
				Platform plat = null;
				// Maps the chosen position to a platform and share code; only the two WeChat
				// targets set the webpage share type.
				switch (position){
					case ShareSelectPopupWindow.ShareType.WEIXIN:
						shareType = "2";
						plat = ShareSDK.getPlatform(mActivity, Wechat.NAME);
						sp.setShareType(Platform.SHARE_WEBPAGE);
						break;
					case ShareSelectPopupWindow.ShareType.WEIXIN_PYQ:
						shareType = "1";
						plat = ShareSDK.getPlatform(mActivity, WechatMoments.NAME);
						sp.setShareType(Platform.SHARE_WEBPAGE);
						break;
					case ShareSelectPopupWindow.ShareType.WEIBO:
						// Weibo gets the detail URL appended to the title as its text, replacing
						// the title-only text set above.
						sp.setText(mArticle.title + mArticle.detail_url);
						shareType = "3";
						plat = ShareSDK.getPlatform(mActivity, SinaWeibo.NAME);
						break;
					case ShareSelectPopupWindow.ShareType.QZONE:
						shareType = "4";
						plat = ShareSDK.getPlatform(mActivity, QZone.NAME);
						break;
				}
				plat.setPlatformActionListener(new PlatformActionListener() {
					@Override
					public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
						LogUtil.e("webclient", "onComplete");
						ShareStat task = new ShareStat(
								new Response.Listener<com.lannera.yangcongtao.api.ShareStat.ShareStatApiBean>() {
									@Override
									public void onResponse(ShareStat.ShareStatApiBean response) {
										if (response.ret == 0) {
											// On a confirmed completion the page callback receives
											// the server's share count and the popup closes; a
											// failed statistic leaves the popup open.
											mWebView.loadUrl("javascript:" +h5Callback+"("+response.data.count+")");
											popup.dismissPopup();
										}
									}
								},
								null, String.valueOf(mArticle.id), "article_ok",shareType
						);
						task.execute();
					}

					@Override
					public void onError(Platform platform, int i, Throwable throwable) {
						LogUtil.e("webclient", "onError");

					}

					@Override
					public void onCancel(Platform platform, int i) {
						LogUtil.e("webclient", "onCancel");
					}
				});
				plat.share(sp);
				// An "article" statistic is sent right after the share is started; "article_ok"
				// follows only on completion.
				new ShareStat(null,null,String.valueOf(mArticle.id), "article",shareType).execute();
			}
		});
		popup.showPopup();
	}

	/** h5页面分享
	 * @param h5Callback 会回调用名字
	 * @param id 分享的内容的id 如果有的话
	 * @param type 分享的类型
	 * @param shareKind 1微信朋友圈 2微信好友 3微博 4qq空间
	 * @param title 分享的标题内容
	 * @param url 分享的地址
	 * @param img 分享的图片
	 */
	public void h5Share(final String h5Callback,final String id, final String type, final String shareKind,final String title,final String url,final String img){
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(title);
		sp.setText(title);
		sp.setUrl(url);
		sp.setImageUrl(img);
		sp.setTitleUrl(url);
		Platform plat = null;
		// Unknown kinds, e.g. "0" or "", leave plat null, so the block below skips both the share
		// and its statistics.
		switch (shareKind){
			case "1":
				shareType = "1";
				plat = ShareSDK.getPlatform(mActivity, WechatMoments.NAME);
				sp.setShareType(Platform.SHARE_WEBPAGE);
				break;
			case "2":
				shareType = "2";
				plat = ShareSDK.getPlatform(mActivity, Wechat.NAME);
				sp.setShareType(Platform.SHARE_WEBPAGE);
				break;
			case "3":
				shareType = "3";
				plat = ShareSDK.getPlatform(mActivity, SinaWeibo.NAME);
				break;
			case "4":
				shareType = "4";
				plat = ShareSDK.getPlatform(mActivity, QZone.NAME);
				break;
		}
		if (plat != null){
			plat.setPlatformActionListener(new PlatformActionListener() {
				@Override
				public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
					LogUtil.e("webclient", "onComplete");
					ShareStat task = new ShareStat(
							new Response.Listener<com.lannera.yangcongtao.api.ShareStat.ShareStatApiBean>() {
							@Override
							public void onResponse(ShareStat.ShareStatApiBean response) {
								// The page is only called back when a callback name was given; the
								// wsshare branch passes null, so it gets no reply.
								if (response.ret == 0 && h5Callback != null) {
									mWebView.loadUrl("javascript:" +h5Callback+"("+response.data.count+")");
								}
							}
						},
							null, id, "article_ok",shareType
					);
					task.execute();
				}
				@Override
				public void onError(Platform platform, int i, Throwable throwable) {
					LogUtil.e("webclient", "onError");
				}
				@Override
				public void onCancel(Platform platform, int i) {
					LogUtil.e("webclient", "onCancel");
				}
			});
			plat.share(sp);
			// The immediate statistic uses the caller's type, while the completion statistic
			// always uses "article_ok".
			new ShareStat(null,null,id, type,shareType).execute();
		}
	}
	/**
	 * 添加购物车
	 */
	public void addCart(final String promotion_id, final String product_id, ProductBaseInfoBean productBaseInfo, ProductPropInfoBean productPropInfo, String from_id, String from_obj, String extInfo) {
		if (AccountUtil.getInstance().isLogin()) {

			// A non-"0" promotion id skips the cart and opens the confirm screen with one unit, as
			// Order does.
			if (!promotion_id.equals("0")) {
				CartRequestBean cartRequestBean = new CartRequestBean();
				cartRequestBean.id = Integer.valueOf(product_id);
				cartRequestBean.pid = Integer.valueOf(promotion_id);
				cartRequestBean.count = 1;

				final ArrayList<CartRequestBean> arrayList = new ArrayList<CartRequestBean>();
				arrayList.add(cartRequestBean);
				BuyFlowActivity.startActivity(mActivity, arrayList,null, productPropInfo.cats, BuyFlowActivity.FRAG_COMFIRM);

			} else {
				AVAnalytics.onEvent(mActivity, "购买数量");
				// Reuses the field that Order also uses, so a response dismisses whichever popup
				// was opened last.
				mAddcartPopupwindow = new AddCartPopupWindow(mRootLayout, mActivity, new AddCartPopupWindow.AddCartListener() {
					@Override
					public void cartOrOrder(final int propId, final int count, final ProductCatItemBean catItem) {
						AVAnalytics.onEvent(mActivity, "加入购物车");
										new AddCart(new Response.Listener<CalFreight.CartFeeApiBean>() {
											@Override
											public void onResponse(CalFreight.CartFeeApiBean response) {
												if (response.ret == 0) {
													mAddcartPopupwindow.dismissPopup();
													Toast.makeText(mActivity, "添加购物车成功", Toast.LENGTH_SHORT).show();
													// Updates the cart badge with the count returned by
													// the add request.
													mActivity.updateCartCount(response.cart_count);
												} else {
													Toast.makeText(mActivity, response.msg, Toast.LENGTH_SHORT).show();
												}
											}
										}, new Response.ErrorListener() {
											@Override
											public void onErrorResponse(VolleyError error) {
												Toast.makeText(mActivity, "操作失败", Toast.LENGTH_SHORT).show();
											}
										},
												String.valueOf(propId), String.valueOf(count), from_obj, from_id, extInfo
										).execute();
					}
				});
				mAddcartPopupwindow.setProductBean(productBaseInfo, productPropInfo);
				mAddcartPopupwindow.showPopup();
			}
		} else {
			LoginActivity.startActivity(mActivity);
		}
	}
	/**
	 * 获取活动接口
	 */
	public void ProductEvent(String eventId){
		ProductEvent task = new ProductEvent(
				new Response.Listener<ProductEvent.ProductEventBean>() {
			@Override
			public void onResponse(ProductEvent.ProductEventBean response) {
				// Only a ret 0 answer replaces the stored list; errors are ignored and keep the
				// previous list.
				if (response.ret == 0) {
					mProductEventBean = response.data;
				}
			}
		},
				new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

			}
		},
				eventId
		);
		task.execute();
	}

	/**
	 * Returns null until a collect response has arrived.
	 */
	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}
}
