package com.lannera.yangcongtao.api.order;

import com.android.volley.u;
import com.android.volley.v;
import com.lannera.yangcongtao.api.ApiBase;
import com.lannera.yangcongtao.network.ParamsHashMap;

import java.util.Map;

/**
 * Fetches the orders of one category through method "get"; cat is sent as decimal text, so 3
 * becomes "3".
 */
public class GroupOrderList extends ApiBase {
    int mCat;

    public GroupOrderList(v<GroupOrderList$GroupOrderListBean> listener, u errorListener, int cat) {
        super(listener, errorListener);
        mCat = cat;
    }

    @Override
    protected int getMethod() {
        return 0;
    }

    @Override
    protected Map<String, String> getParams() {
        return new ParamsHashMap().with("method", "get").with("cat", String.valueOf(mCat));
    }

    @Override
    protected Class getBeanClass() {
        return GroupOrderList$GroupOrderListBean.class;
    }

    @Override
    protected String getActionName() {
        return "order";
    }
}
