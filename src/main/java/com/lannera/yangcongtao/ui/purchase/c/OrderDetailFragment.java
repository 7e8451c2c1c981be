/*
 * Shows one order inside BuyFlowActivity and lets the user pay for it or confirm that it arrived.
 * onCreate reads the order id from the arguments. onActivityCreated sets the host's title and
 * menu, then calls initView, which binds the views, wires the listeners and starts
 * loadOrderDetailAsync. A response with ret 0 stores the order in mOrderDetailBean, which every
 * update method and both button handlers read; updateView then rebuilds products, fees, address,
 * delivery timeline and remark. The payment radio group writes mPayWay, and the pay button reads
 * it to choose WeChat Pay or Alipay; confirming delivery sends OrderDelivered and reloads on
 * success.
 */
package com.lannera.yangcongtao.ui.purchase.c;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.account.AccountUtil;
import com.lannera.yangcongtao.api.order.CatOrder.TempBean;
import com.lannera.yangcongtao.api.order.OrderDelivered;
import com.lannera.yangcongtao.api.order.OrderDetail;
import com.lannera.yangcongtao.api.order.OrderDetail.OrderDetailApiBean;
import com.lannera.yangcongtao.bean.BaseBean;
import com.lannera.yangcongtao.bean.DeliveryBean;
import com.lannera.yangcongtao.bean.OrderBean;
import com.lannera.yangcongtao.bean.UserBean;
import com.lannera.yangcongtao.third.alipay.Alipay;
import com.lannera.yangcongtao.third.wx.WxPay;
import com.lannera.yangcongtao.ui.ProductDetailActivity;
import com.lannera.yangcongtao.ui.login.LoginActivity;
import com.lannera.yangcongtao.ui.widget.DialogFactory;
import com.lannera.yangcongtao.ui.widget.DialogFactory.DialogListener;
import com.lannera.yangcongtao.utils.CommonSharedPref;
import com.lannera.yangcongtao.utils.MqOpenUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.braberen.yctlibrary.Base.BasePageFragment;
import com.braberen.yctlibrary.widget.StateLayout;

import java.text.SimpleDateFormat;

public class OrderDetailFragment extends BasePageFragment {
    private static final String PAGE_TAG = "Order_Detail";
    /**
     * Null until the first response with ret 0 arrives, and replaced wholesale by each later
     * successful reload.
     */
    OrderBean mOrderDetailBean;
    private LinearLayout mProductLayout;
    private LinearLayout mFeeLayout;
    private RelativeLayout mAddressLayout;
    private LinearLayout mDeliveryLayout;
    private Button mPayBtn;
    private Button mDeliveredBtn;
    private TextView etRemark;
    private LinearLayout remark_layout;
    private BuyFlowActivity activity;
    /**
     * Timestamps from the server are in seconds and are multiplied by 1000 before formatting with
     * this pattern in the device's default time zone.
     */
    private SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Assigned in initView right after the first request is started; used only to post the
     * scroll-to-bottom step after a successful load.
     */
    Handler handler;
    /**
     * Starts at 1, changed only by the pay method radio group listener; any other value would make
     * the pay button do nothing.
     */
    int mPayWay = 1;// 1 alipay, 2 weixin
    String mOrderId;
    RelativeLayout rlDetailOrderLayout;
    ScrollView scrollView;
    StateLayout stateLayout;
    /**
     * The "order_id" key written here is the same key onCreate reads back into mOrderId.
     */
    public static OrderDetailFragment newInstance(String orderId) {
        final OrderDetailFragment fragment = new OrderDetailFragment();
        final Bundle args = new Bundle();
        args.putString("order_id", orderId);
        fragment.setArguments(args);

        return fragment;
    }

    public OrderDetailFragment() {
    }

