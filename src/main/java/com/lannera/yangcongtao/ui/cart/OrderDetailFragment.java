/*
 * Shows one order fetched by id and lets the user pay for it or confirm that it was received.
 * onCreate reads the order id from the arguments, and onActivityCreated binds the views and starts
 * the request through initView. A successful response stores the order in mOrderDetailBean and
 * calls updateView, which fills the product, fee, address, delivery and remark sections.
 * mOrderDetailBean and mPayWay are shared state: the pay button reads both, the radio group writes
 * mPayWay, and updateFeeLayout picks which payment controls show. Confirming receipt posts to the
 * server and, on ret 0, reloads the same order so every section is rebuilt.
 */
package com.lannera.yangcongtao.ui.cart;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.avos.avoscloud.AVAnalytics;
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
import com.lannera.yangcongtao.utils.CommonSharedPref;
import com.mechat.mechatlibrary.MCClient;
import com.mechat.mechatlibrary.MCOnlineConfig;
import com.mechat.mechatlibrary.MCUserConfig;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.braberen.yctlibrary.Base.BasePageFragment;
import com.braberen.yctlibrary.widget.StateFrameLayout;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * The host must be an OrderFlowActivity: onActivityCreated casts getActivity() to it, and the
 * detail response casts it again to read mIsTrace, so any other host throws ClassCastException.
 */
public class OrderDetailFragment extends BasePageFragment {
    /**
     * Passed to setPageName in onCreate.
     */
    private final static String PAGE_TAG = "Order_Detail";// 页面统计
    RelativeLayout rlDetailOrderLayout;
    private LinearLayout mProductLayout, mFeeLayout, mDeliveryLayout;
    private RelativeLayout mAddressLayout;
    private Button mPayBtn, mDeliveredBtn;
    private OrderFlowActivity activity;
    private RadioGroup mPayMethod;
    private TextView mSelectPay, etRemark;
    StateFrameLayout stateFrameLayout;
    /**
     * Set only by a detail response with ret 0, and replaced on each reload; every update method
     * and the pay handler dereference it without a null check.
     */
    OrderBean mOrderDetailBean;
    ScrollView scrollView;

    private LinearLayout remark_layout;

    /**
     * Server times arrive in seconds and are multiplied by 1000L before formatting; the pattern
     * uses the device's default locale and time zone.
     */
    private SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * 1 sends the pay click down the Alipay path and 2 down the WxPay path; it starts at 1,
     * matching the radio that updateFeeLayout checks for unpaid orders.
     */
    int mPayWay = 1;

    /**
     * Read from the "order_id" argument in onCreate; it stays null without arguments, and
     * loadOrderDetailAsync then sets state 4 and sends nothing.
     */
    String mOrderId;

    Handler handler;

    /**
     * Views must be bound before loadOrderDetailAsync, because that method reads stateFrameLayout
     * and rlDetailOrderLayout at once.
     */
    private void initView() {
        scrollView = (ScrollView) rootView.findViewById(R.id.activity_order_detail);
        stateFrameLayout = (StateFrameLayout) fv(R.id.state_frame_layout);
        initConfirmView();
        loadOrderDetailAsync();
        handler = new Handler();
    }

