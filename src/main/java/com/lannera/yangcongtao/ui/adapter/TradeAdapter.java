/*
 * Lists the add-on products and keeps at most one picked, its id held in mSelectedId.
 * updateData(products) clears the pick and loads a first page, and refreshMore appends a page.
 * Both set mProducts first, because the base class then calls disposalData, which turns mProducts
 * into rows and may adopt a product the server marked as chosen. Tapping an available row goes
 * through select, which stores the id, redraws every row so only that box is checked, and reports
 * the product to the listener.
 */
package com.lannera.yangcongtao.ui.adapter;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.api.cart.TradeList;
import com.lannera.yangcongtao.ui.base.rv.BaseRefreshAdapter;
import com.lannera.yangcongtao.ui.base.rv.BaseViewHolder;
import com.lannera.yangcongtao.ui.base.rv.TypeData;
import com.lannera.yangcongtao.ui.purchase.other.OnTradeRvListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Add-on (trade) products of TradeActivity, one of which can be picked. The pick goes to
 * OnTradeRvListener.onProductSelect; a product with a negative show_status cannot be picked and
 * shows its status_text.
 */
public class TradeAdapter extends BaseRefreshAdapter<TradeList.TradeProduct, OnTradeRvListener> {

    /**
     * The only row type; getMainViewHolder ignores viewType, so every row is a
     * TradeProductViewHolder.
     */
    private static final int it_trade = 20;

    /** The page disposalData appends. */
    private ArrayList<TradeList.TradeProduct> mProducts;
    /** id of the picked product, -1 while nothing is picked. */
    private int mSelectedId = -1;

    public TradeAdapter(OnTradeRvListener listener) {
        super(listener);
    }

    class TradeProductViewHolder extends BaseViewHolder implements View.OnClickListener {
        CheckBox cbSelect;
        ImageView ivPic;
        TextView tvTitle;
        TextView tvAttr;
        TextView tvPrice;
        TextView tvPriceOri;
        TextView tvStatus;

        TradeProductViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(context).inflate(R.layout.item_trade_product, parent, false));
            cbSelect = (CheckBox) fv(R.id.cb_trade_select);
            ivPic = (ImageView) fv(R.id.iv_trade_pic);
            tvTitle = (TextView) fv(R.id.tv_trade_title);
            tvAttr = (TextView) fv(R.id.tv_trade_attr);
            tvPrice = (TextView) fv(R.id.tv_trade_price);
            tvPriceOri = (TextView) fv(R.id.tv_trade_price_ori);
            tvStatus = (TextView) fv(R.id.tv_trade_status);
            // setFlags replaces all paint flags, so anti-aliasing is set again next to the
            // strike-through.
            tvPriceOri.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            // The row decides; the box only shows the state.
            cbSelect.setClickable(false);
            itemView.setOnClickListener(this);
        }

        @Override
        public void bindView(int position) {
            TradeList.TradeProduct product = mDataList.get(position).data;
            tvTitle.setText(product.title);
            // Only the first attribute is shown, as "name:itemname". INVISIBLE rather than GONE
            // keeps its space in the row.
            if (product.attr != null && product.attr.size() > 0 && product.attr.get(0).items != null) {
                tvAttr.setText(product.attr.get(0).name + ":" + product.attr.get(0).items.name);
                tvAttr.setVisibility(View.VISIBLE);
            } else {
                tvAttr.setVisibility(View.INVISIBLE);
            }
            tvPrice.setText(product.price == null ? "" : product.price.toString());
            tvPriceOri.setText(product.price_ori == null ? "" : product.price_ori.toString());
            ImageLoader.getInstance().displayImage(product.pic_url, ivPic);
            boolean available = isAvailable(product);
            // An available product never shows a status. An unavailable one shows it only when
            // status_text is non-empty.
            if (!available && product.status_text != null && product.status_text.length() > 0) {
                tvStatus.setText(product.status_text);
                tvStatus.setVisibility(View.VISIBLE);
            } else {
                tvStatus.setVisibility(View.GONE);
            }
            cbSelect.setEnabled(available);
            // A disabled box stays unchecked even if its id equals mSelectedId.
            cbSelect.setChecked(available && product.id == mSelectedId);
            // onClick reads the position back from this tag, and rebinding a recycled row
            // overwrites it.
            itemView.setTag(position);
        }

        @Override
        public void onClick(View v) {
            TradeList.TradeProduct product = mDataList.get((int) v.getTag()).data;
            if (isAvailable(product)) {
                select(product);
            }
        }
    }

    private static boolean isAvailable(TradeList.TradeProduct product) {
        // show_status 0 or above counts as available; for example, -1 makes the row disabled and
        // unclickable.
        return product.show_status >= 0;
    }

    private void select(TradeList.TradeProduct product) {
        mSelectedId = product.id;
        // The whole list is redrawn so that the previously checked row is cleared as well.
        notifyDataSetChanged();
        operateListener.onProductSelect(product);
    }

    @Override
    protected void disposalData() {
        // A null page adds no rows.
        if (mProducts == null) {
            return;
        }
        TradeList.TradeProduct preselected = null;
        for (TradeList.TradeProduct product : mProducts) {
            TypeData<TradeList.TradeProduct> data = new TypeData<TradeList.TradeProduct>();
            data.type = it_trade;
            data.data = product;
            mDataList.add(data);
            // The server may mark one product as already chosen (select 1).
            if (mSelectedId == -1 && preselected == null && product.select == 1 && isAvailable(product)) {
                preselected = product;
            }
        }
        if (preselected != null) {
            mSelectedId = preselected.id;
            // The listener hears of the preselection only after all rows of the page have been
            // added.
            operateListener.onProductSelect(preselected);
        }
    }

    @Override
    protected BaseViewHolder getMainViewHolder(ViewGroup parent, int viewType) {
        return new TradeProductViewHolder(parent);
    }

    /**
     * Replaces the list with the first page.
     */
    public void updateData(ArrayList<TradeList.TradeProduct> products) {
        mProducts = products;
        // The pick is reset before loading, so the new first page can preselect again.
        mSelectedId = -1;
        updateData();
    }

    /**
     * Appends the next page; null or an empty page means there is no more.
     */
    @Override
    public void refreshMore(ArrayList<TradeList.TradeProduct> products) {
        // disposalData reads mProducts, so it is set first.
        mProducts = products;
        super.refreshMore(products);
    }
}
