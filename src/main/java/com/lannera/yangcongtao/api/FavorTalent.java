package com.lannera.yangcongtao.api;

import com.android.volley.Response;
import com.lannera.yangcongtao.bean.BaseBean;
import com.lannera.yangcongtao.network.ParamsHashMap;

import java.util.ArrayList;
import java.util.Map;

/**
 * @Description: 获取红人收藏列表的请求 api
 */
public class FavorTalent extends ApiBase {

    private String mSinceId;

    public FavorTalent(Response.Listener<FavorTalent.FavorTalentApiBean> listener, Response.ErrorListener errorListener,
            String sinceId) {
        super(listener, errorListener);
        this.mSinceId = sinceId;
    }

    @Override
    protected String getActionName() {
        return "favor";
    }

    @Override
    protected Class getBeanClass() {
        return FavorTalent.FavorTalentApiBean.class;
    }

    @Override
    protected int getMethod() {
        return 0;
    }

    /**
     * method "daren" selects this list; the same spelling appears in FAVOR_TYPE_Daren.
     */
    @Override
    protected Map<String, String> getParams() {
        return new ParamsHashMap().with("method", "daren")
                .with("sid", mSinceId);
    }

    /**
     * 红人收藏列表返回的Bean
     */
    public static class FavorTalentApiBean extends BaseBean {
        /**
         * Items use FavorTalent.TalentBeanItem rather than a bean shared with other lists.
         */
        public ArrayList<FavorTalent.TalentBeanItem> data;

        public String lid;
    }

    /**
     * 红人收藏 Item bean
     */
    public static class TalentBeanItem {
        public int favor_count;
        public long ftime;
        public String id;
        public String title;
        public String pic;
        public String age;
        public String grade;
        public String skin;
        public String detail;
        /**
         * is_collected is an int here but a string in Home.Topics, so check the type before comparing.
         */
        public int is_collected;
    }
}
