/*
 * Robolectric tests of the orders screens, order detail, order comments and a product's comment
 * list, run against the stubserver store. order places a one-line order through the app's own
 * SubmitOrder request, then sets its status and times directly, so a test can start from an order
 * in any state. openOrders and openComment reach the screens as a user would, and started, tab and
 * shown read recorded starts and the visible rows of each order tab. In these tests cancelling
 * sets status -1, confirming receipt moves 3 to 4, and commenting moves 4 to 5.
 */
package com.lannera.yangcongtao.ui.purchase;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lannera.yangcongtao.AppTest;
import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.api.cart.CalFreight;
import com.lannera.yangcongtao.api.order.SubmitOrder;
import com.lannera.yangcongtao.ui.MainPageActivity;
import com.lannera.yangcongtao.ui.purchase.c.BuyFlowActivity;
import com.lannera.yangcongtao.ui.purchase.c.CommentListDisplayActivity;
import com.lannera.yangcongtao.ui.purchase.c.MyOrderActivity;
import com.lannera.yangcongtao.ui.purchase.c.OrderCommentActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import stubserver.Store;

/** Jobs 12-13: my orders from the drawer, order detail, order comments and a product's comments. */
@Config(qualifiers = "w400dp-h2400dp")
public class OrderTest extends AppTest {

    /** An order of one line, placed through the app's own submit request, then put in a status. */
    static Store.Order order(int specId, int count, int status) {
        // The request takes spec ids and counts as cart beans, like a checkout, and the user's
        // first address by its id.
        ArrayList<CalFreight.CartRequestBean> lines = new ArrayList<>();
        CalFreight.CartRequestBean b = new CalFreight.CartRequestBean();
        b.id = specId;
        b.count = count;
        lines.add(b);
        List<Store.Order> orders = user().orders;
        int before = orders.size();
        String addr = String.valueOf(user().addresses.get(0).id);
        // Runs the submit request itself. Its memo, 送到门口, is what the detail page later shows.
        new SubmitOrder(null, null, lines, addr, "0", "0", "0", "送到门口").execute();
        // The new order is appended to the stored list, so its index is the size taken before the
        // call.
        waitFor(() -> orders.size() > before);
        Store.Order o = orders.get(before);
        o.status = status;
        // The times follow the status: 2 gets paidAt, and 3 or higher gets both, status 5
        // included.
        if (status >= 2) o.paidAt = server.store.now();
        if (status >= 3) o.shippedAt = server.store.now();
        return o;
    }

    /** My orders, opened from the drawer's first entry (the orders entry). */
    static MyOrderActivity openOrders() {
        MainPageActivity main = start(MainPageActivity.class);
        ListView entries = (ListView) main.findViewById(R.id.lv_userInfo);
        // The drawer entries load after start. Five or more means the list is filled, and position
        // 0 is then the orders entry.
        waitFor(() -> entries.getAdapter() != null && entries.getAdapter().getCount() >= 5);
        entries.performItemClick(null, 0, 0);
        MyOrderActivity a = start(MyOrderActivity.class, started(main, MyOrderActivity.class));
        return a;
    }

    /**
     * Like CartTest.started, but for plain starts. It drains the recorded queue, keeps the last
     * intent naming this class, and fails if there is none.
     */
    static Intent started(Activity a, Class<?> cls) {
        Intent found = null, next;
        while ((next = shadowOf(a).getNextStartedActivity()) != null)
            if (next.getComponent() != null && cls.getName().equals(next.getComponent().getClassName())) found = next;
        assertNotNull(cls.getName(), found);
        return found;
    }

    /** The list of the tab at this position. */
    /** Opens the comment screen from 去评论 on my orders' first tab. */
    static OrderCommentActivity openComment() {
        MyOrderActivity a = openOrders();
        // Waits for the 去评论 button of a received order on the all-orders tab, then clicks the
        // first one found.
        waitFor(() -> withText(tab(a, 0), "去评论") != null);
        withText(tab(a, 0), "去评论").performClick();
        return start(OrderCommentActivity.class, started(a, OrderCommentActivity.class));
    }

    /** Picks a file holding these bytes through the camera button's album entry; gives the pick intent. */
    static Intent pickPhoto(OrderCommentActivity c, byte[] bytes) throws IOException {
        // The camera button registers a context menu. Item id 100 is selected directly rather than
        // shown.
        c.findViewById(R.id.ib_camera).performClick();
        c.onContextItemSelected(new RoboMenuItem(100)); // the menu's album entry
        // The album pick is only recorded, so the bytes are written to a temp file whose URI goes
        // back as the picked data.
        ShadowActivity.IntentForResult pick = shadowOf(c).getNextStartedActivityForResult();
        File photo = File.createTempFile("photo", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(bytes);
        }
        shadowOf(c).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // settle lets the screen handle the result before the caller checks it.
        settle();
        return pick.intent;
    }

