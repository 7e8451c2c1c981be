/*
 * Drives ProductDetailActivity under Robolectric against the stub server from AppTest, checking
 * both the screen and what reaches server.store (cart, favors, sellAlerts, shareStats). Each test
 * opens the detail through open, which goes through ProductDetailActivity.startActivity and waits
 * for the product bean to load, and then acts through the bar buttons, the spec panel, the toolbar
 * menu or dialogs. panel opens the spec panel fragment and returns its view, and pick and count
 * then act on that view. Any seeding of server.store, such as stock or an existing cart line, is
 * done before open so that the loaded product already reflects it. Most tests call login first,
 * and buyingWithoutLoginOpensLogin depends on not calling it.
 */
package com.lannera.yangcongtao.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lannera.yangcongtao.AppTest;
import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.api.cart.CalFreight.CartRequestBean;
import com.lannera.yangcongtao.ui.login.LoginActivity;
import com.lannera.yangcongtao.ui.purchase.c.BuyFlowActivity;
import com.meiqia.meiqiasdk.activity.MQConversationActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.Store;

/** Product detail (job 6), opened the way the app's lists and feeds open it. */
public class ProductDetailTest extends AppTest {

    /** Opens the detail through ProductDetailActivity.startActivity, as the home feed and lists do. */
    static ProductDetailActivity open(int productId, int promotionId) {
        // Callers that never check the referrer use this form.
        return open(productId, promotionId, "");
    }

    /**
     * The fixed 12 passed to startActivity later shows up as the cart line's fromObj, and refer
     * becomes its extInfo; for example, open(101, 0, "31") yields fromObj 12, fromId 101 and
     * extInfo "31".
     */
    static ProductDetailActivity open(int productId, int promotionId, String refer) {
        ProductDetailActivity.startActivity(RuntimeEnvironment.getApplication(), productId, promotionId, 12, refer);
        // startActivity is called on the application context, so the intent is read from the
        // application's shadow rather than from an activity's shadow.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ProductDetailActivity a = start(ProductDetailActivity.class, intent);
        // The product arrives asynchronously, so tests must not touch the bars or the panel until
        // mProductBean is set.
        waitFor(() -> a.mProductBean != null);
        return a;
    }

    /**
     * Reads from the application's shadow, which is where chatOpensWithTheUserAndTheProduct looks
     * for the conversation screen.
     */
    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens the spec panel from the given bar button and waits for it to show. */
    static View panel(ProductDetailActivity a, int button) {
        a.findViewById(button).performClick();
        // The panel is a fragment that is only attached after the looper runs, so settle must come
        // before its view is read.
        settle();
        // Fails early if the button did not open the panel, for example when the user is not
        // logged in.
        assertNotNull(a.specSurePanelFragment.getView());
        return a.specSurePanelFragment.getView();
    }

    static void pick(View panel, int itemId) {
        // Spec options are found by their tag. In the stub data the spec id is ten times the
        // product id plus this tag, so tag 12 on product 101 gives spec 1012 and tag 12 on product
        // 103 gives spec 1032.
        panel.findViewWithTag(itemId).performClick();
    }

    static String count(View panel) {
        // The quantity is read as the text of the count field, so it is compared as a string.
        return ((EditText) panel.findViewById(R.id.et_count)).getText().toString();
    }

    @Test public void detailLoadsAndShowsItsPage() {
        ProductDetailActivity a = open(101, 0);
        WebView page = a.findViewById(R.id.page_webview);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/h5/product/101"));
        // Robolectric's WebView never finishes loading by itself, so onPageFinished is called by
        // hand before the bars are checked.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        assertEquals(View.VISIBLE, a.findViewById(R.id.buy_layout).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.cart_order).getVisibility());
        // sell_start stays invisible for a product that is already on sale; compare product 108 in
        // saleReminderIsSetAndCleared.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.sell_start).getVisibility());
    }

