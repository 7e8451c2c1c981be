/*
 * Pages through a daren's product sales with a GET to action "daren", method "product_list". The
 * type, page index and daren id are kept as strings from the constructor and sent unchanged. Each
 * reply item carries an income price, a sold value and share data in TalentDetail's TalentShare
 * shape.
 */
package com.lannera.yangcongtao.api;

import com.android.volley.Request;
import com.android.volley.Response;
import com.lannera.yangcongtao.bean.BaseBean;
import com.lannera.yangcongtao.bean.PriceBean;
import com.lannera.yangcongtao.network.ParamsHashMap;

import java.util.ArrayList;
import java.util.Map;

public class DarenProductSaleList extends ApiBase {

    private String mType;
    private String mPage_index;
    private String mDarenId;

    public DarenProductSaleList(Response.Listener<DarenProductSaleBean> listener,
            Response.ErrorListener errorListener, String type, String page_index, String darenId) {
        super(listener, errorListener);
        mType = type;
        mPage_index = page_index;
        mDarenId = darenId;
    }

    @Override
    protected int getMethod() {
        return Request.Method.GET;
    }

    @Override
    protected String getActionName() {
        return "daren";
    }

    @Override
    protected Class getBeanClass() {
        return DarenProductSaleBean.class;
    }

    @Override
    protected Map<String, String> getParams() {
        // Builds a new map on each call. Paging depends only on the page_index fixed at
        // construction, so each page needs a new instance.
        return new ParamsHashMap().with("method", "product_list")
                .with("type", mType)
                .with("page_index", mPage_index)
                .with("daren_id", mDarenId);
    }

    public class DarenProductSaleBean extends BaseBean {

        public ArrayList<DarenProductSaleItem> data;
    }

    /**
     * One product row. sold is kept as a string, not a number, so the client does no arithmetic on
     * it.
     */
    public class DarenProductSaleItem {

        public int id;
        public String title;
        public String pic;
        public PriceBean income;//达人分成金额
        public String sold;
        public TalentDetail.TalentShare share_info;
    }
}