    static RecyclerView tab(MyOrderActivity a, int position) {
        // FragmentPagerAdapter tags its pages android:switcher:<pager id>:<position>. A page not
        // yet created, or one with no view, gives null.
        Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + position);
        return f == null || f.getView() == null ? null : (RecyclerView) f.getView().findViewById(R.id.rv);
    }

    static List<String> shown(RecyclerView rv) {
        // A missing or hidden list counts as showing nothing, so an empty tab reads as an empty
        // list.
        return rv == null || rv.getVisibility() != View.VISIBLE ? new ArrayList<String>() : texts(rv);
    }

    @Test public void eachTabListsTheOrdersOfItsStatus() {
        login();
        // Statuses 1 to 4, one order each. The all tab must list all four titles, and each other
        // tab only its own.
        order(1011, 1, 1);
        order(1031, 1, 2);
        order(1041, 2, 3);
        order(1051, 1, 4);
        MyOrderActivity a = openOrders();
        String[][] expected = {
                {"资生堂 红腰子精华 50ml", "兰蔻 小黑瓶 30ml", "Bioderma 卸妆水 500ml", "花王 蒸汽眼罩 12片"},
                {"资生堂 红腰子精华 50ml"}, {"兰蔻 小黑瓶 30ml"}, {"Bioderma 卸妆水 500ml"}, {"花王 蒸汽眼罩 12片"}};
        int[] tabs = {R.id.tv_all_order, R.id.tv_waiting_pay_order, R.id.tv_waiting_send_order,
                R.id.tv_waiting_receive_order, R.id.rl_waiting_comment_order};
        List<String> all = Arrays.asList(expected[0]);
        for (int i = 0; i < tabs.length; i++) {
            a.findViewById(tabs[i]).performClick();
            final int page = i;
            // Each tab's list loads after the tab is selected, so the test waits for its titles
            // first.
            waitFor(() -> shown(tab(a, page)).containsAll(Arrays.asList(expected[page])));
            List<String> rows = shown(tab(a, page));
            // Every title is checked both ways, so a title on the wrong tab fails just as a
            // missing one does.
            for (String title : all)
                assertEquals(title + " on tab " + i, Arrays.asList(expected[i]).contains(title), rows.contains(title));
        }
        // There is one status-2 order, so the waiting-to-ship badge reads 1.
        assertEquals("1", ((TextView) a.findViewById(R.id.tv_waiting_send_count)).getText().toString());
    }

    @Test public void cancelDeleteAndConfirmReceiptChangeTheServersOrders() {
        login();
        // One order for each action: the unpaid one to cancel, the shipped one to confirm, and the
        // status-5 one to delete.
        Store.Order unpaid = order(1011, 1, 1), shipped = order(1041, 1, 3), done = order(1051, 1, 5);
        MyOrderActivity a = openOrders();
        waitFor(() -> shown(tab(a, 0)).contains("花王 蒸汽眼罩 12片"));

        // Each action asks first and clickOk confirms it. The wait checks both the server status
        // and that the button has left the list.
        withText(tab(a, 0), "取消订单").performClick();
        CartTest.clickOk(ShadowDialog.getLatestDialog());
        waitFor(() -> unpaid.status == -1 && withText(tab(a, 0), "取消订单") == null);

        withText(tab(a, 0), "确认收货").performClick();
        CartTest.clickOk(ShadowDialog.getLatestDialog());
        waitFor(() -> shipped.status == 4 && withText(tab(a, 0), "确认收货") == null);

        withText(tab(a, 0), "删除订单").performClick(); // newest first: the finished order's
        CartTest.clickOk(ShadowDialog.getLatestDialog());
        waitFor(() -> done.deleted && !shown(tab(a, 0)).contains("花王 蒸汽眼罩 12片"));
        // The shipped order, now received, must still exist, which shows the delete hit the
        // finished order.
        assertFalse(shipped.deleted);
    }

    @Test public void detailShowsTheOrderAndConfirmsReceipt() {
        login();
        // Two units of a shipped order, so the detail shows x2 and the receipt button but no pay
        // button.
        Store.Order shipped = order(1031, 2, 3);
        MyOrderActivity a = openOrders();
        waitFor(() -> shown(tab(a, 0)).contains("兰蔻 小黑瓶 30ml"));
        ((View) withText(tab(a, 0), "兰蔻 小黑瓶 30ml").getParent()).performClick();
        // The row is opened through the title's parent view. The detail screen reuses the checkout
        // activity, and the wait below waits for the order number to appear.
        BuyFlowActivity detail = start(BuyFlowActivity.class, started(a, BuyFlowActivity.class));
        waitFor(() -> texts(detail.getWindow().getDecorView()).contains(shipped.orderNo));
        List<String> page = texts(detail.getWindow().getDecorView());
        assertTrue(page.toString(), page.containsAll(Arrays.asList("兰蔻 小黑瓶 30ml", "x2", "待收货", "张三",
                "南京路100号", "送到门口", "商品已发货", "确认收货")));
        assertFalse(page.contains("立即付款 (¥900)"));

        detail.findViewById(R.id.tv_delivered).performClick();
        CartTest.clickOk(ShadowDialog.getLatestDialog());
        // After confirming, the server status is 4 and the page labels the order 待评价.
        waitFor(() -> shipped.status == 4 && texts(detail.getWindow().getDecorView()).contains("待评价"));
    }

    @Test public void commentWithAPhotoReachesTheServerWhole() throws Exception {
        login();
        // Status 4 gives the 去评论 button that openComment needs.
        Store.Order received = order(1041, 1, 4);
        OrderCommentActivity c = openComment();

        // The fourth star gives grade 4 on the server.
        c.findViewById(R.id.ib_fourth_star).performClick();
        ((TextView) c.findViewById(R.id.et_comment)).setText("卸得很干净");
        ByteArrayOutputStream jpegOut = new ByteArrayOutputStream();
        // An 8 by 8 JPEG, so the pick yields a picture and the preview list holds one photo.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpegOut);
        assertEquals(Intent.ACTION_PICK, pickPhoto(c, jpegOut.toByteArray()).getAction());
        assertEquals(1, ((RecyclerView) c.findViewById(R.id.recyclerview_horizontal)).getAdapter().getItemCount());

        c.findViewById(R.id.btn_submit_comment).performClick();
        waitFor(c::isFinishing);
        // The newest comment. Spec 1041 belongs to product 104.
        Store.Comment made = server.store.comments.get(server.store.comments.size() - 1);
        assertEquals(104, made.productId);
        assertEquals(4, made.grade);
        assertEquals("卸得很干净", made.text);
        assertEquals(1, made.pics.size());
        // The stored URL is cut at /img to the path the store reads uploads by. The bytes must be
        // over 100 long and begin with the JPEG marker FF D8.
        byte[] jpeg = server.store.upload(made.pics.get(0).substring(made.pics.get(0).indexOf("/img")));
        assertTrue(jpeg.length > 100 && (jpeg[0] & 0xff) == 0xff && (jpeg[1] & 0xff) == 0xd8);
        // Commenting moves the order from status 4 to 5.
        assertEquals(5, received.status);
    }

    /** A picked file that is no picture is left out: the comment still reaches the server and the screen closes. */
    @Test public void commentWithAnUndecodablePhotoIsSentWithoutIt() throws Exception {
        ShadowBitmapFactory.setAllowInvalidImageData(false); // decoding bytes that are no picture gives null, as on a phone
        login();
        Store.Order received = order(1041, 1, 4);
        OrderCommentActivity c = openComment();

        ((TextView) c.findViewById(R.id.et_comment)).setText("卸得很干净");
        // Bytes that decode to no picture. Only the submit and the missing upload are checked.
        pickPhoto(c, "not a picture".getBytes("UTF-8"));

        c.findViewById(R.id.btn_submit_comment).performClick();
        waitFor(c::isFinishing);
        Store.Comment made = server.store.comments.get(server.store.comments.size() - 1);
        assertEquals("卸得很干净", made.text);
        // No picture is uploaded for the undecodable pick.
        assertTrue(made.pics.isEmpty());
        assertEquals(5, received.status);
    }

    @Test public void aProductsCommentsPageByLid() {
        Store.User commenter = user(); // a VIP member, 30 years old yesterday
        Calendar born = Calendar.getInstance();
        born.add(Calendar.YEAR, -30);
        born.add(Calendar.DAY_OF_MONTH, -1);
        // The birth date is stored in seconds. Born thirty years and one day ago, the commenter's
        // age works out to 30.
        commenter.birthDate = born.getTimeInMillis() / 1000;
        // Twelve comments by this user on product 105, each with a fresh id and the store's
        // current time.
        for (int i = 1; i <= 12; i++) {
            Store.Comment c = new Store.Comment();
            c.id = server.store.nextId();
            c.productId = 105;
            c.uid = commenter.uid;
            c.userName = "用户" + i;
            c.grade = 5;
            c.text = "第" + i + "条评价";
            c.time = server.store.now();
            server.store.comments.add(c);
        }
        // The product id travels as a string extra.
        Intent intent = new Intent().putExtra("product_id", "105");
        CommentListDisplayActivity a = start(CommentListDisplayActivity.class, intent);
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.rv);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 1);
        // scrolling to the end asks for the next page after the last comment shown, until one comes back empty
        waitFor(() -> {
            rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
            return texts(rv).contains("没有更多了");
        });
        assertTrue(texts(rv).contains("第1条评价"));
        // After the last page the list holds the twelve comments plus the 没有更多了 row: 13 items.
        assertEquals(12 + 1, rv.getAdapter().getItemCount());
        // each row shows the commenter's member grade and age
        assertTrue(texts(rv).contains("VIP会员"));
        // 30 is the age from the birth date set above.
        assertTrue(texts(rv).contains("30"));
    }
}
