/*
 * Describes a request to the "daren" action with method income_desc and maps its reply onto
 * TalentIncomeDescBean, whose data holds a single detail text. The caller passes the success and
 * error listeners, and the overridden ApiBase methods below supply the action, HTTP method, query
 * parameters and reply class.
 */
package com.lannera.yangcongtao.api;

import com.android.volley.Response;
import com.lannera.yangcongtao.bean.BaseBean;
import com.lannera.yangcongtao.network.ParamsHashMap;

import java.util.Map;

/**
 * 达人收益描述接口
 */
public class TalentIncomeDesc extends ApiBase {

    private String             mDarenId;

    public TalentIncomeDesc(Response.Listener<TalentIncomeDescBean> mListener,
                            Response.ErrorListener mErrorListener) {
        super(mListener, mErrorListener);
    }

    /**
     * 达人收益描述接口
     */
    public class TalentIncomeDescBean extends BaseBean {
        public TalentIncomeDescItem data;
    }

    /**
     * 达人收益说明
     */
    public class TalentIncomeDescItem {
        /** 详情 */
        public String detail;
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
        return new ParamsHashMap().with("method", "income_desc")
                .with("daren_id", mDarenId);
    }

    @Override
    protected Class getBeanClass() {
        return TalentIncomeDescBean.class;
    }

}
