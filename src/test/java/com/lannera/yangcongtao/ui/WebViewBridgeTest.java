package com.lannera.yangcongtao.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.lannera.yangcongtao.AppTest;
import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.network.ServerUrl;
import com.lannera.yangcongtao.ui.login.LoginActivity;
import com.lannera.yangcongtao.ui.purchase.c.BuyFlowActivity;
import com.lannera.yangcongtao.ui.purchase.c.CommentListDisplayActivity;
import com.lannera.yangcongtao.ui.talent.TalentHomeActivity;
import com.lannera.yangcongtao.ui.toplist.TopicsActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** The yct:// bridge of the web pages that WebViewActivity shows (banners, notices, invitations). */
public class WebViewBridgeTest extends AppTest {

    static final String C = "common";

    /**
     * Each request that opens a screen: the URL as the page sends it, then the screen and one extra
     * it must carry. The same table drives the topic and article pages' client.
     */
    static Object[][] opens() {
        String h = server.store.host;
        return new Object[][]{
                {ListsUi.common("tag", "{\"id\":\"24\"}"), ProductListActivity.class, "tag_id", "24"},
                {ListsUi.common("guarantee", "{}"), WebViewActivity.class, "url", ServerUrl.GUARANTEE_URl},
                {ListsUi.common("recommend", "{\"id\":\"101\",\"from_obj\":\"2\",\"from_id\":\"301\"}"), ProductDetailActivity.class, "promotion_id", "0"},
                {ListsUi.common("featuerd", "{\"id\":\"303\",\"show_mode\":\"1\"}"), TopicsActivity.class, "id", "303"},
                {ListsUi.common("featuerd", "{\"id\":\"301\",\"show_mode\":\"2\"}"), Html5TopicsActivity.class, "id", "301"},
                {ListsUi.common("article", "{\"id\":\"401\"}"), ArticleActivity.class, "article_id", "401"},
                {ListsUi.common("turn_all", "{\"view\":\"all_article\"}"), ArticleListActivity.class, null, null},
                {ListsUi.common("turn_all", "{\"view\":\"all_featured\"}"), FeaturedListActivity.class, null, null},
                {ListsUi.common("turn_all", "{\"view\":\"all_brand\"}"), BrandActivity.class, null, null},
                {ListsUi.common("productcomment", "{\"id\":\"101\"}"), CommentListDisplayActivity.class, "product_id", "101"},
                {ListsUi.common("user", "{\"id\":\"501\"}"), TalentHomeActivity.class, "daren_id", "501"},
                {"yct://product?product_id=103", ProductDetailActivity.class, "product_id", "103"},
                {"yct://tag?id=22", ProductListActivity.class, "tag_id", "22"},
                {"yct://all_brand", BrandActivity.class, null, null},
                {"yct://all_featured", FeaturedListActivity.class, null, null},
                {"yct://all_article", ArticleListActivity.class, null, null},
        };
    }

    /** Sends each request of the table to the page's client and checks the screen it opens. */
    static void checkOpens(Activity host, WebView page, Object[][] table) {
        for (Object[] row : table) {
            ListsUi.page(page, (String) row[0]);
            Intent started = ListsUi.nextStarted(host);
            // The URL is also the assertion message, so a failure names the row that broke.
            assertEquals((String) row[0], ((Class<?>) row[1]).getName(), started.getComponent().getClassName());
            if (row[2] != null) {
                // The extra is read as an Object and turned into a string, so numeric and string
                // extras both compare against the table's text, and an absent extra reads as
                // "null".
                assertEquals((String) row[0], row[3], String.valueOf(started.getExtras().get((String) row[2])));
            }
        }
    }

