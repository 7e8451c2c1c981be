/*
 * Shows a single order, looked up by the id passed in the launching intent. The order is fetched
 * from the server each time the screen resumes. A successful reply is stored in mOrderDetailBean,
 * and updateView then rebuilds the product, fee, address and delivery sections from it. The pay
 * button starts an Alipay payment for the loaded order. The "delivered" button asks the user to
 * confirm, reports receipt to the server and reloads the order on success. Every button handler
 * and update method reads mOrderDetailBean, so they depend on a load having succeeded first.
 */
package com.lannera.yangcongtao.ui.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.avos.avoscloud.AVAnalytics;
import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.api.order.CatOrder;
import com.lannera.yangcongtao.api.order.OrderDelivered;
import com.lannera.yangcongtao.api.order.OrderDetail;
import com.lannera.yangcongtao.bean.BaseBean;
import com.lannera.yangcongtao.bean.DeliveryBean;
import com.lannera.yangcongtao.bean.OrderBean;
import com.lannera.yangcongtao.third.alipay.Alipay;
import com.lannera.yangcongtao.ui.BaseActivity;
import com.lannera.yangcongtao.ui.ProductDetailActivity;
import com.lannera.yangcongtao.ui.widget.DialogFactory;
import com.lannera.yangcongtao.utils.CommonSharedPref;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;

