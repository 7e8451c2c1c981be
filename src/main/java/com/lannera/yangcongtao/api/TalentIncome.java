/*
 * Fetches a daren's income summary from the "daren" action with method "income". It is the only
 * request in these files sent as POST. The reply is read into TalentIncomeBean, which holds the
 * totals for income and withdrawals plus breakdowns for today, yesterday and overall.
 */
package com.lannera.yangcongtao.api;

import com.android.volley.Response;
import com.lannera.yangcongtao.bean.BaseBean;
import com.lannera.yangcongtao.bean.PriceBean;
import com.lannera.yangcongtao.network.ParamsHashMap;

import java.util.Map;

public class TalentIncome extends ApiBase {

    private String mDarenId;

    public TalentIncome(Response.Listener<TalentIncomeBean> listener, Response.ErrorListener errorListener, String darenId) {
        super(listener, errorListener);

        this.mDarenId = darenId;
    }

    @Override
    protected Class getBeanClass() {
        return TalentIncomeBean.class;
    }

    @Override
    protected Map<String, String> getParams() {

        return new ParamsHashMap()
                .with("method", "income")
                .with("daren_id", mDarenId);
    }

    @Override
    protected String getActionName() {
        return "daren";
    }

    /**
     * Returns 1, which is Volley's Request.Method.POST value, where every other request in these
     * files returns 0 for GET.
     */
    @Override
    protected int getMethod() {
        // POST
        return 1;
    }

    public class TalentIncomeBean extends BaseBean {
        public TalentIncomeItem data;
    }

    public class TalentIncomeItem {
        public PriceBean total_income;
        public PriceBean total_withdraw;
        public income today;
        public income yesterday;
        public income total;
    }

    /**
     * A per-period breakdown into product, article and invite income; fans is a string, not a
     * number.
     */
    public class income {
        public PriceBean product_income;
        public PriceBean article_income;
        public PriceBean invite_income;
        public String fans;
    }

}
