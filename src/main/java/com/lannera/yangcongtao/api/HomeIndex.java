/*
 * Requests the home index under the "home" action with method "index" and reads the reply as
 * HomeIndexApiBean. Its data lists the tabs, the active tab code and a cart count. Each tab keeps
 * its data as a raw JsonObject because tabs differ in shape. parseJsonObjectToBean turns such an
 * object into whichever BaseBean subclass the caller passes.
 */
package com.lannera.yangcongtao.api;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lannera.yangcongtao.bean.BaseBean;
import com.lannera.yangcongtao.network.ParamsHashMap;

import java.util.ArrayList;
import java.util.Map;

/**
 * @Description: 首页
 */
public class HomeIndex extends ApiBase {

    public HomeIndex(Response.Listener<HomeIndex.HomeIndexApiBean> listener, Response.ErrorListener errorListener) {
        super(listener, errorListener);

    }

    @Override
    protected String getActionName() {
        return "home";
    }

    @Override
    protected Class getBeanClass() {
        return HomeIndex.HomeIndexApiBean.class;
    }

    @Override
    protected int getMethod() {
        return 0;
    }

    @Override
    protected Map<String, String> getParams() {
        return new ParamsHashMap().with("method", "index");
    }

    /**
     * 将 json 对象解析为指定类型的 bean
     */
    public static <T extends BaseBean> T parseJsonObjectToBean(com.google.gson.JsonObject JsonObject,
            Class<T> clazz) {
        // Unlike Home's parse helpers, this has no try/catch, so malformed JSON throws a Gson
        // exception to the caller instead of returning null.
        return new Gson().fromJson(JsonObject, clazz);
    }

    /**
     * 首页优选 返回 bean 中的 data
     */
    public static class HomeDataBean {
        public ArrayList<HomeIndex.HomeTabBean> tabs;
        /**
         * Holds the code of the active tab as a string, to compare with HomeTabBean.code.
         */
        public String tab_active;
        public String cart_count;
    }

    /**
     * 首页优选 返回 bean
     */
    public static class HomeIndexApiBean extends BaseBean {
        public HomeIndex.HomeDataBean data;
    }

    /**
     * 首页 tab bean
     */
    public static class HomeTabBean {
        public String code;
        // data 中的数据结构不一样
        public JsonObject data;
        public String title;
        // 是否显示该tab
        public int is_show;
    }
}
