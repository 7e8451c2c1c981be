/*
 * Requests favorited single products under the "favor" action with method "product", forwarding
 * the since id as sid. Replies are read into FavorProductApiBean, which holds ProductBean entries
 * and a lid string, the same shape as the article favor list.
 */
package com.lannera.yangcongtao.api;

import com.android.volley.Response;
import com.lannera.yangcongtao.bean.BaseBean;
import com.lannera.yangcongtao.bean.product.ProductBean;
import com.lannera.yangcongtao.network.ParamsHashMap;

import java.util.ArrayList;
import java.util.Map;

/**
 * @Description: 获取单品收藏列表的请求 api
 */
public class FavorProduct extends ApiBase {

    /**
     * Stored as given and sent as sid on every getParams call.
     */
    private String mSinceId;

    public FavorProduct(Response.Listener<FavorProduct.FavorProductApiBean> listener,
            Response.ErrorListener errorListener, String sinceId) {
        super(listener, errorListener);
        this.mSinceId = sinceId;
    }

    @Override
    protected String getActionName() {
        return "favor";
    }

    @Override
    protected Class getBeanClass() {
        return FavorProduct.FavorProductApiBean.class;
    }

    @Override
    protected int getMethod() {
        // 0 is the value of Volley's Request.Method.GET.
        return 0;
    }

    @Override
    protected Map<String, String> getParams() {
        return new ParamsHashMap().with("method", "product")
                .with("sid", mSinceId);
    }

    /**
     * 收藏单品列表返回的bean
     */
    public static class FavorProductApiBean extends BaseBean {
        public ArrayList<ProductBean> data;

        /**
         * lid is a string, as in the other favor list beans, not an int as in Home.HomeBean.
         */
        public String lid;
    }
}
