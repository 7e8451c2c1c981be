/*
 * Flattens a grouped shopping cart and optional notice banners into one typed row list for a
 * RecyclerView. It also handles per-group selection, quantity edits, deletion and fee
 * recalculation. disposalData builds the rows and, for each group, a Group object that links its
 * Product rows, its cost rows and its footer Aggregate; view holders find these objects by row
 * position. Each user action first points activeGroup at the touched group, rebuilds requestBeans
 * from that group's selected items and sends them to CalFreight, whose response rewrites that
 * group's costs and totals in place. Progress dialogs opened before a request are closed on the
 * response or error paths, and results reach the host through NotifyDataReloadListener.
 */
package com.lannera.yangcongtao.ui.cart;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.api.Home;
import com.lannera.yangcongtao.api.cart.CalFreight;
import com.lannera.yangcongtao.api.cart.Cart;
import com.lannera.yangcongtao.api.cart.DeleteCart;
import com.lannera.yangcongtao.api.cart.EditCart;
import com.lannera.yangcongtao.api.cart.GroupCart;
import com.lannera.yangcongtao.bean.BaseBean;
import com.lannera.yangcongtao.ui.ProductDetailActivity;
import com.lannera.yangcongtao.ui.WebViewActivity;
import com.lannera.yangcongtao.ui.base.rv.BaseMultiTypeAdapter;
import com.lannera.yangcongtao.ui.base.rv.BaseViewHolder;
import com.lannera.yangcongtao.ui.base.rv.OperateListener;
import com.lannera.yangcongtao.ui.base.rv.TypeData;
import com.lannera.yangcongtao.ui.widget.DialogFactory;
import com.lannera.yangcongtao.utils.BannerJump;
import com.lannera.yangcongtao.utils.DialogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.braberen.yctlibrary.util.ToastUtil;

import java.util.ArrayList;

/*
 * 购物车的底层数据结构如下:
 * Group: 用来存储仓库分组的属性, 指向Aggregate
 * Product: 用来存储购物单项的属性, 指向Group
 * Aggregate: 用来存储费用信息, 指向Group
 */
public class CartAdapter extends BaseMultiTypeAdapter<CartAdapter.NotifyDataReloadListener> {

    /**
     * View-type codes stored in TypeData.type; getViewHolder maps each one to a holder class.
     * After any notice rows, each group appears in the order header, products, costs, footer.
     */
    public static final int it_notice = 100;
    public static final int it_group_header = 200;
    public static final int it_product = 300;
    public static final int it_group_footer = 400;
    public static final int it_cost = 401;
    public static final int it_empty = 500;
    /**
     * When true, product rows show the quantity controls instead of the count text, and the row
     * itself is disabled so taps do not open details; it is changed only through doEdit.
     */
    boolean isEdit;
    private GroupCart.GroupCartData mGroupCartData;
    private ArrayList<Home.Banners> mNotices;
    /**
     * Reused list of id/count pairs for the selected items of activeGroup. resetRequestParams
     * clears and refills it before every fee request or order hand-off, and getRequestBeans
     * returns this same list.
     */
    private ArrayList<CalFreight.CartRequestBean> requestBeans = new ArrayList<>();
    /**
     * The group touched by the most recent action. resetRequestParams, getCheckedItems and
     * updateGroupFeeBean all read it, so it must be set first; a fee response is applied to
     * whichever group it points to when the response arrives.
     */
    Group activeGroup;
    DialogUtils dialogUtils;

    public CartAdapter(NotifyDataReloadListener listener) {
        super(listener);
        mDataList = new ArrayList<>();
        dialogUtils = new DialogUtils();
    }

    /**
     * Appends the single placeholder row; its data is the prompt string that CartEmptyViewHolder
     * reads through getEmptyPrompt.
     */
    private void addEmptyTypeData() {
        TypeData<String> data = new TypeData<>();
        data.type = it_empty;
        data.data = "购物车空空如也";
        mDataList.add(data);
    }

    /**
     * The group's selected flag becomes 1 only if the group has at least one checkable item and
     * every one of them is selected. Example: 3 checkable and 3 selected gives 1; 3 checkable and
     * 2 selected gives 0; 0 checkable always gives 0, so a group holding only unavailable items
     * never shows as checked.
     */
    private void compareGroupCheckCount(Group group) {
        if (group.canCheckItems.size() != 0 && group.canCheckItems.size() == group.selectedItems.size()) {
            group.selected = 1;
        } else {
            group.selected = 0;
        }
    }

    /**
     * Rebuilds requestBeans for activeGroup, then tells the listener to go on to ordering; no fee
     * request is sent on this path.
     */
    final void resetRequestBeans() {
        resetRequestParams();
        operateListener.notifyAggregateForOrder();
    }

    /**
     * The order matters: loadGroupFeeData sends whatever requestBeans holds, so the list is
     * rebuilt first.
     */
    final void submitSelectOperateForGroupFee() {
        resetRequestParams();
        loadGroupFeeData();
    }

