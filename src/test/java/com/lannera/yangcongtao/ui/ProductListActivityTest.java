/*
 * Drives ProductListActivity opened with a tag_id extra and checks its grid adapter, its tag
 * layout, a card's favourite button, the CategorySelectPopup filter screen and paging. The filter
 * screen is started for a result, built as its own activity from the recorded intent, and its
 * result is handed back to the list by hand with receiveResult. The list then reloads with the
 * combined tags, loads ten products per page, and shows a "no more" footer once every product has
 * loaded. A tag_id holding two tags separated by a semicolon shows both as chips, and removing one
 * chip keeps the other.
 */
package com.lannera.yangcongtao.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.lannera.yangcongtao.AppTest;
import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.ui.widget.popupwindow.CategorySelectPopup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Products by tags: the grid, the filter screen and the next page. */
public class ProductListActivityTest extends AppTest {

    @Test public void tagListWithFilterAndNextPage() {
        login();
        ProductListActivity list = start(ProductListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProductListActivity.class).putExtra("tag_id", "21"));
        // Tag 21 alone matches four products in the stub data.
        waitFor(() -> list.gridAdapter.mDataList.size() == 4);
        assertTrue(texts(list.mTagLayout).contains("日本"));
        assertTrue(texts(list.recyclerView).contains("资生堂 红腰子精华 50ml"));

        // The heart on a product's card favours it.
        android.view.View card = list.recyclerView.findViewHolderForAdapterPosition(0).itemView;
        card.findViewById(R.id.favor_layout).performClick();
        // The first argument of favoured is 1 for products here and 2 for topics in TopicsTest.
        waitFor(() -> favoured(1, 101));
        // The card's count is updated from the server reply, so the test waits for 121.
        waitFor(() -> "121".equals(((android.widget.TextView) card.findViewById(R.id.tv_favor_count)).getText().toString()));

        ListsUi.clickExpendMenu(list);
        // The filter screen is started for a result, so its intent is taken from the for-result
        // record and built as a separate activity.
        ShadowActivity.IntentForResult forResult = shadowOf(list).getNextStartedActivityForResult();
        CategorySelectPopup filter = Robolectric.buildActivity(CategorySelectPopup.class, forResult.intent).setup().get();
        ListsUi.clickItem((ListView) filter.findViewById(R.id.category_list_1), "产地");
        ListView items = filter.findViewById(R.id.category_list_2);
        ListsUi.clickItem(items, "韩国");
        ListsUi.clickItem(items, "法国");
        filter.findViewById(R.id.btn_submit).performClick();
        // The list only reloads if the filter screen ends with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        // Robolectric does not pass results between separately built activities, so the filter's
        // result intent is delivered to the list by hand.
        shadowOf(list).receiveResult(forResult.intent, Activity.RESULT_OK, shadowOf(filter).getResultIntent());

        // 日本, 韩国 or 法国: all twelve products, ten on the first page.
        waitFor(() -> list.gridAdapter.mDataList.size() == 10);
        assertTrue(texts(list.mTagLayout).containsAll(java.util.Arrays.asList("日本", "韩国", "法国")));
        ListsUi.scrollToEnd(list.recyclerView);
        // The first scroll to the end loads the second page, which brings the total from 10 to 12.
        waitFor(() -> list.gridAdapter.mDataList.size() == 12);
        ListsUi.scrollToEnd(list.recyclerView);
        // A second scroll, made after all twelve products have loaded, shows the end-of-list
        // footer instead of loading another page.
        assertTrue(texts(list.recyclerView).contains("没有更多了"));
    }

    /** Removing one of two tags from a link's tag_id (no filter screen used) keeps the other one. */
    @Test public void removingOneLinkTagKeepsTheOther() {
        // A semicolon-separated tag_id shows each tag as its own chip.
        ProductListActivity list = start(ProductListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProductListActivity.class).putExtra("tag_id", "21;24"));
        waitFor(() -> texts(list.mTagLayout).containsAll(java.util.Arrays.asList("日本", "保湿")));
        ((android.view.View) withText(list.mTagLayout, "日本").getParent()).performClick();
        // With one tag left, the title becomes that tag's name.
        waitFor(() -> "保湿".contentEquals(list.getTitle()));
        // The layout keeps the remaining tag and its remove mark.
        assertEquals(java.util.Arrays.asList("保湿", "×"), texts(list.mTagLayout));
    }
}
