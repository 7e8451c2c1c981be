/*
 * Drives FeaturedListActivity, the list of all topics, and opens from it a native TopicsActivity
 * and a web Html5TopicsActivity, checking what the stub server records. openTopic finds a card by
 * topic id and returns the intent it starts, which each test then starts itself. The web page's
 * calls into the app are simulated with ListsUi.page carrying a named command and its JSON, and
 * the app's replies are read from the last URL loaded into the WebView. shared searches the
 * recorded share stats so that tests do not depend on their order.
 */
package com.lannera.yangcongtao.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.ListView;

import com.lannera.yangcongtao.AppTest;
import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.api.Home;
import com.lannera.yangcongtao.ui.adapter.FeaturedAdapter;
import com.lannera.yangcongtao.ui.toplist.TopicsActivity;

import org.junit.Test;

import java.util.Map;

/** Topics: the list of all topics, a native topic page and a web topic page with favourite, share and cart. */
public class TopicsTest extends AppTest {

    /**
     * Returns true as soon as one recorded stat matches the id, category and share type together,
     * so order and duplicate stats do not matter.
     */
    static boolean shared(String id, String category, String type) {
        for (Map<String, String> m : server.store.shareStats) {
            if (id.equals(m.get("obj_id")) && category.equals(m.get("category")) && type.equals(m.get("share_type"))) {
                return true;
            }
        }
        return false;
    }

    /** Taps the topic card with this id in the list of all topics and returns what it starts. */
    static Intent openTopic(FeaturedListActivity topics, int id) {
        RecyclerView rv = topics.findViewById(R.id.recyclerview);
        FeaturedAdapter adapter = (FeaturedAdapter) rv.getAdapter();
        // The card's position is found by matching the topic id in the adapter data, not by its
        // place in the list.
        for (int i = 0; i < adapter.mDataList.size(); i++) {
            if (((Home.Topics) adapter.mDataList.get(i).data).id == id) {
                // Scrolling and settling first ensures a view holder exists, since
                // findViewHolderForAdapterPosition returns null for a position that has not been
                // laid out.
                rv.scrollToPosition(i);
                settle();
                rv.findViewHolderForAdapterPosition(i).itemView.performClick();
                return ListsUi.nextStarted(topics);
            }
        }
        // Reached only when no loaded topic has the id.
        throw new AssertionError("no topic " + id);
    }

    @Test public void nativeTopicFromTheListWithFavourite() {
        login();
        FeaturedListActivity topics = start(FeaturedListActivity.class);
        RecyclerView rv = topics.findViewById(R.id.recyclerview);
        // The stub server returns three topics.
        waitFor(() -> ((FeaturedAdapter) rv.getAdapter()).mDataList.size() == 3);

        Intent intent = openTopic(topics, 303);
        assertEquals(TopicsActivity.class.getName(), intent.getComponent().getClassName());
        TopicsActivity topic = start(TopicsActivity.class, intent);
        ListView products = topic.findViewById(R.id.lv_topic_products);
        // The adapter counts one row more than the four products.
        waitFor(() -> products.getAdapter().getCount() == 4 + 1);
        assertEquals("法式美妆", topic.getSupportActionBar().getTitle());

        topic.findViewById(R.id.iv_topic_favor).performClick();
        // 303 is favoured as kind 2, the topic kind, where a product uses 1.
        waitFor(() -> favoured(2, 303));
        waitFor(() -> "21".equals(((android.widget.TextView) topic.findViewById(R.id.tv_topic_favor_count)).getText().toString()));

        ListsUi.clickItem(products, "兰蔻 菁纯口红");
        Intent detail = ListsUi.nextStarted(topic);
        assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
    }

    @Test public void webTopicWithFavouriteShareAndCart() {
        login();
        FeaturedListActivity topics = start(FeaturedListActivity.class);
        RecyclerView rv = topics.findViewById(R.id.recyclerview);
        waitFor(() -> ((FeaturedAdapter) rv.getAdapter()).mDataList.size() == 3);
        Html5TopicsActivity topic = start(Html5TopicsActivity.class, openTopic(topics, 302));
        WebView page = topic.findViewById(R.id.web_webview);
        // The topic bean loads before the page URL is set, so the URL is only checked after it
        // arrives.
        waitFor(() -> topic.mToplistBean != null);
        assertEquals(server.store.host + "/h5/topic/302", ListsUi.lastLoaded(page));

        // collect_f with is_collected "0" asks the app to favour the topic, and the app answers
        // the page with a yct_common call that carries the new count of 34.
        ListsUi.page(page, ListsUi.common("collect_f", "{\"id\":\"302\",\"is_collected\":\"0\"}"));
        waitFor(() -> favoured(2, 302));
        waitFor(() -> ListsUi.lastLoaded(page).startsWith("javascript:yct_common("));
        assertTrue(ListsUi.lastLoaded(page).contains("'count':'34'"));

        ListsUi.page(page, ListsUi.common("share_f", "{\"id\":\"302\"}"));
        // The wx choice records share type 2, and the qzone choice below records type 4; each
        // share posts both a "featured" stat and a "featured_ok" stat.
        ListsUi.clickInPopup(R.id.ll_share_wx);
        waitFor(() -> shared("302", "featured_ok", "2"));
        assertTrue(shared("302", "featured", "2"));
        // The toolbar's 分享 opens the same picker.
        ListsUi.clickExpendMenu(topic);
        ListsUi.clickInPopup(R.id.ll_share_qzone);
        waitFor(() -> shared("302", "featured_ok", "4"));

        // The topic's product 107 in the cart through the spec picker.
        ListsUi.page(page, ListsUi.common("addShopingCart", "{\"id\":\"107\",\"from_obj\":\"2\",\"from_id\":\"302\"}"));
        ListsUi.popup().findViewWithTag(11).performClick();
        ListsUi.clickInPopup(R.id.confirm);
        waitFor(() -> user().cart.size() == 1);
        assertEquals(1071, user().cart.get(0).specId);
    }
}