    /**
     * Toggles the whole group. selectedItems is cleared and refilled from canCheckItems only, and
     * each checkable item's select flag is set to the new group state. Example: a group with 2
     * checkable items and 1 sold-out item that is switched to 1 ends with 2 selected, and
     * compareGroupCheckCount keeps it at 1. The progress dialog shown here is closed when the fee
     * response or error is handled.
     */
    public void checkGroup(int position) {
        activeGroup = (Group) mDataList.get(position).data;
        if (activeGroup.selected == 1) {
            activeGroup.selected = 0;
        } else {
            activeGroup.selected = 1;
        }
        dialogUtils.showSubmit(context, "处理中...");
        activeGroup.selectedItems.clear();
        for (Product product : activeGroup.canCheckItems) {
            product.itemBean.select = activeGroup.selected;
            if (activeGroup.selected == 1) {
                activeGroup.selectedItems.add(product);
            }
        }
        compareGroupCheckCount(activeGroup);
        submitSelectOperateForGroupFee();
    }

    /**
     * performCheckClick has already flipped itemBean.select, so select here is the new state.
     * Deselecting removes the product; selecting adds it only if it is checkable. The group
     * checkbox state and the fees are then recomputed.
     */
    public void checkItemOperator(int position) {
        Product product = (Product) mDataList.get(position).data;
        activeGroup = product.group;
        if (product.itemBean.select == 0) {
            activeGroup.selectedItems.remove(product);
        } else if (activeGroup.canCheckItems.contains(product)) {
            activeGroup.selectedItems.add(product);
        }
        compareGroupCheckCount(activeGroup);
        submitSelectOperateForGroupFee();
    }