    /**
     * The id goes into the arguments bundle because arguments survive the fragment being
     * recreated; onCreate reads it back under the same "order_id" key.
     */
    public static OrderDetailFragment newInstance(String order_id) {
        OrderDetailFragment fragment = new OrderDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("order_id", order_id);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Binds the views and wires three listeners; remark_layout and rlDetailOrderLayout start GONE
     * and are shown only once order data arrives.
     */
    public void initConfirmView() {
        // 备注
        etRemark = (TextView) rootView.findViewById(R.id.tv_remark);
        remark_layout = (LinearLayout) rootView.findViewById(R.id.remark_layout);
        remark_layout.setVisibility(View.GONE);
        rlDetailOrderLayout = (RelativeLayout) rootView.findViewById(R.id.rlDetailOrderLayout);
        rlDetailOrderLayout.setVisibility(View.GONE);

        mProductLayout = (LinearLayout) rootView.findViewById(R.id.product_layout);
        mFeeLayout = (LinearLayout) rootView.findViewById(R.id.fee_layout);
        mAddressLayout = (RelativeLayout) rootView.findViewById(R.id.address_layout);
        mPayBtn = (Button) rootView.findViewById(R.id.bt_pay);
        mPayBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AVAnalytics.onEvent(getActivity(), "立即付款");
                // The same subject string serves as both subject and body in the Alipay calls.
                String subject = "洋葱淘订单:" + mOrderDetailBean.order_no;
                if (mPayWay == 2) {
                    WxPay wxPay = new WxPay(getActivity());
                    // The amount string is parsed as a float, scaled by 100 and rounded to the
                    // nearest cent. For example, "12.50" becomes 1250.
                    String contentString = String.valueOf(Math.round(Float.valueOf(mOrderDetailBean.total_amount.p) * 100));
                    wxPay.pay(subject, contentString, mOrderDetailBean.order_no, mOrderDetailBean.callback_url_wx);
                } else if (mPayWay == 1) {
                    // Only the Alipay callback gets "&pay_method=1" appended; the WxPay path
                    // passes callback_url_wx unchanged.
                    String callbackUrl = mOrderDetailBean.callback_url + "&pay_method=1";

                    Alipay alipay = new Alipay(getActivity());
                    // need_split_fund picks the plain call or the overload that also passes the
                    // forex, currency, product-code and split-fund fields; updateFeeLayout hides
                    // the WxPay radio for split orders, so they are paid here.
                    if (mOrderDetailBean.need_split_fund == 0) {
                        alipay.pay(mOrderDetailBean.order_no, subject, subject, mOrderDetailBean.total_amount.p, callbackUrl);
                    } else if (mOrderDetailBean.need_split_fund == 1) {
                        alipay.pay(mOrderDetailBean.order_no, subject, subject, mOrderDetailBean.total_amount.p, callbackUrl, mOrderDetailBean.forex_biz, mOrderDetailBean.currency, mOrderDetailBean.product_code, mOrderDetailBean.split_fund_info);
                    }
                }
            }
        });
        mDeliveredBtn = (Button) rootView.findViewById(R.id.bt_delivered);
        mDeliveredBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Shows a confirm dialog asking whether the goods arrived; only the submit button
                // sends a request.
                DialogFactory.buildDialogBaseProperty(getActivity(), "提示", "已收到", "还没有", "收到洋葱淘寄出的好物了么?", new DialogFactory.DialogListener() {
                    @Override
                    public boolean onCancel() {
                        return false;
                    }

                    @Override
                    public void onSubmit() {
                        // Sends the receipt confirmation for mOrderId; a network error is ignored
                        // and shows nothing.
                        new OrderDelivered(new Response.Listener<BaseBean>() {

                            @Override
                            public void onResponse(BaseBean response) {
                                if (response.ret == 0) {
                                    // Reloading, not editing the view in place, lets
                                    // updateFeeLayout redraw the controls from the status the
                                    // server now returns.
                                    loadOrderDetailAsync();
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {

                            }
                        }, mOrderId).execute();
                    }
                }).show();
            }
        });
        mDeliveryLayout = (LinearLayout) rootView.findViewById(R.id.delivery_layout);
        mPayMethod = (RadioGroup) rootView.findViewById(R.id.rg_orderconfirm_choose_pay);
        mSelectPay = (TextView) rootView.findViewById(R.id.bt_pay_confirth);
        // Checked ids other than the two radios leave mPayWay unchanged.
        mPayMethod.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_wx_pay) {
                    mPayWay = 2;
                } else if (checkedId == R.id.rb_alipay) {
                    mPayWay = 1;
                }
            }
        });
    }

    /**
     * Called from initView and again after a receipt confirmation succeeds.
     */
    public void loadOrderDetailAsync() {
        if (!TextUtils.isEmpty(mOrderId)) {

            // The detail layout is hidden during the request only in state 2; INVISIBLE rather
            // than GONE keeps its space, so the page does not jump.
            if (stateFrameLayout.getCurrentState() == 2) {
                rlDetailOrderLayout.setVisibility(View.INVISIBLE);
            }
            new OrderDetail(new Response.Listener<OrderDetailApiBean>() {

                @Override
                public void onResponse(OrderDetailApiBean response) {
                    // The response can arrive after the fragment has detached; getActivity() is
                    // then null, and the views and host cast below must not be touched.
                    if (getActivity() == null) {
                        return;
                    }
                    if (response.ret == 0) {
                        mOrderDetailBean = response.data;
                        // Saved under "share_coupon_url" on each successful load, overwriting the
                        // value from any earlier order.
                        CommonSharedPref.getInstance().set("share_coupon_url", mOrderDetailBean.coupon_url);

                        rlDetailOrderLayout.setVisibility(View.VISIBLE);
                        stateFrameLayout.setCurrentState(3);
                        // 更新
                        updateView();

                        // When the host's mIsTrace flag is set, the page scrolls to the bottom;
                        // the scroll is posted so it runs after the new rows are laid out, because
                        // fullScroll before layout would use the old content height.
                        if (((OrderFlowActivity) getActivity()).mIsTrace) {
                            handler.post(new Runnable() {

                                @Override
                                public void run() {
                                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                                }
                            });

                        }
                    } else {
                        // A reply with nonzero ret sets state 1, while a network error or a
                        // missing id sets state 4.
                        stateFrameLayout.setCurrentState(1);
                    }

                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    stateFrameLayout.setCurrentState(4);
                }
            }, mOrderId).execute();
        } else {
            stateFrameLayout.setCurrentState(4);
        }

    }

    /**
     * Runs after onCreateView, so rootView exists for initView's lookups; the host title and extra
     * menu text are set before loading starts.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (OrderFlowActivity) getActivity();
        activity.setTitle(R.string.order_detail);
        activity.hasExpendMenu(R.string.custom_service, -1);
        initView();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment takes part in the options menu.
        setHasOptionsMenu(true);
        setPageName(PAGE_TAG);
        // Without arguments mOrderId stays null.
        if (getArguments() != null) {
            mOrderId = getArguments().getString("order_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_order_detail, container, false);
        return rootView;
    }

    /**
     * For a logged-in user, starts the MCClient conversation with name and phone as user fields
     * plus two fixed extras; otherwise opens login. Any non-null text on v is enough to proceed.
     */
    public void onExpendMenuClick(TextView v) {
        if (v.getText() != null) {
            MCOnlineConfig smartBuilder = new MCOnlineConfig();
            if (AccountUtil.getInstance().isLogin()) {
                UserBean user = AccountUtil.getInstance().getUserBean();
                MCUserConfig texts = new MCUserConfig();
                Map<String, String> field = new HashMap<String, String>();
                field.put("realName", user.user_name);
                field.put("tel", user.cell);
                Map<String, String> extras = new HashMap<String, String>();
                extras.put("extra_key", "extra_value");
                extras.put("gold", "10000");
                texts.setUserInfo(getActivity(), field, extras, null);
                MCClient.getInstance();
                MCClient.startMCConversationActivity(smartBuilder);
            } else {
                LoginActivity.startActivity(getActivity());
            }
        }
    }

    /**
     * Fills the address card from the order's name, cell and address.
     */
    public void updateAddressLayout() {
        TextView username = (TextView) mAddressLayout.findViewById(R.id.tv_username);
        TextView phone = (TextView) mAddressLayout.findViewById(R.id.tv_phone);
        TextView address = (TextView) mAddressLayout.findViewById(R.id.tv_address);
        username.setText(mOrderDetailBean.name);
        phone.setText(mOrderDetailBean.cell);
        address.setText(mOrderDetailBean.address);
        // A null address shows a prompt to add one in place of the address.
        if (mOrderDetailBean.address != null) {
            address.setText(mOrderDetailBean.address);
        } else {
            address.setText("无收货地址, 点击添加");
        }
    }

    /**
     * Builds one timeline row per delivery entry, hiding the top connector on the first row and
     * the bottom connector on the last. With three entries, row 0 hides its top line and row 2 its
     * bottom line; with one entry, both are hidden.
     */
    public void updateDeliveryLayout() {

        // The parent section is shown or made INVISIBLE, not GONE, so its space stays either way.
        if (mOrderDetailBean.delivery_info.size() != 0) {
            ((LinearLayout) mDeliveryLayout.getParent()).setVisibility(View.VISIBLE);
            // Clearing first keeps a reload from adding duplicate rows.
            mDeliveryLayout.removeAllViews();
            for (int i = 0; i < mOrderDetailBean.delivery_info.size(); i++) {
                DeliveryBean delivery = mOrderDetailBean.delivery_info.get(i);
                RelativeLayout item = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.item_delivery_checkout, null);
                View topLineView = item.findViewById(R.id.top_line);
                View bottomLineView = item.findViewById(R.id.bottom_line);
                if (i == 0) {
                    topLineView.setVisibility(View.INVISIBLE);
                }
                if (i == mOrderDetailBean.delivery_info.size() - 1) {
                    bottomLineView.setVisibility(View.INVISIBLE);
                }
                TextView deliveryDate = (TextView) item.findViewById(R.id.tv_delivery_date);
                TextView deliveryTitle = (TextView) item.findViewById(R.id.product_tv_name);
                // A time of 1 (seconds) becomes 1000 ms before formatting.
                deliveryDate.setText(sf.format(delivery.time * 1000L));
                deliveryTitle.setText(delivery.title);
                mDeliveryLayout.addView(item);
            }
        } else {
            ((LinearLayout) mDeliveryLayout.getParent()).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Fills the price breakdown, then uses status to choose between the pay controls, the
     * chosen-method label and the delivered button.
     */
    public void updateFeeLayout() {
        TextView productTotal = (TextView) mFeeLayout.findViewById(R.id.tv_product_total);
        TextView status_text = (TextView) mFeeLayout.findViewById(R.id.tv_status_text);
        TextView order_no = (TextView) mFeeLayout.findViewById(R.id.tv_order_no);
        TextView order_date = (TextView) mFeeLayout.findViewById(R.id.tv_order_date);
        TextView freight = (TextView) mFeeLayout.findViewById(R.id.tv_freight);
        TextView couponDiscount = (TextView) mFeeLayout.findViewById(R.id.tv_coupon_discount);
        TextView cipherDiscount = (TextView) mFeeLayout.findViewById(R.id.tv_cipher_discount);
        TextView totalFee = (TextView) mFeeLayout.findViewById(R.id.tv_total_fee);
        RelativeLayout vipDeductions = (RelativeLayout) mFeeLayout.findViewById(R.id.item_vip_deductions);
        TextView vipDeductTxt = (TextView) mFeeLayout.findViewById(R.id.vip_deduct_txt);
        status_text.setText(mOrderDetailBean.status_text);
        productTotal.setText(mOrderDetailBean.product_price.toString());
        order_no.setText(mOrderDetailBean.order_no);
        order_date.setText("下单时间: " + sf.format(mOrderDetailBean.order_date * 1000L));
        freight.setText(mOrderDetailBean.shipping_fee.toString());
        couponDiscount.setText("-" + mOrderDetailBean.coupon_amount.toString());
        cipherDiscount.setText("-" + mOrderDetailBean.cipher_amount.toString());
        // With show_vip_deduct "1" and a null vip_deduct, the row is shown but its text is left as
        // it was.
        if (mOrderDetailBean.show_vip_deduct.equals("1")) {
            vipDeductions.setVisibility(View.VISIBLE);
            if (mOrderDetailBean.vip_deduct != null) {
                // Joins c and p after a minus sign.
                vipDeductTxt.setText("-" + mOrderDetailBean.vip_deduct.c + mOrderDetailBean.vip_deduct.p);
            }
        } else {
            vipDeductions.setVisibility(View.GONE);
        }
        // total_amount is shown through toString here, while the pay handler reads its p field.
        totalFee.setText(mOrderDetailBean.total_amount.toString());

        //查询订单详情未付款
        if (mOrderDetailBean.status.equals("1")) {
            ((RelativeLayout) mPayBtn.getParent()).setVisibility(View.VISIBLE);
            mSelectPay.setVisibility(View.GONE);
            if (mOrderDetailBean.need_split_fund == 1) {
                fv(R.id.rb_wx_pay).setVisibility(View.GONE);
            }
            // Checking the radio fires the listener, which sets mPayWay to 1, so each reload of an
            // unpaid order resets the choice to Alipay.
            mPayMethod.check(R.id.rb_alipay);
        } else if (mOrderDetailBean.status.equals("3")) {  //查询订单详情已付款
            ((RelativeLayout) mPayBtn.getParent()).setVisibility(View.VISIBLE);
            mSelectPay.setVisibility(View.VISIBLE);
            // "2" shows the WxPay label; any other value, unknown ones included, shows the Alipay
            // label.
            if (mOrderDetailBean.pay_method.equals("2")) {
                mSelectPay.setText("微信");
            } else {
                mSelectPay.setText("支付宝");
            }
            mPayMethod.setVisibility(View.GONE);
            // The delivered button is made visible only in this branch.
            mDeliveredBtn.setVisibility(View.VISIBLE);
        } else {  //查询订单非（未付款，已付款）
            ((RelativeLayout) mPayBtn.getParent()).setVisibility(View.GONE);
            mSelectPay.setVisibility(View.VISIBLE);
            if (mOrderDetailBean.pay_method.equals("2")) {
                mSelectPay.setText("微信");
            } else {
                mSelectPay.setText("支付宝");
            }
            mPayMethod.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one clickable row per order item; each click opens that product's detail page.
     */
    public void updateProductLayout() {
        mProductLayout.removeAllViews();
        // bean is final so the click listener below can capture it.
        for (final TempBean bean : mOrderDetailBean.items) {
            RelativeLayout item = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.item_orderproduct, null);
            ImageView pic = (ImageView) item.findViewById(R.id.product_imagepic);
            TextView name = (TextView) item.findViewById(R.id.product_tv_name);
            TextView number = (TextView) item.findViewById(R.id.tv_order_number);
            TextView price = (TextView) item.findViewById(R.id.tv_order_price);
            TextView tvStandardType = (TextView) item.findViewById(R.id.product_tv_standardtype);
            ImageLoader.getInstance().displayImage(bean.pic_url, pic);
            name.setText(bean.product_name);
            // Only the first attribute is shown, as "name:value"; any further attributes are not
            // displayed.
            if (bean.attr.size() > 0) {
                tvStandardType.setText(bean.attr.get(0).name + ":" + bean.attr.get(0).items.name);
                tvStandardType.setVisibility(View.VISIBLE);
            } else {
                tvStandardType.setVisibility(View.GONE);
            }
            price.setText(bean.unit_price.toString());
            // A count of 2 shows as "x2".
            number.setText("x" + bean.count);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Integer.valueOf throws NumberFormatException when product_id is not a
                    // decimal integer.
                    ProductDetailActivity.startActivity(getActivity(), Integer.valueOf(bean.product_id), 5);
                }
            });
            mProductLayout.addView(item);

        }
    }

    //是否显示商品备注
    public void updateRemarkMethod() {
        // Only null hides the remark; an empty memo still shows the layout.
        if (mOrderDetailBean.user_memo != null) {
            etRemark.setText(mOrderDetailBean.user_memo);
            remark_layout.setVisibility(View.VISIBLE);
        } else {
            remark_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds every section from mOrderDetailBean after each successful load; the row lists are
     * cleared inside their own update methods, so repeat calls do not stack rows.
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