    @Test public void specPanelNeedsASpecAndKeepsQuantityWithinLimitAndStock() {
        login();
        // Spec 1011 is given a stock of 2 so that later the stock, not the purchase limit, caps
        // its quantity.
        server.store.stock.put(1011, 2);
        ProductDetailActivity a = open(101, 0);
        View panel = panel(a, R.id.charBtn);
        // Before a spec is picked, the panel shows the product's whole price range.
        assertTrue(texts(panel).contains("¥520~¥720"));
        // Confirming with no spec chosen only shows a toast and sends nothing to the cart.
        panel.findViewById(R.id.btn_sure).performClick();
        assertEquals("请先选择商品规格", ShadowToast.getTextOfLatestToast());
        assertTrue(user().cart.isEmpty());

        pick(panel, 12);
        assertTrue(texts(panel).contains("限购5件"));
        // The count starts at 1, so six taps would reach 7; it stops at the limit of 5 and the
        // last tap shows the over-limit toast.
        for (int i = 0; i < 6; i++) panel.findViewById(R.id.ib_add_count).performClick();
        assertEquals("5", count(panel));
        assertEquals("超过限购数量", ShadowToast.getTextOfLatestToast());

        // Switching spec resets the quantity to 1.
        pick(panel, 11);
        assertEquals("1", count(panel));
        ((EditText) panel.findViewById(R.id.et_count)).setText("4");
        // Typed input is clamped to the new spec's stock of 2, and the add button is disabled at
        // that ceiling.
        assertEquals("2", count(panel));
        assertFalse(panel.findViewById(R.id.ib_add_count).isEnabled());
    }

    @Test public void addToCartReachesTheServerCartAndTheBadge() {
        login();
        ProductDetailActivity a = open(101, 0, "31");
        View panel = panel(a, R.id.charBtn);
        pick(panel, 12);
        // One tap raises the quantity from 1 to 2.
        panel.findViewById(R.id.ib_add_count).performClick();
        panel.findViewById(R.id.btn_sure).performClick();
        waitFor(() -> !user().cart.isEmpty());
        // The server cart line carries spec 1012 from tag 12, count 2, fromObj 12 from open,
        // fromId 101 and the referrer "31".
        Store.CartLine line = user().cart.get(0);
        assertEquals(1012, line.specId);
        assertEquals(2, line.count);
        assertEquals(12, line.fromObj);
        assertEquals(101, line.fromId);
        assertEquals("31", line.extInfo);
        TextView badge = a.findViewById(R.id.tvCartCount);
        // The badge updates after the server reply, so the test waits for it to show the new
        // total.
        waitFor(() -> "2".equals(badge.getText().toString()) && badge.getVisibility() == View.VISIBLE);
    }

