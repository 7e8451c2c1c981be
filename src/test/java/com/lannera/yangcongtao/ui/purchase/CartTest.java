/*
 * Robolectric tests that drive the cart and checkout screens and check them against the stubserver
 * store. Each test logs in, puts lines straight into the user's server cart with addLine, and
 * opens the cart through the home screen's toolbar. It then checks that the texts on screen and
 * the server's state agree. checkOut builds on openCart, and row, screen and started find list
 * rows, visible texts and recorded starts. Results between screens are handed back with
 * receiveResult. One test swaps the static PayTask.gateway and puts back UNPAID in a finally
 * block.
 */
package com.lannera.yangcongtao.ui.purchase;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;

import com.lannera.yangcongtao.AppTest;
import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.api.CouponList.CouponBean;
import com.lannera.yangcongtao.ui.CouponListActivity;
import com.lannera.yangcongtao.ui.address.AddressListActivity;
import com.lannera.yangcongtao.ui.MainPageActivity;
import com.lannera.yangcongtao.ui.purchase.c.BuyFlowActivity;
import com.lannera.yangcongtao.ui.purchase.c.TradeActivity;
import com.lannera.yangcongtao.ui.widget.LoadingDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import stubserver.Store;

/** Job 10: the cart opened from the toolbar's cart. */
@Config(qualifiers = "w400dp-h2400dp")
public class CartTest extends AppTest {

    /**
     * Appends a cart line straight to the logged-in user's server cart, with a fresh id from the
     * store, so it must run after login and before the cart opens. The returned line is the stored
     * object, so a test can poll its count while the app changes it.
     */
    static Store.CartLine addLine(int specId, int productId, int count) {
        Store.CartLine c = new Store.CartLine();
        c.id = server.store.nextId();
        c.specId = specId;
        c.productId = productId;
        c.count = count;
        user().cart.add(c);
        return c;
    }

