/*
 * Posts one product to the cart as a group (trade) item. It uses the same cart action and reply
 * type as AddCart, but sends method=add_trade_product and a trade_extra body field in place of
 * ext_info. The two-argument constructor leaves all five fields null, and getPostParams passes
 * them to ParamsHashMap as they are.
 */
package com.lannera.yangcongtao.api.cart;

import com.android.volley.Response;
import com.lannera.yangcongtao.api.ApiBase;
import com.lannera.yangcongtao.network.ParamsHashMap;

import java.util.Map;

/** 
 * 购物车添加集团商品
 */
public class AddTradeProduct extends ApiBase {

    private String mProductId;
    private String mQuantity;
    private String mFrom_Obj;
    private String mFrom_id;
    /**
     * trade_extra has the same parameter name that TradeList sends when it lists the trade
     * products to choose from.
     */
    private String mTrade_extra;

    public AddTradeProduct(Response.Listener listener, Response.ErrorListener errorListener) {
        super(listener, errorListener);
    }

    public AddTradeProduct(Response.Listener<CalFreight.CartFeeApiBean> listener, Response.ErrorListener errorListener, String productId,
            String quantity, String from_obj, String from_id, String trade_extra) {
        super(listener, errorListener);
        mProductId = productId;
        mQuantity = quantity;
        mFrom_Obj = from_obj;
        mFrom_id = from_id;
        mTrade_extra = trade_extra;
    }

    @Override
    protected String getActionName() {
        return "cart";
    }

    @Override
    protected Class getBeanClass() {
        // This is the same reply bean as AddCart, so one listener type can serve both requests.
        return CalFreight.CartFeeApiBean.class;
    }

    @Override
    protected int getMethod() {
        return 1; // POST
    }

    @Override
    protected Map<String, String> getParams() {
        return new ParamsHashMap().with("method", "add_trade_product");
    }

    @Override
    protected Map<String, String> getPostParams() {
        // The five values go in the POST body, and only the method name goes in the query.
        return new ParamsHashMap().with("product_id", mProductId).with("quantity", mQuantity)
                .with("from_obj", mFrom_Obj).with("from_id", mFrom_id).with("trade_extra", mTrade_extra);
    }

}
