/*
 * Fetches one page of the talent browsing list from the "daren" action with method get_list and
 * maps it onto TalentTongBean. The reply's data block combines three parts: the talent items, each
 * with its works; banner entries that reuse Home.Banners; and share info that reuses
 * TalentDetail.TalentShare. The page index is kept as a string and passed through unchanged.
 */
package com.lannera.yangcongtao.api;

import com.android.volley.Response;
import com.lannera.yangcongtao.bean.BaseBean;
import com.lannera.yangcongtao.network.ParamsHashMap;

import java.util.ArrayList;
import java.util.Map;

/**
 * 逛街接口
 */
public class TalentTong extends ApiBase {

    private String mPageIndex;

    public TalentTong(Response.Listener<TalentTongBean> mListener,
            Response.ErrorListener mErrorListener, String pageIndex) {
        super(mListener, mErrorListener);
        // Fixed per instance, since no setter exists, so loading another page takes a new
        // TalentTong.
        mPageIndex = pageIndex;
    }

    /**
     * 逛街信息类
     */
    public class TalentTongBean extends BaseBean {
        public TalentTongListBean data;
    }

    /**
     * 逛街bean
     */
    public class TalentTongListBean {
        public ArrayList<TalentTongItem> items;
        /**
         * Reuses the banner type declared in Home, so its field shape follows that class.
         */
        public ArrayList<Home.Banners> banners;
        public TalentDetail.TalentShare share_info;
    }
    
    /**
     * 逛街item类
     */
    public class TalentTongItem {
        /** 达人id */
        public String id;
        /** 达人名称 */
        public String name;
        /** 达人性别 */
        public String gender;
        /**详情 */
        public String detail;
        /** 达人头像 */
        public String avatar_url;
        /** 年龄 */
        public String age;
        /** 达人等级 */
        public String grade_text;
        /**肤质 */
        public String skin_type_text;
        /** 作品信息 */
        public ArrayList<TalentWorksItem> works;
        /**关注 */
        public int is_cared;
        
    }

    /**
     * 作品Item类
     */
    public class TalentWorksItem {
        /** 作品id */
        public String id;
        /** 作品类型 */
        public String type;
        /** 作品图片 */
        public String pic;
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
        // page_index is sent exactly as the caller gave it; no parsing or range check happens
        // here.
        return new ParamsHashMap().with("method", "get_list").with(
                "page_index", mPageIndex);
    }

    @Override
    protected Class getBeanClass() {
        return TalentTongBean.class;
    }

}
