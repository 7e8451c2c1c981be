/*
 * Shows one product's detail page. The static launchers pack the product, promotion, source and
 * referral values into an Intent. onCreate reads them back as strings and requests the detail. A
 * successful response fills mProductBean and the two info beans, then updateData chooses between
 * the cart/order bar and the sale-reminder button and loads the detail page into the WebView. The
 * cart, buy, favour, share and reminder actions all read mProductBean, so they depend on that
 * first response. Non-promotion purchases go through the spec panel, which calls back
 * onSureToAddCart or onSureToOrderImmediately.
 */
package com.lannera.yangcongtao.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.avos.avoscloud.AVAnalytics;
import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.account.AccountUtil;
import com.lannera.yangcongtao.api.Favor;
import com.lannera.yangcongtao.api.Favor.FavorApiBean;
import com.lannera.yangcongtao.api.ProductDetail;
import com.lannera.yangcongtao.api.ProductDetail.ProductBaseInfoBean;
import com.lannera.yangcongtao.api.ProductDetail.ProductCatItemBean;
import com.lannera.yangcongtao.api.ProductDetail.ProductDetailBean;
import com.lannera.yangcongtao.api.ProductDetail.ProductPropInfoBean;
import com.lannera.yangcongtao.api.SellAlterGet;
import com.lannera.yangcongtao.api.ShareStat;
import com.lannera.yangcongtao.api.ShareStat.ShareStatApiBean;
import com.lannera.yangcongtao.api.cart.AddCart;
import com.lannera.yangcongtao.api.cart.CalFreight.CartFeeApiBean;
import com.lannera.yangcongtao.api.cart.CalFreight.CartRequestBean;
import com.lannera.yangcongtao.api.order.CatOrder;
import com.lannera.yangcongtao.api.order.CatOrder.CatOrderApiBean;
import com.lannera.yangcongtao.api.order.CatOrder.CatOrderBean;
import com.lannera.yangcongtao.bean.BaseBean;
import com.lannera.yangcongtao.bean.UserBean;
import com.lannera.yangcongtao.bean.product.ProductBean;
import com.lannera.yangcongtao.ui.dialog.SpecSurePanelFragment;
import com.lannera.yangcongtao.ui.dialog.SpecSurePanelFragment.OnSureCallback;
import com.lannera.yangcongtao.ui.h5.WebClientListener;
import com.lannera.yangcongtao.ui.h5.YCTWebViewListener;
import com.lannera.yangcongtao.ui.login.LoginActivity;
import com.lannera.yangcongtao.ui.purchase.c.BuyFlowActivity;
import com.lannera.yangcongtao.ui.widget.popupwindow.ShareSelectPopupWindow;
import com.lannera.yangcongtao.ui.widget.popupwindow.ShareSelectPopupWindow.ShareListener;
import com.lannera.yangcongtao.utils.CommonSharedPref;
import com.lannera.yangcongtao.utils.DialogUtils;
import com.lannera.yangcongtao.utils.LogUtil;
import com.lannera.yangcongtao.utils.MqOpenUtils;
import com.lannera.yangcongtao.utils.NetWorkUtils;
import com.lannera.yangcongtao.utils.WebClientUtils;
import com.lannera.yangcongtao.utils.YCTWebClient;
import com.braberen.yctlibrary.Base.BaseActivity;
import com.braberen.yctlibrary.util.Logger;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as the Volley error listener for the detail, favour and sale-reminder requests, and as the
 * spec panel's OnSureCallback, so those callbacks all land on this instance.
 */
