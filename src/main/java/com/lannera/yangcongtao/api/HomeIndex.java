package com.lannera.yangcongtao.api;

import com.android.volley.u;
import com.android.volley.v;
import com.b.a.i;
import com.lannera.yangcongtao.bean.BaseBean;
import com.lannera.yangcongtao.network.ParamsHashMap;

import java.util.Map;

/**
 * @Description: 首页
 */
public class HomeIndex extends ApiBase {

    public HomeIndex(v<HomeIndex$HomeIndexApiBean> listener, u errorListener) {
        super(listener, errorListener);

    }

    @Override
    protected String getActionName() {
        return "home";
    }

    @Override
    protected Class getBeanClass() {
        return HomeIndex$HomeIndexApiBean.class;
    }

    @Override
    protected int getMethod() {
        return 0;
    }

    @Override
    protected Map<String, String> getParams() {
        // This shares the "home" action with Home; method "index" selects this response.
        return new ParamsHashMap().with("method", "index");
    }

    /**
     * 将 json 对象解析为指定类型的 bean
     */
    public static <T extends BaseBean> T parseJsonObjectToBean(com.b.a.u JsonObject,
            Class<T> clazz) {
        // Unlike Home's helpers, nothing is caught here, so conversion errors reach the caller.
        // The target class must extend BaseBean.
        return new i().a(JsonObject, clazz);
    }

}
