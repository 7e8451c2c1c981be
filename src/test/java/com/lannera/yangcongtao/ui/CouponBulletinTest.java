/*
 * Tests the drawer's coupon and notice lists. Each test logs in, starts the screen with a plain
 * intent, waits until its adapter holds three rows and settles before reading them. The coupon
 * test marks one seeded coupon used on the server beforehand and expects a row starting with 已使用;
 * the notice test taps each row and checks which screen and extras its intent names.
 */
package com.lannera.yangcongtao.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.lannera.yangcongtao.AppTest;
import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.ui.toplist.TopicsActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 19: the drawer's coupons (CouponListActivity) and notices (BulletinListActivity). */
public class CouponBulletinTest extends AppTest {

    @Test public void couponsList() {
        login();
        // The flag is set on the server's user before the screen opens, so the list request
        // already sees it.
        user().coupons.get(1).used = true; // 满500减50, spent on an order
        CouponListActivity a = start(CouponListActivity.class, new Intent(RuntimeEnvironment.getApplication(), CouponListActivity.class));
        ListView list = a.findViewById(R.id.list_view);
        waitFor(() -> list.getAdapter().getCount() == 3);
        // Settling lets the rows be laid out before their texts are read.
        settle();
        assertTrue(texts(list).contains("新人礼券"));
        assertTrue(texts(list).contains("满500减50"));
        assertTrue(texts(list).contains("永久有效"));
        assertTrue(texts(list).toString(), texts(list).stream().anyMatch(t -> t.startsWith("已使用")));
    }

    @Test public void noticeOpensItsTarget() {
        login();
        BulletinListActivity a = start(BulletinListActivity.class, new Intent(RuntimeEnvironment.getApplication(), BulletinListActivity.class));
        ListView list = a.findViewById(R.id.list_view);
        waitFor(() -> list.getAdapter().getCount() == 3);
        settle();
        assertTrue(texts(list).contains("兰蔻小黑瓶到货。"));

        // Position and id are both 1; this notice opens product 103 with promotion 201.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent product = shadowOf(a).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals(103, product.getIntExtra("product_id", 0));
        assertEquals(201, product.getIntExtra("promotion_id", 0));

        // The third notice points at a topic, opened by id 301.
        list.performItemClick(list.getChildAt(2), 2, 2);
        Intent topic = shadowOf(a).getNextStartedActivity();
        assertEquals(TopicsActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals(301, topic.getIntExtra("id", 0));

        // The first notice opens a web page whose URL ends with the event path.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").endsWith("/h5/event/1111"));
    }
}
