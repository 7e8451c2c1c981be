/*
 * Changes the quantity of one cart line. It makes a POST on the cart action with method=edit in
 * the query and cart_item_id plus quantity in the body, and the reply is a plain BaseBean.
 */
package com.lannera.yangcongtao.api.cart;

import com.android.volley.Response;
import com.lannera.yangcongtao.api.ApiBase;
import com.lannera.yangcongtao.bean.BaseBean;
import com.lannera.yangcongtao.network.ParamsHashMap;

import java.util.Map;

/** 
 * 修改购物车信息 
 */
public class EditCart extends ApiBase  {

    private String mId;
    private String mCount;
    public EditCart(Response.Listener<BaseBean> listener, Response.ErrorListener errorListener, String id, String count) {
        super(listener, errorListener);
        mId = id;
        mCount = count;
    }

    @Override
    protected String getActionName() {
        return "cart";
    }

    @Override
    protected Class getBeanClass() {
        return BaseBean.class;
    }

    @Override
    protected int getMethod() {
        return 1; // POST
    }
    @Override
    protected Map<String, String> getParams() {
        return new ParamsHashMap().with("method", "edit");
    }
    @Override
    protected Map<String, String> getPostParams() {
        // The count argument is sent under the name quantity, the same key AddCart uses when it
        // adds a product.
        return new ParamsHashMap().with("cart_item_id", mId).with("quantity", mCount);
    }
}
