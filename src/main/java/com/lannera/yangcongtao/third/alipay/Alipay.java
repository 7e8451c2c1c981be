package com.lannera.yangcongtao.third.alipay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.lannera.yangcongtao.utils.Constants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 支付宝支付. Hands one order to the Alipay SDK (PayTask) on a background thread, since the SDK
 * blocks until the payment ends, and shows its outcome as a toast on the main thread. The order's
 * notify url is where the payment service tells the shop's server that the order was paid.
 */
public class Alipay {

    /** resultStatus while the payment service has not yet confirmed the payment. */
    private static final String RESULT_CONFIRMING = "8000";

    private final Activity mActivity;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public Alipay(Activity activity) {
        mActivity = activity;
    }

    /** An order paid at its own price (need_split_fund 0). amount is in yuan. */
    public void pay(String orderNo, String subject, String body, String amount, String notifyUrl) {
        startPay(buildOrder(Constants.ALIPAY_PARTNER, Constants.ALIPAY_SELLER, orderNo, subject, body, amount,
                notifyUrl));
    }

    /** A cross-border order whose payment is split between merchants (need_split_fund 1). */
    public void pay(String orderNo, String subject, String body, String amount, String notifyUrl,
            String forexBiz, String currency, String productCode, String splitFundInfo) {
        Map<String, String> order = buildOrder(Constants.ALIPAY_PARTNER_2, Constants.ALIPAY_SELLER_2, orderNo,
                subject, body, amount, notifyUrl);
        order.put("forex_biz", forexBiz);
        order.put("currency", currency);
        order.put("product_code", productCode);
        order.put("split_fund_info", splitFundInfo);
        startPay(order);
    }

    private static Map<String, String> buildOrder(String partner, String seller, String orderNo, String subject,
            String body, String amount, String notifyUrl) {
        Map<String, String> order = new LinkedHashMap<>();
        order.put("partner", partner);
        order.put("seller_id", seller);
        order.put("out_trade_no", orderNo);
        order.put("subject", subject);
        order.put("body", body);
        order.put("total_fee", amount);
        order.put("notify_url", notifyUrl);
        order.put("service", "mobile.securitypay.pay");
        order.put("payment_type", "1");
        order.put("_input_charset", "utf-8");
        order.put("it_b_pay", "30m");
        return order;
    }

    /** "key=value" pairs joined by "&", values URL-encoded; empty fields are left out. */
    private static String toOrderInfo(Map<String, String> order) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : order.entrySet()) {
                if (e.getValue() == null || e.getValue().length() == 0) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
        return sb.toString();
    }

    private void startPay(Map<String, String> order) {
        final String orderInfo = toOrderInfo(order);
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask task = new PayTask(mActivity);
                Map<String, String> result = task.payV2(orderInfo, true);
                final String status = result == null ? null : result.get("resultStatus");
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showResult(status);
                    }
                });
            }
        }, "alipay").start();
    }

    private void showResult(String status) {
        Context context = mActivity.getApplicationContext();
        String text;
        if (PayTask.RESULT_SUCCESS.equals(status)) {
            text = "支付成功";
        } else if (RESULT_CONFIRMING.equals(status)) {
            text = "支付结果确认中";
        } else if (PayTask.RESULT_CANCELLED.equals(status)) {
            text = "支付已取消";
        } else {
            text = "支付失败";
        }
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
