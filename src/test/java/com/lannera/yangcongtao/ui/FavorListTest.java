/*
 * Tests the favourites screen and its product, topic and article tabs. favour writes favourite
 * records straight into the seeded user on the server, each with a fresh seq and the server's
 * current time, so ids passed later count as newer; the product tab lists newest first, ten per
 * page. open logs in and builds the activity through a controller kept in a field, which close
 * uses after each test to destroy the screen. Topics and articles load as soon as the screen
 * opens, and scrolling past the last favourite makes the screen report the end with a toast.
 */
package com.lannera.yangcongtao.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.lannera.yangcongtao.AppTest;
import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.bean.product.ProductBean;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.Store;

/** Job 18: the drawer's "我喜欢的" (FavorListActivity) with its product, topic and article tabs. */
public class FavorListTest extends AppTest {
    /** Favours the objects on the server, oldest first, as the seeded user. */
    static void favour(int cat, int... ids) {
        // The lock keeps these writes from interleaving with the server handling a request.
        synchronized (server.store) {
            Store.User u = user();
            for (int id : ids) {
                Store.Favor f = new Store.Favor();
                // nextId grows with each call, so the last id in the arguments gets the highest
                // seq and counts as the newest.
                f.seq = server.store.nextId();
                f.cat = cat;
                f.objId = id;
                f.time = server.store.now();
                u.favors.add(f);
            }
        }
    }

    /**
     * Stays null when a test never opens the screen, which close checks.
     */
    private ActivityController<FavorListActivity> controller;

    /** The drawer's FavorListActivity.startActivity intent. */
    private FavorListActivity open() {
        login();
        controller = Robolectric.buildActivity(FavorListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FavorListActivity.class)).setup();
        settle();
        return controller.get();
    }

    /** Closes the screen, so its receivers leave the process-wide broadcast manager. */
    @After public void close() {
        if (controller != null) {
            // The screen is taken through pause, stop and destroy in lifecycle order.
            controller.pause().stop().destroy();
        }
    }

    @Test public void eachTabListsAndPages() {
        favour(1, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112);
        favour(2, 301, 305);
        favour(3, 401, 404);
        FavorListActivity a = open();

        FavorListActivity.ProductFragment products = fragment(a, FavorListActivity.ProductFragment.class, 0);
        // The first page holds ten of the twelve, starting with 112, favoured last.
        waitFor(() -> products.mGridAdapter.getCount() == 10);
        assertEquals(112, ((ProductBean) products.mGridAdapter.getItem(0)).id);
        scrollToEnd(products.mProductGrid);
        // Reaching the end fetches the second page with the remaining two, so 101, favoured first,
        // ends at index 11.
        waitFor(() -> products.mGridAdapter.getCount() == 12);
        assertEquals(101, ((ProductBean) products.mGridAdapter.getItem(11)).id);

        FavorListActivity.FeatureAndArticleFragment topics = fragment(a, FavorListActivity.FeatureAndArticleFragment.class, 0);
        FavorListActivity.ArticleFragment articles = fragment(a, FavorListActivity.ArticleFragment.class, 0);
        // Both other tabs have loaded before either is shown.
        waitFor(() -> topics.mListAdapter.getCount() == 2 && articles.mListArtical.getCount() == 2);
        a.findViewById(R.id.tvFeature).performClick();
        // Idling the main looper for half a second runs the posted work of the tab switch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(texts(topics.lv).contains("防晒季"));
        scrollToEnd(topics.lv);
        waitFor(() -> "没有更多喜欢啦".equals(ShadowToast.getTextOfLatestToast()));
        // With only two topics there is no second page; the toast reports the end and the count
        // stays 2.
        assertEquals(2, topics.mListAdapter.getCount());
        assertEquals(2, articles.mListArtical.getCount());
    }

    /** Tapping the topic tab's footer row once the list has ended neither crashes nor opens a page. */
    @Test public void tappingTopicFooterOpensNothing() {
        favour(2, 301, 305);
        FavorListActivity a = open();
        FavorListActivity.FeatureAndArticleFragment topics = fragment(a, FavorListActivity.FeatureAndArticleFragment.class, 0);
        waitFor(() -> topics.mListAdapter.getCount() == 2);
        a.findViewById(R.id.tvFeature).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        scrollToEnd(topics.lv);
        waitFor(() -> "没有更多喜欢啦".equals(ShadowToast.getTextOfLatestToast()));

        // The footer is the list's last row.
        int footer = topics.lv.getCount() - 1;
        topics.lv.performItemClick(topics.mFooterView, footer, topics.lv.getItemIdAtPosition(footer));
        settle();
        // Null means the tap on the footer started no activity.
        assertNull(ListsUi.nextStarted(a));
    }

    @Test public void unfavourRemovesThatProduct() {
        favour(1, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112);
        FavorListActivity a = open();
        FavorListActivity.ProductFragment products = fragment(a, FavorListActivity.ProductFragment.class, 0);
        waitFor(() -> products.mGridAdapter.getCount() == 10);
        GridView grid = products.mProductGrid;
        scrollToEnd(grid);
        waitFor(() -> products.mGridAdapter.getCount() == 12);

        // The 11th product (102) sits on the second page.
        grid.setSelection(10);
        // The idle lets the grid lay out around the newly selected position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // getChildAt counts only rows on screen, so position 10 is its offset from the first
        // visible one; with the first visible at 8 it is child 2.
        grid.getChildAt(10 - grid.getFirstVisiblePosition()).findViewById(R.id.favor_layout).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the dialog sends the unfavour request.
        confirm.findViewById(R.id.change).performClick();

        // The grid drops from 12 to 11 once the server has removed 102.
        waitFor(() -> products.mGridAdapter.getCount() == 11);
        assertFalse(favoured(1, 102));
        assertTrue(favoured(1, 101));
        for (int i = 0; i < 11; i++) {
            assertTrue(((ProductBean) products.mGridAdapter.getItem(i)).id != 102);
        }
        // With 102 gone, 101 moves up from index 11 to index 10.
        assertEquals(101, ((ProductBean) products.mGridAdapter.getItem(10)).id);
    }
}
