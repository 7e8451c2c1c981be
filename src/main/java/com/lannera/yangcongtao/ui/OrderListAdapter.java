/*
 * Renders each order as a list row. getView binds an OrderBean from the inherited list into a
 * recycled row. It picks which of three action buttons to show from the pair of status and
 * cancel_status codes, then rebuilds the row's product sub-list through updateProductLayout.
 * Button clicks pass the order id to the OrderItemListener given at construction, while tapping a
 * product opens the order's detail screen directly. Because rows are reused, every visible
 * property is reset on each bind before the state rules apply.
 */
package com.lannera.yangcongtao.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.api.order.CatOrder.TempBean;
import com.lannera.yangcongtao.bean.OrderBean;
import com.lannera.yangcongtao.ui.purchase.c.BuyFlowActivity;
import com.lannera.yangcongtao.utils.BaseListAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;

public class OrderListAdapter extends BaseListAdapter<OrderBean> {
    /**
     * Receives the order id from each action button; it is called from click handlers, so it must
     * be non-null by the time a row is tapped.
     */
    OrderItemListener mListener;

    /**
     * Formats order times in the device's default time zone; used only from getView.
     */
    private SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    private String mBaseTitle;
    private String mCatTitle;

    public OrderListAdapter(Context context, OrderItemListener listener) {
        super(context);
        this.mListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final OrderBean bean = mList.get(position);

        ViewHolder viewHolder;
        // The first bind of a row inflates the layout and caches its views in a ViewHolder tagged
        // on the row; later binds of a recycled row reuse those lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_order_list, null);
            viewHolder = new ViewHolder();
            viewHolder.status = (TextView) convertView
                    .findViewById(R.id.status);
            viewHolder.order_no = (TextView) convertView
                    .findViewById(R.id.order_no);
            viewHolder.order_date = (TextView) convertView
                    .findViewById(R.id.order_date);
            viewHolder.shipping_fee = (TextView) convertView
                    .findViewById(R.id.shipping_fee);
            viewHolder.total_price = (TextView) convertView
                    .findViewById(R.id.total_price);
            viewHolder.cancel_btn = (Button) convertView
                    .findViewById(R.id.cancel_btn);
            viewHolder.del_btn = (Button) convertView.findViewById(R.id.del_btn);
            viewHolder.buy_btn = (Button) convertView.findViewById(R.id.buy_btn);
            // The label set in the layout is saved once per row so it can be restored after a
            // status "3" order relabels the button.
            viewHolder.buy_text = viewHolder.buy_btn.getText();
            viewHolder.product_layout = (LinearLayout) convertView
                    .findViewById(R.id.product_layout);
            viewHolder.action_layout = (RelativeLayout) convertView
                    .findViewById(R.id.action_layout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Listeners are replaced on every bind so that a recycled row reports the current order's
        // id, not the one it showed before.
        viewHolder.cancel_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mListener.onCancel(bean.id);
            }
        });

        viewHolder.del_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mListener.onDelete(bean.id);
            }
        });

        viewHolder.buy_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mListener.onBuy(bean.id);
            }
        });

        // Reset to the fully visible default with the original label; without this a recycled row
        // would keep buttons hidden or relabeled by the previous order.
        viewHolder.buy_btn.setText(viewHolder.buy_text);
        viewHolder.buy_btn.setVisibility(View.VISIBLE);
        viewHolder.del_btn.setVisibility(View.VISIBLE);
        viewHolder.cancel_btn.setVisibility(View.VISIBLE);
        viewHolder.action_layout.setVisibility(View.VISIBLE);

        // Both codes are compared by calling equals on the fields, so they must be non-null. With
        // status "1" and cancel_status "0" the row offers buy and cancel; every other combination
        // starts from delete only, and the checks below refine that.
        if (bean.status.equals("1") && bean.cancel_status.equals("0")) {
            viewHolder.del_btn.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.buy_btn.setVisibility(View.INVISIBLE);
            viewHolder.cancel_btn.setVisibility(View.INVISIBLE);
        }
        // Status "2" with cancel_status "0" hides the whole action bar with GONE, so the row takes
        // no space for buttons.
        if (bean.status.equals("2") && bean.cancel_status.equals("0")) {
            viewHolder.action_layout.setVisibility(View.GONE);
        }

        if (bean.status.equals("2")
                && (bean.cancel_status.equals("3") || bean.cancel_status
                        .equals("4"))) {
            viewHolder.cancel_btn.setVisibility(View.INVISIBLE);
            viewHolder.buy_btn.setVisibility(View.INVISIBLE);
        }

        // For status "3" with cancel_status "0" only the buy button shows, with a tracking label,
        // but its click still calls onBuy with the order id.
        if (bean.status.equals("3") && bean.cancel_status.equals("0")) {
            viewHolder.buy_btn.setText("物流跟踪");
            viewHolder.buy_btn.setVisibility(View.VISIBLE);
            viewHolder.cancel_btn.setVisibility(View.INVISIBLE);
            viewHolder.del_btn.setVisibility(View.INVISIBLE);
        }
        if (bean.status.equals("4") && bean.cancel_status.equals("0")) {
            viewHolder.cancel_btn.setVisibility(View.INVISIBLE);
            viewHolder.buy_btn.setVisibility(View.INVISIBLE);
        }
        if (bean.status.equals("5") && bean.cancel_status.equals("0")) {
            viewHolder.cancel_btn.setVisibility(View.INVISIBLE);
            viewHolder.buy_btn.setVisibility(View.INVISIBLE);
        }

        viewHolder.status.setText(bean.status_text);
        viewHolder.order_no.setText(bean.order_no);
        // order_date is in seconds
        viewHolder.order_date.setText(sf
                .format(bean.order_date * 1000L));
        // Shipping fee and total are shown through toString, so both fields must be non-null.
        viewHolder.shipping_fee.setText(bean.shipping_fee.toString());
        viewHolder.total_price.setText(bean.total_amount.toString());

        // The product rows are rebuilt on every bind.
        updateProductLayout(viewHolder.product_layout, bean);

        return convertView;
    }

    /**
     * Clears the container and inflates one product row per entry of bean.items, filling image,
     * name, first attribute, unit price and count. Clearing first is required because the
     * container belongs to a recycled row and would otherwise keep the previous order's products.
     * An empty items list leaves the container empty.
     */
    public void updateProductLayout(LinearLayout layout, final OrderBean bean) {

        layout.removeAllViews();
        for (TempBean item : bean.items) {
            RelativeLayout product_layout = (RelativeLayout) LayoutInflater
                    .from(mContext).inflate(R.layout.layout_product_info, null);
            ImageView imageView = (ImageView) product_layout
                    .findViewById(R.id.pic);
            TextView nameView = (TextView) product_layout
                    .findViewById(R.id.name);
            TextView priceView = (TextView) product_layout
                    .findViewById(R.id.price);
            TextView countView = (TextView) product_layout
                    .findViewById(R.id.count);
            TextView attrView = (TextView) product_layout.findViewById(R.id.attr);
            // mOptions comes from the base adapter.
            ImageLoader.getInstance().displayImage(item.pic_url, imageView,
                    mOptions);
            nameView.setText(item.product_name);
            // Only the first attribute is shown, as its name, a colon and its item's name; with no
            // attributes the view is INVISIBLE, so it still keeps its space in the row.
            if (item.attr.size()>0) {
                attrView.setText(item.attr.get(0).name+":"+item.attr.get(0).items.name);
                attrView.setVisibility(View.VISIBLE);
            } else {
                attrView.setVisibility(View.INVISIBLE);
            }
            priceView.setText(item.unit_price.toString());
            // A count of 2 shows as "x2".
            countView.setText("x"+item.count);
            // Every product row opens the detail screen for the whole order, using the order id
            // rather than anything from the item.
            product_layout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    BuyFlowActivity.startActivity(mContext, bean.id, BuyFlowActivity.FRAG_DETAIL);
                }
            });
            layout.addView(product_layout);
        }
    }

    /**
     * Callbacks for the row action buttons; each receives the id of the order whose row was
     * tapped.
     */
    public interface OrderItemListener {

    	public abstract void onCancel(String orderId);

    	public abstract void onDelete(String orderId);

    	public abstract void onBuy(String orderId);

    }

    /**
     * Holds one row's view references plus the buy button's original label, stored as the row's
     * tag.
     */
    static class ViewHolder {
    	TextView status;
    	TextView order_no;
    	TextView order_date;
    	TextView shipping_fee;
    	TextView total_price;
    	Button cancel_btn;
    	Button del_btn;
    	Button buy_btn;
    	CharSequence buy_text;
    	LinearLayout product_layout;
    	RelativeLayout action_layout;
    }

}
