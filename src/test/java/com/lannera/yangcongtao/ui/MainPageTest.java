package com.lannera.yangcongtao.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lannera.yangcongtao.AppTest;
import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.ui.fragment.BaseRvFragment;
import com.lannera.yangcongtao.ui.login.LoginActivity;
import com.lannera.yangcongtao.ui.purchase.c.MyOrderActivity;
import com.lannera.yangcongtao.ui.talent.MyIncomeActivity;
import com.lannera.yangcongtao.ui.widget.Mybutton;

import stubserver.Store;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The launcher: tabs and home feed from the stand-in server, paging, refresh, the tab lists and the drawer. */
public class MainPageTest extends AppTest {

    private static MainPageActivity startHome() {
        MainPageActivity a = start(MainPageActivity.class);
        TabLayout tabs = a.findViewById(R.id.tabs);
        waitFor(() -> tabs.getTabCount() > 0 && a.homePageFragment.mAdapter != null);
        return a;
    }

    /** Row types the feed should show for the seeded days with ids in (after, upTo]: date row, then one row per item. */
    private static List<Integer> dayRows(int after, int upTo) {
        List<Integer> rows = new ArrayList<>();
        for (JsonElement e : server.store.seed.getAsJsonArray("home_days")) {
            JsonObject d = e.getAsJsonObject();
            int id = d.get("id").getAsInt();
            if (id <= after || id > upTo) continue;
            rows.add(13);
            for (JsonElement it : d.getAsJsonArray("items")) rows.add(it.getAsJsonObject().get("type").getAsInt());
        }
        return rows;
    }

