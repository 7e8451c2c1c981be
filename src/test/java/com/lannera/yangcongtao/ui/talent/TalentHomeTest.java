/*
 * Drives the talent screens end to end through Robolectric against the seeded server store. One
 * test fills the directory past its first page and follows and unfollows a talent from a row,
 * first while logged out and then after login. The other opens a talent's page from a directory
 * card, checks each of its three tabs and toggles follow there. It then shares through the
 * toolbar's popup and checks the recorded stat and share URL. Both reach the directory the way the
 * home feed does, through BannerJump with the seeded entry's code.
 */
package com.lannera.yangcongtao.ui.talent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.api.Home;
import com.lannera.yangcongtao.ui.fragment.BaseRvFragment;
import com.lannera.yangcongtao.ui.login.LoginActivity;
import com.lannera.yangcongtao.utils.BannerJump;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import cn.sharesdk.framework.ShareSDK;

/** Job 23: the talent directory, a talent's page with its three tabs, follow and unfollow, share. */
public class TalentHomeTest extends TalentTestBase {

    @Test public void directoryPagesAndFollow() {
        // Copies talent 502 under ids 510 to 520, eleven new talents, so with the two seeded ones
        // the directory holds 13 and needs a second page.
        for (int id = 510; id <= 520; id++) {
            JsonObject t = server.store.talents.get(502).deepCopy();
            t.addProperty("id", id);
            t.addProperty("name", "达人" + id);
            server.store.talents.put(id, t);
        }
        TalentTongListActivity directory = openDirectory();
        final RecyclerView rv = list(directory);
        // First page: one banner row, ten talents and the footer, 12 rows.
        assertEquals(1 + 10 + 1, rv.getAdapter().getItemCount());
        assertNotNull(row(rv, 0).findViewById(R.id.ad_banner_view));
        assertEquals("洋葱君", text(row(rv, 1), R.id.tv_name));
        // Showing the footer asks for the next page, which adds the remaining 3 talents: 1 + 13 +
        // 1 = 15 rows.
        footer(rv);
        waitFor(() -> rv.getAdapter().getItemCount() == 1 + 13 + 1);
        // Talents fill positions 1 to 13 behind the banner, so the last copied talent lands at
        // position 13.
        assertEquals("达人520", text(row(rv, 13), R.id.tv_name));
        assertTrue(footer(rv).contains("没有更多了"));

        // Logged out, follow asks for a login first.
        row(rv, 2).findViewById(R.id.tv_is_cared).performClick();
        // While logged out, the click starts LoginActivity; the follow state is only checked after
        // login() and a second click.
        assertEquals(LoginActivity.class.getName(), shadowOf(directory).getNextStartedActivity().getComponent().getClassName());
        login();
        row(rv, 2).findViewById(R.id.tv_is_cared).performClick();
        waitFor(() -> "已关注".equals(text(row(rv, 2), R.id.tv_is_cared)));
        // The button text and the store's follow record for talent 502 change together; the next
        // click undoes both.
        assertTrue(favoured(5, 502));
        row(rv, 2).findViewById(R.id.tv_is_cared).performClick();
        waitFor(() -> "+关注".equals(text(row(rv, 2), R.id.tv_is_cared)));
        assertFalse(favoured(5, 502));
    }

