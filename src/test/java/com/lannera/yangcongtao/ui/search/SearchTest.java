/*
 * Robolectric tests of search, from the search screen's hot words, suggestions and history to the
 * result screen's product, topic and article tabs, run against the stubserver. openSearch starts
 * the search screen and waits for its four hot words. submit types a word and checks that the
 * result screen was requested, and search then starts that screen. addProducts copies a stored
 * product under the store's lock to give enough hits for paging. collected repeats the
 * shared-preference writes and local broadcast by which an opened item reports it was collected,
 * so tests can check which list row updates.
 */
package com.lannera.yangcongtao.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.lannera.yangcongtao.AppTest;
import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.api.search.SearchFeature;
import com.lannera.yangcongtao.bean.product.ProductBean;
import com.lannera.yangcongtao.utils.CommonSharedPref;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Job 5: search from the home's search bar (SearchActivity) to the three result tabs. */
public class SearchTest extends AppTest {

    /** The intent MainPageActivity's search box builds through SearchActivity.startActivity. */
    private SearchActivity openSearch() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        SearchActivity a = start(SearchActivity.class, intent);
        // Four hot words mean the screen has loaded.
        waitFor(() -> a.mRecLayout.getChildCount() == 4);
        return a;
    }

    /** Types the word and presses the search button; returns the intent it started. */
    private static Intent submit(SearchActivity a, String word) {
        a.mEditText.setText(word);
        a.findViewById(R.id.rl_top_right_btn).performClick();
        // The result screen is only recorded, so its intent is read back and checked here.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    private static SearchResultActivity search(SearchActivity a, String word) {
        return start(SearchResultActivity.class, submit(a, word));
    }

    /** Adds n products to the server whose titles hold the word (copies of product 101). */
    private static void addProducts(String word, int n) {
        // Holds the store's lock while changing its product map. The ids run 9000, 9001 and on,
        // and the titles hold the word so the search finds them.
        synchronized (server.store) {
            for (int i = 0; i < n; i++) {
                JsonObject p = server.store.products.get(101).deepCopy();
                p.addProperty("id", 9000 + i);
                p.addProperty("title", word + " 新品" + i);
                server.store.products.put(9000 + i, p);
            }
        }
    }

    /** What collecting on the opened detail screen does (YCTWebClient): stores the new state and count, then broadcasts. */
    private static void collected(String count) {
        // The result screen reads status 2 and the count when the broadcast arrives. Idling the
        // main looper delivers it before the caller asserts.
        CommonSharedPref.getInstance().set("adapter_status", "2");
        CommonSharedPref.getInstance().set("adapter_number", count);
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(new Intent("search_is_collect"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test public void typedWordShowsSuggestions() {
        SearchActivity a = openSearch();
        assertTrue(texts(a.mRecLayout).contains("小黑瓶"));
        // Typing alone, without submitting, asks for suggestions.
        a.mEditText.setText("面膜");
        ListView suggest = a.findViewById(R.id.lv_search_suggest);
        waitFor(() -> suggest.getAdapter().getCount() == 3);
        // Idling 100 ms lets the switch from hot words to suggestions run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, suggest.getVisibility());
        assertEquals(View.GONE, a.mHotwordLayout.getVisibility());
        assertTrue(texts(suggest).contains("雪花秀 玉容面膜"));
        assertTrue(texts(suggest).contains("约1件"));
        // the hot word 面膜 finds two products
        assertEquals("面膜", texts(suggest.getChildAt(0)).get(0));
        assertEquals("约2件", texts(suggest.getChildAt(0)).get(1));
    }

    @Test public void searchShowsEachTabAndPages() {
        // Twelve hits against a first page of ten, so a second page of two is needed.
        addProducts("防晒", 12);
        SearchResultActivity r = search(openSearch(), "防晒");
        SearchResultActivity.ProductFragment products = fragment(r, SearchResultActivity.ProductFragment.class, 0);
        waitFor(() -> products.mListAdapter.getCount() == 10);
        ListView list = r.findViewById(R.id.product_list);
        // The header row carries the total, 为您找到12条结果.
        assertTrue(texts(list).contains("为您找到12条结果"));
        assertTrue(texts(list).contains("防晒 新品0"));

        // Scrolling to the end asks for page 2. The list adapter then reaches 12, and the grid
        // adapter holds the same twelve.
        scrollToEnd(list);
        waitFor(() -> products.mListAdapter.getCount() == 12);
        assertEquals("防晒 新品11", ((com.lannera.yangcongtao.bean.product.ProductBean) products.mListAdapter.getItem(11)).title);
        assertEquals(12, products.mGridAdapter.getCount());

        // Topics and articles are the first and second fragments of the same class.
        SearchResultActivity.FeatureAndArticleFragment topics = fragment(r, SearchResultActivity.FeatureAndArticleFragment.class, 0);
        SearchResultActivity.FeatureAndArticleFragment articles = fragment(r, SearchResultActivity.FeatureAndArticleFragment.class, 1);
        waitFor(() -> topics.mAdapter.getCount() == 1 && articles.mAdapter.getCount() == 1);
        r.findViewById(R.id.article_tab).performClick();
        // Idling 500 ms lets the tab switch run before state is read. The topics fragment then
        // reports type 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(2, topics.mType);
        assertTrue(texts(topics.getView()).contains("防晒季"));
        assertTrue(texts(articles.getView()).contains("防晒霜测评"));
        assertTrue(r.findViewById(R.id.article_tab).isSelected());
    }

    @Test public void searchedWordLandsFirstInHistory() {
        SearchActivity a = openSearch();
        // Order traced: 面膜, 口红, 面膜, then 精华 from a fresh screen gives 精华, 面膜, 口红. The repeat moves
        // 面膜 up instead of adding a second entry, and the history outlives the screen.
        submit(a, "面膜");
        submit(a, "口红");
        submit(a, "面膜");
        submit(openSearch(), "精华");
        SearchActivity again = openSearch();
        ListView history = again.findViewById(R.id.lv_search_history);
        assertEquals(3, history.getAdapter().getCount());
        assertEquals("精华", history.getAdapter().getItem(0));
        assertEquals("面膜", history.getAdapter().getItem(1));
        assertEquals("口红", history.getAdapter().getItem(2));

        // Clicking a history entry searches it again, with the word in the result intent's word
        // extra.
        history.performItemClick(history.getChildAt(2), 2, 2);
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals("口红", next.getStringExtra("word"));
    }

    @Test public void emptySearchIsRefused() {
        SearchActivity a = openSearch();
        // With the box empty, the button starts nothing and shows a toast. Nothing has been
        // searched yet, so the empty-history tip shows.
        a.findViewById(R.id.rl_top_right_btn).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("请输入搜索关键词", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_search_no_history_tip).getVisibility());
    }

    @Test public void favouriteTogglesOnServer() {
        login();
        SearchResultActivity r = search(openSearch(), "兰蔻");
        SearchResultActivity.ProductFragment products = fragment(r, SearchResultActivity.ProductFragment.class, 0);
        waitFor(() -> products.mListAdapter.getCount() == 2);
        ListView list = r.findViewById(R.id.product_list);
        // Idling lets the list lay out its rows. Child 0 is the header, so child 1 is the first
        // product row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View row = list.getChildAt(1);
        row.findViewById(R.id.favor).performClick();
        // The first click favours the product on the server and the second removes it, and the
        // checkbox must end unchecked.
        waitFor(() -> favoured(1, 103));
        row.findViewById(R.id.favor).performClick();
        waitFor(() -> !favoured(1, 103));
        waitFor(() -> !((android.widget.CheckBox) row.findViewById(R.id.favor)).isChecked());
    }

    @Test public void collectAfterPagingUpdatesTheOpenedItem() {
        addProducts("防晒", 12);
        // Ten copies of article 404 with ids from 9100, so the article tab pages too: ten at
        // first, eleven after scrolling.
        synchronized (server.store) {
            for (int i = 0; i < 10; i++) {
                JsonObject a = server.store.articles.get(404).deepCopy();
                a.addProperty("id", 9100 + i);
                server.store.articles.put(9100 + i, a);
            }
        }
        SearchResultActivity r = search(openSearch(), "防晒");
        SearchResultActivity.ProductFragment products = fragment(r, SearchResultActivity.ProductFragment.class, 0);
        SearchResultActivity.FeatureAndArticleFragment articles = fragment(r, SearchResultActivity.FeatureAndArticleFragment.class, 1);
        waitFor(() -> products.mListAdapter.getCount() == 10 && articles.mAdapter.getCount() == 10);
        ListView list = r.findViewById(R.id.product_list);
        scrollToEnd(list);
        waitFor(() -> products.mListAdapter.getCount() == 12);
        list.performItemClick(null, 1, 1); // the first product, from page 1
        // Position 1, past the header, is item 0, and only that item updates. Its favor_count is
        // kept as the string 5, and item 10 from page 2 is untouched.
        collected("5");
        assertEquals(1, ((ProductBean) products.mListAdapter.getItem(0)).is_collected);
        assertEquals("5", ((ProductBean) products.mListAdapter.getItem(0)).favor_count);
        assertEquals(0, ((ProductBean) products.mListAdapter.getItem(10)).is_collected);

        r.findViewById(R.id.article_tab).performClick();
        ListView articleList = (ListView) articles.getView();
        scrollToEnd(articleList);
        waitFor(() -> articles.mAdapter.getCount() == 11);
        // The same check for articles, whose favor_count is the number 6.
        articleList.performItemClick(null, 1, 1);
        collected("6");
        assertEquals(1, ((SearchFeature.FeatureAndArticleBean) articles.mAdapter.getItem(0)).is_collected);
        assertEquals(6, ((SearchFeature.FeatureAndArticleBean) articles.mAdapter.getItem(0)).favor_count);
        assertEquals(0, ((SearchFeature.FeatureAndArticleBean) articles.mAdapter.getItem(10)).is_collected);
    }

    @Test public void closedResultsStopHearingCollects() {
        addProducts("防晒", 1);
        // Built with a controller so the screen can be destroyed before the broadcast.
        ActivityController<SearchResultActivity> c = Robolectric.buildActivity(SearchResultActivity.class, submit(openSearch(), "防晒")).setup();
        SearchResultActivity.ProductFragment products = fragment(c.get(), SearchResultActivity.ProductFragment.class, 0);
        waitFor(() -> products.mListAdapter.getCount() == 1);
        ((ListView) c.get().findViewById(R.id.product_list)).performItemClick(null, 1, 1);
        // After destroy the collect broadcast must not reach the list, so item 0 stays
        // uncollected.
        c.pause().stop().destroy();
        collected("5");
        assertEquals(0, ((ProductBean) products.mListAdapter.getItem(0)).is_collected);
    }

    @Test public void collectChangesOnlyTheTabThatOpenedTheItem() {
        addProducts("防晒", 1);
        SearchResultActivity r = search(openSearch(), "防晒");
        SearchResultActivity.ProductFragment products = fragment(r, SearchResultActivity.ProductFragment.class, 0);
        SearchResultActivity.FeatureAndArticleFragment topics = fragment(r, SearchResultActivity.FeatureAndArticleFragment.class, 0);
        SearchResultActivity.FeatureAndArticleFragment articles = fragment(r, SearchResultActivity.FeatureAndArticleFragment.class, 1);
        waitFor(() -> products.mListAdapter.getCount() == 1 && topics.mAdapter.getCount() == 1 && articles.mAdapter.getCount() == 1);
        ((ListView) r.findViewById(R.id.product_list)).performItemClick(null, 1, 1);
        // The item was opened from the products tab, so only the products list changes, and the
        // topic and article items stay at 0.
        collected("5");
        assertEquals(1, ((ProductBean) products.mListAdapter.getItem(0)).is_collected);
        assertEquals(0, ((SearchFeature.FeatureAndArticleBean) topics.mAdapter.getItem(0)).is_collected);
        assertEquals(0, ((SearchFeature.FeatureAndArticleBean) articles.mAdapter.getItem(0)).is_collected);
    }
}
