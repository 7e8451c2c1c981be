/*
 * Requests one talent's recommended list from the "daren" action with method product, keyed by the
 * id given to the constructor, and maps the reply onto TalentRecommendList. Each
 * TalentRecommendItem carries the product's id, title, picture, current and original PriceBean,
 * favourite count, collected flag and status.
 */
package com.lannera.yangcongtao.api;

import com.android.volley.Response;
import com.lannera.yangcongtao.bean.BaseBean;
import com.lannera.yangcongtao.bean.PriceBean;
import com.lannera.yangcongtao.network.ParamsHashMap;

import java.util.ArrayList;
import java.util.Map;

/**
 * 达人个人主页获取达人推荐产品或帖子列表接口
 */
public class TalentProduct extends ApiBase {

    private String mDarenId;

    public TalentProduct(Response.Listener<TalentRecommendList> mListener,
            Response.ErrorListener mErrorListener, String darenId) {
        super(mListener, mErrorListener);
        // Stored once here and sent as daren_id by every getParams call.
        mDarenId = darenId;
    }

    /**
     * 达人推荐列表bean
     */
    public class TalentRecommendList extends BaseBean {
        public ArrayList<TalentRecommendItem> data;
    }

    /**
     * 达人推荐item
     */
    public class TalentRecommendItem {
        /** 产品ID */
        public int id;
        /** 产品名称 */
        public String title;
        /** 产品图片 */
        public String pic;
        /** 产品现价 */
        public PriceBean price;
        /** 产品原价 */
        public PriceBean price_ori;
        public String discount;
        /** 收藏人数 */
        public int favor_count;
        /** 已收藏 */
        public String is_collected;
        /** 状态 */
        public int status;
        
    }

    @Override
    protected String getActionName() {
        return "daren";
    }

    @Override
    protected int getMethod() {
        // 0 matches Volley's Request.Method.GET value.
        return 0;
    }

    @Override
    protected Map<String, String> getParams() {
        // The fixed method value picks the product list within the shared daren action.
        return new ParamsHashMap().with("method", "product")
                .with("daren_id", mDarenId);
    }

    @Override
    protected Class getBeanClass() {
        return TalentRecommendList.class;
    }

}
