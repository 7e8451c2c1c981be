package com.lannera.yangcongtao.api.cart;

import com.android.volley.Response;
import com.lannera.yangcongtao.api.ApiBase;
import com.lannera.yangcongtao.api.Home;
import com.lannera.yangcongtao.bean.BaseBean;
import com.lannera.yangcongtao.bean.PriceBean;
import com.lannera.yangcongtao.network.ParamsHashMap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

/**
 * 获取购物车内容
 */
public class GroupCart extends ApiBase {

    /**
     * Sends the same cart get request as Cart. Only the response bean differs, and it gives items
     * grouped with fees and trade info.
     */
    public GroupCart(Response.Listener listener, Response.ErrorListener errorListener) {
        super(listener, errorListener);
    }

    @Override
    protected String getActionName() {
        return "cart";
    }

    @Override
    protected Class getBeanClass() {
        return GroupCart.GroupCartApiBean.class;
    }

    @Override
    protected int getMethod() {
        return 0; // GET
    }

    @Override
    protected Map<String, String> getParams() {
        return new ParamsHashMap().with("method", "get");
    }

    /**
     * Grouped counterpart of Cart.CartApiBean. It has the same notice list next to the grouped data.
     */
    public static class GroupCartApiBean
        extends BaseBean
    {
        public GroupCart.GroupCartData data;
        public ArrayList<Home.Banners> notice;
        final GroupCart outer;
  
        public GroupCartApiBean(GroupCart groupCart)
        {
            outer = groupCart;
        }
    }

    /**
     * List of groups, and each group holds its own cart items.
     */
    public static class GroupCartData
    {
        public ArrayList<GroupCart.GroupCartItem> items;
        final GroupCart outer;
  
        public GroupCartData(GroupCart groupCart)
        {
            outer = groupCart;
        }
    }

    /**
     * One group, whose items use Cart.CartItemBean. trade_info holds a trade_extra field with the same
     * name as the parameter TradeList and AddTradeProduct send.
     */
    public static class GroupCartItem
    {
        public GroupCart.GroupFee group_fee;
        public ArrayList<Cart.CartItemBean> group_items;
        public int group_id;
        public String group_name;
        public String promotion_text;
        public GroupCart.TradeInfo trade_info;
        final GroupCart outer;
  
        public GroupCartItem(GroupCart groupCart)
        {
            outer = groupCart;
        }
    }

    /**
     * Fee totals for one group. cost_list uses the CalFreight.Cost entries.
     */
    public static class GroupFee
    {
        public ArrayList<CalFreight.Cost> cost_list;
        public PriceBean product_price;
        public PriceBean promotion_price;
        public PriceBean total_price;
        final GroupCart outer;
  
        public GroupFee(GroupCart groupCart)
        {
            outer = groupCart;
        }
    }

    /**
     * Serializable, like Cart.CartItemBean. All three of its fields are text.
     */
    public static class TradeInfo
        implements Serializable
    {
        public String trade_extra;
        public String trade_tag;
        public String trade_title;
        final GroupCart outer;
  
        public TradeInfo(GroupCart groupCart)
        {
            outer = groupCart;
        }
    }
}
