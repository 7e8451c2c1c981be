// Stand-in of the shop's server for tests and the start command: the web pages (/h5/..., /hybird/...) built from the store.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import stubserver.Store.Order;
import stubserver.Store.OrderItem;
import stubserver.Store.Spec;
import stubserver.Store.User;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Every page is built from the store: objects (products, articles, topics, talents, orders, notices) by id, the
 * other pages from the seed's "pages" text by path plus what the store holds for them. Links back into the app
 * are the app's bridge links, yct://common?url={"type":..,"data":{..}} (YCTWebClient and WebViewActivity read them).
 */
final class H5Pages {
    private H5Pages() {}

    /** From_obj codes of ProductDetailActivity: a product opened from a topic (TopicsActivity) or an article. */
    static final String FROM_TOPIC = "2", FROM_ARTICLE = "8";

    /** The page at this path, or null when the store holds nothing for it (the server answers 404). */
    static String page(Store st, String path) {
        String p = path.replaceAll("^/+|/+$", "");
        String[] seg = p.split("/");
        int id = seg.length >= 3 && seg[seg.length - 1].matches("\\d{1,9}") ? Integer.parseInt(seg[seg.length - 1]) : -1;
        if (seg[0].equals("h5") && seg.length == 3 && id >= 0) {
            switch (seg[1]) {
                case "product": return product(st, id);
                case "article": return article(st, id);
                case "topic": return topic(st, id);
                case "terms": return terms(st, id);
                case "event": return event(st, "/" + p);
                default: return null;
            }
        }
        if (seg[0].equals("h5") && seg.length == 4 && id >= 0) {
            if (seg[1].equals("share")) return shared(st, seg[2], id);
            if (seg[1].equals("favor") && seg[2].matches("\\d")) return shared(st, favorKind(Integer.parseInt(seg[2])), id);
            return null;
        }
        JsonObject text = st.seed.getAsJsonObject("pages").getAsJsonObject(p);
        if (text == null) return null;
        StringBuilder b = new StringBuilder(paras(Js.s(text, "text")));
        switch (p) {
            case "h5/coupon": coupons(st, b, new ArrayList<>(st.couponTypes.keySet())); break;
            case "h5/newuser":
                coupons(st, b, Js.ints(st.seed, "new_user_coupons"));
                b.append("<p>").append(yct("login", Js.o("Islogin", "0"), "注册/登录领取")).append("</p>");
                break;
            case "h5/rules": rules(st, b); break;
            case "h5/about": about(st, b); break;
            case "h5/kf": case "hybird/kf": contact(st, b); break;
            case "h5/weibo": weibo(st, b); break;
            case "h5/daren": talents(st, b); break;
            case "h5/cipher": ciphers(st, b); break;
            case "h5/cat_home.html": categories(st, b); break;
            default:
        }
        return doc(Js.s(text, "title"), "<h3>" + esc(Js.s(text, "title")) + "</h3>" + b);
    }

    // ------------------------------------------------------------------ html

