// Stand-in for com.alipay.sdk.app.PayTask of the Alipay SDK (closed payment SDK), the billing
// service behind the app's third/alipay/Alipay. Written from that caller; no payment service is
// reached. Every order is recorded in ORDERS and then put to gateway, the payment service's
// answer; the default gateway answers RESULT_CANCELLED (not paid) to every order, and nothing here
// pays an order or tells the shop's server about one.
package com.alipay.sdk.app;

import android.app.Activity;
import android.os.Looper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PayTask {

    /** resultStatus of a paid order. */
    public static final String RESULT_SUCCESS = "9000";
    /** resultStatus of an order left unpaid (the payer backed out). */
    public static final String RESULT_CANCELLED = "6001";

    /** The payment service: answers an order (its decoded fields) with a resultStatus. */
    public interface Gateway {
        String pay(Map<String, String> order);
    }

    /** The default service: no order is ever paid. */
    public static final Gateway UNPAID = new Gateway() {
        @Override public String pay(Map<String, String> order) {
            return RESULT_CANCELLED;
        }
    };

    public static volatile Gateway gateway = UNPAID;

    /** Each order received (its fields, decoded), oldest first. */
    public static final List<Map<String, String>> ORDERS =
            Collections.synchronizedList(new ArrayList<Map<String, String>>());

    /** The activity the payment sheet would be shown over (none is shown here). */
    public PayTask(Activity activity) {
    }

    /**
     * Pays the order described by orderInfo ("key=value" pairs, values URL-encoded, joined by
     * "&"). Blocks until the payment ends, so it must run off the main thread. The result map has
     * "resultStatus", "result" and "memo".
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("PayTask.payV2 must not run on the main thread");
        }
        Map<String, String> order = Collections.unmodifiableMap(parse(orderInfo));
        ORDERS.add(order);
        String status = gateway.pay(order);
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", status);
        result.put("result", RESULT_SUCCESS.equals(status)
                ? "out_trade_no=" + order.get("out_trade_no") + "&trade_status=TRADE_SUCCESS" : "");
        result.put("memo", RESULT_CANCELLED.equals(status) ? "用户取消" : "");
        return result;
    }

    private static Map<String, String> parse(String orderInfo) {
        Map<String, String> order = new LinkedHashMap<String, String>();
        if (orderInfo == null) {
            return order;
        }
        for (String pair : orderInfo.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            try {
                order.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new AssertionError(e);
            }
        }
        return order;
    }
}
