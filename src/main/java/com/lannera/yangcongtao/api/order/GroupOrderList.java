/*
 * Fetches the orders of one category with method "get" on the "order" action. The reply parses
 * into GroupOrderListBean, which holds the orders, a list of category id and count pairs, and
 * totalnum and curnum numbers.
 */
package com.lannera.yangcongtao.api.order;

import com.android.volley.Response;
import com.lannera.yangcongtao.api.ApiBase;
import com.lannera.yangcongtao.bean.BaseBean;
import com.lannera.yangcongtao.bean.OrderBean;
import com.lannera.yangcongtao.network.ParamsHashMap;

import java.util.ArrayList;
import java.util.Map;

public class GroupOrderList extends ApiBase {
    /**
     * This field is package-private, unlike the other request classes' fields. getParams sends it
     * as decimal text.
     */
    int mCat;

    public GroupOrderList(Response.Listener<GroupOrderList.GroupOrderListBean> listener, Response.ErrorListener errorListener, int cat) {
        super(listener, errorListener);
        mCat = cat;
    }

    @Override
    protected int getMethod() {
        return 0;
    }

    @Override
    protected Map<String, String> getParams() {
        // Params are string-to-string, so the int category is converted with String.valueOf; for
        // example, 3 becomes "3".
        return new ParamsHashMap().with("method", "get").with("cat", String.valueOf(mCat));
    }

    @Override
    protected Class getBeanClass() {
        return GroupOrderList.GroupOrderListBean.class;
    }

    @Override
    protected String getActionName() {
        return "order";
    }

    /**
     * This holds one category's id and its num count, as listed under GroupOrderListBean.cat.
     */
    public static class CatBean {
        public int id;
        public int num;

    }

    public static class GroupOrderListBean extends BaseBean {
        public ArrayList<OrderBean> data;
        public String lid;
        public ArrayList<GroupOrderList.CatBean> cat;
        public int totalnum;
        public int curnum;

    }
}
