/*
 * Builds and binds the rows of an order confirmation list from one CatOrderBean. disposalData
 * flattens the bean into TypeData rows in a fixed order, each tagged with an IT_ constant.
 * getViewHolder turns that tag into one of six holder classes, and each holder reads its row back
 * from mDataList by position. Clicks and remark edits are not handled here: they are forwarded to
 * the OnOperateListener as notify calls. The catOrderBean field is shared by all holders, which
 * read extra display text from it directly.
 */
package com.lannera.yangcongtao.ui.cart;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.api.cart.CalFreight.Cost;
import com.lannera.yangcongtao.api.order.CatOrder.CatOrderBean;
import com.lannera.yangcongtao.api.order.CatOrder.TempCipherBean;
import com.lannera.yangcongtao.api.order.CatOrder.TempCouponBean;
import com.lannera.yangcongtao.api.order.CatOrder.TempProductBean;
import com.lannera.yangcongtao.bean.AddressBean;
import com.lannera.yangcongtao.ui.base.rv.BaseMultiTypeAdapter;
import com.lannera.yangcongtao.ui.base.rv.BaseViewHolder;
import com.lannera.yangcongtao.ui.base.rv.OperateListener;
import com.lannera.yangcongtao.ui.base.rv.TypeData;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.braberen.yctlibrary.text.SimpleTextWatcher;

import java.util.List;

/**
 * 订单确认页面的数据源
 */
public class OrderConfirmAdapter extends BaseMultiTypeAdapter<OrderConfirmAdapter.OnOperateListener> {
    /**
     * The view-type tags. disposalData stores them in TypeData.type, and getViewHolder switches on
     * them to pick a holder; they only need to be distinct from each other.
     */
    public static final int IT_ADDRESS = 100;
    public static final int IT_PRODUCT = 200;
    public static final int IT_DISCOUNT = 300;
    public static final int IT_COST = 400;
    public static final int IT_PAY_WAY = 500;
    public static final int IT_REMARKED = 600;

    /**
     * Values stored in the pay-way row's data. Value 3 marks an order that must split funds. It is
     * never passed on: PayWayViewHolder reports it to the listener as 1.
     */
    public static final int pay_way_ali = 1;
    public static final int pay_way_wx = 2;
    public static final int pay_way_ali_split_fund = 3;

    /**
     * Read by the row builders and also by DiscountViewHolder and PayWayViewHolder at bind time,
     * so it must be non-null whenever rows are built or bound.
     */
    CatOrderBean catOrderBean;

    public interface OnOperateListener extends OperateListener {
        /**
         * Called with the whole current remark text after every edit, not just the changed
         * characters.
         */
        void notifyAddRemark(String remark);

        /**
         * Receives the adapter's current bean; the coupon and cipher callbacks both pass the same
         * shared instance.
         */
        void notifyModificationCoupon(CatOrderBean catOrderBean);

        void notifyModificationCipher(CatOrderBean catOrderBean);

        void notifyModificationAddress();

        /**
         * Receives only 1 or 2, because PayWayViewHolder maps the split-fund value 3 to 1 before
         * calling.
         */
        void notifyPayWayChange(int id);

        //我的特权
        void notifyViewMyPrivilege();
    }

    public OrderConfirmAdapter(OnOperateListener operateListener) {
        super(operateListener);
    }

    /**
     * Forwards to updateData, so the data passed here must be non-null before any row is built.
     */
    public OrderConfirmAdapter(CatOrderBean data, OnOperateListener operateListener) {
        this(operateListener);
        updateData(data);

    }

    public void updateData(CatOrderBean data) {
        // The field is assigned before the base updateData() call because every add...TypeData
        // builder reads catOrderBean.
        this.catOrderBean = data;
        updateData();
    }

    /**
     * The call order fixes row positions. For example, 2 products and 3 cost entries give: 0
     * address, 1–2 products, 3 discount, 4–6 costs, 7 pay way, 8 remark, for 9 rows in total.
     */
    @Override
    protected void disposalData() {
        //添加默认地址项
        addAddressTypeData();

        //添加商品列表
        addProductTypeData();

        //会员优惠
        addDiscountTypeData();

        //添加费用
        addCostTypeData();

        //添加支付方式
        addPayWayTypeData();

        //添加备注
        addRemarkedTypeData();
    }


