/*
 * Submits a withdrawal for a daren as a POST to action "daren", method "withdraw". The daren id
 * goes in the getParams map, while the account number, amount and validation code go in the
 * getPostParams map. All four values are strings taken from the constructor. The reply bean adds
 * no fields to BaseBean.
 */
package com.lannera.yangcongtao.api;

import com.android.volley.Request;
import com.android.volley.Response;
import com.lannera.yangcongtao.bean.BaseBean;
import com.lannera.yangcongtao.network.ParamsHashMap;

import java.util.Map;

public class DarenSubmitWithDraw extends ApiBase {

    private String mDarenId;
    private String mAccount_no;
    private String mAmount;
    private String mValidate_code;

    public DarenSubmitWithDraw(Response.Listener<DarenSubmitWithDrawBean> listener,
            Response.ErrorListener errorListener, String darenId, String accountNo, String amount,
            String validate_code) {
        super(listener, errorListener);
        mDarenId = darenId;
        mAccount_no = accountNo;
        mAmount = amount;
        mValidate_code = validate_code;
    }

    @Override
    protected int getMethod() {
        return Request.Method.POST;
    }

    @Override
    protected String getActionName() {
        return "daren";
    }

    @Override
    protected Class getBeanClass() {
        return DarenSubmitWithDrawBean.class;
    }

    @Override
    protected Map<String, String> getParams() {
        return new ParamsHashMap().with("method", "withdraw").with("daren_id", mDarenId);
    }

    @Override
    protected Map<String, String> getPostParams() {
        // The amount is sent as the caller's string, with no parsing or range check here.
        return new ParamsHashMap().with("account_no", mAccount_no)
                .with("amount", mAmount)
                .with("validate_code", mValidate_code);
    }

    public class DarenSubmitWithDrawBean extends BaseBean {

    }
}
