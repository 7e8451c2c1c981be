// Stand-in for WeChat Pay as the app's third/wx/WxPay reaches it (the closed WeChat payment
// service behind the WeChat OpenSDK). Own class, written from that caller; no payment service is
// reached. A payment is never made here: pay() answers ERR_USER_CANCEL (not paid) to every order.
// Only test code may set paidForTests; then pay() tells the shop's server, as the payment service
// would, by requesting the order's notify_url (HTTP GET, on the calling background thread) with the
// order number, total (fen) and result added, and answers ERR_OK. Every order is recorded in
// ORDERS, every notification in NOTIFIED ("<status code> <url>", code -1 if unreachable).
package com.tencent.mm.opensdk.pay;

import android.content.Context;
import android.os.Looper;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WXPayService {

    /** errCode of a paid order. */
    public static final int ERR_OK = 0;
    /** errCode of an order left unpaid (the payer backed out). */
    public static final int ERR_USER_CANCEL = -2;

    /** Set by tests only: orders are paid. Left false, no order is ever paid. */
    public static volatile boolean paidForTests;

    /** Each order received (body, out_trade_no, total_fee in fen, notify_url, ...), oldest first. */
    public static final List<Map<String, String>> ORDERS =
            Collections.synchronizedList(new ArrayList<Map<String, String>>());
    /** Each notify_url requested, as "<HTTP status> <url>". */
    public static final List<String> NOTIFIED = Collections.synchronizedList(new ArrayList<String>());

    /** The context the WeChat app would be opened from (none is opened here). */
    public WXPayService(Context context) {
    }

    /** Pays the order; blocks until the payment ends, so it must run off the main thread. */
    public int pay(Map<String, String> order) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("WXPayService.pay must not run on the main thread");
        }
        Map<String, String> copy = new LinkedHashMap<String, String>(order);
        ORDERS.add(Collections.unmodifiableMap(copy));
        if (!paidForTests) {
            return ERR_USER_CANCEL;
        }
        notifyServer(copy);
        return ERR_OK;
    }

    private static void notifyServer(Map<String, String> order) {
        String notifyUrl = order.get("notify_url");
        if (notifyUrl == null || notifyUrl.length() == 0) {
            return;
        }
        String url = notifyUrl + (notifyUrl.indexOf('?') < 0 ? "?" : "&")
                + "out_trade_no=" + encode(order.get("out_trade_no"))
                + "&total_fee=" + encode(order.get("total_fee"))
                + "&result_code=SUCCESS";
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

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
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