    @Test public void talentPageFromItsCardWithThreeTabsFollowAndShare() {
        // Logs in first so the follow clicks below reach the server instead of the login screen.
        login();
        TalentTongListActivity directory = openDirectory();
        // The card of row 1 (the first talent, seeded as 501) links to that talent's page; next()
        // checks the started intent and launches it.
        row(list(directory), 1).findViewById(R.id.tv_jump_talent_home).performClick();
        final TalentHomeActivity home = next(directory, TalentHomeActivity.class);
        waitFor(() -> "洋葱君".equals(text(home, R.id.tv_name)));
        assertEquals("金牌达人", text(home, R.id.tv_talent_level));
        assertTrue(home.findViewById(R.id.tv_talent_age).isSelected());   // seeded gender F

        TabLayout tabs = (TabLayout) home.findViewById(R.id.tablayout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("推荐商品 值得买 达人说", tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText() + " " + tabs.getTabAt(2).getText());
        // The products tab expects exactly 3 rows, while the featured and articles tabs each
        // expect one row more than their item counts.
        RecyclerView products = tab(home, tabs, 0, TalentRecommendFragment.class, 3);
        assertEquals(title(server.store.products.get(101)), text(row(products, 0), R.id.tv_title));
        RecyclerView featured = tab(home, tabs, 1, TalentFeaturedFragment.class, 3 + 1);
        assertEquals(title(server.store.topics.get(301)), text(row(featured, 0), R.id.tv_topic_title));
        RecyclerView articles = tab(home, tabs, 2, TalentArticleFragment.class, 2 + 1);
        // The article checked is at position 1 of its tab, not 0.
        assertEquals(server.store.articles.get(404).get("marker_title").getAsString(),
                text(row(articles, 1), R.id.tv_talent_article_marker_title));

        home.findViewById(R.id.tv_notice).performClick();
        waitFor(() -> "已关注".equals(text(home, R.id.tv_notice)));
        assertTrue(favoured(5, 501));
        home.findViewById(R.id.tv_notice).performClick();
        waitFor(() -> "+关注".equals(text(home, R.id.tv_notice)));
        assertFalse(favoured(5, 501));

        Toolbar toolbar = (Toolbar) home.findViewById(R.id.toolbar);
        // Menu item 0 opens the share picker as a PopupWindow, fetched from the application shadow
        // because it is not part of the activity's views.
        home.onOptionsItemSelected(toolbar.getMenu().getItem(0));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.ll_share_wx).performClick();
        waitFor(() -> !popup.isShowing()); // the share's reply closes the picker
        // The first share stat recorded by the store carries the talent's id as obj_id.
        Map<String, String> stat = server.store.shareStats.get(0);
        assertEquals("501", stat.get("obj_id"));
        // The last ShareSDK call's URL is built from the store's host and the talent id.
        assertEquals(server.store.host + "/h5/share/daren/501", ShareSDK.CALLS.get(ShareSDK.CALLS.size() - 1).params.getUrl());
    }

    /** The home feed's 达人 entry goes through BannerJump, as every entry does. */
    private static TalentTongListActivity openDirectory() {
        // A bare host activity stands in for the home screen, so the intent BannerJump starts can
        // be read from its shadow.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The first seeded entry is the talent one; its code is parsed into Home.Code as the
        // server would send it.
        JsonObject entry = server.store.seed.getAsJsonArray("enters").get(0).getAsJsonObject();
        BannerJump.BannerLink(host, new Gson().fromJson(entry.get("code"), Home.Code.class));
        return next(host, TalentTongListActivity.class);
    }

    private static RecyclerView list(TalentTongListActivity directory) {
        final RecyclerView rv = (RecyclerView) directory.findViewById(R.id.rv_recycle_talent_setting);
        // More than one item means the first page has arrived; before that the list shows only its
        // footer.
        waitFor(() -> rv.getAdapter().getItemCount() > 1);
        return rv;
    }

    /** Selects the tab and waits for its page's list to hold this many rows. */
    private static RecyclerView tab(TalentHomeActivity home, TabLayout tabs, int index, Class<? extends BaseRvFragment> page,
            final int count) {
        tabs.getTabAt(index).select();
        // Lets the tab selection attach its page fragment before the fragment manager is searched.
        frames();
        BaseRvFragment found = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            // Keeps the last fragment of the asked class if several are attached.
            if (page.isInstance(f)) {
                found = (BaseRvFragment) f;
            }
        }
        // Fails with the page's class name when the tab never attached it.
        assertNotNull(page.getSimpleName(), found);
        final RecyclerView rv = found.recyclerView;
        // The adapter may still be null right after the page attaches, so both the adapter and the
        // row count are waited on.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == count);
        return rv;
    }

    private static String title(JsonObject o) {
        return o.get("title").getAsString();
    }
}
