/*
 * Requests page mIndex of the "specialsale" action with method "get" over GET, ten items per page.
 * It reuses FeaturedList.FeaturedListApiBean as the response type, so its reply must have the same
 * shape as the featured list.
 */
package com.lannera.yangcongtao.api;

import com.android.volley.Response;
import com.lannera.yangcongtao.network.ParamsHashMap;

import java.util.Map;

public class SpecialSale extends ApiBase {

    /**
     * This field is package-private, unlike the private fields of the other requests; the index is
     * sent as decimal text.
     */
    int mIndex;

    public SpecialSale(Response.Listener<FeaturedList.FeaturedListApiBean> listener, Response.ErrorListener errorListener, int index) {
        super(listener, errorListener);

        this.mIndex = index;
    }

    @Override
    protected Class getBeanClass() {
        return FeaturedList.FeaturedListApiBean.class;
    }

    @Override
    protected Map<String, String> getParams() {

        return new ParamsHashMap()
                .with("method", "get")

                .with("page_size", "10")

                .with("page_index", String.valueOf(mIndex));
    }

    @Override
    protected String getActionName() {
        return "specialsale";
    }

    @Override
    protected int getMethod() {
        // GET
        return 0;
    }

}
