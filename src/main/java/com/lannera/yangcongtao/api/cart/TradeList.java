package com.lannera.yangcongtao.api.cart;

import com.android.volley.u;
import com.android.volley.v;
import com.lannera.yangcongtao.api.ApiBase;
import com.lannera.yangcongtao.network.ParamsHashMap;

import java.util.Map;

/**
 * 集团购买商品选择列表
 */
public class TradeList extends ApiBase {

    private String trade_extra;
    private int pageIndex;

    /**
     * With this constructor alone, trade_extra stays null and pageIndex stays 0.
     */
    public TradeList(v listener, u errorListener) {
        super(listener, errorListener);
    }

    public TradeList(v listener, u errorListener, String trade_extra, int pageIndex) {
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
        return TradeList$TradeListApiBean.class;
    }

    @Override
    protected int getMethod() {
        return 0; // GET
    }

    @Override
    protected Map<String, String> getParams() {
        // The page size is fixed at 10, and pageIndex is sent as text. For example, 3 becomes "3"
        // and asks for a block of up to ten products.
        return new ParamsHashMap().with("method", "tradelist")
                .with("trade_extra", trade_extra)
                .with("page_size", "10")
                .with("page_index", String.valueOf(pageIndex));
    }

}
