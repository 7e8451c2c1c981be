/*
 * Shows one product's detail page in a web view. The static starters pack the product, promotion
 * and source ids as int extras, and onCreate reads them back as strings in setupParams before
 * initData sends the detail request. On a reply with ret 0, the product's detail_url is loaded
 * into the inherited webView. The nested client keeps link navigation inside that same view, and
 * the cart menu needs a logged-in account or it opens the login screen instead.
 */
package com.lannera.yangcongtao.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.android.volley.Response;
import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.account.AccountUtil;
import com.lannera.yangcongtao.api.ProductDetail;
import com.lannera.yangcongtao.bean.product.ProductBean;
import com.lannera.yangcongtao.ui.login.LoginActivity;
import com.braberen.yctlibrary.h5.BaseWebViewActivity;
import com.braberen.yctlibrary.h5.BaseWebViewClient;
import com.braberen.yctlibrary.h5.EmptyWebViewCallback;
import com.braberen.yctlibrary.h5.WebViewCallback;

public class ProductDetailPage extends BaseWebViewActivity<ProductDetailPage.DetailWebViewClient> {
    
    private static final String PAGE_TAG="Product_Detail";
    
    ProductBean mProductBean;
    
    ProductDetail.ProductBaseInfoBean mProductBaseInfoBean;
    ProductDetail.ProductPropInfoBean mProductPropInfoBean;
    
    private String mProductId;
    private String mPromotionId;
    private String mFrom_obj;
    
    private BaseWebViewClient webViewClient;
    private EmptyWebViewCallback webViewListener = new EmptyWebViewCallback() {

        @Override
        public void onPageFinished() {
            super.onPageFinished();
        }
    };
    
    /**
     * Turns on the cart-count menu and an extra menu item that uses the share icon.
     */
    private void initBase() {
        hasCartCountMenu(true);
        hasExpendMenu(R.string.sku_sheet_ok, R.drawable.article_menu_share);
    }

    protected void initView() {

    }

    private void initData() {
        loadProductDetailAsync();
    }
    
    public static void startActivity(Context context, int productId, int from_obj) {
        startActivity(context, productId, 0, from_obj);
    }
    
    /**
     * Passes an empty ext_info; the shorter overload above also passes promotion id 0.
     */
    public static void startActivity(Context context, int productId, int promotionId, int from_obj) {
        startActivity(context, productId, promotionId, from_obj, "");
    }
    
    /**
     * 打开商品详情页
     *
     * @param from_obj 来源
     * @param ext_info 扩展信息
     */
    public static void startActivity(Context context, int productId, int promotionId, int from_obj, String ext_info) {
        Intent intent = new Intent(context, ProductDetailPage.class);
        intent.putExtra("product_id", productId);
        intent.putExtra("promotion_id", promotionId);
        intent.putExtra("from_obj", from_obj);
        intent.putExtra("ext_info", ext_info);
        // The start goes through the application context, which is not an Activity, so Android
        // needs FLAG_ACTIVITY_NEW_TASK here or the start fails.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.getApplicationContext().startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageName(PAGE_TAG);
        // This must come before initData, because the detail request reads mProductId and
        // mPromotionId, which are set only here.
        setupParams();
        setContentView(R.layout.activity_goods_detail);
        initBase();
        initView();
        initData();
    }

    protected void setupParams() {
        Intent intent = getIntent();
        // getIntExtra falls back to 0, so a missing extra is sent to the server as the string "0".
        mProductId = String.valueOf(intent.getIntExtra("product_id", 0));
        mPromotionId = String.valueOf(intent.getIntExtra("promotion_id", 0));
        mFrom_obj = String.valueOf(intent.getIntExtra("from_obj", 0));
        webViewClient = new DetailWebViewClient(webViewListener);
    }


    /**
     * 异步加载商品详情
     */
    public void loadProductDetailAsync() {
        new ProductDetail(new Response.Listener<ProductDetail.ProductDetailBean>() {

            @Override
            public void onResponse(ProductDetail.ProductDetailBean response) {
                // Only ret 0 stores the beans and loads the page; any other reply leaves the
                // fields null and the web view empty.
                if (response.ret == 0) {
                    mProductBean = response.data.info;

                    mProductBaseInfoBean = response.data.base_info;
                    mProductPropInfoBean = response.data.prop_info;
                    updateUIByResponse();
                }
            }

        }, this, mProductId, mPromotionId).execute();
    }

    
    final void updateUIByResponse() {
        // This runs only from a successful reply, so mProductBean is already set when detail_url
        // is read.
        webView.loadUrl(mProductBean.detail_url);
    }

    @Override
    public void onCartMenuClick() {
        if (AccountUtil.getInstance().isLogin()) {
            super.onCartMenuClick();
        } else {
            LoginActivity.startActivity(this);
        }
    }

    static class DetailWebViewClient extends BaseWebViewClient<WebViewCallback> {

        public DetailWebViewClient(WebViewCallback listener) {
            super(listener);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL in the same view and returning true stops the link from leaving this
            // page for another app.
            view.loadUrl(url);
            return true;
        }
    }
}