    private static List<Integer> rowTypes(RecyclerView.Adapter<?> adapter) {
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount() - 1; i++) types.add(adapter.getItemViewType(i)); // the last row is the footer
        return types;
    }

    private static String seedTitle(String list, int id) {
        for (JsonElement e : server.store.seed.getAsJsonArray(list))
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject().get("title").getAsString();
        throw new AssertionError(list + " " + id);
    }

    /** Adds n copies of the seeded row to the server's list (ids from firstId), so that a tab's list has a second page. */
    private static void addCopies(Map<Integer, JsonObject> list, int of, int firstId, int n) {
        synchronized (server.store) {
            for (int i = 0; i < n; i++) {
                JsonObject o = list.get(of).deepCopy();
                o.addProperty("id", firstId + i);
                list.put(firstId + i, o);
            }
        }
    }

    /**
     * Starts the launcher after a launch whose index showed the home tab alone: the cached index sets the pager's
     * page limit to one, so a page two tabs away from the current one loses its view.
     */
    private static MainPageActivity startHomeAfterAOneTabLaunch() {
        JsonArray seeded = server.store.seed.getAsJsonArray("home_tabs");
        JsonArray homeOnly = new JsonArray();
        homeOnly.add(seeded.get(0));
        synchronized (server.store) {
            server.store.seed.add("home_tabs", homeOnly);
        }
        startHome();
        synchronized (server.store) {
            server.store.seed.add("home_tabs", seeded);
        }
        MainPageActivity a = startHome();
        TabLayout tabs = a.findViewById(R.id.tabs);
        waitFor(() -> tabs.getTabCount() == seeded.size());
        return a;
    }

    /** Turns the pager to a page away from the one at back, so that the pager drops its view, then back to it. */
    private static void swipeAwayAndBack(MainPageActivity a, int away, int back) {
        ViewPager pager = a.findViewById(R.id.viewpager);
        pager.setCurrentItem(away, false); // without the scroll animation, which does not run here
        settle();
        pager.setCurrentItem(back, false);
        settle();
    }

    @Test public void tabsAndFeedComeFromTheServer() {
        MainPageActivity a = startHome();
        TabLayout tabs = a.findViewById(R.id.tabs);
        List<String> expected = new ArrayList<>(), shown = new ArrayList<>();
        for (JsonElement t : server.store.seed.getAsJsonArray("home_tabs"))
            if (t.getAsJsonObject().get("is_show").getAsInt() == 1) expected.add(t.getAsJsonObject().get("title").getAsString());
        for (int i = 0; i < tabs.getTabCount(); i++) shown.add(String.valueOf(tabs.getTabAt(i).getText()));
        assertEquals(expected, shown);
        assertEquals(0, tabs.getSelectedTabPosition()); // tab_active "home"

        RecyclerView feed = a.homePageFragment.recyclerView;
        List<Integer> rows = new ArrayList<>();
        rows.add(11); // banners
        rows.add(12); // entries
        rows.addAll(dayRows(0, 3)); // the first page holds three days
        assertEquals(rows, rowTypes(feed.getAdapter()));
        feed.scrollToPosition(3); // the flash-sale strip of the first day
        settle();
        List<String> onScreen = texts(feed);
        assertTrue(onScreen.toString(), onScreen.contains(seedTitle("products", 103)));
    }

    /** The main screen opened for a given tab starts on that tab, not on the server's active one. */
    @Test public void startedForATabShowsThatTab() {
        MainPageActivity.startActivity(startHome(), 2);
        MainPageActivity a = start(MainPageActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        TabLayout tabs = a.findViewById(R.id.tabs);
        waitFor(() -> tabs.getTabCount() > 0);
        assertEquals(2, tabs.getSelectedTabPosition());
    }

    @Test public void scrollingToTheEndLoadsTheNextPageAndPullRefreshStartsOver() throws Exception {
        MainPageActivity a = startHome();
        RecyclerView feed = a.homePageFragment.recyclerView;
        RecyclerView.Adapter<?> first = feed.getAdapter();
        int firstCount = first.getItemCount();
        assertEquals(3, a.homePageFragment.mSid); // lid of the first page

        feed.scrollToPosition(firstCount - 1);
        waitFor(() -> first.getItemCount() > firstCount);
        List<Integer> rows = new ArrayList<>();
        rows.add(11);
        rows.add(12);
        rows.addAll(dayRows(0, 99)); // the second page (sid 3) brings days 4 and 5, nothing twice
        assertEquals(rows, rowTypes(first));
        assertEquals(5, a.homePageFragment.mSid);

        SwipeRefreshLayout refresh = a.homePageFragment.getView().findViewById(R.id.refresh);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        waitFor(() -> feed.getAdapter() != first);
        assertEquals(firstCount, feed.getAdapter().getItemCount());
        assertEquals(3, a.homePageFragment.mSid);
    }

    @Test public void flashSaleReminderDialogSavesTheSwitches() {
        login();
        MainPageActivity a = startHome();
        RecyclerView feed = a.homePageFragment.recyclerView;
        feed.scrollToPosition(3); // the flash-sale strip, whose next sale is announced
        settle();
        feed.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.rush_buy_remind).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        TextView eachTitle = dialog.findViewById(R.id.each_title);
        waitFor(() -> eachTitle.getText().length() > 0);
        assertEquals(server.store.seed.getAsJsonObject("alert_titles").get("each_title").getAsString(), eachTitle.getText().toString());
        Mybutton each = dialog.findViewById(R.id.each_status);
        assertFalse(each.getCheck()); // as the server keeps it
        each.performClick();
        dialog.findViewById(R.id.mysure).performClick();
        waitFor(() -> !dialog.isShowing());
        Store.User user = user();
        assertEquals(1, user.alertEach);
        assertEquals(1, user.alertNext);
    }

    @Test public void eachTabShowsItsList() {
        MainPageActivity a = startHome();
        TabLayout tabs = a.findViewById(R.id.tabs);
        for (int i = 1; i < tabs.getTabCount(); i++) {
            tabs.getTabAt(i).select();
            settle();
        }
        waitFor(() -> a.talentArticleFragment.mAdapter != null && a.featuredFragment.mAdapter != null
                && a.specialSaleFragment.mAdapter != null);
        List<String> markers = new ArrayList<>(); // an article row shows its picture and marker
        for (JsonElement e : server.store.seed.getAsJsonArray("articles")) markers.add(e.getAsJsonObject().get("marker_title").getAsString());
        assertEquals(markers.subList(0, 2), texts(a.talentArticleFragment.recyclerView).subList(0, 2));
        assertTrue(texts(a.featuredFragment.recyclerView).contains(seedTitle("topics", 301)));
        List<String> special = texts(a.specialSaleFragment.recyclerView);
        assertTrue(special.contains(seedTitle("topics", 304)) && !special.contains(seedTitle("topics", 301)));
        WebView category = a.categoryFragment.getView().findViewById(R.id.webView);
        assertTrue(shadowOf(category).getLastLoadedUrl().contains("cat_home"));
        String asked = server.store.requests.toString();
        assertTrue(asked, asked.contains("GET article") && asked.contains("GET featured") && asked.contains("GET specialsale"));
    }

    /** Article, featured and special-sale tabs: a view made anew after a second page still shows both pages. */
    @Test public void tabListsKeepTheirLoadedPagesWhenTheirViewIsRecreated() {
        addCopies(server.store.articles, 401, 9000, 7); // 11 articles: ten on page 1, one on page 2
        addCopies(server.store.topics, 301, 9000, 8); // 11 featured topics
        addCopies(server.store.topics, 304, 9100, 9); // 11 special topics
        MainPageActivity a = startHomeAfterAOneTabLaunch();
        keepsBothPages(a, 1, 3, a.talentArticleFragment);
        keepsBothPages(a, 2, 4, a.featuredFragment);
        keepsBothPages(a, 3, 1, a.specialSaleFragment);
    }

    private static void keepsBothPages(MainPageActivity a, int tab, int away, BaseRvFragment f) {
        ((TabLayout) a.findViewById(R.id.tabs)).getTabAt(tab).select();
        waitFor(() -> f.mAdapter != null && f.mAdapter.getItemCount() > 10);
        RecyclerView list = f.recyclerView;
        list.scrollToPosition(10); // the footer asks for page 2
        waitFor(() -> list.getAdapter().getItemCount() == 11 + 1);
        swipeAwayAndBack(a, away, tab);
        assertTrue(f.recyclerView != list); // the view was made anew
        assertEquals(11 + 1, f.recyclerView.getAdapter().getItemCount());
    }

    @Test public void drawerForALoggedOutUserAsksToLogIn() {
        MainPageActivity a = startHome();
        ListView entries = a.findViewById(R.id.lv_userInfo);
        waitFor(() -> entries.getAdapter() != null);
        assertEquals("登录/注册", ((TextView) a.findViewById(R.id.tv_userName)).getText().toString());
        assertEquals(5, entries.getAdapter().getCount()); // no income entry
        entries.performItemClick(entries.getChildAt(0), 0, 0);
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test public void drawerForALoggedInUserShowsTheirPanel() {
        login();
        MainPageActivity a = startHome();
        ListView entries = a.findViewById(R.id.lv_userInfo);
        waitFor(() -> entries.getAdapter() != null && entries.getAdapter().getCount() == 6);
        assertEquals(user().name, ((TextView) a.findViewById(R.id.tv_userName)).getText().toString());
        ShadowActivity shadow = shadowOf(a);
        while (shadow.getNextStartedActivity() != null) { } // the talent income tip opens once
        entries.performItemClick(entries.getChildAt(1), 1, 1); // 我的收入
        Intent income = shadow.getNextStartedActivity();
        assertEquals(MyIncomeActivity.class.getName(), income.getComponent().getClassName());
        entries.performItemClick(entries.getChildAt(0), 0, 0);
        assertEquals(MyOrderActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.tv_about).performClick();
        assertEquals(AboutActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }
}