    /**
     * Hides the remark block and the whole detail container until data arrives, and wires the pay,
     * delivered and pay method listeners that all depend on mOrderDetailBean being loaded.
     */
    public void initConfirmView() {
        etRemark = (TextView) rootView.findViewById(R.id.tv_memo);
        remark_layout = (LinearLayout) rootView.findViewById(R.id.remark_layout);
        remark_layout.setVisibility(View.GONE);
        rlDetailOrderLayout =(RelativeLayout)rootView.findViewById(R.id.rl_detail_order);
        rlDetailOrderLayout.setVisibility(View.GONE);
        mProductLayout = (LinearLayout) rootView.findViewById(R.id.product_layout);
        mFeeLayout = (LinearLayout) rootView.findViewById(R.id.fee_layout);
        mAddressLayout = (RelativeLayout) rootView.findViewById(R.id.address_layout);
        mPayBtn = (Button) rootView.findViewById(R.id.tv_to_pay);
        mPayBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AVAnalytics.onEvent(getActivity(),"立即付款");
                // The same subject string is used by both payment paths.
                String subject = "洋葱淘订单:" + mOrderDetailBean.order_no;
                if (mPayWay == 2) {
                    WxPay pay = new WxPay(getActivity());
                    // 微信默认为单位分
                    int yuan = Math.round(Float.valueOf(mOrderDetailBean.total_amount.p) * 100.0F);
                    // For example a total_amount.p of "12.34" becomes 1234.0f, rounded to 1234,
                    // and is sent as the string "1234".
                    pay.pay(subject, String.valueOf(yuan), mOrderDetailBean.order_no, mOrderDetailBean.callback_url_wx);
                } else if (mPayWay == 1) {
                    // The Alipay callback is tagged with pay_method=1, the same value mPayWay uses
                    // for Alipay.
                    String callback = mOrderDetailBean.callback_url + "&pay_method=1";
                    Alipay alipay = new Alipay(getActivity());
                    //支付宝*原价支付*
                    if(mOrderDetailBean.need_split_fund==0){
                        alipay.pay(mOrderDetailBean.order_no, subject, subject,
                                mOrderDetailBean.total_amount.p, callback);
                    //支付宝*分账支付*
                    }else if(mOrderDetailBean.need_split_fund==1){
                        // The split variant passes the extra forex, currency, product code and
                        // split fund fields from the order alongside the basic arguments.
                        alipay.pay(mOrderDetailBean.order_no, subject, subject,
                                mOrderDetailBean.total_amount.p, callback,
                                mOrderDetailBean.forex_biz, mOrderDetailBean.currency,mOrderDetailBean.product_code,mOrderDetailBean.split_fund_info);
                    }
                }
            }
        });

        mDeliveredBtn = (Button) rootView.findViewById(R.id.tv_delivered);
        mDeliveredBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // Asks the user to confirm receipt; only onSubmit sends a request, and cancelling
                // leaves the order unchanged.
                DialogFactory.buildDialogBaseProperty(getActivity(), "提示", "已收到", "还没有", "收到洋葱淘寄出的好物了么?",
                        new DialogListener() {

                            @Override
                            public boolean onCancel() {
                                return false;
                            }

                            @Override
                            public void onSubmit() {
                                // On ret 0 the order is reloaded so the new status reaches
                                // updateFeeLayout and the buttons change; a nonzero ret or a
                                // network error leaves the screen as it was.
                                new OrderDelivered(new Listener<BaseBean>() {

                                    @Override
                                    public void onResponse(BaseBean response) {
                                        if (response.ret == 0) {
                                            loadOrderDetailAsync();
                                        }
                                    }
                                }, new ErrorListener() {

                                    @Override
                                    public void onErrorResponse(VolleyError error) {

                                    }
                                }, mOrderId).execute();
                            }
                        }).show();
            }
        });

        mDeliveryLayout = (LinearLayout) rootView.findViewById(R.id.delivery_layout);

        // These two fields are declared below this method, which Java allows; they must be bound
        // here before updateFeeLayout uses them.
        mPayMethod = (RadioGroup) rootView.findViewById(R.id.pay_method_layout);
        mSelectPay = (TextView) rootView.findViewById(R.id.select_pay);
        mPayMethod.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked radio button to mPayWay: WeChat to 2, Alipay to 1; other ids
                // leave the current value unchanged.
                if (checkedId == R.id.weixin_check) {
                    mPayWay = 2;
                } else if (checkedId == R.id.zhifubao_check) {
                    mPayWay = 1;
                }
            }
        });
    }

    private RadioGroup mPayMethod;
    private TextView mSelectPay;

    /**
     * Order matters: scrollView and stateLayout, and the views bound in initConfirmView, must
     * exist before loadOrderDetailAsync touches them.
     */
    private void initView() {

        scrollView =(ScrollView)rootView.findViewById(R.id.sv_detail_order);
        stateLayout = (StateLayout) fv(R.id.state_layout);
        initConfirmView();
        loadOrderDetailAsync();
        handler = new Handler();
    }

    /**
     * Can be called repeatedly, from initView and after delivery is confirmed; each call sends a
     * new request, and its result overwrites mOrderDetailBean and rebuilds the views.
     */
    public void loadOrderDetailAsync() {
        if (!TextUtils.isEmpty(mOrderId)) {
            // While the state layout is in STATE_LOADING, the old content is hidden until the new
            // response arrives.
            if (stateLayout.getCurrentState()==StateLayout.STATE_LOADING) {
                rlDetailOrderLayout.setVisibility(View.INVISIBLE);
            }
            new OrderDetail(new Listener<OrderDetailApiBean>() {

                @Override
                public void onResponse(OrderDetailApiBean response) {
                    // The fragment may be detached before the response returns; without this check
                    // the view updates and the BuyFlowActivity cast below would run with no
                    // activity.
                    if (getActivity() == null) {
                        return;
                    }
                    if (response.ret == 0) {
                        mOrderDetailBean = response.data;
                        // The coupon URL is written to shared preferences under "share_coupon_url"
                        // on every successful load, before any view is touched.
                        CommonSharedPref.getInstance().set("share_coupon_url", mOrderDetailBean.coupon_url);
                        rlDetailOrderLayout.setVisibility(View.VISIBLE);
                        stateLayout.setCurrentState(StateLayout.STATE_NORMAL);
                        updateView();
                        // When the host's mIsTrace is set, the view scrolls to the very end; it is
                        // posted so it runs after this callback, once the rows added by updateView
                        // exist.
                        if (((BuyFlowActivity)getActivity()).mIsTrace){
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                                }
                            });
                        }
                    } else {
                        // A nonzero ret shows the empty state; the detail container keeps whatever
                        // visibility it had.
                        stateLayout.setCurrentState(StateLayout.STATE_EMPTY);
                    }
                }
            }, new ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network or parse failures from Volley show the error state.
                    stateLayout.setCurrentState(StateLayout.STATE_ERROR);
                }
            }, mOrderId).execute();
        } else {
            // A missing or empty order id never sends a request and goes straight to the error
            // state.
            stateLayout.setCurrentState(StateLayout.STATE_ERROR);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast means this fragment can only be hosted by BuyFlowActivity; any other host
        // throws ClassCastException here.
        activity = (BuyFlowActivity) getActivity();
        activity.setTitle(R.string.bill_detail);
        activity.hasExpendMenu(R.string.service, -1);
        initView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        setPageName(PAGE_TAG);
        if (getArguments() != null) {
            // Without arguments mOrderId stays null, and loadOrderDetailAsync then shows STATE_ERROR.
            mOrderId = getArguments().getString("order_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is the base class field that both rootView.findViewById and fv search.
        rootView = inflater.inflate(R.layout.activity_order_detail, container, false);
        return rootView;
    }

    /**
     * Logged-in users are handed to MqOpenUtils with their user bean and the current order, which
     * is still null if no load has succeeded; logged-out users are sent to login instead.
     */
    public void onExpendMenuClick(TextView view) {
        if (view.getText() != null) {
            if (AccountUtil.getInstance().isLogin()) {
                UserBean userBean = AccountUtil.getInstance().getUserBean();
                MqOpenUtils.openByOrderDetail(getContext(), userBean, mOrderDetailBean);
            } else {
                LoginActivity.startActivity(getActivity());
            }
        }
    }

    public void updateAddressLayout() {
        TextView receiverView = (TextView) mAddressLayout.findViewById(R.id.pay_receiver);
        TextView phoneView = (TextView) mAddressLayout.findViewById(R.id.pay_phone);
        TextView addressView = (TextView) mAddressLayout.findViewById(R.id.address);
        receiverView.setText(mOrderDetailBean.name);
        phoneView.setText(mOrderDetailBean.cell);
        addressView.setText(mOrderDetailBean.address);
        // When the address is null, the prompt text replaces it, so the field is never left blank.
        if (mOrderDetailBean.address != null) {
            addressView.setText(mOrderDetailBean.address);
        } else {
            addressView.setText("无收货地址, 点击添加");
        }
    }

    public void updateDeliveryLayout() {
        // An empty delivery list hides the parent container with INVISIBLE, so its space stays
        // reserved in the layout.
        if (mOrderDetailBean.delivery_info.size() != 0) {
            ((LinearLayout) mDeliveryLayout.getParent()).setVisibility(View.VISIBLE);
            // The rows are cleared first so a reload rebuilds the timeline instead of appending
            // duplicates.
            mDeliveryLayout.removeAllViews();
            for (int i = 0; i < mOrderDetailBean.delivery_info.size(); ++i) {
                DeliveryBean bean = mOrderDetailBean.delivery_info.get(i);
                RelativeLayout layout = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.item_delivery_detail, null);
                View topLine_item = layout.findViewById(R.id.topLine_item);
                View bottomLine_item = layout.findViewById(R.id.bottomLine_item);
                // The first row hides its upper connector and the last hides its lower one; with a
                // single entry both are hidden.
                if (i == 0) {
                    topLine_item.setVisibility(View.INVISIBLE);
                }
                if (i == mOrderDetailBean.delivery_info.size() - 1) {
                    bottomLine_item.setVisibility(View.INVISIBLE);
                }
                TextView timeView = (TextView) layout.findViewById(R.id.delivery_time_item);
                TextView titleView = (TextView) layout.findViewById(R.id.name);
                // 1000L forces long arithmetic: a time of 1500000000 seconds gives 1500000000000
                // ms, which would overflow int.
                timeView.setText(sf.format(bean.time * 1000L));
                titleView.setText(bean.title);
                mDeliveryLayout.addView(layout);
            }
        } else {
            ((LinearLayout) mDeliveryLayout.getParent()).setVisibility(View.INVISIBLE);
        }
    }

    public void updateFeeLayout() {
        TextView priceView = (TextView) mFeeLayout.findViewById(R.id.total_price);
        TextView statusView = (TextView) mFeeLayout.findViewById(R.id.order_status);
        TextView orderNoView = (TextView) mFeeLayout.findViewById(R.id.order_no);
        TextView orderTimeView = (TextView) mFeeLayout.findViewById(R.id.order_time);
        TextView orderShipingFeeView = (TextView) mFeeLayout.findViewById(R.id.shiping_fee);
        TextView orderCouponView = (TextView) mFeeLayout.findViewById(R.id.coupon);
        TextView orderCipher = (TextView) mFeeLayout.findViewById(R.id.cipher);
        TextView orderTotal = (TextView) mFeeLayout.findViewById(R.id.total_amount);
        RelativeLayout vg_vip_deduct = (RelativeLayout) mFeeLayout.findViewById(R.id.vg_vip_deduct);
        TextView vip_deduct = (TextView) mFeeLayout.findViewById(R.id.vip_deduct);
        statusView.setText(mOrderDetailBean.status_text);
        priceView.setText(mOrderDetailBean.product_price.toString());
        orderNoView.setText(mOrderDetailBean.order_no);
        orderTimeView.setText("下单时间: " + sf.format(mOrderDetailBean.order_date * 1000L));
        orderShipingFeeView.setText(mOrderDetailBean.shipping_fee.toString());
        orderCouponView.setText("-" + mOrderDetailBean.coupon_amount.toString());
        orderCipher.setText("-" + mOrderDetailBean.cipher_amount.toString());
        // The VIP row appears when show_vip_deduct is the string "1"; its amount text is set only
        // if vip_deduct is present, so otherwise the row shows the layout's default text.
        if (mOrderDetailBean.show_vip_deduct.equals("1")) {   //show_vip_deduct 为 1 时显示VIP抵用
            vg_vip_deduct.setVisibility(View.VISIBLE);
            if (mOrderDetailBean.vip_deduct!=null){
                vip_deduct.setText("-" +mOrderDetailBean.vip_deduct.c+  mOrderDetailBean.vip_deduct.p);
            }
        } else {
            vg_vip_deduct.setVisibility(View.GONE);
        }
        orderTotal.setText(mOrderDetailBean.total_amount.toString());
        // Status "1" shows the pay bar with the radio group; status "3" shows the chosen method
        // and the delivered button in place of paying; any other status hides the whole bar.
        if (mOrderDetailBean.status.equals("1")) {
            ((RelativeLayout) mPayBtn.getParent()).setVisibility(View.VISIBLE);
            mSelectPay.setVisibility(View.GONE);
            if(mOrderDetailBean.need_split_fund==1){//是否是分账支付
                // Split-fund orders go only through Alipay, so the WeChat option is removed from
                // the group.
                fv(R.id.weixin_check).setVisibility(View.GONE);
            }
            // Checking Alipay fires the radio group listener, which resets mPayWay to 1 when the
            // checked button changes.
            mPayMethod.check(R.id.zhifubao_check);
        }else if(mOrderDetailBean.status.equals("3")) {
            ((RelativeLayout) mPayBtn.getParent()).setVisibility(View.VISIBLE);
            mSelectPay.setVisibility(View.VISIBLE);
            // Only pay_method "2" is shown as WeChat; every other value, including an unknown one,
            // is labelled Alipay.
            if (mOrderDetailBean.pay_method.equals("2")) {
                mSelectPay.setText("微信");
            } else
                mSelectPay.setText("支付宝");
            mPayMethod.setVisibility(View.GONE);
            mPayBtn.setVisibility(View.GONE);
            mDeliveredBtn.setVisibility(View.VISIBLE);
        } else {
            ((RelativeLayout) mPayBtn.getParent()).setVisibility(View.GONE);
            mSelectPay.setVisibility(View.VISIBLE);
            if (mOrderDetailBean.pay_method.equals("2")) {
                mSelectPay.setText("微信");
            } else
                mSelectPay.setText("支付宝");
            mPayMethod.setVisibility(View.GONE);
        }
    }
    /**
     * Clears and rebuilds one inflated row per order item, so repeated loads do not stack rows.
     */
    public void updateProductLayout() {
        mProductLayout.removeAllViews();
        for (final TempBean bean : mOrderDetailBean.items) {
            RelativeLayout layout = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.item_order_cart_items, null);
            ImageView pictureView = (ImageView) layout.findViewById(R.id.picture);
            TextView nameView = (TextView) layout.findViewById(R.id.name);
            TextView countView = (TextView) layout.findViewById(R.id.count);
            TextView priceView = (TextView) layout.findViewById(R.id.price);
            TextView attrView = (TextView) layout.findViewById(R.id.attr);
            ImageLoader.getInstance().displayImage(bean.pic_url, pictureView);
            nameView.setText(bean.product_name);
            // Only the first attribute and its selected item are shown; items with no attributes
            // hide the line.
            if (bean.attr.size() > 0) {
                attrView.setText(bean.attr.get(0).name + ":" + bean.attr.get(0).items.name);
                attrView.setVisibility(View.VISIBLE);
            } else {
                attrView.setVisibility(View.GONE);
            }
            priceView.setText(bean.unit_price.toString());
            countView.setText("x" + bean.count);
            layout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The product id string is parsed with Integer.valueOf, so a non-numeric id
                    // throws NumberFormatException on click; 5 is passed as the second argument.
                    ProductDetailActivity.startActivity(getActivity(), Integer.valueOf(bean.product_id),
                            5);
                }
            });
            mProductLayout.addView(layout);
        }
    }
    public void updateRemarkMethod() {
        // Any non-null memo, even an empty one, makes the remark block visible.
        if (mOrderDetailBean.user_memo != null) {
            etRemark.setText(mOrderDetailBean.user_memo);
            remark_layout.setVisibility(View.VISIBLE);
        } else {
            remark_layout.setVisibility(View.GONE);
        }
    }
    /**
     * The pay button label gets the total first; each section method then reads mOrderDetailBean
     * and resets its own views, so calling this again after a reload is enough to refresh the
     * screen.
     */
    public void updateView() {
        mPayBtn.setText("立即付款 (" + mOrderDetailBean.total_amount.toString() + ")");
        updateProductLayout();
        updateFeeLayout();
        updateAddressLayout();
        updateDeliveryLayout();
        updateRemarkMethod();
    }
}
