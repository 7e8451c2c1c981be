/*
 * Fetches the whole cart with a GET on the cart action, using method=get. The reply is described
 * as nested beans: CartApiBean holds data and a notice list, data holds the item list, and each
 * item may carry share info with its share payload. The item, share info and share data beans are
 * Serializable, so they can be passed whole, while the wrapper beans are not.
 */
package com.lannera.yangcongtao.api.cart;

import com.android.volley.Response;
import com.lannera.yangcongtao.api.ApiBase;
import com.lannera.yangcongtao.api.Home;
import com.lannera.yangcongtao.api.order.CatOrder;
import com.lannera.yangcongtao.bean.BaseBean;
import com.lannera.yangcongtao.bean.PriceBean;
import com.lannera.yangcongtao.network.ParamsHashMap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

/**
 * 获取购物车内容
 */
public class Cart extends ApiBase {

    public Cart(Response.Listener<Cart.CartApiBean> listener, Response.ErrorListener errorListener) {
        super(listener, errorListener);
    }

    @Override
    protected String getActionName() {
        return "cart";
    }

    @Override
    protected Class getBeanClass() {
        return Cart.CartApiBean.class;
    }

    @Override
    protected int getMethod() {
        return 0; // GET
    }

    @Override
    protected Map<String, String> getParams() {
        return new ParamsHashMap().with("method", "get");
    }

    public static class CartApiBean
        extends BaseBean
    {
        public Cart.CartDataBean data;
        public ArrayList<Home.Banners> notice;
        final Cart outer;
  
        public CartApiBean(Cart cart)
        {
            outer = cart;
        }
    }

    public static class CartDataBean
    {
        public ArrayList<Cart.CartItemBean> items;
        final Cart outer;
  
        public CartDataBean(Cart cart)
        {
            outer = cart;
        }
    }

    /**
     * One cart line. Its ints such as select, is_edit and is_trade_product are plain ints with no
     * range checks. unit_price is a PriceBean and attr uses CatOrder.AttrBean, the same types
     * TradeList.TradeProduct uses.
     */
    public static class CartItemBean
        implements Serializable
    {
        public String ads_title;
        public ArrayList<CatOrder.AttrBean> attr;
        /**
         * count and quantity are both kept, and nothing in this class ties one to the other.
         */
        public int count;
        /**
         * This is the same ext_info text that AddCart posts for the item.
         */
        public String ext_info;
        /**
         * from_id and from_obj are ints here, while AddCart and AddTradeProduct send them as
         * strings.
         */
        public int from_id;
        public int from_obj;
        public int id;
        public int is_edit;
        public int is_share;
        public int is_trade_product;
        public String pic_url;
        public int product_id;
        public int promotion_id;
        public int purchase_limit;
        public int quantity;
        public int select;
        public int sell_alert;
        /**
         * need_share inside this bean is text rather than a boolean, so callers compare strings.
         */
        public Cart.ShareInfo share_info;
        public int show_status;
        public String show_status_text;
        public String source;
        public int status;
        public String title;
        /**
         * Both prices in this bean are PriceBean values, not raw numbers.
         */
        public PriceBean unit_price;
        final Cart outer;
  
        public CartItemBean(Cart cart)
        {
            outer = cart;
        }
    }

    /**
     * Notice entry that carries a Home.Code beside its title. type and cat are plain ints.
     */
    public static class GroupCartNotice
    {
        public int cat;
        public Home.Code code;
        public String title;
        public int type;
        final Cart outer;
  
        public GroupCartNotice(Cart cart)
        {
            outer = cart;
        }
    }

    /**
     * Share payload for a cart item, reached through Cart.ShareInfo.share_data.
     */
    public static class ShareData
        implements Serializable
    {
        public String content;
        public String pic;
        public String title;
        public String url;
        final Cart outer;
  
        public ShareData(Cart cart)
        {
            outer = cart;
        }
    }

    public static class ShareInfo
        implements Serializable
    {
        public String need_share;
        public Cart.ShareData share_data;
        final Cart outer;
  
        public ShareInfo(Cart cart)
        {
            outer = cart;
        }
    }
}
