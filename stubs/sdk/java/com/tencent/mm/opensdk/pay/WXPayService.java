// Stand-in for WeChat Pay as the app's third/wx/WxPay reaches it (the closed WeChat payment
// service behind the WeChat OpenSDK). Own class, written from that caller; no payment service is
// reached. Every order is recorded in ORDERS and then put to gateway, the payment service's
// answer; the default gateway answers ERR_USER_CANCEL (not paid) to every order, and nothing here
// pays an order or tells the shop's server about one.
package com.tencent.mm.opensdk.pay;

import android.content.Context;
import android.os.Looper;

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

    /** The payment service: answers an order (body, out_trade_no, total_fee in fen, notify_url...) with an errCode. */
    public interface Gateway {
        int pay(Map<String, String> order);
    }

    /** The default service: no order is ever paid. */
    public static final Gateway UNPAID = new Gateway() {
        @Override public int pay(Map<String, String> order) {
            return ERR_USER_CANCEL;
        }
    };

    public static volatile Gateway gateway = UNPAID;

    /** Each order received, oldest first. */
    public static final List<Map<String, String>> ORDERS =
            Collections.synchronizedList(new ArrayList<Map<String, String>>());

    /** The context the WeChat app would be opened from (none is opened here). */
    public WXPayService(Context context) {
    }

    /** Pays the order; blocks until the payment ends, so it must run off the main thread. */
    public int pay(Map<String, String> order) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("WXPayService.pay must not run on the main thread");
        }
        Map<String, String> copy = Collections.unmodifiableMap(new LinkedHashMap<String, String>(order));
        ORDERS.add(copy);
        return gateway.pay(copy);
    }
}
