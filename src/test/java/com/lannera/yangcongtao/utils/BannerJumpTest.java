/*
 * Checks that BannerJump.BannerLink turns each kind of code into the right screen and extras.
 * Codes come from seeded banners and entries found by title, or from JSON written inline for kinds
 * the seed lacks. jump calls BannerLink from a bare activity and takes the intent it started, and
 * check compares the target class and one extra.
 */
package com.lannera.yangcongtao.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.lannera.yangcongtao.AppTest;
import com.lannera.yangcongtao.api.Home;
import com.lannera.yangcongtao.ui.ArticleActivity;
import com.lannera.yangcongtao.ui.Html5TopicsActivity;
import com.lannera.yangcongtao.ui.ProductDetailActivity;
import com.lannera.yangcongtao.ui.WebViewActivity;
import com.lannera.yangcongtao.ui.purchase.c.BuyFlowActivity;
import com.lannera.yangcongtao.ui.talent.TalentTongListActivity;
import com.lannera.yangcongtao.ui.toplist.TopicsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Banner codes (home banners and entries, pop-ups, cart notices) route to their screens. */
public class BannerJumpTest extends AppTest {

    /** The code of the seeded banner or entry with this title, as the server sends it. */
    static Home.Code seeded(String key, String title) {
        // Searches the seeded array under this key for the item with this title, and fails with
        // the title when none matches.
        for (JsonElement e : server.store.seed.getAsJsonArray(key)) {
            if (title.equals(e.getAsJsonObject().get("title").getAsString())) {
                return new Gson().fromJson(e.getAsJsonObject().get("code"), Home.Code.class);
            }
        }
        throw new AssertionError(title);
    }

    static Intent jump(Activity from, Home.Code code) {
        BannerJump.BannerLink(from, code);
        // Takes the started intent off the host's queue, so each jump reads only its own intent.
        return shadowOf(from).getNextStartedActivity();
    }

    static void check(Intent intent, Class<?> screen, String key, String value) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        if (key != null) {
            // String.valueOf lets integer extras such as product_id compare with string
            // expectations.
            assertEquals(value, String.valueOf(intent.getExtras().get(key)));
        }
    }

    @Test public void eachCodeOpensItsScreen() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        check(jump(home, seeded("banners", "新人礼包")), WebViewActivity.class, "url", server.store.host + "/h5/newuser");
        check(jump(home, seeded("banners", "小黑瓶特卖")), ProductDetailActivity.class, "product_id", "103");
        check(jump(home, seeded("banners", "日本药妆")), Html5TopicsActivity.class, "id", "301");
        check(jump(home, seeded("enters", "专题")), TopicsActivity.class, "id", "303");
        // An inline code with p 3 and i 305 opens TopicsActivity with id 305, matching how the
        // seeded entry behaves.
        check(jump(home, new Gson().fromJson("{\"p\":3,\"m\":{\"m\":0,\"i\":305,\"u\":\"\"}}", Home.Code.class)), TopicsActivity.class, "id", "305");
        check(jump(home, seeded("enters", "文章")), ArticleActivity.class, "article_id", "401");
        Intent order = jump(home, new Gson().fromJson("{\"p\":5,\"m\":{\"m\":0,\"i\":9001,\"u\":\"\"}}", Home.Code.class));
        check(order, BuyFlowActivity.class, "order_id", "9001");
        // The order code also picks the detail page through currentFragment; the default 0 is
        // returned if the extra is absent.
        assertEquals(BuyFlowActivity.FRAG_DETAIL, order.getIntExtra("currentFragment", 0));
        // The talent entry is checked only for its target screen, with no extra.
        check(jump(home, seeded("enters", "达人")), TalentTongListActivity.class, null, null);
    }
}