    /** Opens the cart the way the app does: the toolbar's cart on the home screen. */
    static BuyFlowActivity openCart() {
        MainPageActivity main = start(MainPageActivity.class);
        ((View) main.findViewById(R.id.tvCart).getParent()).performClick();
        // The click goes to the cart label's parent view, which holds the listener. The start is
        // only recorded, not run, so its intent is read back here.
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Resolving through the package manager checks that the recorded intent reaches the cart
        // activity even if it does not name it. setClass below then makes it explicit for start.
        assertEquals(BuyFlowActivity.class.getName(),
                main.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        BuyFlowActivity a = start(BuyFlowActivity.class, intent.setClass(main, BuyFlowActivity.class));
        // The cart lines load from the server after the screen is up, so this waits for one of the
        // two products these tests seed. A cart holding neither times out here.
        waitFor(() -> row(a, "资生堂 红腰子精华 50ml") != null || row(a, "雪花秀 滋阴水乳套装") != null);
        return a;
    }

    static RecyclerView list(Activity a) {
        return (RecyclerView) a.findViewById(R.id.recyclerView);
    }

    /** The list row that shows this text, or null. */
    static View row(Activity a, String text) {
        return row(list(a), text);
    }

    /**
     * Only attached child views are searched, so a row outside the layout counts as missing. The
     * tall screen qualifier on the class leaves room for the rows used here. A null list also
     * gives null.
     */
    static View row(RecyclerView rv, String text) {
        for (int i = 0; rv != null && i < rv.getChildCount(); i++)
            if (texts(rv.getChildAt(i)).contains(text)) return rv.getChildAt(i);
        return null;
    }

    static List<String> screen(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /** The last start of an activity of this class (for a result or not). */
    static ShadowActivity.IntentForResult started(Activity a, Class<?> cls) {
        // Drains every recorded start and keeps the last one whose explicit component matches, so
        // later calls see an empty queue. Starts without a component are skipped, and finding none
        // fails the test.
        ShadowActivity.IntentForResult found = null, next;
        while ((next = shadowOf(a).getNextStartedActivityForResult()) != null)
            if (next.intent.getComponent() != null && cls.getName().equals(next.intent.getComponent().getClassName())) found = next;
        assertNotNull(cls.getName(), found);
        return found;
    }

    /**
     * These confirmations use a custom layout, so the OK view is found by id, not through
     * AlertDialog buttons.
     */
    static void clickOk(Dialog d) {
        d.findViewById(R.id.bt_ok).performClick();
    }

    /**
     * Two lines whose products ship differently. The screen must show both group headings, both
     * counts, the tax row and each group's total, for example ¥456 for one unit of spec 1011.
     */
    @Test public void showsLinesAndTotalsFromTheServer() {
        login();
        addLine(1011, 101, 1);
        addLine(1021, 102, 2);
        BuyFlowActivity a = openCart();
        assertEquals("购物车", ((Toolbar) a.findViewById(R.id.toolbar)).getTitle().toString());
        List<String> shown = screen(a);
        assertTrue(shown.containsAll(java.util.Arrays.asList("保税仓发货", "资生堂 红腰子精华 50ml", "x 1", "合计：¥456",
                "海外直邮", "雪花秀 滋阴水乳套装", "x 2", "关税", "¥94.72", "合计：¥793.92")));
    }

    @Test public void quantityAndDeleteReachTheServer() {
        login();
        Store.CartLine line = addLine(1011, 101, 1);
        addLine(1041, 104, 1);
        BuyFlowActivity a = openCart();
        // The quantity and trash buttons are used after the toolbar's 编辑 entry switches the list
        // into edit mode.
        withText(a.findViewById(R.id.toolbar), "编辑").performClick();
        row(a, "资生堂 红腰子精华 50ml").findViewById(R.id.add_btn).performClick();
        // Both the server's line count and the recomputed total must change, so the wait proves
        // the change went to the server and its answer was shown.
        waitFor(() -> line.count == 2 && screen(a).contains("合计：¥987.05"));

        row(a, "Bioderma 卸妆水 500ml").findViewById(R.id.trash_btn).performClick();
        // The trash button asks first. Confirming is what sends the delete.
        clickOk(ShadowDialog.getLatestDialog());
        waitFor(() -> user().cart.size() == 1 && row(a, "Bioderma 卸妆水 500ml") == null);
        // The line left is the one that was not deleted.
        assertEquals(1011, user().cart.get(0).specId);
    }

    /** Cancelling the delete confirmation closes the progress dialog and keeps the line. */
    @Test public void cancelledDeleteLeavesNoProgressDialog() {
        login();
        addLine(1011, 101, 1);
        BuyFlowActivity a = openCart();
        withText(a.findViewById(R.id.toolbar), "编辑").performClick();
        row(a, "资生堂 红腰子精华 50ml").findViewById(R.id.trash_btn).performClick();
        // This is the dialog's own cancel button. settle lets the dismissal run before the check.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_cancel).performClick();
        settle();
        // Every dialog shown is checked because the progress dialog is not the latest one, so it
        // could stay up behind the confirmation.
        for (Dialog d : ShadowDialog.getShownDialogs())
            assertFalse("progress dialog still showing", d instanceof LoadingDialog && d.isShowing());
        assertEquals(1, user().cart.size());
        assertNotNull(row(a, "资生堂 红腰子精华 50ml"));
    }

    @Test public void addOnPickedJoinsItsGroup() {
        login();
        addLine(1011, 101, 1);
        addLine(1021, 102, 1);
        BuyFlowActivity a = openCart();
        // The add-on row opens the picker for a result. started then finds that start among all
        // the recorded ones.
        row(a, "加价换购超值好物").performClick();
        ShadowActivity.IntentForResult pick = started(a, TradeActivity.class);
        TradeActivity trade = start(TradeActivity.class, pick.intent);
        RecyclerView rv = (RecyclerView) trade.findViewById(R.id.recycler_view_trade);
        waitFor(() -> row(rv, "Bioderma 舒妍喷雾") != null);
        View choice = row(rv, "Bioderma 舒妍喷雾");
        choice.performClick();
        trade.findViewById(R.id.btn_trade_ok).performClick();
        // Once the picker is finishing, the server cart must already hold the choice.
        waitFor(trade::isFinishing);
        // The index is 2 because the two seeded lines hold 0 and 1. The add-on is flagged as a
        // trade line with spec 1121.
        Store.CartLine added = user().cart.get(2);
        assertTrue(added.trade);
        assertEquals(1121, added.specId);

        // The two activities were started separately, so the picker's result intent is handed to
        // the cart here.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(trade).getResultIntent());
        settle();
        List<String> shown = screen(a);
        // the add-on shows in the bonded-warehouse group, before that group's total, at its trade price
        int group = shown.indexOf("保税仓发货"), total = shown.indexOf("合计：¥465.4");
        int addOn = shown.indexOf("Bioderma 舒妍喷雾");
        // indexOf gives -1 for a missing text, so the ordering fails if the add-on or the total is
        // absent. The price is the second text after the title in that row.
        assertTrue(shown.toString(), group < addOn && addOn < total && shown.get(addOn + 2).equals("¥9.9"));
    }

    /** Checks out the only group of the cart and waits for the confirm screen. */
    static BuyFlowActivity checkOut() {
        BuyFlowActivity a = openCart();
        // The first 去结算 found is clicked, so the cart should hold one group. The confirm step is a
        // fragment of the same activity, so the wait checks current_fragment and the 支付方式 row.
        withText(list(a), "去结算").performClick();
        waitFor(() -> a.current_fragment == BuyFlowActivity.FRAG_COMFIRM && row(a, "支付方式") != null);
        return a;
    }

    /**
     * The pay button's text carries the amount due, for example 立即付款 ¥456 for one unit of spec
     * 1011.
     */
    static String payButton(Activity a) {
        return ((TextView) a.findViewById(R.id.btn_buy_now)).getText().toString();
    }

    /**
     * Amounts traced: ¥456 before any discount, ¥446 with the cipher code, then ¥436 with the
     * coupon. ¥436 and not ¥426 shows that the coupon replaces the cipher rather than adding to
     * it.
     */
    @Test public void cipherAndCouponAppliedAndOrderSubmittedUnpaid() {
        login();
        addLine(1011, 101, 1);
        BuyFlowActivity a = checkOut();
        assertEquals("立即付款 ¥456", payButton(a));

        // the cipher code popup
        a.findViewById(R.id.rl_cipher_discount).performClick();
        // The cipher entry opens a popup window, not a dialog, so its content comes from the
        // application shadow's latest popup.
        View popup = shadowOf(a.getApplication()).getLatestPopupWindow().getContentView();
        ((TextView) popup.findViewById(R.id.tv_cipher_number)).setText("YCT2016");
        // Clicking this button applies the typed code, as the wait for the ¥10 cut to ¥446 shows.
        popup.findViewById(R.id.btn_cipher_use_cancel).performClick();
        waitFor(() -> payButton(a).equals("立即付款 ¥446"));
        assertTrue(screen(a).contains("已使用无忧卡"));

        // a coupon picked in the coupon list replaces the cipher
        a.findViewById(R.id.rl_coupon_discount).performClick();
        ShadowActivity.IntentForResult pick = started(a, CouponListActivity.class);
        CouponListActivity coupons = start(CouponListActivity.class, pick.intent);
        ListView lv = (ListView) coupons.findViewById(R.id.list_view);
        // The coupon list loads from the server, so this waits for its three entries.
        waitFor(() -> lv.getAdapter().getCount() == 3);
        Store.UserCoupon newcomer = user().coupons.get(0);
        // Clicks the row whose coupon id matches the user's first coupon, whatever its position.
        // Picking a coupon finishes the list screen.
        for (int i = 0; i < lv.getAdapter().getCount(); i++)
            if (((CouponBean) lv.getAdapter().getItem(i)).id == newcomer.id) lv.performItemClick(null, i, i);
        assertTrue(coupons.isFinishing());
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(coupons).getResultIntent());
        waitFor(() -> payButton(a).equals("立即付款 ¥436"));
        assertTrue(screen(a).contains("已使用优惠券"));
        assertFalse(screen(a).contains("已使用无忧卡"));

        ((TextView) a.findViewById(R.id.et_remark)).setText("请周末送货");
        a.findViewById(R.id.btn_buy_now).performClick();
        // The order is read from the server store, so each field below checks what the submit
        // request carried.
        waitFor(() -> !user().orders.isEmpty());
        Store.Order order = user().orders.get(0);
        assertEquals(1, order.items.size());
        assertEquals(1011, order.items.get(0).specId);
        assertEquals(1, order.items.get(0).count);
        assertEquals("南京路100号", order.addr.address);
        assertEquals(newcomer.id, order.couponId);
        // The cipher id is zero because the coupon replaced the cipher before submitting.
        assertEquals(0, order.cipherId);
        assertEquals("请周末送货", order.memo);
        // Submitting the order marks the coupon used on the server.
        assertTrue(newcomer.used);

        // Alipay is asked for the order and answers unpaid; the order stays unpaid
        waitFor(() -> "支付已取消".equals(ShadowToast.getTextOfLatestToast()));
        // PayTask.ORDERS records each order map handed to the payment SDK. The last one is this
        // order's, with total_fee 436, the same amount the button showed.
        Map<String, String> sent = PayTask.ORDERS.get(PayTask.ORDERS.size() - 1);
        assertEquals(order.orderNo, sent.get("out_trade_no"));
        assertEquals("436", sent.get("total_fee"));
        // Status 1 is the state the orders screen lists on its waiting-for-payment tab.
        assertEquals(1, order.status);
    }

    @Test public void paidAnswerReachesTheServer() {
        login();
        addLine(1011, 101, 1);
        BuyFlowActivity a = checkOut();
        // Replaces the shared static gateway for this test only. The finally block puts back
        // UNPAID, which the other tests need for their cancelled answer.
        PayTask.gateway = new PayTask.Gateway() {
            // The payment service of this test: pays and tells the shop's server through the notify url.
            @Override public String pay(Map<String, String> order) {
                try {
                    // Calls the notify URL carried in the order map, which reaches the stubserver
                    // and marks the order paid there. Any answer other than 200 fails the test.
                    HttpURLConnection c = (HttpURLConnection) new URL(order.get("notify_url")).openConnection();
                    assertEquals(200, c.getResponseCode());
                    c.disconnect();
                } catch (java.io.IOException e) {
                    throw new AssertionError(e);
                }
                return PayTask.RESULT_SUCCESS;
            }
        };
        try {
            a.findViewById(R.id.btn_buy_now).performClick();
            waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            PayTask.gateway = PayTask.UNPAID;
        }
        Store.Order order = user().orders.get(0);
        // Status 2 is the paid state the orders screen lists as waiting to ship.
        assertEquals(2, order.status);
        assertEquals("alipay", order.payWay);
    }

    @Test public void missingIdPhotosAskForTheAddress() {
        login();
        addLine(1021, 102, 1);
        user().addresses.get(0).pic1 = null;
        BuyFlowActivity a = checkOut();
        a.findViewById(R.id.btn_buy_now).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("海外直邮商品需要上传收货人身份证照片", shadowOf(d).getMessage().toString());
        // The alert comes before any submit request, so no order exists yet.
        assertTrue(user().orders.isEmpty());
        // The positive button opens the address list for a result.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        ShadowActivity.IntentForResult pick = started(a, AddressListActivity.class);

        // picked in the list, the address without its ID photos shows on the confirmation by name
        ActivityController<AddressListActivity> c = Robolectric.buildActivity(AddressListActivity.class, pick.intent);
        shadowOf(c.get()).setCallingActivity(a.getComponentName());
        AddressListActivity addresses = c.setup().get();
        ListView lv = (ListView) addresses.findViewById(R.id.lv_address);
        waitFor(() -> lv.getAdapter().getCount() == 1);
        // Picking the only address finishes the list with a result, which is handed back below.
        lv.performItemClick(null, 0, 0);
        assertTrue(addresses.isFinishing());
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(addresses).getResultIntent());
        waitFor(() -> screen(a).contains("张三"));
        assertTrue(screen(a).contains("未上传身份证"));
        // The missing photos are flagged next to the name, and the no-address prompt is gone.
        assertFalse(screen(a).contains("无收货地址,点击添加"));
    }
}
