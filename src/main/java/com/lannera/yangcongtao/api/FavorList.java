package com.lannera.yangcongtao.api;

import com.android.volley.Response;
import com.lannera.yangcongtao.bean.BaseBean;
import com.lannera.yangcongtao.network.ParamsHashMap;

import java.util.ArrayList;
import java.util.Map;

/**
 * @Description: 获取收藏列表的请求 api
 */
public class FavorList extends ApiBase {

    public FavorList(Response.Listener<FavorList.FavorListApiBean> listener,
            Response.ErrorListener errorListener) {
        super(listener, errorListener);
    }

    @Override
    protected String getActionName() {
        return "favor";
    }

    @Override
    protected Class getBeanClass() {
        return FavorList.FavorListApiBean.class;
    }

    @Override
    protected int getMethod() {
        return 0;
    }

    /**
     * Only the method is sent, with no since-id, unlike the per-category favor lists.
     */
    @Override
    protected Map<String, String> getParams() {
        return new ParamsHashMap().with("method", "get");
    }

    /**
     * 收藏列表中的每一个 bean
     */
    public static class FavorBean {
        public int id;
        /**
         * category is an int here, while Favor.FAVOR_TYPE holds its codes as strings.
         */
        public int category;
        public String title;
        public String pic;
        public String ext_id;
        public long ftime;
        public String link_url;
    }

    /**
     * 收藏列表的 bean
     */
    public static class FavorListApiBean extends BaseBean {
        /**
         * FavorList.getBeanClass names this class; each item is a FavorList.FavorBean.
         */
        public ArrayList<FavorList.FavorBean> data;
    }
}