    @Test public void addToCartOverTheLimitShowsTheServersRefusal() {
        login();
        // The cart is seeded with the full limit of 5 for spec 1012, so adding one more must be
        // refused by the server rather than by the panel.
        Store.CartLine held = new Store.CartLine();
        held.id = 9001;
        held.specId = 1012;
        held.productId = 101;
        held.count = 5;
        user().cart.add(held);
        ProductDetailActivity a = open(101, 0);
        View panel = panel(a, R.id.charBtn);
        pick(panel, 12);
        panel.findViewById(R.id.btn_sure).performClick();
        // The toast text comes from the server's refusal and not from the panel's own limit check.
        waitFor(() -> "每人限购5件".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal leaves the existing line unchanged, and no second line is added.
        assertEquals(5, user().cart.get(0).count);
        assertEquals(1, user().cart.size());
    }

    @Test public void buyNowHandsTheChosenLineToTheBuyFlow() {
        login();
        ProductDetailActivity a = open(103, 0);
        // Buy now opens the same spec panel from a different bar button.
        View panel = panel(a, R.id.book_now_btn);
        pick(panel, 12);
        panel.findViewById(R.id.ib_add_count).performClick();
        panel.findViewById(R.id.btn_sure).performClick();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(BuyFlowActivity.class.getName(), intent.getComponent().getClassName());
        // The intent opens the buy flow straight at its confirm step, carrying the chosen line
        // (spec 1032, count 2, from product 103) and the spec's name and value.
        assertEquals(BuyFlowActivity.FRAG_COMFIRM, intent.getIntExtra("currentFragment", 0));
        ArrayList<CartRequestBean> list = intent.getParcelableArrayListExtra("list");
        assertEquals(1, list.size());
        assertEquals(1032, list.get(0).id);
        assertEquals(2, list.get(0).count);
        assertEquals(103, list.get(0).from_id);
        assertEquals("规格", intent.getStringExtra("basetitle"));
        assertEquals("50ml", intent.getStringExtra("title"));
        // Buying now never touches the server cart.
        assertTrue(user().cart.isEmpty());
    }

    @Test public void favouriteGoesOnAndOff() {
        login();
        // Opening with promotion 201 makes the favourite record carry "201" as its extId.
        ProductDetailActivity a = open(103, 201);
        View heart = a.findViewById(R.id.icon_right);
        heart.performClick();
        waitFor(() -> user().favors.size() == 1);
        assertEquals(103, user().favors.get(0).objId);
        assertEquals("201", user().favors.get(0).extId);
        // The heart's selected state only changes after the server reply, so the test waits for
        // it.
        waitFor(heart::isSelected);
        heart.performClick();
        waitFor(() -> user().favors.isEmpty());
        waitFor(() -> !heart.isSelected());
    }

    @Test public void saleReminderIsSetAndCleared() {
        login();
        // Product 108 with promotion 203 is not on sale yet, so the reminder button shows in place
        // of the cart and order buttons.
        ProductDetailActivity a = open(108, 203);
        TextView sell = a.findViewById(R.id.sell_start);
        assertEquals(View.VISIBLE, sell.getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.cart_order).getVisibility());
        sell.performClick();
        // Setting the reminder goes through a confirm dialog with button makesure, while clearing
        // it goes through a different dialog whose button is dialog_makesure.
        ShadowDialog.getLatestDialog().findViewById(R.id.makesure).performClick();
        waitFor(() -> user().sellAlerts.contains(108));
        waitFor(() -> "已设置开售提醒".equals(sell.getText().toString()));

        sell.performClick();
        Dialog cancel = ShadowDialog.getLatestDialog();
        cancel.findViewById(R.id.dialog_makesure).performClick();
        waitFor(() -> user().sellAlerts.isEmpty());
        // Clearing is only complete once the text is back to its default and the cancel dialog has
        // closed.
        waitFor(() -> "开售提醒".equals(sell.getText().toString()) && !cancel.isShowing());
    }

    @Test public void shareFromTheMenuReachesShareStat() {
        login();
        ProductDetailActivity a = open(101, 0);
        ArrayList<View> menu = new ArrayList<>();
        // The toolbar's share item is found by its content description, not by its id.
        a.getWindow().getDecorView().findViewsWithText(menu, "分享", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        menu.get(0).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.ll_share_pyq).performClick();
        // One share posts two stats, "product" and "product_ok", both with share_type 1 for this
        // target, so the test waits for both before checking them in any order.
        waitFor(() -> server.store.shareStats.size() == 2);
        List<String> got = new ArrayList<>();
        for (Map<String, String> m : server.store.shareStats) {
            assertEquals("101", m.get("obj_id"));
            assertEquals("1", m.get("share_type"));
            got.add(m.get("category"));
        }
        assertTrue(got.contains("product") && got.contains("product_ok"));
    }

    @Test public void chatOpensWithTheUserAndTheProduct() {
        login();
        ProductDetailActivity a = open(101, 0);
        a.findViewById(R.id.contact_to_seller).performClick();
        Intent chat = nextStarted();
        assertEquals(MQConversationActivity.class.getName(), chat.getComponent().getClassName());
        // The chat screen receives a clientInfo map holding the logged-in phone, the product id
        // and the page label.
        Map<?, ?> info = (Map<?, ?>) chat.getSerializableExtra("clientInfo");
        assertEquals(PHONE, info.get("tel"));
        assertEquals("101", info.get("商品 ID"));
        assertEquals("商品详情", info.get("用户页面"));
    }

    @Test public void buyingWithoutLoginOpensLogin() {
        ProductDetailActivity a = open(101, 0);
        a.findViewById(R.id.charBtn).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Without login, the charge button sends the user to login and never creates the spec
        // panel.
        assertNull(a.specSurePanelFragment);
    }
}