public class OrderDetailActivity extends BaseActivity {
    /**
     * The order id travels under the "order_id" extra, which onCreate reads back into mOrderId.
     */
    public static void startActivity(Context context, String orderId) {
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra("order_id", orderId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_order_detail;
    }

    private LinearLayout mProductLayout;
    private LinearLayout mFeeLayout;
    private RelativeLayout mAddressLayout;
    private Button mPayBtn;
    private Button mDeliveredBtn;
    private CheckBox mAlipayCheckbox;
    private LinearLayout mDeliveryLayout;
    /**
     * Id of the displayed order, taken from the intent in onCreate and reused by both the detail
     * and delivered requests.
     */
    String mOrderId;
    /**
     * Latest order returned by the server; it stays null until the first successful load and is
     * replaced on each later one.
     */
    OrderBean mOrderDetailBean;

    public void initView() {
        mProductLayout = (LinearLayout) findViewById(R.id.product_layout);
        mFeeLayout = (LinearLayout) findViewById(R.id.fee_layout);
        mAddressLayout = (RelativeLayout) findViewById(R.id.address_layout);

        mPayBtn = (Button) findViewById(R.id.pay_btn);
        mPayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AVAnalytics.onEvent(OrderDetailActivity.this, "立即付款");
                // The payment title is a fixed prefix plus the order number, and total_amount.p is
                // passed as the amount.
                String title = "洋葱淘订单:" + mOrderDetailBean.order_no;
                // The suffix is joined with '&', so callback_url is expected to already carry a
                // query string.
                String callbackUrl = mOrderDetailBean.callback_url + "&pay_method=1";
                new Alipay(OrderDetailActivity.this)
                        .pay(title
                                , mOrderDetailBean.total_amount.p
                                , mOrderDetailBean.order_no,
                                callbackUrl);
            }
        });
        mDeliveredBtn = (Button) findViewById(R.id.delivered_btn);
        mDeliveredBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The submit callback below runs only when the user confirms receipt in this
                // dialog.
                DialogFactory.buildDialogBaseProperty(OrderDetailActivity.this, "提示", "已收到", "还没有", "收到洋葱淘寄出的好物了么?", new DialogFactory.DialogListener() {
                    @Override
                    public boolean onCancel() {
                        return false;
                    }

                    @Override
                    public void onSubmit() {
                        setProgressbarVisibility(true);
                        new OrderDelivered(new Response.Listener<BaseBean>() {
                            @Override
                            public void onResponse(BaseBean baseBean) {
                                setProgressbarVisibility(false);
                                // On a non-zero ret the progress bar is hidden and nothing else
                                // changes; on success the order is reloaded so the new status
                                // redraws the buttons.
                                if (baseBean.ret == 0) {
                                    loadOrderDetailAsync();
                                }
                            }
                        }, mErrorListener, mOrderId).execute();
                    }
                }).show();
            }
        });
        mAlipayCheckbox = (CheckBox) findViewById(R.id.alipay_checkbox);
        mDeliveryLayout = (LinearLayout) findViewById(R.id.delivery_layout);

    }

    public void loadOrderDetailAsync() {
        setProgressbarVisibility(true);
        // With a null or empty id no request is sent.
        if (!TextUtils.isEmpty(mOrderId)) {
            new OrderDetail(new Response.Listener<OrderDetail.OrderDetailApiBean>() {
                @Override
                public void onResponse(OrderDetail.OrderDetailApiBean bean) {
                    setProgressbarVisibility(false);
                    if (bean.ret == 0) {
                        mOrderDetailBean = bean.data;
                        // The coupon URL is saved for sharing on each successful load, overwriting
                        // the value from any earlier order.
                        CommonSharedPref.getInstance().set("share_coupon_url", mOrderDetailBean.coupon_url);
                        updateView();
                    }

                }
            }, mErrorListener, mOrderId).execute();
        }


    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The id must be read before initView, because the click handlers built there capture
        // mOrderId.
        mOrderId = getIntent().getStringExtra("order_id");
        initView();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume, and not only in onCreate, lets the screen pick up status
        // changes made while it was in the background, such as after payment or delivery
        // confirmation.
        loadOrderDetailAsync();
    }

    public void updateAddressLayout() {
        TextView nameTv = (TextView) mAddressLayout.findViewById(R.id.name_tv);
        TextView numberTv = (TextView) mAddressLayout.findViewById(R.id.number_tv);
        TextView addressTv = (TextView) mAddressLayout.findViewById(R.id.address_tv);

        nameTv.setText(mOrderDetailBean.name);
        numberTv.setText(mOrderDetailBean.cell);
        addressTv.setText(mOrderDetailBean.address);

    }

    /**
     * Shared by the delivery timeline and the order date, both rendered as "yyyy-MM-dd HH:mm".
     */
    private SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public void updateDeliveryLayout() {
        // An empty delivery list hides the whole section by making the parent of mDeliveryLayout
        // invisible, so the space it takes is kept.
        if (mOrderDetailBean.delivery_info.size() != 0) {
            LinearLayout parent = (LinearLayout) mDeliveryLayout.getParent();
            parent.setVisibility(View.VISIBLE);
            // Old rows are removed first, because this method runs again after each reload.
            mDeliveryLayout.removeAllViews();
            for (int i = 0; i < mOrderDetailBean.delivery_info.size(); i++) {
                DeliveryBean item = mOrderDetailBean.delivery_info.get(i);
                // Each delivery step gets its own timeline row, whose up and down connector lines
                // are trimmed at the ends of the timeline.
                RelativeLayout layout = (RelativeLayout) getLayoutInflater().inflate(R.layout.widget_delivery, null);
                View upLine = layout.findViewById(R.id.up_line);
                View downLine = layout.findViewById(R.id.down_line);
                if (i == 0) {
                    // The first row has no step above it, so its upper connector is hidden.
                    upLine.setVisibility(View.INVISIBLE);
                }
                if (item.status.equals("1")) {
                    // A step whose status is "1" hides its lower connector, which ends the line at
                    // that step.
                    downLine.setVisibility(View.INVISIBLE);
                }
                TextView timeTv = (TextView) layout.findViewById(R.id.time_tv);
                TextView titleTv = (TextView) layout.findViewById(R.id.title_tv);

                // item.time is parsed as a number and formatted directly as epoch milliseconds,
                // whereas order_date below is first multiplied by 1000.
                timeTv.setText(sf.format(Long.valueOf(item.time)));
                titleTv.setText(item.title);

                mDeliveryLayout.addView(layout);
            }
        } else {
            LinearLayout parent = (LinearLayout) mDeliveryLayout.getParent();
            parent.setVisibility(View.INVISIBLE);
        }
    }

    public void updateFeeLayout() {
        TextView priceTv = (TextView) mFeeLayout.findViewById(R.id.price_tv);
        TextView statusTv = (TextView) mFeeLayout.findViewById(R.id.order_status_tv);
        TextView noTv = (TextView) mFeeLayout.findViewById(R.id.order_no_tv);
        TextView dateTv = (TextView) mFeeLayout.findViewById(R.id.order_date_tv);

        TextView freightFeeTv = (TextView) mFeeLayout.findViewById(R.id.freight_fee_tv);
        TextView youHuiPriceTv = (TextView) mFeeLayout.findViewById(R.id.discount_tv);
        TextView cipherPriceTv = (TextView) mFeeLayout.findViewById(R.id.cipher_tv);
        TextView totalPriceTv = (TextView) mFeeLayout.findViewById(R.id.total_price_tv);

        statusTv.setText(mOrderDetailBean.status_text);

        priceTv.setText((mOrderDetailBean.product_price).toString());
        noTv.setText(mOrderDetailBean.order_no);
        // order_date is in seconds
        dateTv.setText("下单时间: " + sf.format(Long.valueOf(mOrderDetailBean.order_date * 1000L)));

        freightFeeTv.setText(mOrderDetailBean.shipping_fee.toString());

        // Coupon and cipher amounts are shown as deductions by prefixing a minus sign to their
        // text.
        youHuiPriceTv.setText("-" + mOrderDetailBean.coupon_amount.toString());
        cipherPriceTv.setText("-" + mOrderDetailBean.cipher_amount.toString());
        totalPriceTv.setText((mOrderDetailBean.total_amount).toString());
        // Status "1" shows the payment bar with the Alipay option.
        if (mOrderDetailBean.status.equals("1")) {
            RelativeLayout layout = (RelativeLayout) mPayBtn.getParent();
            layout.setVisibility(View.VISIBLE);
            mAlipayCheckbox.setVisibility(View.VISIBLE);
        } else if (mOrderDetailBean.status.equals("3")) {
            RelativeLayout layout = (RelativeLayout) mPayBtn.getParent();
            layout.setVisibility(View.VISIBLE);
            mAlipayCheckbox.setVisibility(View.INVISIBLE);
            mDeliveredBtn.setVisibility(View.VISIBLE);
        } else {
            RelativeLayout layout = (RelativeLayout) mPayBtn.getParent();
            layout.setVisibility(View.GONE);
            mAlipayCheckbox.setVisibility(View.INVISIBLE);
        }
    }

    public void updateProductLayout() {
        // Existing rows are cleared so that reloads don't duplicate products.
        mProductLayout.removeAllViews();
        // item is final so the click listener can open that product's detail page.
        for (final CatOrder.TempBean item : mOrderDetailBean.items) {
            RelativeLayout layout = (RelativeLayout) getLayoutInflater().inflate(R.layout.layout_order_item, null);
            ImageView icon = (ImageView) layout.findViewById(R.id.icon);
            TextView titleTv = (TextView) layout.findViewById(R.id.title_tv);
            TextView typeButtonTv = (TextView) layout.findViewById(R.id.type_button_tv);
            TextView priceTv = (TextView) layout.findViewById(R.id.unit_price_tv);
            ImageLoader.getInstance().displayImage(item.pic_url, icon);
            titleTv.setText(item.product_name);
            priceTv.setText((item.unit_price).toString());
            typeButtonTv.setText("x" + item.count);

            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // product_id and promotion_id are parsed with Integer.valueOf, which throws
                    // NumberFormatException if either is not a decimal integer.
                    ProductDetailActivity.startActivity(OrderDetailActivity.this,Integer.valueOf(item.product_id),Integer.valueOf(item.promotion_id));
                }
            });
            mProductLayout.addView(layout);
        }
    }

    /**
     * Called only after mOrderDetailBean has been set by a successful load.
     */
    public void updateView() {
        // The pay button label shows the total amount in parentheses.
        mPayBtn.setText("立即付款 (" + mOrderDetailBean.total_amount.toString() + ")");
        updateProductLayout();
        updateFeeLayout();
        updateAddressLayout();
        updateDeliveryLayout();
    }
}
