package com.lannera.yangcongtao.api.cart;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.lannera.yangcongtao.api.ApiBase;
import com.lannera.yangcongtao.bean.BaseBean;
import com.lannera.yangcongtao.bean.PriceBean;
import com.lannera.yangcongtao.network.ParamsHashMap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

/**
 * Computes the fees of the selected cart lines (action "cart", method "calfreight"). The lines go
 * in the POST body as Gson JSON under "data", the way CatOrder sends them.
 */
public class CalFreight extends ApiBase<CalFreight.CartFeeApiBean> {

    private ArrayList<CartRequestBean> mList;

    public CalFreight(Response.Listener<CartFeeApiBean> listener, Response.ErrorListener errorListener,
            ArrayList<CartRequestBean> list) {
        super(listener, errorListener);
        mList = list;
    }

    @Override
    protected Class getBeanClass() {
        return CartFeeApiBean.class;
    }

    @Override
    protected Map<String, String> getParams() {
        // Only the method name goes in the query; the lines travel in the POST body.
        return new ParamsHashMap().with("method", "calfreight");
    }

    @Override
    protected Map<String, String> getPostParams() {
        return new ParamsHashMap().with("data",
                new Gson().toJson(mList != null ? mList : new ArrayList<CartRequestBean>()));
    }

    @Override
    protected String getActionName() {
        return "cart";
    }

    @Override
    protected int getMethod() {
        return 1; // POST
    }

    /**
     * One line to price or order: id is the product (or chosen spec) id, pid the promotion id,
     * count the quantity, from_id and from_obj where the product was found.
     */
    public static class CartRequestBean implements Parcelable {
        public int id;
        public int pid;
        public int count;
        public int from_id;
        public int from_obj;

        public CartRequestBean() {
        }

        protected CartRequestBean(Parcel in) {
            id = in.readInt();
            pid = in.readInt();
            count = in.readInt();
            from_id = in.readInt();
            from_obj = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeInt(pid);
            dest.writeInt(count);
            dest.writeInt(from_id);
            dest.writeInt(from_obj);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<CartRequestBean> CREATOR = new Creator<CartRequestBean>() {
            @Override
            public CartRequestBean createFromParcel(Parcel in) {
                return new CartRequestBean(in);
            }

            @Override
            public CartRequestBean[] newArray(int size) {
                return new CartRequestBean[size];
            }
        };
    }

    /**
     * Reply of calfreight, and of AddCart and AddTradeProduct.
     */
    public static class CartFeeApiBean extends BaseBean {
        public CartFeeBean data;
    }

    /**
     * The fees. For each *_ori price a "p" of "0" means there is no original price to strike out.
     * trade_product is the add-on product just added (AddTradeProduct).
     */
    public static class CartFeeBean implements Serializable {
        public PriceBean product_price;
        public PriceBean product_price_ori;
        public PriceBean shipping_fee_int;
        public PriceBean shipping_fee_int_ori;
        public PriceBean shipping_fee_dom;
        public PriceBean shipping_fee_dom_ori;
        public PriceBean tariff;
        public PriceBean tariff_ori;
        public PriceBean total_price;
        public PriceBean promotion_price;
        public ArrayList<Cost> cost_list;
        public Cart.CartItemBean trade_product;
    }

    /**
     * One cost row in three columns; a colour of 1 highlights that column.
     */
    public static class Cost implements Serializable {
        public String left_text;
        public String middle_text;
        public String right_text;
        public int left_color;
        public int middle_color;
        public int right_color;
    }
}
