/*
 * Requests withdrawal records from the "daren" action with method withdraw_list, sending the sid
 * and daren id given to the constructor. It maps the reply onto WithdrawListBean, which holds a
 * list of WithdrawItem entries plus a top-level lid string.
 */
package com.lannera.yangcongtao.api;

import com.android.volley.Response;
import com.lannera.yangcongtao.bean.BaseBean;
import com.lannera.yangcongtao.network.ParamsHashMap;

import java.util.ArrayList;
import java.util.Map;

public class WithdrawListApi extends ApiBase{
    
    private String mSid;
    private String mDarenId;

    /**
     * Note the argument order: the daren id comes before sid, the reverse of the field order
     * above.
     */
    public WithdrawListApi(Response.Listener<WithdrawListBean> listener, Response.ErrorListener errorListener,String mDarenId,
            String sid) {
        super(listener, errorListener);
        mSid = sid;
        this.mDarenId=mDarenId;
    }

    public class WithdrawListBean extends BaseBean{
        public String lid;
        public ArrayList<WithdrawItem> data;
    }
    
    public class WithdrawItem{
        public String account_no;
        public String account_type;
        public long action_on;
        public String title;
        public String amount;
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
        return new ParamsHashMap().with("method", "withdraw_list").with("sid", mSid).with("daren_id",mDarenId);
    }

    @Override
    protected Class getBeanClass() {
        return WithdrawListBean.class;
    }
    


}
