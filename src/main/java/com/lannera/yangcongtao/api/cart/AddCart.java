/*
 * Builds the request that adds one product to the cart. It posts to the cart action with
 * method=add in the query, and sends the product id, quantity, source object, source id and extra
 * info in the body. The reply is parsed as CalFreight.CartFeeApiBean. The constructor stores every
 * value, and the two param hooks read them back, so a built request cannot change its values.
 */
package com.lannera.yangcongtao.api.cart;

import com.android.volley.Response;
import com.lannera.yangcongtao.api.ApiBase;
import com.lannera.yangcongtao.network.ParamsHashMap;

import java.util.Map;

/** 
 * 添加购物车 
 */
public class AddCart extends ApiBase {

    /**
     * Each field keeps the text exactly as given, so quantity arrives already formatted by the
     * caller.
     */
    private String mProductId;
    private String mQuantity;
    private String mFrom_Obj;
    private String mFrom_id;
    private String mExt_info;
    public AddCart(Response.Listener<CalFreight.CartFeeApiBean> listener, Response.ErrorListener errorListener, String productId,
            String quantity, String from_obj, String from_id,
            String ext_info) {
        super(listener, errorListener);
        mProductId = productId;
        mQuantity = quantity;
        mFrom_Obj = from_obj;
        mFrom_id = from_id;
        mExt_info = ext_info;
    }
 
    
    @Override
    protected String getActionName() {
        return "cart";
    }

    @Override
    protected Class getBeanClass() {
        // Keep this class the same as the type parameter of the listener taken by the constructor,
        // which is CalFreight.CartFeeApiBean.
        return CalFreight.CartFeeApiBean.class;
    }
   
    @Override
    protected int getMethod() {
        return 1; // POST
    }
    @Override
    protected Map<String, String> getParams() {
        // Only the sub-method name goes in this query map, and the item data go in getPostParams.
        return new ParamsHashMap().with("method", "add");
    }
    @Override
    protected Map<String, String> getPostParams() {
        return new ParamsHashMap().with("product_id", mProductId).with("quantity", mQuantity)
                .with("from_obj", mFrom_Obj).with("from_id", mFrom_id).with("ext_info", mExt_info);
    }
}
