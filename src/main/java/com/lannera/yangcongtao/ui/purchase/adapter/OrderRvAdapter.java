/*
 * Shows a list of orders as one flat RecyclerView list in which each order becomes a header row,
 * one row per product and a footer row. calculateItemCount builds a table of order index and
 * product index or marker pairs, and every position lookup (view type, getOrder, getProduct) reads
 * that table. The holders call back into the adapter for their data, the shared date format and
 * the operate listener that the footer buttons fire.
 */
package com.lannera.yangcongtao.ui.purchase.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.lannera.yangcongtao.api.order.CatOrder;
import com.lannera.yangcongtao.bean.OrderBean;
import com.lannera.yangcongtao.ui.purchase.c.MyOrderActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class OrderRvAdapter extends RecyclerView.Adapter<BaseOrderViewHolder> {

    public interface OnItemOperateListener {

        void onOperate(int opeType, OrderBean orderBean);
    }

    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    ArrayList<OrderBean> orderData;
    OnItemOperateListener itemOperateListener;
    /**
     * Each entry is {orderIndex, productIndex}, with -10 marking a header and -100 a footer, the
     * same numbers as ItemType's header and footer view types.
     */
    ArrayList<int[]> itemDoubleCount = new ArrayList<>();
    MyOrderActivity.PageIndex pageIndex;

    public OrderRvAdapter(ArrayList<OrderBean> orderData, MyOrderActivity.PageIndex pageIndex) {
        this.orderData = orderData;
        this.pageIndex = pageIndex;
        calculateItemCount();
    }

    /**
     * Two orders with 2 and 0 products give {0,-10},{0,0},{0,1},{0,-100},{1,-10},{1,-100}, six
     * rows; an empty order list gives no rows at all.
     */
    private void calculateItemCount() {
        itemDoubleCount.clear();
        int count = orderData.size();
        for (int i = 0; i < count; i++) {
            itemDoubleCount.add(new int[]{i, -10});
            int innerCount = orderData.get(i).items.size();
            for (int j = 0; j < innerCount; j++) {
                itemDoubleCount.add(new int[]{i, j});
            }
            itemDoubleCount.add(new int[]{i, -100});
        }
    }

    @Override
    public int getItemCount() {
        return itemDoubleCount.size();
    }

    @Override
    public int getItemViewType(int position) {
        int[] doubleCount = itemDoubleCount.get(position);
        if (doubleCount[1] == -10) return ItemType.header.viewType;
        if (doubleCount[1] == -100) return ItemType.footer.viewType;
        return ItemType.product.viewType;
    }

    public OrderBean getOrder(int position) {
        int orderIndex = itemDoubleCount.get(position)[0];
        return orderData.get(orderIndex);
    }

    /**
     * Only valid on product rows; on a header or footer row the negative marker is used as a list
     * index and the call throws.
     */
    public CatOrder.TempBean getProduct(int position) {
        int[] ints = itemDoubleCount.get(position);
        int orderIndex = ints[0];
        int productIndex = ints[1];
        return orderData.get(orderIndex).items.get(productIndex);
    }

    @Override
    public void onBindViewHolder(BaseOrderViewHolder holder, int position) {
        holder.bindView(position);
    }

    @Override
    public BaseOrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseOrderViewHolder holder;
        if (viewType == ItemType.header.viewType) {
            holder = new OrderHeaderHolder(this, parent.getContext());
        } else if (viewType == ItemType.footer.viewType) {
            holder = new OrderFooterHolder(this, parent.getContext());
        } else {
            holder = new ProductViewHolder(this, parent.getContext());
        }
        return holder;
    }

    public void setOnItemOperateListener(OnItemOperateListener itemOperateListener) {
        this.itemOperateListener = itemOperateListener;
    }

    /**
     * The table must be rebuilt before notifying, since getItemCount and every position lookup
     * read it rather than the order list.
     */
    public void updateData(ArrayList<OrderBean> orderData) {
        this.orderData = orderData;
        calculateItemCount();
        notifyDataSetChanged();
    }
}
