/*
 * Requests one product's details from the "product" action with method "info" over GET. It sends
 * the product and promotion ids along with fixed sid and from values. The constructor stores the
 * ids, and getParams reads them when the request parameters are built, so the ids in effect are
 * the ones given at construction. getBeanClass names ProductDetailBean as the type the response is
 * read into. Its data holds the base info, the property options, the full ProductBean and the
 * recommended items.
 */
package com.lannera.yangcongtao.api;

import com.android.volley.Response;
import com.lannera.yangcongtao.bean.BaseBean;
import com.lannera.yangcongtao.bean.PriceBean;
import com.lannera.yangcongtao.bean.RecommendBean;
import com.lannera.yangcongtao.bean.product.ProductBean;
import com.lannera.yangcongtao.network.ParamsHashMap;

import java.util.ArrayList;
import java.util.Map;

public class ProductDetail extends ApiBase {

    private String mProductId;
    private String mPromotionId;

    public ProductDetail(Response.Listener listener,
                         Response.ErrorListener errorListener,
                         String productId,
                         String promotionId) {
        super(listener, errorListener);
        this.mProductId = productId;
        this.mPromotionId = promotionId;
    }

    @Override
    protected Class getBeanClass() {
        return ProductDetailBean.class;
    }

    @Override
    protected Map<String, String> getParams() {

        return new ParamsHashMap()
                .with("method", "info")
                .with("product_id", mProductId)
                .with("promotion_id", mPromotionId)
                .with("sid", "0")
                .with("from", "1");
    }

    @Override
    protected String getActionName() {
        return "product";
    }

    /**
     * Returns 0, which is Volley's Request.Method.GET value; returning 1 would switch the request
     * to POST, as TalentIncome does.
     */
    @Override
    protected int getMethod() {
        // GET
        return 0;
    }


    /**
     * This is the top-level response type; lid and curnum sit beside data, next to the fields
     * inherited from BaseBean.
     */
    public class ProductDetailBean extends BaseBean {

        public int lid;
        public int curnum;

        public ProductDetailDataBean data;

    }

    public class ProductDetailDataBean {
        public ProductBaseInfoBean base_info;
        public ProductPropInfoBean prop_info;
        public ProductBean info;
        public ArrayList<RecommendBean> recommend_items;
    }

    /**
     * min_price and max_price are both PriceBean values, giving the two ends of the product's
     * price span.
     */
    public class ProductBaseInfoBean {
        public String id;
        public String title;
        public String pic;
        public PriceBean min_price;
        public PriceBean max_price;
    }

    public class ProductPropInfoBean {

        public ArrayList<ProductCatBean> cats;
        public ArrayList<ProductRelBean> rels;

    }

    /**
     * An option group whose items are its selectable entries; each entry marks its state with the
     * int is_selected rather than a boolean.
     */
    public class ProductCatBean {
        public int id;
        public String title;
        public ArrayList<ProductCatItemBean> items;
    }

    public class ProductCatItemBean {
        public int id;
        public String title;
        public String pic;
        public int is_selected;
    }

    /**
     * A related entry with its own price, original price, promotion id and quantity;
     * purchase_limit arrives as a string, not a number.
     */
    public class ProductRelBean {
        public int id;
        public String pic;
        public String title;
        public int promotion_id;
        public PriceBean price;
        public PriceBean price_ori;
        public String purchase_limit;
        public ArrayList<Integer> cat_vals;
        public int quantity;
        public int is_selected;
    }

}