    private void addRemarkedTypeData() {
        TypeData<Object> remarkType = new TypeData<>();
        remarkType.type = IT_REMARKED;
        // The remark row carries no data. RemarkedViewHolder neither reads it nor restores any
        // earlier text from it.
        remarkType.data = null;
        mDataList.add(remarkType);
    }


    private void addPayWayTypeData() {
        TypeData<Integer> payWayType = new TypeData<>();
        payWayType.type = IT_PAY_WAY;


        // Split funds take priority over select_pay. For example, need_split_fund 0 with
        // select_pay 1 gives 1, and select_pay 2 (or any value other than 1) gives 2. Any non-zero
        // need_split_fund gives 3, whatever select_pay holds.
        if (catOrderBean.need_split_fund == 0) {
            if (catOrderBean.select_pay == 1) {
                payWayType.data = pay_way_ali;
            } else {
                payWayType.data = pay_way_wx;
            }

        } else {
            payWayType.data = pay_way_ali_split_fund;
        }
        mDataList.add(payWayType);
    }

    private void addCostTypeData() {
        // cost_list must be non-null, since the for-each would throw on null. An empty list adds
        // no cost rows, and each entry adds exactly one row.
        List<Cost> costList = catOrderBean.cost_list;
        for (Cost cost : costList) {
            TypeData<Cost> discountType = new TypeData<>();
            discountType.type = IT_COST;
            discountType.data = cost;
            mDataList.add(discountType);
        }
    }

    private void addDiscountTypeData() {
        // Exactly one discount row is added, even when both the coupon and cipher sections will
        // later be hidden by status -1.
        TypeData<Discount> discountType = new TypeData<>();
        discountType.type = IT_DISCOUNT;
        Discount discount = new Discount();

        discount.showcoupon = catOrderBean.showcoupon;
        discount.use_cipher = catOrderBean.use_cipher;
        discount.cipherBean = catOrderBean.cipher;
        discount.couponBean = catOrderBean.coupon;

        discountType.data = discount;
        mDataList.add(discountType);
    }

    private void addProductTypeData() {
        // Same rule as the cost list: data must be non-null, and each product becomes one
        // IT_PRODUCT row in list order.
        List<TempProductBean> data = catOrderBean.data;
        for (TempProductBean bean : data) {
            TypeData<TempProductBean> remarkType = new TypeData<>();
            remarkType.type = IT_PRODUCT;
            remarkType.data = bean;
            mDataList.add(remarkType);
        }
    }

    private void addAddressTypeData() {
        // default_addr may be null. AddressViewHolder treats a null address as "no address" and
        // shows the add prompt.
        AddressBean defaultAddr = catOrderBean.default_addr;
        TypeData<AddressBean> addrType = new TypeData<>();
        addrType.type = IT_ADDRESS;
        addrType.data = defaultAddr;
        mDataList.add(addrType);
    }

    /**
     * A snapshot of four bean fields built for the discount row. The holder reads the coupon and
     * cipher beans from it, but reads the VIP fields from catOrderBean directly.
     */
    class Discount {
        public int showcoupon;
        public int use_cipher;
        TempCipherBean cipherBean;
        TempCouponBean couponBean;
    }