public class ProductDetailActivity extends BaseActivity implements
        View.OnClickListener, Response.ErrorListener, OnSureCallback {


    private RelativeLayout mRoot;
    private static final String PAGE_TAG = "Product_Detail";
    SpecSurePanelFragment specSurePanelFragment;
    private Button mCharBtn;
    private Button mBuyBtn;
    WebView mWebview;
    private RelativeLayout mCartOrder;
    RelativeLayout mBuyLayout;
    LinearLayout mRootLayout;
    /**
     * Holds the string form of the int extra, so a missing extra becomes "0".
     */
    String mProductId;
    /**
     * "0" means no promotion. Every equals("0") test below uses it to pick between the
     * plain-product path and the promotion path.
     */
    String mPromotionId;
    /**
     * Kept as a string and parsed back to an int when an immediate order is built.
     */
    private String mFrom_obj;
    /**
     * Null when the extra is absent, because getStringExtra returns null. The shorter launchers
     * always pass "".
     */
    private String mExt_info;
    RelativeLayout mEmpty_Common;
    /**
     * Stays null until a detail response with ret 0 arrives. onErrorResponse relies on that null
     * to tell a failed detail load from other failures.
     */
    ProductBean mProductBean;
    ProductBaseInfoBean mProductBaseInfoBean;
    ProductPropInfoBean mProductPropInfoBean;
    CatOrderBean mCatOrderBean;
    private ArrayList<CartRequestBean> mPostPramsList;
    ShareSelectPopupWindow popup;

    /**
     * Set in onSelect and read again by the completion callback when the platform reports back, so
     * it lives on the instance rather than in a local.
     */
    String shareType;
    private WebClientUtils webClientUtils = new WebClientUtils();
    public DialogUtils mDialogUtils = new DialogUtils();
    private LinearLayout mContactBtn;

    Button mSellStart;

    /**
     * Passes promotion 0 (the plain-product path) and an empty referral.
     */
    public static void startActivity(Context context, int id, int fromObj) {
        startActivity(context, id, 0, fromObj);
    }

    public static void startActivity(Context context, int id, int promotionId, int fromObj) {
        startActivity(context, id, promotionId, fromObj, "");
    }

    public static void startActivity(Context context, int id, int promotionId, int fromObj, String refer) {
        Intent intent = new Intent(context, ProductDetailActivity.class);
        intent.putExtra("product_id", id);
        intent.putExtra("promotion_id", promotionId);
        intent.putExtra("from_obj", fromObj);
        intent.putExtra("ext_info", refer);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context, such as the application context used on the next line.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.getApplicationContext().startActivity(intent);
    }



    public void dismissDialog() {
        mDialogUtils.dismiss();
    }

    /**
     * Wires the WebView, buttons and contact action only when the network check passes. Without a
     * network, none of the button fields are bound here, and the empty view replaces the page.
     */
    public void initView() {
        mRootLayout = (LinearLayout) findViewById(R.id.product_detail_root);
        mEmpty_Common = (RelativeLayout) findViewById(R.id.empty_common);
        mEmpty_Common.setVisibility(View.INVISIBLE);
        mWebview = (WebView) findViewById(R.id.page_webview);
        if (NetWorkUtils.checkNetwork(this)) {
            mWebview.getSettings().setJavaScriptEnabled(true);
            // Page callbacks work like this: a share request from the page opens the native share
            // popup, a load error swaps the content for the empty view, and a finished load
            // reveals the buy bar.
            mWebview.setWebViewClient(new YCTWebClient(this, mWebview,
                    new YCTWebViewListener() {

                        @Override
                        public void onShare(WebClientListener listener) {
                            showSharePopup();
                        }

                        @Override
                        public void onReceivedError() {

                            mRootLayout.setVisibility(View.INVISIBLE);
                            mEmpty_Common.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onPageStarted() {

                        }

                        @Override
                        public void onPageFinished() {
                            // mBuyLayout is assigned further down in this method. The page only
                            // starts loading from updateData after the detail response, so the
                            // field is already set when this runs.
                            mBuyLayout.setVisibility(View.VISIBLE);
                        }
                    }, 0));

            mCharBtn = (Button) findViewById(R.id.charBtn);
            mBuyBtn = (Button) findViewById(R.id.book_now_btn);
            mSellStart = (Button) findViewById(R.id.sell_start);
            mCharBtn.setOnClickListener(this);
            mBuyBtn.setOnClickListener(this);
            mSellStart.setOnClickListener(this);
            // R.id.text is the share entry and R.id.icon_right the favour toggle, as the cases in
            // onClick show.
            findViewById(R.id.text).setOnClickListener(this);
            findViewById(R.id.icon_right).setOnClickListener(this);

            mCartOrder = (RelativeLayout) findViewById(R.id.cart_order);
            mBuyLayout = (RelativeLayout) findViewById(R.id.buy_layout);
            mContactBtn = (LinearLayout) findViewById(R.id.contact_to_seller);
            mContactBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Contacting the seller requires login; otherwise the login screen opens
                    // instead.
                    if (AccountUtil.getInstance().isLogin()) {
                        UserBean userBean = AccountUtil.getInstance().getUserBean();
                        MqOpenUtils.openByProductDetail(getApplicationContext(), userBean, mProductBean);
                    } else {
                        LoginActivity.startActivity(ProductDetailActivity.this);
                    }
                }
            });

        } else {
            mRootLayout.setVisibility(View.INVISIBLE);
            mEmpty_Common.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageName(PAGE_TAG);
        setContentView(R.layout.activity_product_detail);
        hasCartCountMenu(true);
        hasExpendMenu(R.string.share_label, R.drawable.btn_more_bg);
        // initView does not need the extras, so it can run before they are read.
        initView();
        // getIntExtra falls back to 0, which turns into "0". For the promotion id, that sends
        // every action down the plain-product path.
        mProductId = String.valueOf(getIntent().getIntExtra("product_id", 0));
        mPromotionId = String.valueOf(getIntent().getIntExtra("promotion_id", 0));
        mFrom_obj = String.valueOf(getIntent().getIntExtra("from_obj", 0));
        mExt_info = getIntent().getStringExtra("ext_info");
        mBuyBtn = (Button) findViewById(R.id.book_now_btn);
        mCartOrder = (RelativeLayout) findViewById(R.id.cart_order);
        mRoot = (RelativeLayout) findViewById(R.id.page_layout);
        // The request is sent last, so the views and ids it uses are in place before any response
        // arrives.
        loadProductDetailAsync();
    }

    /**
     * On ret 0 it stores the three parts of the data, sets the reminder label, then refreshes the
     * page and the cart badge. A non-zero ret changes nothing, and no empty view appears, because
     * only onErrorResponse shows it.
     */
    public void loadProductDetailAsync() {
        new ProductDetail(new Response.Listener<ProductDetailBean>() {
            @Override
            public void onResponse(ProductDetailBean response) {
                if (response.ret == 0) {
                    mProductBean = response.data.info;
                    mProductBaseInfoBean = response.data.base_info;
                    mProductPropInfoBean = response.data.prop_info;
                    // 0 gets the "set a reminder" label; any other value gets the "reminder
                    // already set" label, which matches the 0/1 meaning used by
                    // loadSellAlterAsync.
                    if(0 == mProductBean.sell_alert) {
                        mSellStart.setText("开售提醒");
                    }else {
                        mSellStart.setText("已设置开售提醒");
                    }
                    updateData();
                    updateCartCount(response.cart_count);
                }
            }

        }, this, mProductId, mPromotionId).execute();
    }

    /**
     * Statuses 2, 4 and 5 hide the cart/order bar and show the reminder button. Status 1 does the
     * reverse. Any other status leaves both views as they were.
     */
    public void updateData() {

        if (mProductBean.status == 2
                || mProductBean.status == 4
                || mProductBean.status == 5) {
            mCartOrder.setVisibility(View.INVISIBLE);
            mSellStart.setVisibility(View.VISIBLE);
        } else if (mProductBean.status == 1) {
            mSellStart.setVisibility(View.INVISIBLE);
            mCartOrder.setVisibility(View.VISIBLE);
        }
        // The favour icon is selected only when is_collected is exactly 1.
        findViewById(R.id.icon_right).setSelected(mProductBean.is_collected == 1);
        mWebview.loadUrl(mProductBean.detail_url);
    }

    public void showDialog() {
        mDialogUtils.showSubmit(this, "洋葱淘火速处理中");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.charBtn:// 购物车
                if(AccountUtil.getInstance().isLogin()) {
                    // A promotion skips the spec panel. It sends one item with count 1, made from
                    // the product id and its promotion id, straight to the cart step of
                    // BuyFlowActivity.
                    if (!mPromotionId.equals("0")) {
                        CartRequestBean bean = new CartRequestBean();
                        bean.id = mProductBean.id;
                        bean.pid = mProductBean.promotion_id;
                        bean.count = 1;
                        final ArrayList<CartRequestBean> list = new ArrayList<CartRequestBean>();
                        list.add(bean);
                        BuyFlowActivity.startActivity(this, list, null,mProductPropInfoBean.cats, BuyFlowActivity.FRAG_CART);
                    } else {
                        AVAnalytics.onEvent(this, "购买数量");
                        // Mode 0 and tag "add_cart" separate this from the buy-now panel, which
                        // uses mode 1 and "Order_now". The panel answers through the
                        // OnSureCallback methods below.
                        specSurePanelFragment = SpecSurePanelFragment.newInstance(PAGE_TAG, 0);
                        specSurePanelFragment.setProductBeans(mProductBaseInfoBean, mProductPropInfoBean);
                        specSurePanelFragment.showBottom(getSupportFragmentManager(), "add_cart");
                    }
                }else {
                    LoginActivity.startActivity(this);
                }

                break;
            case R.id.book_now_btn:// 立即购买
                if(AccountUtil.getInstance().isLogin()) {
                    if (!mPromotionId.equals("0")) {
                        CartRequestBean bean = new CartRequestBean();
                        bean.id = mProductBean.id;
                        bean.pid = mProductBean.promotion_id;
                        bean.count = 1;
                        final ArrayList<CartRequestBean> list = new ArrayList<CartRequestBean>();
                        list.add(bean);
                        // This promotion branch differs from the cart one only in opening the
                        // confirm step instead of the cart step.
                        BuyFlowActivity.startActivity(this, list, null, mProductPropInfoBean.cats, BuyFlowActivity.FRAG_COMFIRM);
                    } else {
                        AVAnalytics.onEvent(this, "购买数量");
                        specSurePanelFragment = SpecSurePanelFragment.newInstance(PAGE_TAG, 1);
                        specSurePanelFragment.setProductBeans(mProductBaseInfoBean, mProductPropInfoBean);
                        specSurePanelFragment.showBottom(getSupportFragmentManager(), "Order_now");
                    }
                }else {
                    LoginActivity.startActivity(this);
                }

                break;

            case R.id.text:// 分享
                // Share and favour taps are ignored until the detail has loaded.
                if (mProductBean != null) {
                    showSharePopup();
                }

                break;

            case R.id.icon_right:
                if(mProductBean != null) {
                    if (AccountUtil.getInstance().isLogin()) {
                        // Plain products are sent with type "1" and promotions with "4".
                        // Promotions also get their id as the ext id below.
                        String productType = mPromotionId.equals("0") ? "1" : "4";
                        // The request asks for the opposite of the current state. The local flag
                        // flips only when ret is 0. For example, with is_collected 0 the request
                        // sends 1, and on success the flag becomes 1 and the icon turns selected.
                        // A failed request leaves the icon untouched.
                        Favor favor = new Favor(new Response.Listener<FavorApiBean>() {
                            @Override
                            public void onResponse(FavorApiBean response) {
                                if (response.ret == 0) {
                                    mProductBean.is_collected = mProductBean.is_collected == 1 ? 0 : 1;
                                    findViewById(R.id.icon_right).setSelected(mProductBean.is_collected == 1);

                                }
                            }
                        }, this, mProductId, productType, mProductBean.is_collected == 1 ? 0 : 1);
                        if (!mPromotionId.equals("0")) {
                            favor.setExtId(mPromotionId);
                        }
                        favor.execute();
                    } else {
                        LoginActivity.startActivity(this);
                    }
                }
                break;

            case R.id.sell_start:
                if(AccountUtil.getInstance().isLogin()) {
                    // Passes the current flag, so the dialog can offer to cancel an existing
                    // reminder (1) or to set one (any other value).
                    loadSellAlterAsync(mProductBean.sell_alert);
                }else {
                    LoginActivity.startActivity(this);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onCartMenuClick() {
        // Opening the cart requires login; otherwise the login screen opens.
        if (AccountUtil.getInstance().isLogin()) {
            super.onCartMenuClick();
        } else {
            LoginActivity.startActivity(this);
        }
    }

    @Override
    public void onExpendMenuClick(TextView view) {
        // The expand menu is a second share entry. It also records an analytics event, which the
        // toolbar share does not.
        if(mProductBean != null) {
            AVAnalytics.onEvent(this,"单品--分享");
            showSharePopup();
        }
    }

    /**
     * Shared error handler for the detail, favour and sale-reminder requests. Failures are logged,
     * and a failed detail load shows the empty view.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        Logger.log(error.getMessage());
        if (mProductBean == null) {
            mRootLayout.setVisibility(View.INVISIBLE);
            mEmpty_Common.setVisibility(View.VISIBLE);
        }
    }


    public void showSharePopup() {


        // The popup is kept in a field so the completion callback can close it after a successful
        // stat report.
        popup = new ShareSelectPopupWindow(mRootLayout, this,
                new ShareListener() {

                    @Override
                    public void onSelect(int type) {
                        // Title, text, link, image and title link all come from mProductBean. That
                        // is why both share entry points check it for null first.
                        ShareParams sp = new ShareParams();
                        sp.setTitle(mProductBean.title);
                        sp.setText(mProductBean.title);
                        sp.setUrl(mProductBean.share_url);
                        sp.setImageUrl(mProductBean.pic);
                        sp.setTitleUrl(mProductBean.share_url);

						/* shareType: 2 微信好友  1 朋友圈 3 微博 4 qq 空间*/
                        Platform platform = null;
                        switch (type) {
                            case ShareSelectPopupWindow.ShareType.WEIXIN:
                                shareType = "2";
                                platform = ShareSDK.getPlatform(ProductDetailActivity.this,Wechat.NAME);
                                // Only the two Wechat platform classes get SHARE_WEBPAGE; the
                                // Weibo and QZone branches keep the default share type.
                                sp.setShareType(Platform.SHARE_WEBPAGE);
                                break;
                            case ShareSelectPopupWindow.ShareType.WEIXIN_PYQ:
                                shareType = "1";
                                platform = ShareSDK.getPlatform(ProductDetailActivity.this,WechatMoments.NAME);
                                sp.setShareType(Platform.SHARE_WEBPAGE);
                                break;
                            case ShareSelectPopupWindow.ShareType.WEIBO:
                                // For Weibo, the link is appended to the text body as well as set
                                // as the URL.
                                sp.setText(mProductBean.title + mProductBean.share_url);
                                shareType = "3";
                                platform = ShareSDK.getPlatform(ProductDetailActivity.this,SinaWeibo.NAME);

                                break;
                            case ShareSelectPopupWindow.ShareType.QZONE:
                                shareType = "4";
                                platform = ShareSDK.getPlatform(ProductDetailActivity.this,QZone.NAME);
                                break;

                            default:
                                break;
                        }
                        String cat;
                        final String catOk;
                        // Plain products report under "product" and promotions under "promotion".
                        // A completed share uses the same name with an "_ok" suffix.
                        if (mPromotionId.equals("0")) {
                            cat = "product";
                            catOk = "product_ok";
                        } else {
                            cat = "promotion";
                            catOk = "promotion_ok";
                        }
                        platform.setPlatformActionListener(new PlatformActionListener() {
                            @Override
                            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                                LogUtil.e("ProductShare", "onComplete");
                                // After the platform reports success, a second stat is posted
                                // under the "_ok" category. On ret 0 it shows a toast, pushes the
                                // returned count into the page and closes the popup. On an error
                                // or cancel, the event is only logged and the popup stays open.
                                ShareStat stat = new ShareStat(new Response.Listener<ShareStatApiBean>() {
                                    @Override
                                    public void onResponse(ShareStatApiBean response) {
                                        if (response.ret == 0) {
                                            Toast.makeText(ProductDetailActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                                            // For id 12 and count 5, this builds
                                            // javascript:yct_common({'type':'share',
                                            // data:{'id':'12', 'count':5}}). The page's script
                                            // handler receives that when it is loaded into the
                                            // WebView.
                                            String url = "javascript:yct_common({'type':'share', data:{'id':'" + mProductBean.id + "', 'count':" + response.data.count + "}})";
                                            LogUtil.e("ProductShare", url);
                                            mWebview.loadUrl(url);
                                            popup.dismissPopup();
                                        }
                                    }
                                }, null, mProductId, catOk, shareType);
                                // The ext id is set even for plain products, where it is "0".
                                stat.setExtId(mPromotionId);
                                stat.execute();
                            }

                            @Override
                            public void onError(Platform platform, int i, Throwable throwable) {
                                LogUtil.e("ProductShare", "onError");
                            }

                            @Override
                            public void onCancel(Platform platform, int i) {
                                LogUtil.e("ProductShare", "onCancel");
                            }
                        });
                        // 执行图文分享
                        platform.share(sp);
                        // This attempt stat is sent as soon as share() returns, before the
                        // platform reports any outcome, with no listeners. So each selection is
                        // counted whether or not the share finishes.
                        ShareStat stat = new ShareStat(null, null, mProductId, cat, shareType);
                        stat.setExtId(mPromotionId);
                        stat.execute();

                    }
                });
        popup.showPopup();
    }

    @Override
    public void onSureToAddCart(int spec_id, int quantity, final ProductCatItemBean prop) {
        AVAnalytics.onEvent(this, "加入购物车");
        showDialog();
        new AddCart(new Response.Listener<CartFeeApiBean>() {
            @Override
            public void onResponse(CartFeeApiBean response) {
                dismissDialog();
                if (response.ret == 0) {
                    // quantity is a string from the detail response and is not refreshed here. "0"
                    // makes even a successful add show the sold-out toast and skip the cart badge
                    // update.
                    if (!mProductBean.quantity.equals("0")) {
                        specSurePanelFragment.dismiss();
                        Toast.makeText(ProductDetailActivity.this,
                                "添加购物车成功", Toast.LENGTH_SHORT).show();
                        updateCartCount(response.cart_count);
                    } else {
                        specSurePanelFragment.dismiss();
                        Toast.makeText(ProductDetailActivity.this,
                                "已售罄,请持续关注", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    specSurePanelFragment.dismiss();
                    Toast.makeText(ProductDetailActivity.this, response.msg, Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissDialog();
                Toast.makeText(ProductDetailActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
                specSurePanelFragment.dismiss();
            }
        }, String.valueOf(spec_id), String.valueOf(quantity), mFrom_obj, mProductId, mExt_info).execute();
    }

    @Override
    public void onSureToOrderImmediately(int spec_id, int quantity, final ProductCatItemBean prop) {

        if (AccountUtil.getInstance().isLogin()) {
            AVAnalytics.onEvent(this, "单品--立即下单");
            CartRequestBean bean = new CartRequestBean();
            bean.id = spec_id;
            bean.pid = mProductBean.promotion_id;
            bean.count = quantity;
            // These strings came from String.valueOf of ints in onCreate, so parseInt always
            // succeeds on them.
            bean.from_id = Integer.parseInt(mProductId);
            bean.from_obj = Integer.parseInt(mFrom_obj);
            final ArrayList<CartRequestBean> list = new ArrayList<CartRequestBean>();
            list.add(bean);
            new CatOrder(new Response.Listener<CatOrderApiBean>() {
                @Override
                public void onResponse(CatOrderApiBean response) {
                    if (response.ret == 0) {
                        specSurePanelFragment.dismiss();
                        // The returned order data is stored, and the same one-item list and chosen
                        // spec prop are handed to the confirm step.
                        mCatOrderBean = response.data;
                        BuyFlowActivity.startActivity(ProductDetailActivity.this, list, prop,mProductPropInfoBean.cats, BuyFlowActivity.FRAG_COMFIRM);
                    } else {
                        specSurePanelFragment.dismiss();
                        Toast.makeText(ProductDetailActivity.this, response.msg, Toast.LENGTH_SHORT).show();
                    }

                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Toast.makeText(ProductDetailActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
                    specSurePanelFragment.dismiss();
                }
            }, list, "0", "").execute();
        } else {
            LoginActivity.startActivity(this);
        }
    }


    /**
     * 开售提醒
     * @param checked 0未设置， 1设置
     */
    private void loadSellAlterAsync(final int checked) {
        // Both dialog layouts are inflated, but only the one matching checked is used.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_sellalter,null);
        View singleButtonView = LayoutInflater.from(this).inflate(R.layout.dialog_sellalter_sigle_button,null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
       // An existing reminder (checked 1) gets a two-button dialog to confirm cancelling it. Any
       // other value gets a single-button dialog to set one.
       if(checked == 1) {
           builder.setView(view);
           Button makesureButton = (Button) view.findViewById(R.id.dialog_makesure);
           Button cancelButton = (Button) view.findViewById(R.id.dialog_cancel);
           // show() returns the dialog, so the button listeners attached afterwards can dismiss
           // it.
           final AlertDialog dialog = builder.show();
           cancelButton.setOnClickListener(new OnClickListener() {
               @Override
               public void onClick(View v) {
                   dialog.dismiss();
               }
           });

           makesureButton.setOnClickListener(new OnClickListener() {
               @Override
               public void onClick(View v) {
                   // Sends the target state, which is 0 when cancelling and 1 when setting. The
                   // dialog closes only when ret is 0. Network errors go to onErrorResponse, which
                   // just logs them once the detail is loaded.
                   new SellAlterGet(new Response.Listener<BaseBean>() {
                       @Override
                       public void onResponse(BaseBean response) {
                           if(0 == response.ret) {
                               if(checked == 1) {
                                   mProductBean.sell_alert = 0;
                               }else {
                                   mProductBean.sell_alert = 1;
                               }
                               if(checked == 1) {
                                   mProductBean.sell_alert = 0;
                                   mSellStart.setText("开售提醒");
                                   // Stores sell_alert + 1 and notifies local listeners. For
                                   // example, cancelling leaves sell_alert 0, so "1" is stored,
                                   // and setting stores "2".
                                   CommonSharedPref.getInstance().set("adapter_status", String.valueOf((mProductBean.sell_alert + 1)));
                                   LocalBroadcastManager.getInstance(ProductDetailActivity.this).sendBroadcast(new Intent("sell_status"));
                               }else{
                                   mProductBean.sell_alert = 1;
                                   mSellStart.setText("已设置开售提醒");
                                   CommonSharedPref.getInstance().set("adapter_status", String.valueOf((mProductBean.sell_alert+1)));
                                   LocalBroadcastManager.getInstance(ProductDetailActivity.this).sendBroadcast(new Intent("sell_status"));
                               }
                               dialog.dismiss();
                           }
                       }
                   },ProductDetailActivity.this,mProductId,checked == 1 ? 0:1 ).execute();
               }
           });
       }else {
           builder.setView(singleButtonView);
           Button makeButton = (Button) singleButtonView.findViewById(R.id.makesure);
           final AlertDialog dialog = builder.show();
           makeButton.setOnClickListener(new OnClickListener() {
               @Override
               public void onClick(View v) {
                   // Setting path. On ret 0, sell_alert becomes 1, the label switches and "2" is
                   // stored under adapter_status before the broadcast.
                   new SellAlterGet(new Response.Listener<BaseBean>() {
                       @Override
                       public void onResponse(BaseBean response) {
                           if(0 == response.ret) {
                               if(checked == 1) {
                                   mProductBean.sell_alert = 0;
                                   mSellStart.setText("开售提醒");
                                   CommonSharedPref.getInstance().set("adapter_status", String.valueOf((mProductBean.sell_alert + 1)));
                                   LocalBroadcastManager.getInstance(ProductDetailActivity.this).sendBroadcast(new Intent("sell_status"));
                               }else{
                                   mProductBean.sell_alert = 1;
                                   mSellStart.setText("已设置开售提醒");
                                   CommonSharedPref.getInstance().set("adapter_status", String.valueOf((mProductBean.sell_alert + 1)));
                                   LocalBroadcastManager.getInstance(ProductDetailActivity.this).sendBroadcast(new Intent("sell_status"));
                               }
                               dialog.dismiss();
                           }
                       }
                   },ProductDetailActivity.this,mProductId,checked == 1 ? 0:1 ).execute();
               }
           });
       }
    }
}
