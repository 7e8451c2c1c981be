/*
 * Lists the products that can be added as group (trade) items, one page at a time, with a GET on
 * the cart action using method=tradelist. The four-argument constructor sets the trade_extra key
 * and the page number, and getParams adds a fixed page size of 10. The reply is a TradeListApiBean
 * whose data is the product list itself, with no wrapper object as in Cart.
 */
package com.lannera.yangcongtao.api.cart;

import com.android.volley.Response;
import com.lannera.yangcongtao.api.ApiBase;
import com.lannera.yangcongtao.api.order.CatOrder;
import com.lannera.yangcongtao.bean.BaseBean;
import com.lannera.yangcongtao.bean.PriceBean;
import com.lannera.yangcongtao.network.ParamsHashMap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

/**
 * 集团购买商品选择列表
 */
public class TradeList extends ApiBase {

    private String trade_extra;
    /**
     * With the two-argument constructor, pageIndex stays 0 and trade_extra stays null.
     */
    private int pageIndex;

    public TradeList(Response.Listener listener, Response.ErrorListener errorListener) {
        super(listener, errorListener);
    }

    public TradeList(Response.Listener listener, Response.ErrorListener errorListener, String trade_extra, int pageIndex) {
        this(listener, errorListener);
        this.trade_extra = trade_extra;
        this.pageIndex = pageIndex;
    }

    @Override
    protected String getActionName() {
        return "cart";
    }

    @Override
    protected Class getBeanClass() {
        return TradeList.TradeListApiBean.class;
    }

    @Override
    protected int getMethod() {
        return 0; // GET
    }

    @Override
    protected Map<String, String> getParams() {
        // With pageIndex 2 the query carries page_index=2 and page_size=10, so a caller pages on
        // by building a new TradeList with the next index.
        return new ParamsHashMap().with("method", "tradelist")
                .with("trade_extra", trade_extra)
                .with("page_size", "10")
                .with("page_index", String.valueOf(pageIndex));
    }

    public static class TradeListApiBean extends BaseBean
    {
        /**
         * data is the list directly, not an object holding an items list.
         */
        public ArrayList<TradeList.TradeProduct> data;
        final TradeList outer;
  
        public TradeListApiBean(TradeList tradeList)
        {
            outer = tradeList;
        }
    }

    public static class TradeProduct
        implements Serializable
    {
        public ArrayList<CatOrder.AttrBean> attr;
        /**
         * discount is a double kept beside price and price_ori, and nothing here works it out from
         * them.
         */
        public double discount;
        public int id;
        public String pic_url;
        public PriceBean price;
        public PriceBean price_ori;
        public int select;
        public int show_status;
        public String status_text;
        public String title;
        final TradeList outer;
  
        public TradeProduct(TradeList tradeList)
        {
            outer = tradeList;
        }
    }
}
