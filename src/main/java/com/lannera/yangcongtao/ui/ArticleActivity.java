/*
 * Shows one article in a video-capable WebView. The activity is started with an article id and a
 * source string, fetches the article details over the network, and then loads the article's detail
 * page. Once the article arrives, a YCTWebClient built from mListener, the root view and the
 * article is installed on the page. Sharing goes through a popup that picks a ShareSDK platform
 * and records share statistics; on success it can hand the new share count to a JavaScript
 * callback in the page. initView must run before loadArticleAsync because the response handler
 * uses webView and mRootView.
 */
package com.lannera.yangcongtao.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.avos.avoscloud.AVAnalytics;
import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.account.AccountUtil;
import com.lannera.yangcongtao.api.ArticleDetail;
import com.lannera.yangcongtao.api.Favor;
import com.lannera.yangcongtao.api.ShareStat;
import com.lannera.yangcongtao.api.cart.ProductEvent;
import com.lannera.yangcongtao.bean.Article;
import com.lannera.yangcongtao.ui.h5.WebClientListener;
import com.lannera.yangcongtao.ui.h5.YCTWebViewListener;
import com.lannera.yangcongtao.ui.login.LoginActivity;
import com.lannera.yangcongtao.ui.widget.popupwindow.ShareSelectPopupWindow;
import com.lannera.yangcongtao.utils.LogUtil;
import com.lannera.yangcongtao.utils.VideoEnabledWebChromeClient;
import com.lannera.yangcongtao.utils.VideoEnabledWebView;
import com.lannera.yangcongtao.utils.WebClientUtils;
import com.lannera.yangcongtao.ui.base.wv.UrlScheme;
import com.lannera.yangcongtao.utils.YCTWebClient;
import com.braberen.yctlibrary.Base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ArticleActivity extends BaseActivity implements Response.ErrorListener {
    private ScrollView mScrolView;
    RelativeLayout mRootView;
    VideoEnabledWebView webView;
    private VideoEnabledWebChromeClient webChromeClient;
    /**
     * Null until ArticleDetail answers with ret 0; the share code and the collect action read its
     * fields.
     */
    Article mArticle;
    String mArticleId;
    private String mFrom;
    private WebViewClient mClient;
    private static final String PAGE_TAG = "Article_detail";
    private ProductEvent.ProductEventCart mProductEventBean;
    private WebClientUtils webClientUtils = new WebClientUtils();

    /**
     * Passed to YCTWebClient as its listener. The only state it keeps is the WebClientListener
     * handed to onShare, which it stores in its own field.
     */
    YCTWebViewListener mListener = new YCTWebViewListener() {

        private WebClientListener mWebClientListener;

        @Override
        public void onReceivedError() {
        }

        @Override
        public void onShare(WebClientListener mWebClientListener) {
            this.mWebClientListener = mWebClientListener;
        }

        @Override
        public void onPageFinished() {
        }

        @Override
        public void onPageStarted() {
        }
    };

    /**
     * onCreate reads both extras back under the same keys, "article_id" and "from". Either one may
     * be null, and it is passed to the ArticleDetail request unchanged.
     */
    public static void startActivity(Context context, String articleId, String from) {
        Intent intent = new Intent(context, ArticleActivity.class);
        intent.putExtra("article_id", articleId);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    void initView() {
        mRootView = (RelativeLayout) findViewById(R.id.article_layout);
        webView = (VideoEnabledWebView) findViewById(R.id.web_view);
        // JavaScript must be on because results go back to the page through "javascript:" URLs,
        // for example the collect and share callbacks.
        webView.getSettings().setJavaScriptEnabled(true);
        mClient = new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                LogUtil.e("webdebug", url);
                UrlScheme scheme = new UrlScheme(url);
                final Map<String, String> params = scheme.getParams();
                if (scheme.isScheme()) {
                    if (scheme.getAction().equals("collect")) {
                        if (AccountUtil.getInstance().isLogin()) {
                            // Sends the article id, type "3" and the inverse of the page's
                            // is_collect value, with a null error listener. For example,
                            // is_collect=1 sends 0 and then calls
                            // callback({"num":5,"is_collected":0}) using the server's count.
                            new Favor(new Response.Listener<Favor.FavorApiBean>() {
                                @Override
                                public void onResponse(Favor.FavorApiBean response) {
                                    webView.loadUrl("javascript:" + params.get("callback") + "({\"num\":" + response.data.count + ",\"is_collected\":" + (Integer.valueOf(params.get("is_collect"))==1?0:1) + "})");
                                    updateCartCount(response.cart_count);
                                }
                            }, null, String.valueOf(mArticle.id), "3", Integer.valueOf(params.get("is_collect"))==1?0:1).execute();
                        } else {
                            // Collecting requires an account, so a logged-out user is sent to
                            // login and no request is made.
                            LoginActivity.startActivity(ArticleActivity.this);
                        }
                    } else if (scheme.getAction().equals("product")) {
                        // Opens the product given by the product_id parameter. The remaining
                        // arguments 0, 8 and "" are fixed values.
                        ProductDetailActivity.startActivity(ArticleActivity.this, Integer.valueOf(params.get("product_id")), 0, 8, "");
                    } else if (scheme.getAction().equals("share")) {
                        // Passes the page's callback name so that a completed share reports the
                        // new count back to the page.
                        showSharePopup(params.get("callback"));
                    }
                } else {
                    webView.loadUrl(url);
                }
                return true;
            }
        };

        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.setVerticalScrollBarEnabled(true);
        webView.setVerticalScrollbarOverlay(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setHorizontalScrollbarOverlay(false);

        final View nonVideoLayout = findViewById(R.id.nonVideoLayout);
        final ViewGroup videoLayout = (ViewGroup) findViewById(R.id.videoLayout);
        View loadingView = getLayoutInflater().inflate(R.layout.view_loading_video, null);
        // onProgressChanged is overridden with an empty body, so progress updates have no effect
        // here. The client is given both layouts, a loading view and the web view.
        webChromeClient = new VideoEnabledWebChromeClient(nonVideoLayout, videoLayout, loadingView, webView) {
            @Override
            public void onProgressChanged(WebView view, int progress) {
            }
        };
        webChromeClient.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback() {
            @Override
            public void toggledFullscreen(boolean fullscreen) {
                // Entering fullscreen lets the sensor rotate the screen, sets the fullscreen and
                // keep-screen-on flags, and dims the system bars. Leaving it restores portrait and
                // clears the same two flags. The two branches must stay mirror images, or a flag
                // will outlive the video.
                if (fullscreen) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getWindow().setAttributes(attrs);
                    // setSystemUiVisibility and its flags need API level 14, so older devices get
                    // only the window flags.
                    if (android.os.Build.VERSION.SDK_INT >= 14) {
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                    }
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getWindow().setAttributes(attrs);
                    if (android.os.Build.VERSION.SDK_INT >= 14) {
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    }
                }
            }
        });
        webView.setWebChromeClient(webChromeClient);
    }

    /**
     * Requests the article by mArticleId and mFrom, and sends errors to this activity's
     * onErrorResponse. Only ret 0 is handled. Any other value leaves mArticle null, so the share
     * menu does nothing.
     */
    public void loadArticleAsync() {
        new ArticleDetail(new Response.Listener<ArticleDetail.ArticleApiBean>() {
            @Override
            public void onResponse(ArticleDetail.ArticleApiBean response) {
                if (response.ret == 0) {
                    mArticle = response.data;
                    // Installed only here because YCTWebClient needs the loaded article.
                    webView.setWebViewClient(new YCTWebClient(ArticleActivity.this, webView, mListener, 0, mRootView, mArticle));
                    // A failure while loading the URL is logged, and the method still goes on to
                    // update the cart count.
                    try {
                        webView.loadUrl(mArticle.detail_url);
                    } catch (Exception e) {
                        LogUtil.e("webdebug", "webview error");
                    }
                    updateCartCount(response.cart_count);
                }
            }
        }, this, mArticleId, mFrom).execute();
    }

    @Override
    public void onCartMenuClick() {
        // The cart is only for logged-in users; everyone else is sent to login.
        if (AccountUtil.getInstance().isLogin()) {
            super.onCartMenuClick();
        } else {
            LoginActivity.startActivity(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageName(PAGE_TAG);
        setContentView(R.layout.activity_article);
        hasCartCountMenu(true);
        hasExpendMenu(R.string.share_label, R.drawable.article_menu_share);
        // The extras must be read before initView and loadArticleAsync, because the request uses
        // mArticleId and mFrom.
        mArticleId = getIntent().getStringExtra("article_id");
        mFrom = getIntent().getStringExtra("from");
        initView();
        loadArticleAsync();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }

    @Override
    public void onExpendMenuClick(TextView view) {
        // Sharing reads title, share_url and pic from mArticle, so the menu does nothing until the
        // article has loaded. A null callback means no page function is called afterwards.
        if (mArticle != null) {
            AVAnalytics.onEvent(this, "文章--分享");
            showSharePopup(null);
        }
    }


    @Override
    protected void onPause() {
        // The WebView is paused before the activity itself, and on resume it is resumed after the
        // activity, so the web view is only active while the activity is.
        webView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    /**
     * Kept as fields so the asynchronous ShareStat callback can dismiss the popup and report the
     * platform from the latest selection.
     */
    ShareSelectPopupWindow popup;
    String shareType;

    /**
     * h5Callback is null when sharing starts from the menu. When it is set, the named page
     * function receives the new share count.
     */
    public void showSharePopup(final String h5Callback) {
        popup = new ShareSelectPopupWindow(mRootView, this,
                new ShareSelectPopupWindow.ShareListener() {
                    @Override
                    public void onSelect(int id) {
                        Platform platform = null;
                        // Every platform gets the title as its text, share_url as the link and
                        // title link, and pic as the image. Only Weibo replaces the text.
                        Platform.ShareParams sp = new Platform.ShareParams();
                        sp.setTitle(mArticle.title);
                        sp.setText(mArticle.title);
                        sp.setUrl(mArticle.share_url);
                        sp.setImageUrl(mArticle.pic);
                        sp.setTitleUrl(mArticle.share_url);
                        // Stat codes by platform are WeChat "2", Moments "1", Weibo "3" and QZone
                        // "4". Both WeChat targets share as a web page, and Weibo's text is the
                        // title followed by detail_url.
                        switch (id) {
                            case ShareSelectPopupWindow.ShareType.WEIXIN:
                                shareType = "2";
                                platform = ShareSDK.getPlatform(ArticleActivity.this, Wechat.NAME);
                                sp.setShareType(Platform.SHARE_WEBPAGE);
                                break;
                            case ShareSelectPopupWindow.ShareType.WEIXIN_PYQ:
                                shareType = "1";
                                platform = ShareSDK.getPlatform(ArticleActivity.this, WechatMoments.NAME);
                                sp.setShareType(Platform.SHARE_WEBPAGE);
                                break;
                            case ShareSelectPopupWindow.ShareType.WEIBO:
                                sp.setText(mArticle.title + mArticle.detail_url);
                                shareType = "3";
                                platform = ShareSDK.getPlatform(ArticleActivity.this, SinaWeibo.NAME);
                                break;
                            case ShareSelectPopupWindow.ShareType.QZONE:
                                shareType = "4";
                                platform = ShareSDK.getPlatform(ArticleActivity.this, QZone.NAME);
                                break;
                        }
                        platform.setPlatformActionListener(new PlatformActionListener() {
                            @Override
                            public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
                                LogUtil.e("webdebug", "onComplete");
                                // Records an "article_ok" stat. When it answers with ret 0, the
                                // page callback gets the count, for example callback(12), and the
                                // popup is dismissed. Errors and cancels only log, so the popup
                                // stays open.
                                new ShareStat(new Response.Listener<ShareStat.ShareStatApiBean>() {
                                    @Override
                                    public void onResponse(ShareStat.ShareStatApiBean response) {
                                        if (response.ret == 0) {
                                            if (h5Callback != null) {
                                                webView.loadUrl("javascript:" + h5Callback + "(" + response.data.count + ")");
                                            }
                                            popup.dismissPopup();
                                        }
                                    }
                                }, null, mArticleId, "article_ok", shareType).execute();
                            }

                            @Override
                            public void onError(Platform platform, int i, Throwable throwable) {
                                LogUtil.e("webdebug", "onError");
                            }

                            @Override
                            public void onCancel(Platform platform, int i) {
                                LogUtil.e("webdebug", "onCancel");
                            }
                        });
                        platform.share(sp);
                        // Sent as soon as share() starts, whatever the outcome. Each selection
                        // therefore records one "article" stat, and a successful one adds an
                        // "article_ok".
                        new ShareStat(null, null, mArticleId, "article", shareType).execute();
                    }
                });
        popup.showPopup();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Child views are removed before destroy() so the WebView is torn down empty.
        webView.removeAllViews();
        webView.destroy();
    }
}
