// Stand-in for com.alipay.sdk.app.PayTask of the Alipay SDK (closed payment SDK), the billing
// service behind the app's third/alipay/Alipay. Written from that caller; no payment service is
// reached. A payment is never made here: payV2 answers RESULT_CANCELLED (not paid) to every order.
// Only test code may set paidForTests; then payV2 tells the shop's server, as the payment service
// would, by requesting the order's notify_url (HTTP GET, on the calling background thread) with the
// order number, total and trade status added, and answers RESULT_SUCCESS. Every order is recorded
// in ORDERS, every notification in NOTIFIED ("<status code> <url>", code -1 if unreachable).
package com.alipay.sdk.app;

import android.app.Activity;
import android.os.Looper;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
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

    /** Set by tests only: orders are paid. Left false, no order is ever paid. */
    public static volatile boolean paidForTests;

    /** Each order received (its fields, decoded), oldest first. */
    public static final List<Map<String, String>> ORDERS =
            Collections.synchronizedList(new ArrayList<Map<String, String>>());
    /** Each notify_url requested, as "<HTTP status> <url>". */
    public static final List<String> NOTIFIED = Collections.synchronizedList(new ArrayList<String>());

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
        Map<String, String> order = parse(orderInfo);
        ORDERS.add(Collections.unmodifiableMap(order));
        Map<String, String> result = new HashMap<String, String>();
        if (!paidForTests) {
            result.put("resultStatus", RESULT_CANCELLED);
            result.put("result", "");
            result.put("memo", "用户取消");
            return result;
        }
        notifyServer(order);
        result.put("resultStatus", RESULT_SUCCESS);
        result.put("result", "out_trade_no=" + encode(order.get("out_trade_no")) + "&trade_status=TRADE_SUCCESS");
        result.put("memo", "");
        return result;
    }

    private static void notifyServer(Map<String, String> order) {
        String notifyUrl = order.get("notify_url");
        if (notifyUrl == null || notifyUrl.length() == 0) {
            return;
        }
        String url = notifyUrl + (notifyUrl.indexOf('?') < 0 ? "?" : "&")
                + "out_trade_no=" + encode(order.get("out_trade_no"))
                + "&total_fee=" + encode(order.get("total_fee"))
                + "&trade_status=TRADE_SUCCESS";
        int code = -1;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            code = conn.getResponseCode();
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (in != null) {
                byte[] buf = new byte[1024];
                while (in.read(buf) > 0) {
                    // drain the answer
                }
                in.close();
            }
        } catch (Exception e) {
            code = -1;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        NOTIFIED.add(code + " " + url);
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
            order.put(pair.substring(0, eq), decode(pair.substring(eq + 1)));
        }
        return order;
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    public static void resetForTests() {
        paidForTests = false;
        ORDERS.clear();
        NOTIFIED.clear();
    }
}