    static String esc(String t) {
        return t == null ? "" : t.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    static String doc(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body>" + body + "</body></html>";
    }

    /** One paragraph a line. */
    static String paras(String text) {
        StringBuilder b = new StringBuilder();
        if (text != null) for (String line : text.split("\n")) if (!line.trim().isEmpty()) b.append("<p>").append(esc(line)).append("</p>");
        return b.toString();
    }

    /** The app's bridge link: yct://common?url= the URL-encoded {"type":type,"data":data}. */
    static String yctUrl(String type, JsonObject data) {
        try {
            return "yct://common?url=" + URLEncoder.encode(Js.o("type", type, "data", data).toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static String yct(String type, JsonObject data, String label) {
        return "<a href=\"" + esc(yctUrl(type, data)) + "\">" + esc(label) + "</a>";
    }

    static String img(String src) {
        return src == null || src.isEmpty() ? "" : "<img src=\"" + esc(src) + "\" width=\"100%\">";
    }

    // ------------------------------------------------------------------ objects

    /** A product of a topic or an article: picture and title open its detail, then its lowest spec price without a promotion (what its buy links charge, as the lists of these items show) and the buy links of that page. */
    static void product(Store st, StringBuilder b, JsonObject p, String fromObj, int fromId, String... buy) {
        String id = String.valueOf(Js.i(p, "id")), from = String.valueOf(fromId);
        JsonObject data = Js.o("id", id, "from_obj", fromObj, "from_id", from);
        b.append("<div><a href=\"").append(esc(yctUrl("recommend", data))).append("\"><img src=\"").append(esc(Js.s(p, "pic")))
                .append("\" width=\"30%\">").append(esc(Js.s(p, "title"))).append("</a> ").append(Js.yuan(ProductApi.minPrice(st, p, null)));
        if (ProductApi.totalStock(st, p) <= 0) b.append(" 已售罄");
        else for (int i = 0; i + 1 < buy.length; i += 2) b.append(" ").append(yct(buy[i], data, buy[i + 1]));
        b.append("</div>");
    }

    /** The talent's name (a link to the talent's page in the app) with its grade. */
    static String author(JsonObject talent) {
        if (talent == null) return "";
        return "<p>" + yct("user", Js.o("id", String.valueOf(Js.i(talent, "id"))), Js.s(talent, "name")) + " " + esc(Js.s(talent, "grade"))
                + (Js.i(talent, "verified") == 1 ? " 认证达人" : "") + "</p>";
    }

    /** The H5 detail page (detail_url) of a product id or spec id: picture, title, prices, running promotions, stock per spec and the link to its comments. */
    static String product(Store st, int id) {
        JsonObject p = st.product(id);
        if (p == null) return null;
        StringBuilder b = new StringBuilder(img(Js.s(p, "pic"))).append("<h3>").append(esc(Js.s(p, "title"))).append("</h3><p>")
                .append(esc(Js.s(p, "country"))).append(" · ").append(esc(Js.s(p, "detail"))).append("</p>");
        for (JsonObject pr : st.promotions.values())
            if (Js.i(pr, "product_id") == Js.i(p, "id") && st.now() < pr.get("end_on").getAsLong())
                b.append("<p>").append(esc(Js.s(pr, "title"))).append(" ").append(Js.yuan(Js.cents(pr, "price")))
                        .append(st.promoActive(pr) ? " 进行中" : " 即将开售").append("</p>");
        b.append("<ul>");
        for (Spec s : ProductApi.specsOf(st, p))
            b.append("<li>").append(esc(Js.s(s.rel, "title"))).append(" ").append(Js.yuan(Js.cents(s.rel, "price")))
                    .append(" <s>").append(Js.yuan(Js.cents(s.rel, "price_ori"))).append("</s> ")
                    .append(st.stockOf(s.id) > 0 ? "库存" + st.stockOf(s.id) + "件" : "已售罄").append("</li>");
        int limit = Js.i(p, "purchase_limit"), comments = 0;
        for (Store.Comment c : st.comments) if (c.productId == Js.i(p, "id")) comments++;
        // the product's comment list opens only through this link (YCTWebClient's productcomment)
        String commentLink = yct("productcomment", Js.o("id", String.valueOf(Js.i(p, "id")), "count", comments), "评价(" + comments + ")");
        b.append("</ul>").append(limit > 0 ? "<p>每人限购" + limit + "件</p>" : "").append("<p>").append(commentLink).append("</p>");
        return doc(Js.s(p, "title"), b.toString());
    }

    static String article(Store st, int id) {
        JsonObject a = st.articles.get(id);
        if (a == null) return null;
        StringBuilder b = new StringBuilder("<h3>").append(esc(Js.s(a, "title"))).append("</h3>")
                .append(author(st.talents.get(Js.i(a, "author")))).append("<p>").append(Js.i(a, "hits")).append("阅读</p>")
                .append(img(Js.s(a, "pic"))).append(paras(Js.s(a, "content")));
        for (JsonElement pic : Js.arr(a, "pics")) b.append(img(pic.getAsString()));
        for (int pid : Js.ints(a, "products")) product(st, b, st.product(pid), FROM_ARTICLE, id, "tobuy", "购买");
        return doc(Js.s(a, "title"), b.toString());
    }

    static String topic(Store st, int id) {
        JsonObject t = st.topics.get(id);
        if (t == null) return null;
        StringBuilder b = new StringBuilder(img(Js.s(t, "pic"))).append("<h3>").append(esc(Js.s(t, "title"))).append("</h3>")
                .append(author(st.talents.get(Js.i(t, "author")))).append("<p>").append(esc(Js.s(t, "marker_title"))).append(" · ")
                .append(Js.i(t, "hits")).append("人看过</p>").append(paras(Js.s(t, "detail")));
        for (int pid : Js.ints(t, "products")) product(st, b, st.product(pid), FROM_TOPIC, id, "addShopingCart", "加入购物车", "confirmOrder", "立即购买");
        b.append("<p><a href=\"").append(esc(st.host + "/h5/terms/" + id)).append("\">活动规则</a></p>");
        return doc(Js.s(t, "title"), b.toString());
    }

    static String terms(Store st, int id) {
        JsonObject t = st.topics.get(id), text = st.seed.getAsJsonObject("pages").getAsJsonObject("h5/terms");
        if (t == null || text == null) return null;
        return doc(Js.s(text, "title"), "<h3>" + esc(Js.s(t, "title")) + " " + esc(Js.s(text, "title")) + "</h3>" + paras(Js.s(text, "text")));
    }

    /** A notice's page: the notice whose link is this page. */
    static String event(Store st, String path) {
        for (JsonObject n : Js.objs(st.seed, "notices"))
            if ((st.host + path).equals(Js.s(n, "link")))
                return doc(Js.s(n, "title"), "<h3>" + esc(Js.s(n, "title")) + "</h3>" + img(Js.s(n, "pic")) + paras(Js.s(n, "content")));
        return null;
    }

    /** A talent's page: picture, name, text, products and articles. */
    static String talent(Store st, int id) {
        JsonObject t = st.talents.get(id);
        if (t == null) return null;
        StringBuilder b = new StringBuilder(img(Js.s(t, "avatar"))).append(author(t)).append(paras(Js.s(t, "detail")));
        for (int pid : Js.ints(t, "products")) product(st, b, st.product(pid), "0", 0);
        for (JsonObject a : st.articles.values())
            if (Js.i(a, "author") == id) b.append("<p>").append(yct("article", Js.o("id", String.valueOf(Js.i(a, "id"))), Js.s(a, "title"))).append("</p>");
        return doc(Js.s(t, "name"), b.toString());
    }

    /** A shared order: what it holds. */
    static String order(Store st, int id) {
        for (User u : st.users.values())
            for (Order o : u.orders)
                if (o.id == id && !o.deleted) {
                    StringBuilder b = new StringBuilder("<h3>").append(esc(u.name)).append("在洋葱淘买到了</h3>");
                    for (OrderItem it : o.items) product(st, b, st.product(it.productId), "0", 0);
                    return doc("洋葱淘订单分享", b.toString());
                }
        return null;
    }

    static String favorKind(int cat) {
        switch (cat) {
            case 1: return "product";
            case 2: return "topic";
            case 3: return "article";
            case 5: return "daren";
            default: return "";
        }
    }

    /** A share or favourite link: the page of what it points at (talent 0 is the talent programme). */
    static String shared(Store st, String kind, int id) {
        switch (kind) {
            case "product": return product(st, id);
            case "article": return article(st, id);
            case "topic": case "featured": return topic(st, id);
            case "daren": return id == 0 ? page(st, "/h5/daren") : talent(st, id);
            case "order": return order(st, id);
            default: return null;
        }
    }

    // ------------------------------------------------------------------ what the text pages list

    static void coupons(Store st, StringBuilder b, List<Integer> ids) {
        b.append("<ul>");
        for (int id : ids) {
            JsonObject c = st.couponTypes.get(id);
            if (c == null) continue;
            long min = Js.cents(c, "min_amount");
            b.append("<li>").append(esc(Js.s(c, "title"))).append(" ").append(Js.yuan(Js.cents(c, "amount"))).append(" ")
                    .append(min > 0 ? "满" + Js.money(min) + "元可用" : "无门槛").append("，领取后").append(Js.i(c, "days")).append("天内有效</li>");
        }
        b.append("</ul><p>").append(yct("couponList", new JsonObject(), "查看我的优惠券")).append("</p>");
    }

    static void rules(Store st, StringBuilder b) {
        b.append("<ul><li>全场").append(CartApi.reduceText(st)).append("</li>");
        for (JsonObject g : Js.objs(st.seed, "groups")) {
            boolean intl = Js.i(g, "id") == 2;
            b.append("<li>").append(esc(Js.s(g, "name"))).append("：运费").append(Js.money(CartApi.conf(st, intl ? "int_fee" : "dom_fee")))
                    .append("元，满").append(Js.money(CartApi.conf(st, intl ? "int_free_over" : "dom_free_over"))).append("元包邮");
            if (intl) b.append("；关税").append(Js.money(CartApi.conf(st, "tariff_free_under"))).append("元以下免征");
            b.append("</li>");
        }
        b.append("<li>VIP会员再享").append(CartApi.vipZhe(st)).append("折</li></ul>");
    }

    static void contact(Store st, StringBuilder b) {
        JsonObject lp = st.seed.getAsJsonObject("left_panel");
        b.append("<p>客服电话：").append(esc(Js.s(lp, "phone"))).append("</p><p>服务时间：").append(esc(Js.s(lp, "service_time"))).append("</p>");
    }

    static void about(Store st, StringBuilder b) {
        JsonObject lp = st.seed.getAsJsonObject("left_panel");
        contact(st, b);
        b.append("<p>微信公众号：").append(esc(Js.s(lp, "weixin"))).append("</p><p>官方微博：<a href=\"").append(esc(Js.s(lp, "weibo_url")))
                .append("\">").append(esc(Js.s(lp, "weibo"))).append("</a></p><p><a href=\"").append(esc(st.host + "/h5/guarantee"))
                .append("\">正品保障</a></p>");
    }

    /** The official weibo: its name, then the notices as its posts. */
    static void weibo(Store st, StringBuilder b) {
        b.append("<p>").append(esc(Js.s(st.seed.getAsJsonObject("left_panel"), "weibo"))).append("</p>");
        for (JsonObject n : Js.objs(st.seed, "notices"))
            b.append("<div>").append(img(Js.s(n, "pic"))).append("<b>").append(esc(Js.s(n, "title"))).append("</b>")
                    .append(paras(Js.s(n, "content"))).append("</div>");
    }

    static void talents(Store st, StringBuilder b) {
        for (JsonObject t : st.talents.values()) b.append(author(t)).append(paras(Js.s(t, "detail")));
        b.append("<p>").append(yct("turn_all", Js.o("view", "all_article"), "全部达人文章")).append("</p>");
    }

    /** The cards by title and amount (their codes stay secret). */
    static void ciphers(Store st, StringBuilder b) {
        b.append("<ul>");
        for (JsonObject c : Js.objs(st.seed, "ciphers"))
            b.append("<li>").append(esc(Js.s(c, "title"))).append("：每单抵扣").append(Js.yuan(Js.cents(c, "amount"))).append("</li>");
        b.append("</ul>");
    }

    /** Categories, brands and tags, each a link to its product list. */
    static void categories(Store st, StringBuilder b) {
        Map<String, List<JsonObject>> groups = new LinkedHashMap<>();
        groups.put("分类", Js.objs(st.seed, "categories"));
        groups.put("品牌", Js.objs(st.seed, "brands"));
        for (JsonObject t : Js.objs(st.seed, "tags")) groups.computeIfAbsent(Js.s(t, "group"), k -> new ArrayList<>()).add(t);
        for (Map.Entry<String, List<JsonObject>> e : groups.entrySet()) {
            b.append("<h4>").append(esc(e.getKey())).append("</h4><p>");
            for (JsonObject o : e.getValue()) b.append(yct("tag", Js.o("id", String.valueOf(Js.i(o, "id"))), Js.s(o, "title"))).append(" ");
            b.append("</p>");
        }
        b.append("<p>").append(yct("turn_all", Js.o("view", "all_brand"), "全部品牌")).append("</p>");
    }
}
