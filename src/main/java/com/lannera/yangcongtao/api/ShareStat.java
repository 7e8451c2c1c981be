/*
 * Logs a share event to the "share_stat" action with method "log" over GET. It sends the shared
 * object's id, a share target code, a category and an optional extra id. SHARE_TYPE and
 * STAT_CATEGORY hold the string values callers pass for the target and the category. The
 * categories come in pairs, with an "_ok" variant for a share that succeeded. setExtId must be
 * called before the parameters are built for ext_id to carry a value, and the reply is read into
 * ShareStatApiBean, whose data holds a count.
 */
package com.lannera.yangcongtao.api;

import com.android.volley.Response;
import com.lannera.yangcongtao.bean.BaseBean;
import com.lannera.yangcongtao.network.ParamsHashMap;

import java.util.Map;

public class ShareStat extends ApiBase {

    /**
     * Codes "1" to "4", one per share target, sent as share_type.
     */
    public interface SHARE_TYPE {
        String WEIXIN_PYQ = "1";
        String WEIXIN = "2";
        String WEIBO = "3";
        String QZONE = "4";
    }

    public interface STAT_CATEGORY {
        // 好物
        String PRODUCT = "product";
        // 好物成功
        String PRODUCT_OK = "product_ok";
        // 优惠券
        String COUPON = "coupon";
        // 优惠券成功
        String COUPON_OK = "coupon_ok";
        // 推荐
        String PROMOTION = "promotion";
        // 推荐成功
        String PROMOTION_OK = "promotion_ok";
        // 好货
        String FEATURE = "featured";
        // 好货成功
        String FEATURED_OK = "featured_ok";
        // 文章
        String ARTICLE = "article";
        // 文章成功
        String ARTICLE_OK = "article_ok";
        String ORDER = "order";
        String ORDER_OK = "order_ok";
    }

    private String obj_id;
    private String share_type;
    private String category;
    private String ext_id;

    public ShareStat(Response.Listener<ShareStatApiBean> listener, Response.ErrorListener errorListener, String obj_id, String category, String shareType) {
        super(listener, errorListener);

        this.obj_id = obj_id;
        this.category = category;
        this.share_type = shareType;
    }

    /**
     * This is optional; if it is never called, ext_id is passed to the map as null.
     */
    public void setExtId(String extId) {
        this.ext_id = extId;
    }

    @Override
    protected Class getBeanClass() {
        return ShareStatApiBean.class;
    }

    @Override
    protected Map<String, String> getParams() {

        return new ParamsHashMap()
                .with("method", "log")
                .with("obj_id", obj_id)
                .with("share_type", share_type)
                .with("category", category)
                .with("ext_id", ext_id)
                ;
    }

    @Override
    protected String getActionName() {
        return "share_stat";
    }

    @Override
    protected int getMethod() {
        // GET
        return 0;
    }

    public class ShareStatApiBean extends BaseBean {
        public CountBean data;
    }

    public class CountBean {

        public int count;

    }
}
