/*
 * Shows one cart product and turns taps on it into adapter actions. Binding fills the title,
 * price, count, first attribute and picture. It then uses show_status to set the warning labels
 * and whether the checkbox works, and finally applies edit mode, which shows the +/- and delete
 * controls instead of the count label. Each clickable view carries the row position as its tag,
 * which onClick reads back before acting on the view id. Add, minus, check and delete first show
 * the shared progress dialog, which the adapter closes when its network call returns or fails.
 */
package com.lannera.yangcongtao.ui.purchase.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.api.cart.Cart;
import com.lannera.yangcongtao.ui.ProductDetailActivity;
import com.lannera.yangcongtao.ui.base.rv.BaseViewHolder;
import com.lannera.yangcongtao.ui.base.rv.TypeData;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 商品显示item
 *
 */
class CartProductViewHolder extends BaseViewHolder implements
        View.OnClickListener {
    final CartAdapter adapter;
    ImageButton add_btn, cut_btn, trash_btn, ibShare;
    ImageView pic;
    TextView title, grab, exceed, cattitle, price, count, tvAdsTitle;
    CheckBox checkbox;
    EditText count_edit;
    LinearLayout action_layout;
    FrameLayout flCheckArea;

    public CartProductViewHolder(CartAdapter adapter, ViewGroup parent) {
        this(adapter, LayoutInflater.from(adapter.context).inflate(
                R.layout.layout_purchase_cart_item_product, parent, false));
    }

    public CartProductViewHolder(CartAdapter adapter, View root) {
        super(root);
        this.adapter = adapter;
        initView();
        initEvent();
    }

    private void initEvent() {
        itemView.setOnClickListener(this);
        add_btn.setOnClickListener(this);
        cut_btn.setOnClickListener(this);
        trash_btn.setOnClickListener(this);
        ibShare.setOnClickListener(this);
        flCheckArea.setOnClickListener(this);
    }

    private void initView() {
        flCheckArea = (FrameLayout) fv(R.id.flCheckArea);
        checkbox = (CheckBox) fv(R.id.checkbox);
        pic = (ImageView) fv(R.id.pic);
        title = (TextView) fv(R.id.title);
        cattitle = (TextView) fv(R.id.cattitle);
        price = (TextView) fv(R.id.price);
        count = (TextView) fv(R.id.count);
        count_edit = (EditText) fv(R.id.count_edit);
        action_layout = (LinearLayout) fv(R.id.action_layout);
        add_btn = (ImageButton) fv(R.id.add_btn);
        cut_btn = (ImageButton) fv(R.id.cut_btn);
        trash_btn = (ImageButton) fv(R.id.trash_btn);
        ibShare = (ImageButton) fv(R.id.ibShare);
        exceed = (TextView) fv(R.id.exceed);
        grab = (TextView) fv(R.id.grab);
        tvAdsTitle = (TextView) fv(R.id.tvAdsTitle);
    }

    /**
     * Raises the local count before the request, so the new count is the one sent; for example, a
     * count of 2 sends 3.
     */
    private void performAddClick(int position) {
        adapter.dialogUtils.showSubmit(adapter.context, "\u5904\u7406\u4e2d...");
        TypeData<?> type = adapter.mDataList.get(position);
        CartAdapter.Product ci = (CartAdapter.Product) type.data;
        adapter.activeGroup = ci.group;
        Cart.CartItemBean bean = ci.itemBean;
        bean.count++;
        adapter.editCountOperator(bean.id, bean.count);
    }

    /**
     * Flips select here because checkItemOperator reads the new value to add the product to, or
     * drop it from, the group's selection.
     */
    private void performCheckClick(int position) {
        adapter.dialogUtils.showSubmit(adapter.context, "\u5904\u7406\u4e2d...");
        TypeData<?> type = adapter.mDataList.get(position);
        CartAdapter.Product ci = (CartAdapter.Product) type.data;
        adapter.activeGroup = ci.group;
        Cart.CartItemBean bean = ci.itemBean;
        if (bean.select == 1) {
            bean.select = 0;
        } else {
            bean.select = 1;
        }
        adapter.checkItemOperator(position);
    }

    /**
     * For status -3 or -4, a tap sets the count to purchase_limit or quantity respectively and
     * marks the item as status 1. Otherwise the count drops by one but never below 1; for example,
     * a count of 1 stays 1 and the request is still sent.
     */
    private void performCutClick(int position) {
        TypeData<?> type = adapter.mDataList.get(position);
        CartAdapter.Product ci = (CartAdapter.Product) type.data;
        adapter.activeGroup = ci.group;
        Cart.CartItemBean bean = ci.itemBean;
        if (bean.show_status == -3) {
            bean.count = bean.purchase_limit;
            bean.show_status = 1;
            // Redraws now, so the red count and the hint disappear before the server answers.
            adapter.notifyDataSetChanged();
        } else if (bean.show_status == -4) {
            bean.count = bean.quantity;
            bean.show_status = 1;
            adapter.notifyDataSetChanged();
        } else {

            if (bean.count > 1) {
                bean.count--;
            }
        }
        adapter.dialogUtils.showSubmit(adapter.context, "\u5904\u7406\u4e2d...");
        adapter.editCountOperator(bean.id, bean.count);
    }

    /**
     * 点击条目进入商品详情
     */
    private void performItemClick(Context context, int position) {
        TypeData<?> type = adapter.mDataList.get(position);
        CartAdapter.Product ci = (CartAdapter.Product) type.data;
        ProductDetailActivity.startActivity(context, Integer.valueOf(ci.itemBean.product_id),
                6);
    }

    /**
     * 点击分享按钮
     */
    private void performShareClick(int pos) {
        TypeData<?> type = adapter.mDataList.get(pos);
        CartAdapter.Product ci = (CartAdapter.Product) type.data;
        Cart.CartItemBean bean = ci.itemBean;
        ((CartAdapter) adapter).operateListener.notifyNeedShare(bean);
    }

    /**
     * Shows the progress dialog and passes the cart id to deleteItemOperator, which asks for
     * confirmation and closes the dialog on cancel or failure.
     */
    private void performTrashClick(int position) {
        TypeData<?> type = adapter.mDataList.get(position);
        CartAdapter.Product ci = (CartAdapter.Product) type.data;
        Cart.CartItemBean bean = ci.itemBean;
        if (bean.show_status == 1) {
            adapter.dialogUtils.showSubmit(adapter.context, "\u5904\u7406\u4e2d...");
        } else {
            adapter.dialogUtils.showSubmit(adapter.context, "\u5904\u7406\u4e2d...");
        }
        adapter.deleteItemOperator(position, bean.id);
    }

    /**
     * In edit mode the row itself is disabled and no new tag is set, so it can't open details. The
     * controls always get the current position, because holders are recycled.
     */
    public void bindEvent(int positon) {
        if (adapter.isEdit) {
            itemView.setEnabled(false);
        } else {
            itemView.setEnabled(true);
            itemView.setTag(positon);
        }
        flCheckArea.setTag(positon);
        add_btn.setTag(positon);
        cut_btn.setTag(positon);
        trash_btn.setTag(positon);
        ibShare.setTag(positon);
    }

    @Override
    public void bindView(int pos) {
        TypeData<?> type = adapter.mDataList.get(pos);
        CartAdapter.Product ci = (CartAdapter.Product) type.data;
        Cart.CartItemBean b = ci.itemBean;
        // The ads title is hidden when it is null or empty.
        if (b.ads_title != null && b.ads_title.length() > 0) {
            tvAdsTitle.setText(b.ads_title);
            tvAdsTitle.setVisibility(View.VISIBLE);
        } else {
            tvAdsTitle.setVisibility(View.GONE);
        }
        title.setText(b.title);
        price.setText(b.unit_price.toString()); // 显示价格
        count.setText("x " + b.count);
        count_edit.setText(String.valueOf(b.count));
        // -3 and -4 are the statuses whose count the minus button resets to purchase_limit or
        // quantity, and their count is shown in red.
        if (b.show_status == -3
                || b.show_status == -4) {
            count_edit.setTextColor(Color.RED);
        } else {
            count_edit.setTextColor(Color.BLACK);
        }
        // Only the first attribute is shown, as its name and item name; INVISIBLE keeps the line's
        // space when there are no attributes.
        if (b.attr.size() > 0) {
            cattitle.setText(b.attr.get(0).name + ":"
                    + b.attr.get(0).items.name); // 显示属性
            cattitle.setVisibility(View.VISIBLE);
        } else {
            cattitle.setVisibility(View.INVISIBLE);
        }

        ImageLoader.getInstance().displayImage(b.pic_url, pic); // 显示图片
        if (b.select == 1) {
            checkbox.setChecked(true);
        } else {
            checkbox.setChecked(false);
        }
        // Statuses -1, -2, -5, -6 and -7 disable and clear the checkbox, matching the ones
        // disposalData keeps out of canCheckItems. -3 and -4 stay checkable and show a hint built
        // from purchase_limit or quantity.
        if (b.show_status == 1) { // 无异常标志
            grab.setVisibility(View.GONE);
            exceed.setText("");
            exceed.setVisibility(View.GONE);
            checkbox.setEnabled(true);
        } else if (b.show_status == -1) { // 异常标志
            grab.setVisibility(View.VISIBLE);
            grab.setText("\u5df2\u4e0b\u67b6");
            exceed.setText("");
            exceed.setVisibility(View.VISIBLE);
            checkbox.setEnabled(false);
            checkbox.setChecked(false);

        } else if (b.show_status == -2) { // 异常标志
            grab.setVisibility(View.VISIBLE);
            grab.setText("\u5df2\u4e0b\u67b6");
            exceed.setText("");
            exceed.setVisibility(View.VISIBLE);
            checkbox.setEnabled(false);
            checkbox.setChecked(false);
        } else if (b.show_status == -3) { // 异常标志
            grab.setVisibility(View.GONE);
            exceed.setText(String.format("(\u9650\u8d2d%s\u4ef6,\u8bf7\u6539\u6570\u91cf)", b.purchase_limit));
            exceed.setVisibility(View.VISIBLE);
            checkbox.setEnabled(true);
        } else if (b.show_status == -4) { // 异常标志
            grab.setVisibility(View.GONE);
            exceed.setText(String.format("(\u4ec5\u5269%s\u4ef6,\u8bf7\u6539\u6570\u91cf)", b.quantity));
            exceed.setVisibility(View.VISIBLE);
            checkbox.setEnabled(true);
        } else if (b.show_status == -5) { // 异常标志
            grab.setVisibility(View.VISIBLE);
            grab.setText("\u5df2\u62a2\u5149");
            exceed.setText("");
            exceed.setVisibility(View.INVISIBLE);
            checkbox.setEnabled(false);
            checkbox.setChecked(false);
        } else if (b.show_status == -6) { // 异常标志
            grab.setVisibility(View.VISIBLE);
            grab.setText("\u5df2\u62a2\u5149");
            exceed.setText("");
            exceed.setVisibility(View.INVISIBLE);
            checkbox.setEnabled(false);
            checkbox.setChecked(false);
        } else if (b.show_status == -7) { // 异常标志
            grab.setVisibility(View.VISIBLE);
            grab.setText("\u8bf7\u5220\u9664");
            exceed.setText("\u4ec5\u9650\u65b0\u7528\u6237\u8d2d\u4e70");
            exceed.setVisibility(View.VISIBLE);
            checkbox.setEnabled(false);
            checkbox.setChecked(false);
        }
        // This runs after the status block and overrides its exceed visibility: hidden while
        // editing and visible otherwise, even where the status set it to GONE.
        if (adapter.isEdit) {
            count.setVisibility(View.INVISIBLE);
            action_layout.setVisibility(View.VISIBLE);
            exceed.setVisibility(View.INVISIBLE);
        } else {
            count.setVisibility(View.VISIBLE);
            action_layout.setVisibility(View.INVISIBLE);
            exceed.setVisibility(View.VISIBLE);
        }
        // A value of 0 hides the share button; any other value shows it.
        if (b.is_share == 0) {
            ibShare.setVisibility(View.GONE);
        } else {
            ibShare.setVisibility(View.VISIBLE);
        }
        bindEvent(pos);
    }

    @Override
    public void onClick(View view) {
        // The tags are set on each bind by bindEvent.
        int position = (int) view.getTag();
        if (view.getId() == R.id.ibShare) {
            performShareClick(position);
        } else if (view.getId() == R.id.add_btn) {
            performAddClick(position);
        } else if (view.getId() == R.id.cut_btn) {
            performCutClick(position);
        } else if (view.getId() == R.id.trash_btn) {
            performTrashClick(position);
        } else if (view.getId() == R.id.flCheckArea) {
            performCheckClick(position);
        } else if (view.getId() == R.id.clCart) {
            performItemClick(itemView.getContext(), position);
        }
    }
}
