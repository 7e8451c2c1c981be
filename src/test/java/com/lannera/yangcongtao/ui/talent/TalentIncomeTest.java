/*
 * Checks the talent income screen against the server store: the figures it shows, the rules screen
 * behind its toolbar menu, and the list each income row opens. Every test reaches the screen
 * through openIncome, which logs in and starts MyIncomeActivity for talent 501. Each row click
 * starts TalentSaleProductReadArticleActivity, and next() takes that intent off the host's queue
 * before the next row is clicked. Expected titles come from the store's catalogues, so the tests
 * follow the seed rather than hard-coded titles.
 */
package com.lannera.yangcongtao.ui.talent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.ui.ArticleActivity;
import com.lannera.yangcongtao.ui.ProductDetailActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 21: talent income, its rules, and each period's sold products and read articles. */
public class TalentIncomeTest extends TalentTestBase {

    @Test public void incomeFiguresComeFromTheServer() {
        // Income edits go into talent 501's stored JSON before the screen opens, so the screen's
        // first load already shows them.
        JsonObject income = server.store.talents.get(501).getAsJsonObject("income");
        income.addProperty("total_income", "2000");
        income.getAsJsonObject("today").addProperty("fans", "7");
        MyIncomeActivity screen = openIncome();

        assertEquals("2000", text(screen, R.id.tv_income_balance));
        assertEquals("100", text(screen, R.id.tv_withdraw));   // the seeded withdrawal
        assertEquals("7", text(screen, R.id.tv_fans_t));
        assertEquals("35.2", text(screen, R.id.tv_product_t));
        assertEquals("8", text(screen, R.id.tv_article_y));
        assertEquals("50", text(screen, R.id.tv_invite_a));

        toolbarMenu(screen).performClick();
        final TalentIncomeDescActivity rules = next(screen, TalentIncomeDescActivity.class);
        // The rules screen hides its loading page once its text has loaded, so the description is
        // read only after that.
        waitFor(() -> rules.findViewById(R.id.loading_page).getVisibility() == View.GONE);
        assertEquals(server.store.talents.get(501).get("income_desc").getAsString(), text(rules, R.id.tv_talent_income_desc));
    }

    @Test public void eachPeriodListsItsSoldProductsAndReadArticles() {
        MyIncomeActivity screen = openIncome();
        assertEquals(titles(101), open(screen, R.id.rl_t_product));
        assertEquals(titles(103), open(screen, R.id.rl_y_product));
        // The rl_a_product list holds the products of both other rows plus 108.
        assertEquals(titles(101, 103, 108), open(screen, R.id.rl_a_product));
        assertEquals(titles(401), open(screen, R.id.rl_t_article));
        assertEquals(titles(404), open(screen, R.id.rl_y_article));
        assertEquals(titles(401, 404), open(screen, R.id.rl_a_article));

        screen.findViewById(R.id.rl_t_product).performClick();
        TalentSaleProductReadArticleActivity sales = next(screen, TalentSaleProductReadArticleActivity.class);
        RecyclerView rv = list(sales);
        View row = row(rv, 0);
        // The first row of the rl_t_product list shows its sale count and money in the two text
        // views checked here.
        assertEquals(Arrays.asList("销量2件", "¥52"), Arrays.asList(text(row, R.id.tv_sale_number), text(row, R.id.tv_money)));
        // footer() returns a List's toString, such as "[text]", so stripping the brackets leaves
        // the single footer text for an exact match.
        assertEquals("没有更多了", footer(rv).replaceAll("[\\[\\]]", ""));
        row.performClick();
        // A product row opens ProductDetailActivity, while an article row opens ArticleActivity
        // further down.
        Intent detail = shadowOf(sales).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());

        screen.findViewById(R.id.rl_y_article).performClick();
        TalentSaleProductReadArticleActivity reads = next(screen, TalentSaleProductReadArticleActivity.class);
        row = row(list(reads), 0);
        assertEquals("阅读80次", text(row, R.id.tv_sale_number));
        row.performClick();
        assertEquals(ArticleActivity.class.getName(), shadowOf(reads).getNextStartedActivity().getComponent().getClassName());
    }

    @Test public void aPeriodWithoutReadsSaysSo() {
        // An empty reads array leaves the article period with nothing to list.
        server.store.talents.get(501).add("reads", new JsonArray());
        MyIncomeActivity screen = openIncome();
        screen.findViewById(R.id.rl_t_article).performClick();
        final TalentSaleProductReadArticleActivity reads = next(screen, TalentSaleProductReadArticleActivity.class);
        waitFor(() -> "暂无内容".equals(text(reads, R.id.tx_desc)));
        // With no rows, the loading page stays visible and shows the empty-state text instead of
        // the list.
        assertEquals(View.VISIBLE, reads.findViewById(R.id.loading_page).getVisibility());
    }

    /** Opens a period's row and returns the titles it lists. */
    private static List<String> open(MyIncomeActivity screen, int rowId) {
        screen.findViewById(rowId).performClick();
        // Each call consumes the intent its own click started, so six calls in a row read six
        // separate lists.
        RecyclerView rv = list(next(screen, TalentSaleProductReadArticleActivity.class));
        List<String> out = new ArrayList<>();
        // Stops one short of the item count to skip the footer; row() scrolls each row into view
        // before reading its title.
        for (int i = 0; i < rv.getAdapter().getItemCount() - 1; i++) {
            out.add(text(row(rv, i), R.id.tv_title));
        }
        return out;
    }

    private static RecyclerView list(final TalentSaleProductReadArticleActivity a) {
        final RecyclerView rv = (RecyclerView) a.findViewById(R.id.rv_recycle_talent_setting);
        // Waits only for the adapter, not for rows, since an empty period has none.
        waitFor(() -> rv.getAdapter() != null);
        return rv;
    }

    /** Titles of these products or articles in the server's catalogue. */
    private static List<String> titles(int... ids) {
        List<String> out = new ArrayList<>();
        for (int id : ids) {
            // Ids below 400 are looked up among products and the rest among articles, as in 101
            // and 103 versus 401 and 404.
            JsonObject o = id < 400 ? server.store.products.get(id) : server.store.articles.get(id);
            out.add(o.get("title").getAsString());
        }
        return out;
    }
}
