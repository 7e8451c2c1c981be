/*
 * Hosts a JavaScript-enabled WebView that loads the URL from the launching Intent and acts as a
 * two-way bridge between the page and native screens. shouldOverrideUrlLoading catches every
 * navigation: URLs starting with "yct" are parsed by UrlScheme into an action and query parameters
 * and sent to native screens, the favorite, share-stat and event APIs, or the ShareSDK, while
 * other URLs load in the same WebView. Replies go back to the page as "javascript:" URLs that call
 * page functions such as yct_common. A "set_share" message fills the share fields and starts the
 * ProductEvent fetch, and later share, "tobuy", "confirmOrder" and "addShopingCart" messages read
 * that instance state.
 */
package com.lannera.yangcongtao.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.account.AccountUtil;
import com.lannera.yangcongtao.api.Favor;
import com.lannera.yangcongtao.api.ShareStat;
import com.lannera.yangcongtao.api.cart.ProductEvent;
import com.lannera.yangcongtao.api.cart.ProductEvent.ProductEventCart;
import com.lannera.yangcongtao.network.ServerUrl;
import com.lannera.yangcongtao.ui.login.LoginActivity;
import com.lannera.yangcongtao.ui.purchase.c.CommentListDisplayActivity;
import com.lannera.yangcongtao.ui.talent.TalentHomeActivity;
import com.lannera.yangcongtao.ui.toplist.TopicsActivity;
import com.lannera.yangcongtao.utils.CommonSharedPref;
import com.lannera.yangcongtao.utils.LogUtil;
import com.lannera.yangcongtao.utils.WebClientUtils;
import com.lannera.yangcongtao.ui.base.wv.UrlScheme;
import com.braberen.yctlibrary.Base.BaseActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class WebViewActivity extends BaseActivity {

    private static final String PAGE_TAG = "H5_Coupon";

    /**
     * Puts only the "url" extra, so register_coupon is absent and onCreate does not install its
     * own toolbar navigation.
     */
    public static void startActivity(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    /**
     * Any non-empty register_coupon_flag makes onCreate set up the toolbar so that its navigation
     * button opens MainPageActivity.
     */
    public static void startActivity(Context context, String url, String register_coupon_flag) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("register_coupon", register_coupon_flag);
        context.startActivity(intent);
    }


    /**
     * The cart menu needs a signed-in user: with no login the base class handler is skipped and
     * LoginActivity is opened instead.
     */
    @Override
    public void onCartMenuClick() {
        if (AccountUtil.getInstance().isLogin()) {
            super.onCartMenuClick();
        } else {
            LoginActivity.startActivity(this);
        }
    }

    /**
     * Initial page URL, read from the "url" extra in onCreate and loaded at the end of initView
     * once both WebView clients are set.
     */
    private String mUrl;

    WebView mWebview;
    RelativeLayout mRoot_view;

    private TextView mCartNum;

    protected Toolbar toolbar;

    protected Activity activity;

    private int mWebviewFlag = 1;

    /**
     * Shared helper that builds the share pop-ups and the buy, order and add-to-cart flows used
     * below.
     */
    WebClientUtils webClientUtils = new WebClientUtils();

    private int Share_flag = -1;
    /**
     * The share fields hold empty strings until a "set_share" message fills them.
     * onExpendMenuClick and the "wsshare" message both read them.
     */
    protected String Sharetitle = "";
    protected String Sharecontent = "";
    protected String Shareimg = "";
    protected String Shareurl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageName(PAGE_TAG);
        setContentView(R.layout.activity_webview);
        // Either extra may be null if the starter did not supply it; TextUtils.isEmpty below
        // treats null and "" alike.
        mUrl = getIntent().getStringExtra("url");

        mRegister_Coupon_Flag = getIntent().getStringExtra("register_coupon");

        // Only a non-empty register_coupon extra leads to this toolbar setup.
        if (!TextUtils.isEmpty(mRegister_Coupon_Flag)) {
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            if (toolbar != null) {
                setSupportActionBar(toolbar);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MainPageActivity.startActivity(WebViewActivity.this);
                    }
                });
            }
        }

        // initView looks up views, so it has to run after setContentView.
        initView();
    }


    /**
     * Uses the share fields from the most recent "set_share" message. Before any such message they
     * are still empty strings.
     */
    @Override
    public void onExpendMenuClick(TextView mExpandMenu) {
        //分享

        webClientUtils.h5SharePOP(WebViewActivity.this, mRoot_view, mWebview, null,
                "0", "article", Sharetitle,
                Shareurl, Shareimg);

    }


    /**
     * Favorite count from the last Favor response, kept as a string. It is null until the first
     * response, and the "share" reply sends it through toJsonValue.
     */
    String count;

    public void setCount(String count) {
        this.count = count;
    }

    public String getCount() {
        return count;
    }

    // the toolbar always shows the title of the loaded page
    @Override
    public void setTitle(CharSequence title) {
        // The title argument is ignored. Every call, including the one from onPageFinished, shows
        // whatever title mWebview reports at that moment.
        toolbarHelper.setTitle(mWebview.getTitle());
    }

    /**
     * Event product data from the last successful ProductEvent response. It stays null until then,
     * and while it is null the "tobuy", "confirmOrder" and "addShopingCart" messages do nothing.
     */
    ProductEventCart mProductEventBean;

    /**
     * Runs the ProductEvent request for the given event id. Errors are ignored, so a failed
     * request leaves any earlier mProductEventBean in place.
     */
    public void ProductEvent(final String evet_id) {
        new ProductEvent(new Response.Listener<ProductEvent.ProductEventBean>() {

           @Override
           public void onResponse(ProductEvent.ProductEventBean response) {

               // Only a response with ret equal to 0 replaces the stored event data.
               if (response.ret == 0) {

                   mProductEventBean = response.data;

               }

           }
       }, new Response.ErrorListener() {

           @Override
           public void onErrorResponse(VolleyError error) {

           }
       }, evet_id).execute();

    }


    void initView() {
        mWebview = (WebView) findViewById(R.id.webview);
        mRoot_view = (RelativeLayout) findViewById(R.id.ll_keyboard);
        //webview的基础设置
        WebSettings settings = mWebview.getSettings();

        // JavaScript must be on: all replies to the page are delivered by loading "javascript:"
        // URLs that call page functions.
        settings.setJavaScriptEnabled(true);
        
        // The alert override only delegates to the default WebChromeClient behavior.
        mWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });

        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Refreshes the toolbar title after each load. setTitle reads the title from the
                // WebView itself.
                WebViewActivity.this.setTitle(view.getTitle());
                // A page titled "签到" triggers a one-time call. The preference "fist_qiandao" is
                // empty only before the first such load. It is set to "1" before the script runs,
                // so later loads skip this, e.g. javascript:yct_firstcheckin({"firstcheckin":1}).
                if (!TextUtils.isEmpty(view.getTitle()) && view.getTitle().equals("签到")) {
                    if (TextUtils.isEmpty(CommonSharedPref.getInstance().get("fist_qiandao"))) {
                        CommonSharedPref.getInstance().set("fist_qiandao", "1");
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("firstcheckin", 1);
                        JSONObject message = new JSONObject(params);
                        String js = "javascript:yct_firstcheckin(" + message.toString() + ")";
                        LogUtil.e("h5log", js);
                        mWebview.loadUrl(js);
                    }
                }
                // When signed in, every finished load pushes the login state to the page:
                // yct_common gets an object whose type is "login" and whose data carries the uid
                // with status 2.
                if (AccountUtil.getInstance().isLogin()) {
                    JSONObject message = new JSONObject();
                    JSONObject data = new JSONObject();
                    try {
                        data.put("uid", AccountUtil.getInstance().getUserId());
                        data.put("status", 2);
                        message.put("type", "login");
                        message.put("data", data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String js = "javascript:yct_common(" + message + ")";
                    mWebview.loadUrl(js);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // UrlScheme splits the URL into action and parameters; mMap is reused by the
                // "product" and "tag" branches.
                final UrlScheme scheme = new UrlScheme(url);
                LogUtil.e("h5log", url);
                Map<String, String> mMap = scheme.getParams();

                // Only URLs starting with "yct" are bridge calls. Each one first calls
                // yct_shared(5) in the page and then goes to its action.
                if (scheme.isScheme()) {
                    mWebview.loadUrl("javascript:yct_shared(5)");

                    if (scheme.getAction().equals("common")) {
                        // For the "common" action, the "url" query parameter holds a JSON message
                        // with a "type" string and an optional "data" object.
                        String bridgeJson = scheme.getParams().get("url");

                        JSONObject bridge = null;
                        try {
                            bridge = new JSONObject(bridgeJson);
                            final String type = bridge.optString("type");
                            final JSONObject rawDataObject = bridge.optJSONObject("data");
                            // A missing "data" object is replaced by an empty one, so every
                            // optString below returns "" instead of failing.
                            final JSONObject dataObject = rawDataObject != null ? rawDataObject : new JSONObject();
                            // Favorite toggle. "collect" sends kind "1" to Favor and "collect_f"
                            // sends kind "2". The last argument is 0 when the item is already
                            // collected ("1"), otherwise 1.
                            if (type.equals("collect") || type.equals("collect_f")) { //收藏
                                final String product_id = dataObject.optString("id");
                                final String is_collected = dataObject.optString("is_collected");
                                final String promotion_id = dataObject.optString("promotion_id");
                                final String callback = dataObject.optString("callback");
                                if (AccountUtil.getInstance().isLogin()) {
                                    // Without a login no request is made and LoginActivity opens.
                                    // On response the page gets the flipped state, e.g.
                                    // is_collected "1" is sent back as "0" along with the new
                                    // count.
                                    Favor mFavor = new Favor(new Response.Listener<Favor.FavorApiBean>() {


                                        @Override
                                        public void onResponse(Favor.FavorApiBean response) {
                                            JSONObject message = new JSONObject();
                                            try {
                                                message.put("type", type);
                                                JSONObject data = new JSONObject();
                                                data.put("id", product_id);
                                                data.put("promotion_id", promotion_id);
                                                data.put("is_collected", is_collected.equals("1") ? "0" : "1");
                                                data.put("count", response.data.count);
                                                // Keeps the count so a later "share" message can
                                                // echo it back to the page.
                                                setCount(response.data.count);
                                                message.put("data", data);
                                                // Saves the new state and count in preferences and
                                                // sends the local broadcast "search_is_collect" so
                                                // other screens can update. Example: is_collected
                                                // "1" stores adapter_status "1", otherwise "2".
                                                CommonSharedPref.getInstance().set("adapter_status", is_collected.equals("1") ? "1" : "2");
                                                CommonSharedPref.getInstance().set("adapter_number", response.data.count);
                                                LocalBroadcastManager.getInstance(WebViewActivity.this).sendBroadcast(new Intent("search_is_collect"));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            String js = "javascript:yct_common(" + message.toString() + ")";
                                            LogUtil.e("h5log", js);
                                            mWebview.loadUrl(js);
                                        }
                                    }, null, product_id, type.equals("collect") ? "1" : "2", "1".equals(is_collected) ? 0 : 1);
                                    mFavor.execute();
                                } else {
                                    LoginActivity.startActivity(WebViewActivity.this);
                                }

                            } else if (type.equals("share") || type.equals("share_f")) { //分享
                                // Replies with the same type, the product id and the last favorite
                                // count. toJsonValue turns "12" into the number 12 and a null
                                // count into JSON null.
                                if (AccountUtil.getInstance().isLogin()) {
                                    final String product_id = dataObject.optString("id");
                                    JSONObject shareJson = new JSONObject();
                                    JSONObject shareData = new JSONObject();
                                    shareData.put("id", product_id);
                                    shareData.put("count", toJsonValue(count));
                                    shareJson.put("type", type);
                                    shareJson.put("data", shareData);
                                    String js = "javascript:yct_common(" + shareJson.toString() + ")";
                                    LogUtil.e("h5log", js);
                                    mWebview.loadUrl(js);
                                } else {
                                    LoginActivity.startActivity(WebViewActivity.this);
                                }

                            } else if (type.equals("tag")) {
                                String tag_id = dataObject.optString("id");
                                ProductListActivity.startActivity(WebViewActivity.this, tag_id);
                            } else if (type.equals("guarantee")) {
                                WebViewActivity.startActivity(WebViewActivity.this, ServerUrl.GUARANTEE_URl);
                            } else if (type.equals("recommend")) {
                                String id = dataObject.optString("id");
                                String from_obj = dataObject.optString("from_obj");
                                String from_id = dataObject.optString("from_id");
                                String ext_info = dataObject.optString("ext_info");
                                // Blank fields default to "0" so Integer.valueOf does not throw on
                                // "". A non-numeric id still throws NumberFormatException, which
                                // the catch below logs.
                                if (id.equals("")) {
                                    id = "0";
                                }
                                if (from_obj.equals("")) {
                                    from_obj = "0";
                                }
                                if (from_id.equals("")) {
                                    from_id = "0";
                                }
                                if (ext_info.equals("")) {
                                    ext_info = "0";
                                }
                                ProductDetailActivity.startActivity(WebViewActivity.this, Integer.valueOf(id), 0, Integer.valueOf(from_obj), ext_info);
                            } else if (type.equals("set_share")) {
                                // Stores the share fields that the menu and "wsshare" use, then
                                // sets the toolbar menus.
                                Sharetitle = dataObject.optString("title");
                                Sharecontent = dataObject.optString("content");
                                Shareimg = dataObject.optString("img");
                                Shareurl = dataObject.optString("url");
                                String show_cart = dataObject.optString("show_cart");
                                String show_share = dataObject.optString("show_share");
                                String evet_id = dataObject.optString("eve_id");
                                // Only the literal "0" skips the event fetch. A missing eve_id
                                // yields "", so a fetch is still made with an empty id.
                                if (!evet_id.equals("0")) {
                                    ProductEvent(evet_id);
                                }

                                // show_share "1" shows the share menu item; any other value passes
                                // -1, -1 to hasExpendMenu.
                                if (show_share.equals("1")) {
                                    hasExpendMenu(R.string.shared, R.drawable.share);
                                } else {
                                    hasExpendMenu(-1, -1);
                                }

                                if (show_cart.equals("1")) {
                                    hasCartCountMenu(true);
                                } else {
                                    hasCartCountMenu(false);
                                }

                            } else if (type.equals("wsshare")) {
                                // The page's "share" value is passed twice, along with the stored
                                // title, URL and image.
                                final String shared_str = dataObject.optString("share");
                                webClientUtils.h5Share(WebViewActivity.this, mWebview, null, "0", shared_str, shared_str, Sharetitle,
                                        Shareurl, Shareimg);
                            } else if (type.equals("couponList")) {
                                CouponListActivity.startActivity(WebViewActivity.this);
                            } else if (type.equals("login")) {
                                // With Islogin "1" the user id is sent straight to yct_common,
                                // with double quotes changed to single quotes. Any other value
                                // opens LoginActivity.
                                final String is_login = dataObject.optString("Islogin");
                                if (is_login.equals("1")) {
                                    String js = "javascript:yct_common(" + AccountUtil.getInstance().getUserId().toString().replaceAll("\"", "\'") + ")";
                                    LogUtil.e("h5log", js);
                                    mWebview.loadUrl(js);
                                } else {
                                    LoginActivity.startActivity(WebViewActivity.this);
                                }
                            } else if (type.equals("featuerd")) {
                                final String feature_id = dataObject.optString("id");
                                final String show_mode = dataObject.optString("show_mode");
                                // show_mode "1" opens the native topics screen with an integer id,
                                // and "2" opens the HTML topics screen with the raw id string.
                                // Other modes do nothing.
                                if (show_mode.equals("1")) {
                                    TopicsActivity.startActivity(WebViewActivity.this, Integer.valueOf(feature_id));
                                } else if (show_mode.equals("2")) {
                                    Html5TopicsActivity.startActivity(WebViewActivity.this, feature_id);
                                }

                            } else if (type.equals("article")) {
                                String article_id = dataObject.optString("id");
                                ArticleActivity.startActivity(WebViewActivity.this, article_id, "1");
                            } else if (type.equals("turn_all")) {
                                // Views other than the three listed are ignored.
                                final String turn_view = dataObject.optString("view");
                                if (turn_view.equals("all_article")) {
                                    ArticleListActivity.startActivity(WebViewActivity.this);
                                } else if (turn_view.equals("all_featured")) {
                                    FeaturedListActivity.startActivity(WebViewActivity.this);
                                } else if (turn_view.equals("all_brand")) {
                                    BrandActivity.startActivity(WebViewActivity.this);
                                }
                            } else if (type.equals("tobuy")) {
                                String id = dataObject.optString("id");
                                String from_obj = dataObject.optString("from_obj");
                                String from_id = dataObject.optString("from_id");
                                String ext_info = dataObject.optString("ext_info");
                                // Searches the event items in order for the first one whose id
                                // matches. That item and the promotion_id of its first
                                // prop_info.rels entry go to Cart_Order. With no event data, or no
                                // match, nothing happens.
                                if (mProductEventBean == null) {
                                } else {
                                    for (int i = 0; i < mProductEventBean.items.size(); i++) {
                                        if (id != null && id.equals(mProductEventBean.items.get(i).id)) {
                                            // The flow is anchored to the root layout, so it is
                                            // skipped if that view was not found.
                                            if (mRoot_view != null) {
                                                webClientUtils.Cart_Order(WebViewActivity.this, mRoot_view,
                                                        String.valueOf(mProductEventBean.items.get(i).prop_info.rels.get(0).promotion_id), id, mProductEventBean.items.get(i),
                                                        from_id, from_obj, ext_info);
                                            }
                                            break;
                                        }
                                    }
                                }
                            } else if (type.equals("productcomment")) {
                                String id = dataObject.optString("id");
                                if (!TextUtils.isEmpty(id)) {
                                    CommentListDisplayActivity.startActivity(WebViewActivity.this, id);
                                }
                            } else if (type.equals("user")) {
                                String id = dataObject.optString("id");
                                if (!TextUtils.isEmpty(id)) {
                                    TalentHomeActivity.startActivity(WebViewActivity.this, id);
                                }
                            } else if (type.equals("confirmOrder")) {
                                String id = dataObject.optString("id");
                                String from_obj = dataObject.optString("from_obj");
                                String from_id = dataObject.optString("from_id");
                                String ext_info = dataObject.optString("ext_info");
                                // Same lookup as "tobuy", but the matched item goes to the order
                                // flow instead of the buy flow.
                                if (mProductEventBean == null) {
                                } else {
                                    for (int i = 0; i < mProductEventBean.items.size(); i++) {
                                        if (id != null && id.equals(mProductEventBean.items.get(i).id)) {
                                            if (mRoot_view != null) {
                                                webClientUtils.Order(WebViewActivity.this, mRoot_view,
                                                        String.valueOf(mProductEventBean.items.get(i).prop_info.rels.get(0).promotion_id), id, mProductEventBean.items.get(i),
                                                        from_id, from_obj, ext_info);
                                            }
                                            break;
                                        }
                                    }
                                }
                            } else if (type.equals("addShopingCart")) {

                                String id = dataObject.optString("id");
                                String from_obj = dataObject.optString("from_obj");
                                String from_id = dataObject.optString("from_id");
                                String ext_info = dataObject.optString("ext_info");

                                // Same lookup again, this time sending the matched item to the
                                // add-to-cart flow.
                                if (mProductEventBean == null) {
                                } else {
                                    for (int i = 0; i < mProductEventBean.items.size(); i++) {
                                        if (id != null && id.equals(mProductEventBean.items.get(i).id)) {
                                            if (mRoot_view != null) {
                                                webClientUtils.addCart(WebViewActivity.this, mRoot_view,
                                                        String.valueOf(mProductEventBean.items.get(i).prop_info.rels.get(0).promotion_id), id, mProductEventBean.items.get(i),
                                                        from_id, from_obj, ext_info);
                                            }
                                            break;
                                        }
                                    }
                                }
                            } else if (type.equals("webView")) {
                                String id = dataObject.optString("url");

                                // Opens a new instance of this activity for the given URL. It is
                                // started from the application context, and Android requires
                                // FLAG_ACTIVITY_NEW_TASK in that case.
                                Intent mIntent = new Intent(getApplicationContext(), WebViewActivity.class);

                                mIntent.putExtra("url", id);

                                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                startActivity(mIntent);

                            }
                        } catch (JSONException | NumberFormatException e) {
                            e.printStackTrace();
                        }
                    } else if (scheme.getAction().equals("product")) {
                        try {
                            // product_id is parsed as an integer, and the constants 0 and 8 are
                            // passed on as they are. A missing or non-numeric id ends in the
                            // catch.
                            ProductDetailActivity.startActivity(WebViewActivity.this, Integer.valueOf(mMap.get("product_id")), 0, 8, "");
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    } else if (scheme.getAction().equals("share")) {
//                      分享
                        Map<String, String> m = scheme.getParams();
                        // Logs every query parameter of the share URL.
                        Iterator it = m.entrySet().iterator();
                        while (it.hasNext()) {
                            Map.Entry entry = (Map.Entry) it.next();
                            String key = (String) entry.getKey();
                            String val = (String) entry.getValue();
                            LogUtil.e("h5log", key + " " + val);
                        }
                        Platform.ShareParams shareParams = new Platform.ShareParams();
                        shareParams.setTitle(scheme.getParams().get("title"));
                        shareParams.setText(scheme.getParams().get("detail"));
                        // share_url is read from the parsed Uri rather than from the getParams
                        // map.
                        final String share_url = scheme.getParamsUri().getQueryParameter("share_url");
                        shareParams.setUrl(share_url);
                        // The shared image is always the bundled default product cover, not one
                        // from the page.
                        Bitmap mBitmap = BitmapFactory.decodeResource(WebViewActivity.this.getResources(), R.drawable.default_productlist_item_cover);
                        shareParams.setImageData(mBitmap);
                        shareParams.setShareType(Platform.SHARE_WEBPAGE);
                        Platform platform = null;
                        // "session" picks Wechat with shareType "2" and "timeline" picks
                        // WechatMoments with "1". Any other or missing type leaves platform null,
                        // so nothing is shared and no stats are sent.
                        if (scheme.getParams().get("type") != null) {
                            if (scheme.getParams().get("type").equals("session")) {
                                shareType = "2";
                                platform = ShareSDK.getPlatform(WebViewActivity.this, Wechat.NAME);
                            } else if (scheme.getParams().get("type").equals("timeline")) {
                                shareType = "1";
                                platform = ShareSDK.getPlatform(WebViewActivity.this, WechatMoments.NAME);
                            }
                        }
                        if (platform != null) {
                            platform.setPlatformActionListener(new PlatformActionListener() {
                                @Override
                                public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
                                    LogUtil.e("h5log", "onComplete");
                                    // 成功

                                    new ShareStat(new Response.Listener<ShareStat.ShareStatApiBean>() {

                                        @Override
                                        public void onResponse(ShareStat.ShareStatApiBean response) {

                                            if (response.ret == 0) {
                                                Toast.makeText(WebViewActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                                            }

                                        }
                                    }, null, scheme.getParams().get("coupon_id"), "product_ok", shareType).execute();


                                }

                                @Override
                                public void onError(Platform arg0, int arg1, Throwable arg2) {
                                    // 失败
                                    LogUtil.e("h5log", "onError");
                                }

                                @Override
                                public void onCancel(Platform arg0, int arg1) {
                                    // 取消
                                    LogUtil.e("h5log", "onCancel");
                                }
                            });
                            // 执行图文分享
                            platform.share(shareParams);
                            // A "coupon" stat is sent as soon as sharing starts, whatever its
                            // outcome, with no response listener.
                            new ShareStat(null, null, scheme.getParams().get("coupon_id"), "coupon", shareType).execute();
                        }

                    } else if (scheme.getAction().equals("tag")) {
                        // Plain "tag" action: the id query parameter opens the product list for
                        // that tag.
                        String tag_id = mMap.get("id");
                        LogUtil.e("h5log", "tag_id" + tag_id);
                        ProductListActivity.startActivity(WebViewActivity.this, tag_id);
                    } else if (scheme.getAction().equals("all_brand")) {
                        BrandActivity.startActivity(WebViewActivity.this);
                    } else if (scheme.getAction().equals("all_featured")) {
                        FeaturedListActivity.startActivity(WebViewActivity.this);
                    } else if (scheme.getAction().equals("all_article")) {
                        ArticleListActivity.startActivity(WebViewActivity.this);
                    }
                } else {
                    // Ordinary URLs are loaded in this same WebView.
                    mWebview.loadUrl(url);
                }
                // Always true, because every URL has been handled or loaded above by hand.
                return true;
            }
        });
        // Loading comes after both clients are set, so the first page also goes through
        // onPageFinished and the URL interception.
        mWebview.loadUrl(mUrl);
    }

    public class Scheme {

        private String mUrl;

        public Scheme(String url) {
            this.mUrl = url;
        }

        public String getAction() {
            int start = mUrl.indexOf(":");
            int end = mUrl.indexOf("?");
            return mUrl.substring(start + 3, end);
        }

        public Map<String, String> getParams() {
            Map<String, String> result = new HashMap<>();
            // Takes the text after the first '?'. With no '?', indexOf gives -1, so the whole URL
            // is treated as the query.
            String url_params = mUrl.substring(mUrl.indexOf('?') + 1);
            String[] params_partitions = url_params.split("&");
            for (String params_partition : params_partitions) {
                // Each "&" part is split on "=", and key and value are URL-decoded as UTF-8.
                // Example "a=1&b=x%20y" gives {a=1, b=x y}. A repeated key keeps its last value. A
                // part with no "=" has no pair[1] and throws.
                String[] pair = params_partition.split("=");
                try {
                    pair[0] = URLDecoder.decode(pair[0], "utf-8");
                    pair[1] = URLDecoder.decode(pair[1], "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                result.put(pair[0], pair[1]);
            }
            return result;
        }

        public Uri getParamsUri() {
            // Parses the whole URL, so callers can use Uri.getQueryParameter for single values.
            return Uri.parse(mUrl);
        }

        public boolean isScheme() {
            // A plain prefix test: any URL whose text begins with "yct" counts as a bridge call.
            return mUrl.startsWith("yct");
        }
    }


    /**
     * Builds a map from entries split on '^', with key and value split on a single quote. Example
     * "a'1^b" gives {a=1, b=null}. Tokens after the value are ignored, and StringTokenizer skips
     * empty entries.
     */
    public Map transStringToMap(String mapString) {
        Map map = new HashMap();
        StringTokenizer items;
        // The for-loop update clause runs after the body, so each pass first builds items for the
        // next entry and then puts its key and value.
        for (StringTokenizer entrys = new StringTokenizer(mapString, "^"); entrys.hasMoreTokens();
             map.put(items.nextToken(), items.hasMoreTokens() ? items.nextToken()
                     : null))
            items = new StringTokenizer(entrys.nextToken(), "'");
        return map;
    }

    /**
     * Platform code for the share-stat calls: "2" for session, "1" for timeline, "" before any
     * share. Both the immediate stat and the later onComplete stat read it.
     */
    String shareType = "";

    /**
     * Turns a stored string into a JSON value so numbers go out unquoted. "12" becomes the Integer
     * 12, "{...}" becomes a JSONObject, text JSONTokener cannot parse is returned as the original
     * string, and null becomes JSONObject.NULL.
     */
    private static Object toJsonValue(String value) {
        if (value == null) {
            return JSONObject.NULL;
        }
        try {
            Object parsed = new JSONTokener(value).nextValue();
            return parsed != null ? parsed : value;
        } catch (JSONException e) {
            return value;
        }
    }

    /**
     * Replaced in onCreate by the register_coupon extra, which is null when that extra was not
     * supplied.
     */
    private String mRegister_Coupon_Flag = "";

}