    /**
     * Starts WebViewActivity through AppTest.start with the stub host prefixed to path as its url
     * extra; callers then find the WebView by R.id.webview.
     */
    static WebViewActivity open(String path) {
        return start(WebViewActivity.class, new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", server.store.host + path));
    }

    @Test public void requestsOpenTheirScreens() {
        WebViewActivity web = open("/h5/event/1111");
        WebView page = web.findViewById(R.id.webview);
        // Before any request, the page has loaded exactly the url extra.
        assertEquals(server.store.host + "/h5/event/1111", ListsUi.lastLoaded(page));
        checkOpens(web, page, opens());
        // WebViewActivity is the only screen checked against these rows. No user is logged in
        // here, so the collect request leads to LoginActivity, just as the login request does.
        checkOpens(web, page, new Object[][]{
                {ListsUi.common("couponList", "{}"), CouponListActivity.class, null, null},
                {ListsUi.common("webView", "{\"url\":\"" + server.store.host + "/h5/rules\"}"), WebViewActivity.class, "url", server.store.host + "/h5/rules"},
                {ListsUi.common("login", "{\"Islogin\":\"0\"}"), LoginActivity.class, null, null},
                {ListsUi.common("collect", "{\"id\":\"101\",\"is_collected\":\"0\"}"), LoginActivity.class, null, null},
        });
        // A plain link loads in the page itself.
        ListsUi.page(page, server.store.host + "/h5/rules");
        // A plain http link opens no screen; the page loads it, so it becomes the last loaded URL.
        assertEquals(server.store.host + "/h5/rules", ListsUi.lastLoaded(page));
    }

    @Test public void collectShareAndLoginAnswerThePage() {
        // Logged in, so collect reaches the server instead of opening LoginActivity as in the test
        // above.
        login();
        WebViewActivity web = open("/h5/event/1111");
        WebView page = web.findViewById(R.id.webview);

        ListsUi.page(page, ListsUi.common("collect", "{\"id\":\"101\",\"is_collected\":\"0\",\"promotion_id\":\"0\"}"));
        waitFor(() -> favoured(1, 101));
        // The collect answer carries the count as the string "121", while the share answer below
        // carries it as the number 121; both are matched literally.
        waitFor(() -> ListsUi.lastLoaded(page).contains("\"count\":\"121\""));
        ListsUi.page(page, ListsUi.common("share", "{\"id\":\"101\"}"));
        assertEquals("javascript:yct_common({\"type\":\"share\",\"data\":{\"id\":\"101\",\"count\":121}})", ListsUi.lastLoaded(page));

        ListsUi.page(page, "yct://share?type=timeline&coupon_id=601&title=t&share_url=" + server.store.host + "/h5/coupon");
        waitFor(() -> TopicsTest.shared("601", "product_ok", "1"));
        assertTrue(TopicsTest.shared("601", "coupon", "1"));

        // The page names the share and shows the toolbar's share entry, which shares through the picker.
        ListsUi.page(page, ListsUi.common("set_share", "{\"title\":\"双十一\",\"url\":\"" + server.store.host + "/h5/event/1111\",\"img\":\"\",\"show_share\":\"1\",\"show_cart\":\"0\",\"eve_id\":\"0\"}"));
        // wsshare with share "3" is recorded under article_ok for id "0", the same value as the
        // eve_id that set_share sent. The toolbar's ll_share_qzone entry then records that id with
        // "4".
        ListsUi.page(page, ListsUi.common("wsshare", "{\"share\":\"3\"}"));
        waitFor(() -> TopicsTest.shared("0", "article_ok", "3"));
        ListsUi.clickExpendMenu(web);
        ListsUi.clickInPopup(R.id.ll_share_qzone);
        waitFor(() -> TopicsTest.shared("0", "article_ok", "4"));

        ListsUi.page(page, ListsUi.common("login", "{\"Islogin\":\"1\"}"));
        // With a user logged in, the login request is answered with that user's id, 10001, wrapped
        // in a yct_common call.
        assertEquals("javascript:yct_common(10001)", ListsUi.lastLoaded(page));
    }

    @Test public void eventProductsToCartAndToOrder() {
        login();
        // The set_share for this topic page sends eve_id 302 and show_cart "1"; the test waits for
        // mProductEventBean before it sends any product request.
        WebViewActivity web = open("/h5/topic/302");
        WebView page = web.findViewById(R.id.webview);
        ListsUi.page(page, ListsUi.common("set_share", "{\"title\":\"韩国护肤精选\",\"show_share\":\"0\",\"show_cart\":\"1\",\"eve_id\":\"302\"}"));
        waitFor(() -> web.mProductEventBean != null);

        // Add to cart: the one-button picker.
        ListsUi.page(page, ListsUi.common("addShopingCart", "{\"id\":\"107\",\"from_obj\":\"2\",\"from_id\":\"302\"}"));
        // The option tagged 11 is picked in the popup. For product 107 this puts spec 1071 in the
        // cart, and the cart badge tvCartCount then reads 1.
        ListsUi.popup().findViewWithTag(11).performClick();
        ListsUi.clickInPopup(R.id.confirm);
        waitFor(() -> user().cart.size() == 1);
        assertEquals(1071, user().cart.get(0).specId);
        assertEquals("1", ((TextView) web.findViewById(R.id.tvCartCount)).getText().toString());

        // Buy: the two-button picker, to the cart and then to the order.
        ListsUi.page(page, ListsUi.common("tobuy", "{\"id\":\"109\",\"from_obj\":\"2\",\"from_id\":\"302\"}"));
        ListsUi.popup().findViewWithTag(11).performClick();
        ListsUi.clickInPopup(R.id.article_detail_to_cart);
        waitFor(() -> user().cart.size() == 2);
        // This request carries only the id, without from_obj and from_id.
        ListsUi.page(page, ListsUi.common("tobuy", "{\"id\":\"109\"}"));
        ListsUi.popup().findViewWithTag(11).performClick();
        ListsUi.clickInPopup(R.id.article_detail_to_order);
        // The order screen starts asynchronously, so the test peeks until an Intent is queued
        // before it takes it.
        waitFor(() -> ListsUi.nextStartedPeek(web) != null);
        Intent order = ListsUi.nextStarted(web);
        assertEquals(BuyFlowActivity.class.getName(), order.getComponent().getClassName());
        // The list extra holds CartRequestBean items; for product 109 with option 11, the first id
        // is 1091.
        assertEquals(1091, ((com.lannera.yangcongtao.api.cart.CalFreight.CartRequestBean) order.getParcelableArrayListExtra("list").get(0)).id);

        // Buy now from the page: the picker, the order check, then the order screen.
        ListsUi.page(page, ListsUi.common("confirmOrder", "{\"id\":\"102\"}"));
        ListsUi.popup().findViewWithTag(11).performClick();
        ListsUi.clickInPopup(R.id.confirm);
        waitFor(() -> ListsUi.nextStartedPeek(web) != null);
        assertEquals(BuyFlowActivity.class.getName(), ListsUi.nextStarted(web).getComponent().getClassName());
    }

    @Test public void topicAndArticlePagesClient() throws Exception {
        login();
        // Html5TopicsActivity for topic 302 uses R.id.web_webview, and its client must answer the
        // whole opens table once mToplistBean has loaded.
        Html5TopicsActivity topic = start(Html5TopicsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), Html5TopicsActivity.class).putExtra("id", "302"));
        WebView page = topic.findViewById(R.id.web_webview);
        waitFor(() -> topic.mToplistBean != null);
        checkOpens(topic, page, opens());

