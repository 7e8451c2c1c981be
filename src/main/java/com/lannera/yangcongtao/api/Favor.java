/*
 * Builds a request that favors or unfavors one object. The constructor fixes the object id,
 * category and action, and setExtId can add an extra id afterwards. getParams packs all four under
 * method "favor" for the "favor" action. The reply is read as FavorApiBean, whose data holds a
 * count string, and category codes come from FAVOR_TYPE.
 */
package com.lannera.yangcongtao.api;

import com.android.volley.Response;
import com.lannera.yangcongtao.bean.BaseBean;
import com.lannera.yangcongtao.network.ParamsHashMap;

import java.util.Map;

/**
 * @Description: 收藏或取消收藏
 */
public class Favor extends ApiBase {

    private String mId;
    private String mCategory;
    private int mAction;
    /**
     * Not set by the constructor, so it stays null unless setExtId is called before the parameters
     * are built.
     */
    private String mExtId;

    public Favor(Response.Listener<Favor.FavorApiBean> listener, Response.ErrorListener errorListener, String mId, String mCategory,
            int mAction) {
        super(listener, errorListener);
        this.mId = mId;
        this.mCategory = mCategory;
        this.mAction = mAction;
    }

    @Override
    protected String getActionName() {
        return "favor";
    }

    @Override
    protected Class getBeanClass() {
        return Favor.FavorApiBean.class;
    }

    @Override
    protected int getMethod() {
        // 0 is the value of Volley's Request.Method.GET.
        return 0;
    }

    @Override
    protected Map<String, String> getParams() {
        // The int action is sent as decimal text, so 1 becomes "1", and ext_id carries whatever
        // mExtId holds at the moment this runs.
        return new ParamsHashMap().with("method", "favor")
                .with("obj_id", mId)
                .with("cat", mCategory)
                .with("action", String.valueOf(mAction))
                .with("ext_id", mExtId);
    }

    public void setExtId(String extId) {
        this.mExtId = extId;
    }

    public interface FAVOR_TYPE {

        /** 单品 */
        String FAVOR_TYPE_PRODUCT = "1";
    
        /** 限时 */
        String FAVOR_TYPE_FEATURED = "2";
    
        /** 文章、攻略 */
        String FAVOR_TYPE_ARTICLE = "3";
    
        /** 优惠券 */
        String FAVOR_TYPE_PROMOTION = "4";
    
        /** 红人 */
        String FAVOR_TYPE_Daren = "5";
    }

    /**
     * 收藏或取消收藏的结果返回的bean
     */
    public static class FavorApiBean extends BaseBean {
        public Favor.FavorBean data;
    }

    public static class FavorBean {
        public String count;
    }
}