    @Override
    protected BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        // A viewType that matches no IT_ constant falls through the switch and returns null.
        BaseViewHolder holder = null;
        switch (viewType) {
            case IT_PAY_WAY:
                holder = new PayWayViewHolder(this, parent);
                break;
            case IT_COST:
                holder = new OrderCostViewHolder(this, parent);
                break;
            case IT_DISCOUNT:
                holder = new DiscountViewHolder(this, parent);
                break;

            case IT_PRODUCT:
                holder = new ProductViewHOlder(this, parent);
                break;

            case IT_ADDRESS:
                holder = new AddressViewHolder(this, parent);
                break;
            case IT_REMARKED:
                holder = new RemarkedViewHolder(this, parent);
                break;
        }
        return holder;
    }

    /**
     * Shows the Alipay and WeChat choices for the single pay-way row. It disables WeChat when the
     * row holds the split-fund value.
     */
    class PayWayViewHolder extends BaseViewHolder implements View.OnClickListener {

        private RadioButton rbAliPay;
        private RadioButton rbWxPay;
        OrderConfirmAdapter adapter;
        private LinearLayout llPayWay;
        private TextView tvCannotSupport;
        private ColorStateList wxTextColors;
        private Drawable[] wxDrawables;

        public PayWayViewHolder(OrderConfirmAdapter adapter, ViewGroup parent) {
            super(LayoutInflater.from(adapter.context).inflate(R.layout.order_confirm_item_pay_way, parent, false));

            this.adapter = adapter;
            rbAliPay = fv(R.id.rb_alipay);
            rbWxPay = fv(R.id.rb_wxpay);
            tvCannotSupport = fv(R.id.tv_can_not_support);
            // WeChat's text colours and compound drawables are saved once here. The split-fund
            // branch in bindView overwrites both, so these saved values are what let a recycled
            // holder put WeChat back.
            wxTextColors = rbWxPay.getTextColors();
            wxDrawables = rbWxPay.getCompoundDrawables();
            rbAliPay.setOnClickListener(this);
            rbWxPay.setOnClickListener(this);
        }

        @Override
        public void bindView(int position) {
            TypeData<Integer> data = (TypeData<Integer>) adapter.mDataList.get(position);

            // The Integer in data.data is unboxed for these comparisons. Value 3 checks neither
            // button here.
            if (data.data == pay_way_ali)
                rbAliPay.setChecked(true);
            else if (data.data == pay_way_wx)
                rbWxPay.setChecked(true);


            //需要拆分款项，无法使用微信支付
            if (data.data == pay_way_ali_split_fund) {
                // Disabling stops Android from delivering clicks to the WeChat button. So while
                // the row holds 3, the WeChat branch of onClick cannot run and overwrite it.
                rbWxPay.setEnabled(false);
                rbWxPay.setTextColor(adapter.context.getResources().getColor(R.color._8c8c8c));
                rbWxPay.setCompoundDrawables(null, null, null, null);
                tvCannotSupport.setVisibility(View.VISIBLE);
                // The explanation text comes from the shared bean, not from the row data.
                tvCannotSupport.setText(adapter.catOrderBean.payment_desc);
            } else {
                // Every property the split-fund branch changed is restored here. A recycled holder
                // that last showed a split-fund row would otherwise keep WeChat greyed out and
                // disabled.
                rbWxPay.setEnabled(true);
                rbWxPay.setTextColor(wxTextColors);
                rbWxPay.setCompoundDrawables(wxDrawables[0], wxDrawables[1], wxDrawables[2], wxDrawables[3]);
                tvCannotSupport.setVisibility(View.GONE);
            }

            // The position is stored on both buttons so onClick can find the row in mDataList
            // without its own field; it is refreshed on every bind.
            rbAliPay.setTag(position);
            rbWxPay.setTag(position);
        }

        @Override
        public void onClick(View v) {
            // The tag set in bindView is unboxed here, so a button clicked before its first bind
            // would have no tag and the cast would fail.
            TypeData<Integer> data = (TypeData<Integer>) adapter.mDataList.get((Integer) v.getTag());
            switch (v.getId()) {
                case R.id.rb_alipay:

                    // Both buttons are set by hand because each one is cleared explicitly here
                    // rather than left to a shared group.
                    rbAliPay.setChecked(true);
                    rbWxPay.setChecked(false);

                    // A split-fund row keeps its 3 when Alipay is clicked, so the next bind still
                    // disables WeChat.
                    if (data.data != pay_way_ali_split_fund)
                        data.data = pay_way_ali;

                    break;
                case R.id.rb_wxpay:

                    rbWxPay.setChecked(true);
                    rbAliPay.setChecked(false);

                    // This branch runs only when the row holds 1 or 2, since WeChat is disabled
                    // for 3.
                    data.data = pay_way_wx;

                    break;
            }
            // Split-fund stays in the row so a rebind keeps WeChat off; the listener gets plain Alipay.
            ((OrderConfirmAdapter.OnOperateListener) adapter.operateListener).notifyPayWayChange(
                    data.data == pay_way_ali_split_fund ? pay_way_ali : data.data);
        }
    }

    /**
     * Binds the single discount row: an optional VIP block, a coupon line and a cipher line. Its
     * clicks open the matching selection screen through the listener.
     */
    class DiscountViewHolder extends BaseViewHolder implements View.OnClickListener {
        OrderConfirmAdapter adapter;

        TextView tvVipDeduct;
        TextView tvDeductTitle;
        TextView tvCouponDeduct;
        TextView tvCipherDeduct;
        LinearLayout llVipDiscount;
        FrameLayout flVipDeduct;
        TextView tvThisTimeDeduct;
        TextView tvCumulativeDeduct;

        RelativeLayout rlCouponDiscount;
        RelativeLayout rlCipherDiscount;

        RadioButton rbCouponDeduct;
        RadioButton rbCipherDiscount;


        public DiscountViewHolder(OrderConfirmAdapter adapter, ViewGroup parent) {
            super(LayoutInflater.from(adapter.context).inflate(R.layout.order_confirm_item_discount, parent, false));
            this.adapter = adapter;
            tvVipDeduct = fv(R.id.tv_vip_deduct);
            tvDeductTitle = fv(R.id.tv_deduct_title);
            tvCouponDeduct = fv(R.id.tv_coupon_deduct);
            tvCipherDeduct = fv(R.id.tv_cipher_deduct);
            llVipDiscount = fv(R.id.ll_vip_discount);
            flVipDeduct = fv(R.id.fl_vip_deduct);
            tvThisTimeDeduct = fv(R.id.tv_this_time_deduct);
            tvCumulativeDeduct = fv(R.id.tv_cumulative_deduct);
            rlCouponDiscount = fv(R.id.rl_coupon_discount);
            rlCipherDiscount = fv(R.id.rl_cipher_discount);
            rbCouponDeduct = fv(R.id.rb_coupon_deduct);
            rbCipherDiscount = fv(R.id.rb_cipher_discount);

            llVipDiscount.setOnClickListener(this);
            flVipDeduct.setOnClickListener(this);
            rlCouponDiscount.setOnClickListener(this);
            rlCipherDiscount.setOnClickListener(this);
        }

        @Override
        public void bindView(int position) {
            TypeData<Discount> data = (TypeData<Discount>) adapter.mDataList.get(position);

            // show_vip_deduct must be non-null, because equals is called on it. Only the exact
            // string "1" shows the VIP block.
            if (adapter.catOrderBean.show_vip_deduct.equals("1")) {
                llVipDiscount.setVisibility(View.VISIBLE);

                tvVipDeduct.setText(adapter.catOrderBean.vip_title);
                tvThisTimeDeduct.setText(adapter.catOrderBean.vip_deduct_text);
                tvCumulativeDeduct.setText(adapter.catOrderBean.vip_total_deduct_text);
            } else {
                llVipDiscount.setVisibility(View.GONE);
            }

            tvDeductTitle.setText(adapter.catOrderBean.deduct_title);


            // The grey colour is reset before the status branches, so only status 2 ends with the
            // highlight colour even when the holder is recycled.
            tvCouponDeduct.setTextColor(adapter.context.getResources().getColor(R.color._b5b5b5));

            // Visibility is reset to VISIBLE first, so a recycled holder that hid this line for -1
            // shows it again. A status outside -1 to 3 leaves the line visible with whatever text
            // and drawable the holder had before.
            rlCouponDiscount.setVisibility(View.VISIBLE);
            // couponBean must be non-null; its status alone decides the text colour and the radio
            // drawable. Statuses 0, 1 and 3 look the same here: only their server-supplied
            // status_text differs.
            if (data.data.couponBean.status == -1) {// -1: 不显示
                rlCouponDiscount.setVisibility(View.GONE);
            } else if (data.data.couponBean.status == 0)
            // 0: 可用
            {
                tvCouponDeduct.setText(data.data.couponBean.status_text);
                rbCouponDeduct.setButtonDrawable(adapter.context.getResources().getDrawable(R.drawable.icon_radio_dafult));
            } else if (data.data.couponBean.status == 1)  // 1: 已选中
            {
                tvCouponDeduct.setText(data.data.couponBean.status_text);
                rbCouponDeduct.setButtonDrawable(adapter.context.getResources().getDrawable(R.drawable.icon_radio_dafult));
            } else if (data.data.couponBean.status == 2)  // 2: 自动选择最优购物券
            {
                tvCouponDeduct.setText(data.data.couponBean.status_text);
                tvCouponDeduct.setTextColor(adapter.context.getResources().getColor(R.color._fd246a));
                rbCouponDeduct.setButtonDrawable(adapter.context.getResources().getDrawable(R.drawable.icon_place_pay_select_big));
            } else if (data.data.couponBean.status == 3)  // 3: 手动选择购物券
            {
                tvCouponDeduct.setText(data.data.couponBean.status_text);
                rbCouponDeduct.setButtonDrawable(adapter.context.getResources().getDrawable(R.drawable.icon_radio_dafult));
            }

            // The cipher line follows the same reset-then-branch steps as the coupon line, using
            // its own bean's status.
            tvCipherDeduct.setTextColor(adapter.context.getResources().getColor(R.color._b5b5b5));

            rlCipherDiscount.setVisibility(View.VISIBLE);
            if (data.data.cipherBean.status == -1) // -1: 不显示
            {
                rlCipherDiscount.setVisibility(View.GONE);
            } else if (data.data.cipherBean.status == 0) {// 0: 可用
                tvCipherDeduct.setText(data.data.cipherBean.status_text);
                rbCipherDiscount.setButtonDrawable(adapter.context.getResources().getDrawable(R.drawable.icon_radio_dafult));
            } else if (data.data.cipherBean.status == 1)  // 1: 已选中
            {
                tvCipherDeduct.setText(data.data.cipherBean.status_text);
                rbCipherDiscount.setButtonDrawable(adapter.context.getResources().getDrawable(R.drawable.icon_radio_dafult));
            } else if (data.data.cipherBean.status == 2)  // 2: 自动选择推荐红包
            {
                tvCipherDeduct.setText(data.data.cipherBean.status_text);
                tvCipherDeduct.setTextColor(adapter.context.getResources().getColor(R.color._fd246a));
                rbCipherDiscount.setButtonDrawable(adapter.context.getResources().getDrawable(R.drawable.icon_place_pay_select_big));
            } else if (data.data.cipherBean.status == 3)  // 3: 手动选择红包
            {
                tvCipherDeduct.setText(data.data.cipherBean.status_text);

                rbCipherDiscount.setButtonDrawable(adapter.context.getResources().getDrawable(R.drawable.icon_radio_dafult));
            }

            // Each clickable view gets the position so onClick can look up the row. The listeners
            // are attached in the constructor only to llVipDiscount, flVipDeduct, rlCouponDiscount
            // and rlCipherDiscount.
            llVipDiscount.setTag(position);
            rlCouponDiscount.setTag(position);
            rlCipherDiscount.setTag(position);
            flVipDeduct.setTag(position);
            rbCouponDeduct.setTag(position);
            rbCipherDiscount.setTag(position);
        }

        @Override
        public void onClick(View v) {
            TypeData<Discount> data = (TypeData<Discount>) adapter.mDataList.get((Integer) v.getTag());
            // The listener gets the shared bean itself rather than the Discount snapshot. A click
            // on llVipDiscount matches no case and sends nothing.
            switch (v.getId()) {
                case R.id.rl_coupon_discount:
                case R.id.rb_coupon_deduct:
                    ((OrderConfirmAdapter.OnOperateListener) adapter.operateListener).notifyModificationCoupon(adapter.catOrderBean);
                    break;

                case R.id.rl_cipher_discount:
                    ((OrderConfirmAdapter.OnOperateListener) adapter.operateListener).notifyModificationCipher(adapter.catOrderBean);
                    break;
                case R.id.fl_vip_deduct:
                    ((OrderConfirmAdapter.OnOperateListener) adapter.operateListener).notifyViewMyPrivilege();
                    break;
            }

        }

    }

    /**
     * Binds one product row: its name, unit price, "x"-prefixed quantity and picture.
     */
    class ProductViewHOlder extends BaseViewHolder {

        OrderConfirmAdapter adapter;
        TextView title;
        TextView count;
        TextView price;
        TextView catTitle;
        ImageView pic;

        public ProductViewHOlder(OrderConfirmAdapter adapter, ViewGroup parent) {
            super(LayoutInflater.from(adapter.context).inflate(R.layout.order_confirm_item_product, parent, false));
            this.adapter = adapter;

            title = fv(R.id.tv_title);
            count = fv(R.id.tv_count);
            price = fv(R.id.tv_price);
            catTitle = fv(R.id.tv_cat);
            pic = fv(R.id.iv_pic);
        }

        @Override
        public void bindView(int position) {
            TypeData<TempProductBean> data = (TypeData<TempProductBean>) adapter.mDataList.get(position);

            title.setText(data.data.product_name);
            // unit_price must be non-null, since toString is called on it.
            price.setText(data.data.unit_price.toString());
            // The count is shown with an x prefix; for example, a count of 3 shows "x3".
            count.setText("x" + data.data.count);

            // Universal Image Loader loads the picture from pic_url asynchronously into the
            // ImageView.
            ImageLoader.getInstance().displayImage(data.data.pic_url, pic);

            catTitle.setText("这是什么鬼!!!!!");
        }
    }

    /**
     * Binds the single address row. A click on the whole row or on the verify text asks the
     * listener to change the address.
     */
    class AddressViewHolder extends BaseViewHolder implements View.OnClickListener {

        OrderConfirmAdapter adapter;

        TextView tvName;
        TextView tvCell;
        TextView tvAddress;
        TextView tvVerifyAgainst;

        public AddressViewHolder(OrderConfirmAdapter adapter, ViewGroup parent) {
            super(LayoutInflater.from(adapter.context).inflate(R.layout.order_confirm_item_address, parent, false));
            this.adapter = adapter;
            tvName = fv(R.id.tv_name);
            tvCell = fv(R.id.tv_cell);
            tvAddress = fv(R.id.tv_address);
            tvVerifyAgainst = fv(R.id.tv_verify_against);

            itemView.setOnClickListener(this);
            tvVerifyAgainst.setOnClickListener(this);
        }

        @Override
        public void bindView(int position) {
            TypeData<AddressBean> typeData = (TypeData<AddressBean>) adapter.mDataList.get(position);
            AddressBean data = typeData.data;
            // auth_status 为 0 时按无地址处理
            if (data != null && data.auth_status != 0) {
                // The four address parts are joined with single spaces, in the order province,
                // city, district, address.
                tvAddress.setText(data.province + " " + data.city + " " + data.district + " " + data.address);
                tvName.setText(data.name);
                tvCell.setText(data.cell);
                tvVerifyAgainst.setText(data.auth_status_text);

                tvName.setVisibility(View.VISIBLE);
                tvCell.setVisibility(View.VISIBLE);
                tvVerifyAgainst.setVisibility(View.VISIBLE);

                // auth_status 1 gets the highlight colour, and any other non-zero status gets
                // grey.
                if (data.auth_status == 1) {
                    tvVerifyAgainst.setTextColor(adapter.context.getResources().getColor(R.color._fd246a));
                } else {
                    tvVerifyAgainst.setTextColor(adapter.context.getResources().getColor(R.color._8c8c8c));
                }
            } else {
                // INVISIBLE rather than GONE keeps the name, phone and verify views taking up
                // their space, so the placeholder text stays in place.
                tvName.setVisibility(View.INVISIBLE);
                tvCell.setVisibility(View.INVISIBLE);
                tvVerifyAgainst.setVisibility(View.INVISIBLE);
                tvAddress.setText("无收货地址,点击添加");
            }
        }

        @Override
        public void onClick(View v) {
            ((OrderConfirmAdapter.OnOperateListener) adapter.operateListener).notifyModificationAddress();
        }
    }

    /**
     * Binds one cost entry as three text columns, each with an optional colour flag.
     */
    class OrderCostViewHolder extends BaseViewHolder {
        OrderConfirmAdapter adapter;

        public OrderCostViewHolder(OrderConfirmAdapter adapter, ViewGroup parent) {
            super(LayoutInflater.from(adapter.context).inflate(R.layout.order_confirm_item_cost, parent, false));
            this.adapter = adapter;
            initView();
        }

        private TextView tvLeftText;
        private TextView tvMiddleText;
        private TextView tvRightText;
        /**
         * The layout's default colours are saved when the holder is built, so each bind can put a
         * column back after an earlier bind recoloured it.
         */
        private ColorStateList leftColors;
        private ColorStateList middleColors;
        private ColorStateList rightColors;

        private void initView() {
            tvLeftText = fv(R.id.tv_left_text);
            tvRightText = fv(R.id.tv_right_text);
            tvMiddleText = fv(R.id.tv_middle_text);
            leftColors = tvLeftText.getTextColors();
            middleColors = tvMiddleText.getTextColors();
            rightColors = tvRightText.getTextColors();
        }

        @Override
        public void bindView(int position) {
            // The base bindView runs first; after that, every field of this holder is rewritten
            // from the Cost row.
            super.bindView(position);
            TypeData<Cost> data = (TypeData<Cost>) adapter.mDataList.get(position);

            tvLeftText.setText(data.data.left_text);

            tvRightText.setText(data.data.right_text);
            tvMiddleText.setText(data.data.middle_text);


            // A color flag of 1 turns that column pink, while any other value restores the
            // column's default color.
            if (data.data.left_color == 1) {
                tvLeftText.setTextColor(adapter.context.getResources().getColor(R.color._fd246a));
            } else {
                tvLeftText.setTextColor(leftColors);
            }

            if (data.data.middle_color == 1) {
                // Unlike the left and right columns, the middle column uses a literal ARGB colour
                // instead of a colour resource.
                tvMiddleText.setTextColor(Color.argb(0xff, 0xff, 0x4f, 0x62));
            } else {
                tvMiddleText.setTextColor(middleColors);
            }
            if (data.data.right_color == 1) {
                tvRightText.setTextColor(adapter.context.getResources().getColor(R.color._fd246a));
            } else {
                tvRightText.setTextColor(rightColors);
            }


        }
    }

    /**
     * Holds the remark input and forwards every edit to the listener.
     */
    class RemarkedViewHolder extends BaseViewHolder {
        EditText etRemark;
        SimpleTextWatcher remarkWatcher;
        OrderConfirmAdapter adapter;

        public RemarkedViewHolder(OrderConfirmAdapter adapter, ViewGroup parent) {
            super(LayoutInflater.from(adapter.context).inflate(R.layout.order_confirm_item_remark, parent, false));
            this.adapter = adapter;
            etRemark = fv(R.id.et_remark);

        }

        @Override
        public void bindView(int position) {
            TypeData<Object> data = (TypeData<Object>) adapter.mDataList.get(position);
            // The watcher is created and attached only once per holder. Rebinding a recycled
            // holder would otherwise stack watchers, and each edit would then call notifyAddRemark
            // once for every attached watcher.
            if (remarkWatcher == null) {
                remarkWatcher = new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        ((OrderConfirmAdapter.OnOperateListener) adapter.operateListener).notifyAddRemark(s.toString());

                    }
                };
                // Only this adapter's own listener is attached; the text shown is not cleared or
                // restored on bind.
                etRemark.addTextChangedListener(remarkWatcher);
            }

        }
    }
}