        // Buy now on a product of the topic: the picker, the order check, then the order screen at the page's price.
        ListsUi.page(page, ListsUi.common("confirmOrder", "{\"id\":\"111\"}"));
        ListsUi.popup().findViewWithTag(11).performClick();
        ListsUi.clickInPopup(R.id.confirm);
        waitFor(() -> ListsUi.nextStartedPeek(topic) != null);
        Intent order = ListsUi.nextStarted(topic);
        assertEquals(BuyFlowActivity.class.getName(), order.getComponent().getClassName());
        // The order Intent is actually started so the price it shows can be read.
        BuyFlowActivity buy = start(BuyFlowActivity.class, order);
        waitFor(() -> texts(buy.getWindow().getDecorView()).contains("Innisfree 火山泥面膜"));
        List<String> shown = texts(buy.getWindow().getDecorView());
        // texts lists the window's texts in view order, and the price is the entry right after the
        // product name.
        String price = shown.get(shown.indexOf("Innisfree 火山泥面膜") + 1);
        assertEquals("¥79", price);
        // The topic HTML is fetched straight from the stub server and must hold the same price
        // just after the product's link text, in the form "</a> ¥79 ".
        try (InputStream in = new URL(server.store.host + "/h5/topic/302").openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("Innisfree 火山泥面膜</a> " + price + " "));
        }

        // An article's product to the cart from the article page.
        ArticleActivity article = start(ArticleActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ArticleActivity.class).putExtra("article_id", "404").putExtra("from", "1"));
        WebView articlePage = article.findViewById(R.id.web_view);
        waitFor(() -> article.mArticle != null);
        // The article is opened with article_id 404 and from "1". The tobuy data carries only the
        // product id, yet the cart item's fromId must come out as 404, the article id.
        ListsUi.page(articlePage, ListsUi.common("tobuy", "{\"id\":\"108\"}"));
        ListsUi.popup().findViewWithTag(11).performClick();
        ListsUi.clickInPopup(R.id.article_detail_to_cart);
        waitFor(() -> user().cart.size() == 1);
        assertEquals(404, user().cart.get(0).fromId);
    }
}
