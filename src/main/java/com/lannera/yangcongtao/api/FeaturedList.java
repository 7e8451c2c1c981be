/*
 * Requests one page of limited-time activities under the "featured" action with method "getall".
 * Each page holds ten entries, and the page index comes from the constructor. The reply becomes
 * FeaturedListApiBean, a list of Home.Topics.
 */
package com.lannera.yangcongtao.api;

import com.android.volley.Response;
import com.lannera.yangcongtao.bean.BaseBean;
import com.lannera.yangcongtao.network.ParamsHashMap;

import java.util.ArrayList;
import java.util.Map;

/**
 * @Description: 获取限时活动列表的请求 api
 */
public class FeaturedList extends ApiBase {

    // 分页，默认为 1
    private int mIndex = 1;

    public FeaturedList(Response.Listener<FeaturedList.FeaturedListApiBean> listener,
            Response.ErrorListener errorListener, int index) {
        super(listener, errorListener);
        // The field's default of 1 is always replaced here, so callers must pass 1 themselves for
        // the first page.
        this.mIndex = index;
    }

    @Override
    protected String getActionName() {
        return "featured";
    }

    @Override
    protected Class getBeanClass() {
        return FeaturedList.FeaturedListApiBean.class;
    }

    @Override
    protected int getMethod() {
        return 0;
    }

    @Override
    protected Map<String, String> getParams() {
        // Page size is fixed at "10" and only the index varies; for example, index 3 sends
        // page_size "10" and page_index "3".
        return new ParamsHashMap().with("method", "getall")// (ps：注意这里是getall)
                .with("page_size", "10")
                .with("page_index", String.valueOf(mIndex));
    }

    /**
     * 限时活动列表返回的 bean
     */
    public static class FeaturedListApiBean extends BaseBean {
        /**
         * This shares Home.Topics with FavorFeature, so a field change there affects both.
         */
        public ArrayList<Home.Topics> data;
    }
}