    /**
     * Shows a confirmation first; only onSubmit sends DeleteCart, with cartId as a string. On
     * success the listener is asked to reload the whole cart instead of removing the row locally,
     * and the progress dialog is not closed here (updateData closes it). On a non-zero ret or a
     * network error, the dialog is closed and a failure toast is shown.
     */
    public void deleteItemOperator(int position, final int cartId) {

        DialogFactory.buildDialogBaseProperty(context, "提示", "确认", "确认删除?", new DialogFactory.DialogListener() {
            @Override
            public void onSubmit() {
                new DeleteCart(new Response.Listener<BaseBean>() {
                    @Override
                    public void onResponse(BaseBean response) {
                        // Every response check in this class treats ret 0 as success.
                        if (response.ret == 0) {
                            operateListener.notifyReloadData(true);
                        } else {
                            dialogUtils.dismiss();
                            ToastUtil.showToast(context, "删除失败!");
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialogUtils.dismiss();
                        ToastUtil.showToast(context, "删除失败!");
                    }
                }, String.valueOf(cartId)).execute();
            }

            @Override
            public boolean onCancel() {
                // Returning false on cancel closes the dialog; the progress dialog is closed too.
                dialogUtils.dismiss();
                return false;
            }
        }).show();


    }

    @Override
    protected void disposalData() {
        // Rebuilds from scratch: rows and Group, Product and Aggregate objects from the previous
        // build are discarded.
        mDataList.clear();
        if (mNotices != null && mNotices.size() > 0) {
            for (Home.Banners banner : mNotices) {
                TypeData<Home.Banners> data = new TypeData<>();
                data.type = it_notice;
                data.data = banner;
                mDataList.add(data);
            }
        }
        // For each group this adds a header row, one row per item, one row per cost entry and a
        // footer row, in that order; updateGroupFeeBean relies on this layout to locate the cost
        // rows.
        if (mGroupCartData != null) {
            for (int position = 0; position < mGroupCartData.items.size(); position++) {
                GroupCart.GroupCartItem item = mGroupCartData.items.get(position);
                Group group = new Group();
                group.groupName = item.group_name;
                group.groupId = item.group_id;
                TypeData<Group> groupData = new TypeData<>();
                groupData.type = it_group_header;
                groupData.data = group;
                mDataList.add(groupData);
                for (Cart.CartItemBean child : item.group_items) {
                    TypeData<Product> typeData = new TypeData<>();
                    Product product = new Product();
                    typeData.type = it_product;
                    // groupNo is the index of the group within mGroupCartData.items.
                    product.groupNo = position;
                /*如果需要商品全选，但不包括失败商品（下架、抢光、不存在）*/
                    product.itemBean = child;
                    typeData.data = product;

                    // These show_status values mark items the product row labels as off-shelf,
                    // sold out or to be deleted. They are forced to unselected and kept out of
                    // canCheckItems, so group selection and fee requests skip them. Other
                    // statuses, including -3 and -4, stay checkable.
                    if (child.show_status == -6 || child.show_status == -7 || child.show_status == -1 || child.show_status == -2 || child.show_status == -5) {
                        child.select = 0;
                    } else {
                        CalFreight.CartRequestBean tempReqBean = new CalFreight.CartRequestBean();
                        tempReqBean.id = product.itemBean.product_id;
                        tempReqBean.count = product.itemBean.count;
                        group.canCheckItems.add(product);
                        if (child.select == 1) {
                            group.selectedItems.add(product);
                        }
                    }
                    product.group = group;
                    // Each product, available or not, takes one row and is counted in
                    // groupProductCount, which updateGroupFeeBean uses to find the group's first
                    // cost row.
                    mDataList.add(typeData);
                    //商品数+1
                    group.groupProductCount += 1;
                }
                // Each Cost object is held both in a row and in group.costs, so an update made in
                // place shows up in the list on the next bind.
                for (CalFreight.Cost cost : item.group_fee.cost_list) {
                    TypeData<CalFreight.Cost> typeData = new TypeData<>();
                    typeData.type = it_cost;
                    typeData.data = cost;
                    mDataList.add(typeData);
                    group.costs.add(cost);
                }
                // Footer totals start from the server's group_fee. The order button starts enabled
                // only if some item in the group was already selected when loaded.
                Aggregate aggregate = new Aggregate();
                aggregate.totalPrice = item.group_fee.total_price.toString();
                aggregate.promotionPrice = item.group_fee.promotion_price.toString();
                if (group.selectedItems.size() > 0) {
                    aggregate.clickable = true;
                }
                aggregate.group = group;
                TypeData<Aggregate> aggraData = new TypeData<>();
                aggraData.type = it_group_footer;
                aggraData.data = aggregate;
                mDataList.add(aggraData);
                group.aggregate = aggregate;
                // Makes the header checkbox match the selection that came from the server.
                compareGroupCheckCount(group);
            }
        }
        // The empty row is added when nothing beyond notices was added. Example: 2 notices and no
        // groups gives a size of 2, which is at most 2; any group adds at least a header and a
        // footer, so it prevents the empty row.
        int noticeCount = mNotices != null ? mNotices.size() : 0;
        if (mDataList.size() <= noticeCount || mDataList.size() == 0) {
            addEmptyTypeData();
        }
    }

    /**
     * Only flips the flag and redraws every row; no row data changes.
     */
    public void doEdit(boolean isEdit) {
        this.isEdit = isEdit;
        notifyDataSetChanged();
    }

    /**
     * Sends the new quantity for one cart entry. On success, fees for activeGroup are
     * recalculated, so callers set activeGroup first, as performAddClick and performCutClick do.
     * On a non-zero ret the server's msg is toasted; on a network error a generic toast is shown;
     * both close the dialog.
     */
    public void editCountOperator(final int cartId, final int count) {

        new EditCart(new Response.Listener<BaseBean>() {
            @Override
            public void onResponse(BaseBean response) {
                if (response.ret == 0) {
                    submitSelectOperateForGroupFee();
                } else {
                    dialogUtils.dismiss();
                    Toast.makeText(context, response.msg, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialogUtils.dismiss();
                ToastUtil.showToast(context, "操作失败");
            }
        }, String.valueOf(cartId), String.valueOf(count)).execute();

    }

    /**
     * Returns activeGroup's own list, so activeGroup must already be set.
     */
    public ArrayList<Product> getCheckedItems() {
        return activeGroup.selectedItems;
    }

    /**
     * Valid only for the it_empty row, whose data is the prompt string.
     */
    public String getEmptyPrompt(int pos) {
        return (String) mDataList.get(pos).data;
    }

    public ArrayList<CalFreight.CartRequestBean> getRequestBeans() {
        return requestBeans;
    }

    @Override
    protected BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        if (viewType == it_notice) {
            return new PromotionViewHolder(parent);
        } else if (viewType == it_group_header) {
            return new WarehouseViewHolder(parent);
        } else if (viewType == it_product) {
            return new CartProductViewHolder(parent);
        } else if (viewType == it_group_footer) {
            return new AccountPayableViewHolder(parent);
        } else if (viewType == it_cost) {
            return new CartCostViewHolder(parent);
        } else if (viewType == it_empty) {
            return new CartEmptyViewHolder(parent);
        }
        return null;
    }

    /**
     * Posts requestBeans to CalFreight. On success, the returned fee data is applied to
     * activeGroup and passed to the listener. A non-zero ret and a network error both reset
     * activeGroup's figures to zero and pass null, so notifyShowPage must accept null.
     */
    public void loadGroupFeeData() {
        new CalFreight(new Response.Listener<CalFreight.CartFeeApiBean>() {
            @Override
            public void onResponse(CalFreight.CartFeeApiBean response) {
                if (response.ret == 0) {
                    updateGroupFeeBean(response.data);
                    operateListener.notifyShowPage(response.data);
                } else {
                    updateGroupFeeBean(null);
                    operateListener.notifyShowPage(null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                updateGroupFeeBean(null);
                operateListener.notifyShowPage(null);
            }
        }, requestBeans).execute();

    }

    /**
     * Only items of activeGroup whose select is 1 are included, each as its product_id and count.
     * Example: two selected items with counts 2 and 1 give two beans; an empty selection gives an
     * empty list.
     */
    public void resetRequestParams() {
        requestBeans.clear();
        for (Product product : activeGroup.selectedItems) {
            Cart.CartItemBean item = product.itemBean;
            if (item.select == 1) {
                CalFreight.CartRequestBean requestBean = new CalFreight.CartRequestBean();
                requestBean.id = item.product_id;
                requestBean.count = item.count;
                requestBeans.add(requestBean);
            }
        }
    }

    /**
     * Stores the new cart and notices, rebuilds the rows through the base class, then closes any
     * progress dialog still open from a delete or reload.
     */
    public void updateData(GroupCart.GroupCartData data, ArrayList<Home.Banners> notices) {
        mGroupCartData = data;
        mNotices = notices;
        updateData();
        dialogUtils.dismiss();
    }

    public void updateGroupFeeBean(CalFreight.CartFeeBean cartFeeBean) {
        // Dismissed first so that every fee path, success or failure, ends the progress dialog.
        dialogUtils.dismiss();
        ArrayList<CalFreight.Cost> costs = activeGroup.costs;
        Aggregate aggregate = activeGroup.aggregate;
        if (cartFeeBean != null) {
            ArrayList<CalFreight.Cost> cost_list = cartFeeBean.cost_list;
            // If the number of cost entries is unchanged, the existing Cost objects are updated
            // field by field, so row positions and the references shared by mDataList and
            // group.costs stay valid.
            if (cost_list.size() == costs.size()) {
                for (int i = 0; i < costs.size(); i++) {
                    CalFreight.Cost cost = costs.get(i);
                    CalFreight.Cost temp = cost_list.get(i);
                    cost.left_color = temp.left_color;
                    cost.left_text = temp.left_text;
                    cost.middle_color = temp.middle_color;
                    cost.middle_text = temp.middle_text;
                    cost.right_color = temp.right_color;
                    cost.right_text = temp.right_text;
                }
            } else {
                // Otherwise the group's cost rows are spliced in place. The first cost row sits
                // after the header and all product rows; a header at 2 with 3 products gives 2 + 3
                // + 1 = 6. groupStartPosition is set only when the header row is bound. Removing
                // at the same index drops each old row in turn, because later rows shift down; new
                // rows are then inserted at increasing indexes.
                int i = activeGroup.groupStartPosition + activeGroup.groupProductCount + 1;
                for (int j = 0; j < costs.size(); j++) {
                    mDataList.remove(i);
                }
                activeGroup.costs.clear();
                for (CalFreight.Cost cost : cost_list) {
                    TypeData<CalFreight.Cost> typeData = new TypeData<>();
                    typeData.type = it_cost;
                    typeData.data = cost;
                    mDataList.add(i++, typeData);
                    activeGroup.costs.add(cost);
                }
            }
            // On success the totals are replaced and the order button is enabled.
            aggregate.totalPrice = cartFeeBean.total_price.toString();
            aggregate.promotionPrice = cartFeeBean.promotion_price.toString();
            aggregate.clickable = true;
        } else {
            // On a failure or null data, each cost's right text and both totals show "￥0" and the
            // order button is disabled; the cost rows themselves stay.
            for (int i = 0; i < costs.size(); i++) {
                CalFreight.Cost cost = costs.get(i);
                cost.right_text = "￥0";
            }
            aggregate.totalPrice = "￥0";
            aggregate.promotionPrice = "￥0";
            aggregate.clickable = false;
        }
        // A full refresh, since rows may have been inserted or removed above.
        notifyDataSetChanged();
    }

    /**
     * Host callbacks: notifyAggregateForOrder after the footer's order button, notifyReloadData
     * after a successful delete, notifyShowPage after each fee response (null on failure), and
     * notifyNeedShare from a product's share button.
     */
    public interface NotifyDataReloadListener extends OperateListener {
        void notifyAggregateForOrder();

        void notifyReloadData(boolean reloadData);

        void notifyShowPage(CalFreight.CartFeeBean data);

        void notifyNeedShare(Cart.CartItemBean itemBean);
    }

    /**
     * Footer row of one group, with its payable total, discount and order button.
     */
    class AccountPayableViewHolder extends BaseViewHolder implements View.OnClickListener {

        TextView tvAccountPayable;
        TextView tvDiscount;
        Button btnOrderAggregate;

        public AccountPayableViewHolder(View view) {
            super(view);
            initView();
            initEvent();

        }

        public AccountPayableViewHolder(ViewGroup parent) {
            this(LayoutInflater.from(context).inflate(R.layout.cart_active_account_payable, parent, false));

        }

        private void initEvent() {
            btnOrderAggregate.setOnClickListener(this);
        }

        private void initView() {
            tvAccountPayable = fv(R.id.tv_account_payable);
            tvDiscount = fv(R.id.tv_discount);
            btnOrderAggregate = fv(R.id.btn_order_aggregate);
        }

        @Override
        public void bindView(int position) {
            Aggregate aggregate = (Aggregate) mDataList.get(position).data;
            tvAccountPayable.setText(String.format(context.getResources().getString(R.string.account_payable_none_yuan), aggregate.totalPrice));
            tvDiscount.setText(String.format(context.getResources().getString(R.string.discount), aggregate.promotionPrice));
            btnOrderAggregate.setEnabled(aggregate.clickable);
            // -1 is the ARGB int for opaque white, set again on every bind.
            btnOrderAggregate.setTextColor(-1);
            // The position tag lets onClick find this row's Aggregate and its group.
            btnOrderAggregate.setTag(position);
        }

        @Override
        public void onClick(View v) {
            int pos = (int) v.getTag();
            TypeData<Aggregate> typeData = (TypeData<Aggregate>) mDataList.get(pos);
            // The footer's group becomes activeGroup before requestBeans is rebuilt, so ordering
            // uses only that group's selection.
            activeGroup = typeData.data.group;
            resetRequestBeans();
        }
    }

    /**
     * Footer data for one group: price strings ready for display, whether the order button is
     * enabled, and a link back to its group.
     */
    class Aggregate {
        String totalPrice;
        String promotionPrice;
        boolean clickable;
        Group group;
    }

    /**
     * Cost row with left, middle and right text, each tinted by its own color flag.
     */
    class CartCostViewHolder extends BaseViewHolder {

        private TextView tvLeftText;
        private TextView tvRightText;
        private TextView tvMiddleText;
        private ColorStateList defaultLeftColors;
        private ColorStateList defaultMiddleColors;
        private ColorStateList defaultRightColors;

        public CartCostViewHolder(View view) {
            super(view);
            initView();
        }

        public CartCostViewHolder(ViewGroup parent) {
            this(LayoutInflater.from(context).inflate(R.layout.cart_freight_item, parent, false));
        }

        private void initView() {
            tvLeftText = fv(R.id.tv_left_text);
            tvRightText = fv(R.id.tv_right_text);
            tvMiddleText = fv(R.id.tv_middle_text);
            // Caches the layout's own text colors once, so a recycled holder can switch back after
            // a flagged row tinted it.
            defaultLeftColors = tvLeftText.getTextColors();
            defaultMiddleColors = tvMiddleText.getTextColors();
            defaultRightColors = tvRightText.getTextColors();
        }

        @Override
        public void bindView(int position) {
            super.bindView(position);
            TypeData<CalFreight.Cost> data = (TypeData<CalFreight.Cost>) mDataList.get(position);
            CalFreight.Cost cost = data.data;
            tvLeftText.setText(cost.left_text);
            tvRightText.setText(cost.right_text);
            tvMiddleText.setText(cost.middle_text);
            // A flag of 1 applies the special color; any other value restores the cached default.
            if (cost.left_color == 1) {
                tvLeftText.setTextColor(context.getResources().getColor(R.color.color_999999));
            } else {
                tvLeftText.setTextColor(defaultLeftColors);
            }
            if (cost.middle_color == 1) {
                tvMiddleText.setTextColor(Color.argb(255, 255, 79, 98));
            } else {
                tvMiddleText.setTextColor(defaultMiddleColors);
            }
            if (cost.right_color == 1) {
                tvRightText.setTextColor(context.getResources().getColor(R.color.color_999999));
            } else {
                tvRightText.setTextColor(defaultRightColors);
            }
        }
    }

    /**
     * Placeholder row shown when the cart has no groups.
     */
    class CartEmptyViewHolder extends BaseViewHolder {
        TextView text;

        public CartEmptyViewHolder(View view) {
            super(view);
            text = fv(R.id.tv_empty);
        }

        public CartEmptyViewHolder(ViewGroup parent) {
            this(LayoutInflater.from(context).inflate(R.layout.cart_empty_layout, parent, false));
        }

        @Override
        public void bindView(int position) {
            String s = getEmptyPrompt(position);
            text.setText(s);
        }
    }

    /**
     * One cart item row, with checkbox, quantity controls, delete and share buttons.
     */
    class CartProductViewHolder extends BaseViewHolder implements View.OnClickListener {

        LinearLayout action_layout;
        ImageButton add_btn;
        TextView cattitle;
        CheckBox checkbox;
        TextView count;
        EditText count_edit;
        ImageButton cut_btn;
        TextView exceed;
        TextView grab;
        ImageView pic;
        TextView price;
        ImageButton trash_btn;
        TextView title;
        ImageButton ibShare;
        FrameLayout flCheckArea;
        TextView tvAdsTitle;

        public CartProductViewHolder(View view) {
            super(view);
            initView();
            initEvent();
        }

        public CartProductViewHolder(ViewGroup parent) {
            this(LayoutInflater.from(context).inflate(R.layout.cart_product_layout, parent, false));
        }

        /**
         * All listeners share onClick, which dispatches by view id and reads the position from the
         * tag set in bindEvent.
         */
        private void initEvent() {
            itemView.setOnClickListener(this);
            add_btn.setOnClickListener(this);
            cut_btn.setOnClickListener(this);
            trash_btn.setOnClickListener(this);
            ibShare.setOnClickListener(this);
            flCheckArea.setOnClickListener(this);
        }

        private void initView() {
            flCheckArea = fv(R.id.rl_is_show_check);
            checkbox = fv(R.id.checkbox);
            pic = (ImageView) fv(R.id.pic);
            title = (TextView) fv(R.id.title);
            cattitle = fv(R.id.cattitle);
            price = (TextView) fv(R.id.price);
            count = fv(R.id.count);
            count_edit = fv(R.id.count_edit);
            action_layout = fv(R.id.action_layout);
            add_btn = (ImageButton) fv(R.id.add_btn);
            cut_btn = (ImageButton) fv(R.id.cut_btn);
            trash_btn = (ImageButton) fv(R.id.trash_btn);
            ibShare = (ImageButton) fv(R.id.iv_share);
            exceed = fv(R.id.exceed);
            grab = fv(R.id.grab);
            tvAdsTitle = fv(R.id.tv_ads_title);
        }

        /**
         * Raises the local count before the request, then sends it through editCountOperator; no
         * upper bound is checked here.
         */
        private void performAddClick(int pos) {
            dialogUtils.showSubmit(context, "处理中...");
            TypeData<Product> typeData = (TypeData<Product>) mDataList.get(pos);
            Product product = typeData.data;
            activeGroup = product.group;
            Cart.CartItemBean bean = product.itemBean;
            bean.count++;
            editCountOperator(bean.id, bean.count);
        }

        /**
         * Flips select locally first, because checkItemOperator reads the new value.
         */
        private void performCheckClick(int pos) {
            dialogUtils.showSubmit(context, "处理中...");
            TypeData<Product> typeData = (TypeData<Product>) mDataList.get(pos);
            Product product = typeData.data;
            activeGroup = product.group;
            Cart.CartItemBean bean = product.itemBean;

            if (bean.select == 1) {
                bean.select = 0;
            } else {
                bean.select = 1;
            }
            checkItemOperator(pos);
        }

        /**
         * For status -3 the count is reset to purchase_limit, and for -4 to quantity, the limits
         * named in the row's warning; the status then becomes 1. Otherwise the count drops by one
         * but never below 1. Example: count 5 with status -3 and a limit of 2 sends 2; count 1
         * with status 1 sends 1 unchanged. The resulting count is always sent.
         */
        private void performCutClick(int pos) {
            TypeData<Product> typeData = (TypeData<Product>) mDataList.get(pos);
            Product product = typeData.data;
            activeGroup = product.group;
            Cart.CartItemBean bean = product.itemBean;
            if (bean.show_status == -3) {
                bean.count = bean.purchase_limit;
                bean.show_status = 1;
                notifyDataSetChanged();
            } else if (bean.show_status == -4) {
                bean.count = bean.quantity;
                bean.show_status = 1;
                notifyDataSetChanged();
            } else if (bean.count > 1) {
                bean.count = bean.count - 1;
            }
            dialogUtils.showSubmit(context, "处理中...");
            editCountOperator(bean.id, bean.count);
        }

        private void performItemClick(Context context, int pos) {
            TypeData<Product> typeData = (TypeData<Product>) mDataList.get(pos);
            Product product = typeData.data;
            // Opens the product detail page for this item's product_id, passing 6 as given.
            ProductDetailActivity.startActivity(context, Integer.valueOf(product.itemBean.product_id), 6);
        }

        /**
         * Sharing is left to the host through notifyNeedShare.
         */
        private void performShareClick(int pos) {
            TypeData<Product> typeData = (TypeData<Product>) mDataList.get(pos);
            Product product = typeData.data;
            operateListener.notifyNeedShare(product.itemBean);
        }

        /**
         * Shows the progress dialog, then the delete confirmation; cancelling it closes the
         * progress dialog again.
         */
        private void performTrashClick(int pos) {
            TypeData<Product> typeData = (TypeData<Product>) mDataList.get(pos);
            Product product = typeData.data;
            Cart.CartItemBean bean = product.itemBean;
            if (bean.show_status == 1) {
                dialogUtils.showSubmit(context, "处理中...");
            } else {
                dialogUtils.showSubmit(context, "处理中...");
            }
            deleteItemOperator(pos, bean.id);
        }

        /**
         * In edit mode the row is disabled so taps do not open details; the control tags are set
         * on every bind so they match this position.
         */
        public void bindEvent(int position) {
            if (isEdit) {
                itemView.setEnabled(false);
            } else {
                itemView.setEnabled(true);
                itemView.setTag(position);
            }
            flCheckArea.setTag(position);
            add_btn.setTag(position);
            cut_btn.setTag(position);
            trash_btn.setTag(position);
            ibShare.setTag(position);
        }

        @Override
        public void bindView(int position) {
            TypeData<Product> typeData = (TypeData<Product>) mDataList.get(position);
            Product product = typeData.data;
            Cart.CartItemBean item = product.itemBean;

            // The ad line is hidden when ads_title is null or empty.
            if (item.ads_title == null || item.ads_title.length() <= 0) {
                tvAdsTitle.setVisibility(View.GONE);
            } else {
                tvAdsTitle.setText(item.ads_title);
                tvAdsTitle.setVisibility(View.VISIBLE);
            }

            /*设置名称*/
            title.setText(item.title);
            /*设置单价*/
            price.setText(item.unit_price.toString());
            /*设置数量*/
            count.setText("x " + item.count);
            /*edittext默认属性*/
            count_edit.setText(String.valueOf(item.count));
            // Statuses -3 and -4 mean the count exceeds a limit, so the count field turns red.
            if (item.show_status == -3 || item.show_status == -4) {
                count_edit.setTextColor(Color.RED);
            } else {
                count_edit.setTextColor(Color.BLACK);
            }

            // Only the first attribute is shown; INVISIBLE keeps its space in the layout.
            if (item.attr.size() > 0) {
                cattitle.setText(item.attr.get(0).name + ":" + item.attr.get(0).items.name);
                cattitle.setVisibility(View.VISIBLE);
            } else {
                cattitle.setVisibility(View.INVISIBLE);
            }

            ImageLoader.getInstance().displayImage(item.pic_url, pic);

            if (item.select == 1) {
                checkbox.setChecked(true);
            } else {
                checkbox.setChecked(false);
            }
            // Unavailable statuses disable and clear the checkbox; -3 and -4 keep it enabled and
            // show the limit text. Statuses not listed leave whatever state the recycled views
            // already had.
            if (item.show_status == 1) {
                grab.setVisibility(View.GONE);
                exceed.setText("");
                exceed.setVisibility(View.GONE);
                checkbox.setEnabled(true);
            } else if (item.show_status == -1) {
                grab.setVisibility(View.VISIBLE);
                grab.setText("已下架");
                exceed.setText("");
                exceed.setVisibility(View.VISIBLE);
                checkbox.setEnabled(false);
                checkbox.setChecked(false);
            } else if (item.show_status == -2) {
                grab.setVisibility(View.VISIBLE);
                grab.setText("已下架");
                exceed.setText("");
                exceed.setVisibility(View.VISIBLE);
                checkbox.setEnabled(false);
                checkbox.setChecked(false);
            } else if (item.show_status == -3) {
                grab.setVisibility(View.GONE);
                exceed.setText(String.format("(限购%s件,请改数量)", item.purchase_limit));
                exceed.setVisibility(View.VISIBLE);
                checkbox.setEnabled(true);
            } else if (item.show_status == -4) {
                grab.setVisibility(View.GONE);
                exceed.setText(String.format("(仅剩%s件,请改数量)", item.quantity));
                exceed.setVisibility(View.VISIBLE);
                checkbox.setEnabled(true);
            } else if (item.show_status == -5) {
                grab.setVisibility(View.VISIBLE);
                grab.setText("已抢光");
                exceed.setText("");
                exceed.setVisibility(View.INVISIBLE);
                checkbox.setEnabled(false);
                checkbox.setChecked(false);
            } else if (item.show_status == -6) {
                grab.setVisibility(View.VISIBLE);
                grab.setText("已抢光");
                exceed.setText("");
                exceed.setVisibility(View.INVISIBLE);
                checkbox.setEnabled(false);
                checkbox.setChecked(false);
            } else if (item.show_status == -7) {
                grab.setVisibility(View.VISIBLE);
                grab.setText("请删除");
                exceed.setText("仅限新用户购买");
                exceed.setVisibility(View.VISIBLE);
                checkbox.setEnabled(false);
                checkbox.setChecked(false);
            }
            // Runs after the status block, so edit mode decides the warning's visibility: hidden
            // while editing, shown otherwise.
            if (isEdit) {
                count.setVisibility(View.INVISIBLE);
                action_layout.setVisibility(View.VISIBLE);
                exceed.setVisibility(View.INVISIBLE);
            } else {
                count.setVisibility(View.VISIBLE);
                action_layout.setVisibility(View.INVISIBLE);
                exceed.setVisibility(View.VISIBLE);
            }

            // is_share 0 hides the share button; any other value shows it.
            if (item.is_share == 0) {
                ibShare.setVisibility(View.GONE);
            } else {
                ibShare.setVisibility(View.VISIBLE);
            }

            bindEvent(position);
        }

        @Override
        public void onClick(View v) {
            int pos = (int) v.getTag();
            // The item root's id, clicked only when the row is enabled outside edit mode.
            if (v.getId() == R.id.rl_product_item_layout) {
                performItemClick(itemView.getContext(), pos);
            } else if (v.getId() == R.id.add_btn) {
                performAddClick(pos);
            } else if (v.getId() == R.id.cut_btn) {
                performCutClick(pos);
            } else if (v.getId() == R.id.trash_btn) {
                performTrashClick(pos);
            } else if (v.getId() == R.id.rl_is_show_check) {
                performCheckClick(pos);
            } else if (v.getId() == R.id.iv_share) {
                performShareClick(pos);
            }
        }
    }

    /**
     * One warehouse group. selected (0 or 1) mirrors the header checkbox; canCheckItems holds the
     * available products and selectedItems the chosen ones among them; groupProductCount and
     * groupStartPosition locate its cost rows.
     */
    class Group {
        int groupId;
        String groupName;
        int selected;
        int groupProductCount;
        int groupStartPosition;
        ArrayList<Product> selectedItems;
        ArrayList<Product> canCheckItems;
        ArrayList<CalFreight.Cost> costs;
        Aggregate aggregate;

        Group() {
            selected = 0;//全不选
            selectedItems = new ArrayList<>();
            canCheckItems = new ArrayList<>();
            costs = new ArrayList<>();
        }
    }

    /**
     * A cart line paired with the Group it belongs to.
     */
    public class Product {
        Group group;
        Cart.CartItemBean itemBean;
        int position;
        int groupNo;

        public Product() {
        }
    }

    /**
     * Notice banner row shown above all groups.
     */
    class PromotionViewHolder extends BaseViewHolder implements View.OnClickListener {

        RelativeLayout rlPromotion;
        TextView tvPromotionTitle;
        ImageView ivPromotionNextStep;

        public PromotionViewHolder(View view) {
            super(view);
            // The inflated root is cast to RelativeLayout, so the layout's root must be one.
            initView((RelativeLayout) view);
            initEvent();
        }

        public PromotionViewHolder(ViewGroup parent) {
            this(LayoutInflater.from(context).inflate(R.layout.cart_fragment_promotion_layout, parent, false));
        }

        private void initEvent() {
            itemView.setOnClickListener(this);
        }

        private void initView(RelativeLayout relativeLayout) {
            rlPromotion = relativeLayout;
            tvPromotionTitle = fv(R.id.tv_promotion_title);
            ivPromotionNextStep = fv(R.id.iv_promotion_next_step);
        }

        @Override
        public void bindView(int position) {
            TypeData<Home.Banners> typeData = (TypeData<Home.Banners>) mDataList.get(position);
            Home.Banners banner = typeData.data;
            String text = banner.title;
            tvPromotionTitle.setText(text);
            itemView.setTag(position);
            // cat 1 shows the arrow icon; other values hide it.
            if (banner.cat == 1) {
                ivPromotionNextStep.setVisibility(View.VISIBLE);
            } else {
                ivPromotionNextStep.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            int id = (int) v.getTag();
            TypeData<Home.Banners> typeData = (TypeData<Home.Banners>) mDataList.get(id);
            Home.Banners banner = typeData.data;
            // Type 1 opens the banner's url in WebViewActivity, type 0 hands its code to
            // BannerJump, and any other type does nothing.
            if (banner.type == 1) {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("url", banner.url);
                v.getContext().startActivity(intent);
            } else if (banner.type == 0) {
                BannerJump.BannerLink(context, banner.code);
            }
        }
    }

    /**
     * Group header row with the warehouse name and a checkbox for the whole group.
     */
    class WarehouseViewHolder extends BaseViewHolder implements View.OnClickListener {

        CheckBox checkBox;
        TextView tvWarehouse;

        public WarehouseViewHolder(View view) {
            super(view);
            initView();
            initEvent();
        }

        public WarehouseViewHolder(ViewGroup parent) {
            this(LayoutInflater.from(context).inflate(R.layout.cart_fragment_warehouse_layout, parent, false));
        }

        private void bindDataToView(int position) {
            TypeData typeData = mDataList.get(position);
            Group group = (Group) typeData.data;
            // Records the header's position on every bind; updateGroupFeeBean uses it to find this
            // group's cost rows.
            group.groupStartPosition = position;
            if (typeData.type == it_group_header) {
                tvWarehouse.setText(group.groupName);
                if (group.selected == 1) {
                    checkBox.setChecked(true);
                } else {
                    checkBox.setChecked(false);
                }
            }
        }

        private void initEvent() {
            checkBox.setOnClickListener(this);
        }

        private void initView() {
            checkBox = fv(R.id.checkbox);
            tvWarehouse = fv(R.id.tv_warehouse);
        }

        protected void bindEventPosition(int position) {
            checkBox.setTag(position);
        }

        @Override
        public void bindView(int position) {
            bindDataToView(position);
            bindEventPosition(position);
        }

        @Override
        public void onClick(View v) {
            // Only the checkbox has this listener; its tag holds the header row's position for
            // checkGroup.
            if (v.getId() == R.id.checkbox) {
                int pos = (int) v.getTag();
                checkGroup(pos);
            }
        }
    }
}
