package com.lannera.yangcongtao.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.lannera.yangcongtao.AppTest;
import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.ui.talent.TalentArticleAdapter;

import org.junit.Test;

/** Articles: the list of all articles, and an article page with favourite and share. */
public class ArticleTest extends AppTest {

    @Test public void articleFromTheListWithFavouriteAndShare() {
        login();
        ArticleListActivity articles = start(ArticleListActivity.class);
        RecyclerView rv = articles.findViewById(R.id.recycler_view);
        // Rows can only be tapped once all four articles have loaded.
        waitFor(() -> ((TalentArticleAdapter) rv.getAdapter()).mDataList.size() == 4);
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = ListsUi.nextStarted(articles);
        assertEquals("402", intent.getStringExtra("article_id"));

        ArticleActivity article = start(ArticleActivity.class, intent);
        WebView page = article.findViewById(R.id.web_view);
        waitFor(() -> article.mArticle != null);
        assertEquals(server.store.host + "/h5/article/402", ListsUi.lastLoaded(page));

        ListsUi.page(page, "yct://collect?is_collect=0&callback=onCollect");
        // Category 3 is the one FavorListTest uses for articles; the server must hold the
        // favourite before the page callback is checked.
        waitFor(() -> favoured(3, 402));
        waitFor(() -> ListsUi.lastLoaded(page).startsWith("javascript:onCollect("));
        // The callback gets the new favourite count and is_collected 1.
        assertEquals("javascript:onCollect({\"num\":23,\"is_collected\":1})", ListsUi.lastLoaded(page));

        ListsUi.clickExpendMenu(article);
        ListsUi.clickInPopup(R.id.ll_share_pyq);
        waitFor(() -> TopicsTest.shared("402", "article_ok", "1"));
        assertTrue(TopicsTest.shared("402", "article", "1"));
    }
}
