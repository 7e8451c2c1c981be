/*
 * Sends a withdrawal-list query for one daren id and session id through ApiBase. It supplies the
 * query parameters, the action name "daren", the bean class the response is parsed into, and the
 * method code.
 */
package com.lannera.yangcongtao.api;

import com.android.volley.Response;
import com.lannera.yangcongtao.bean.BaseBean;
import com.lannera.yangcongtao.network.ParamsHashMap;

import java.util.ArrayList;
import java.util.Map;

public class WithdrawList extends ApiBase{

    /**
     * Parsed response: data holds the withdrawal records, and lid is read next to BaseBean's own
     * fields.
     */
    public class WithdrawListBean extends BaseBean{
        public ArrayList<WithdrawItem> data;
        public String lid;
    }

    public class WithdrawItem{
       public String account_no;
        public String account_type;
        public long action_on;
        public String amount;
        public String title;
    }

    private String mSid;
    private String mDarenId;

    public WithdrawList(Response.Listener<WithdrawListBean> listener, Response.ErrorListener errorListener, String darenId, String sid) {
        super(listener, errorListener);
        this.mSid = sid;
        this.mDarenId = darenId;
    }

    @Override
    protected Map<String, String> getParams() {
        // The method key names the server operation. sid and daren_id are passed through exactly
        // as given to the constructor.
        return new ParamsHashMap()
                .with("method", "withdraw_list")
                .with("sid", mSid)
                .with("daren_id", mDarenId);
    }

    @Override
    protected String getActionName() {
        return "daren";
    }

    @Override
    protected Class getBeanClass() {
        return WithdrawListBean.class;
    }

    @Override
    protected int getMethod() {
        // 0 is the value of Volley's Request.Method.GET constant.
        return 0;
    }
}
