/*
 * Loads one ranking list from the "featured" action with method info, addressed by the f_id passed
 * in, and maps the reply onto ToplistApiBean. Its data splits into an info block describing the
 * list and its author, and the ranked items. Each item extends ProductBean and adds base info and
 * property info from ProductDetail, plus a detail text.
 */
package com.lannera.yangcongtao.api;

import com.android.volley.Response;
import com.lannera.yangcongtao.bean.BaseBean;
import com.lannera.yangcongtao.bean.product.ProductBean;
import com.lannera.yangcongtao.network.ParamsHashMap;

import java.util.ArrayList;
import java.util.Map;

/**
 * 排行榜内容
 */
public class Toplist extends ApiBase {

    private String mToplistId;

    public Toplist(Response.Listener<ToplistApiBean> listener, Response.ErrorListener errorListener,
            String toplistId) {
        super(listener, errorListener);
        // Kept as a string and sent as f_id without conversion.
        mToplistId = toplistId;
    }

    /**
     * 排行榜view
     */
    public class ToplistApiBean extends BaseBean {
        public ToplistBean data;
    }

    /**
     * 排行榜bean
     */
    public class ToplistBean {
        public ToplistInfoBean info;
        /**
         * Nothing in this class sorts or filters the items; they stay as parsed.
         */
        public ArrayList<ToplistProductBean> items;
    }

    /**
     * 排行榜info
     */
    public class ToplistInfoBean {
        public int id; ///精选榜Id",
        public String title; // 标题",
        public String sub_title; // 副标题",
        public String pic; // 封面",
        public String avatar_url;// 达人头像",
        public String author_uid; // 达人UID",
        public String author_name; // 达人名称",
        public String author_verify; // 达人标签 1 砍手]",
        /** 文章内容 */
        public String detail_content;
        public int hits; // 浏览次数",
        public int collect_count; // 收藏次数",
        public int share_count; // 分享次数",
        public int is_collected; // 是否收藏 1已收藏;0未收藏
        public int show_mode; // 显示模式 1只显示达人信息 2只显示界面模式 3都显示",
        public String web_url; // 内容的webview链接",
        public String terms_url; // 排行榜产品的描述文档链接",
        public String share_url; // 分享链接",
        
    }

    /**
     * 排行榜产品信息
     */
    public class ToplistProductBean extends ProductBean {
        public ProductDetail.ProductBaseInfoBean base_info;
        public ProductDetail.ProductPropInfoBean prop_info;
        public String detail;
    }

    @Override
    protected String getActionName() {
        return "featured";
    }

    @Override
    protected int getMethod() {
        // 0 matches Volley's Request.Method.GET value.
        return 0;
    }

    @Override
    protected Map<String, String> getParams() {
        // Besides the list id, every call sends the constant from=1.
        return new ParamsHashMap().with("method", "info").with("f_id",
                mToplistId).with("from", "1");
    }

    @Override
    protected Class getBeanClass() {
        return Toplist.ToplistApiBean.class;
    }

}
