// Stand-in of the shop's server for tests and the start command: product detail, tag lists, brands, search, product events.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import stubserver.ShopServer.ApiError;
import stubserver.ShopServer.Req;
import stubserver.Store.Spec;
import stubserver.Store.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

final class ProductApi {
    private ProductApi() {}

    static void register(ShopServer s) {
        s.on("product", "info", ProductApi::detail);
        s.on("tag", "info", ProductApi::tagList);
        s.on("brand", "getall", ProductApi::brands);
        s.on("search", "hotword", r -> Js.ok("watermark_text", Js.s(r.store.seed, "watermark_text"), "data", Js.arr(r.store.seed, "hotwords")));
        s.on("search", "suggest", ProductApi::suggest);
        s.on("search", "search", ProductApi::search);
        s.on("productevent", "info", r -> {
            JsonObject t = r.store.topics.get(r.i("eve_id", 0));
            if (t == null) throw new ApiError(4041, "活动不存在");
            JsonArray items = new JsonArray();
            for (int pid : Js.ints(t, "products")) items.add(eventItem(r.store, r.store.product(pid)));
            return Js.ok("data", Js.o("id", Js.i(t, "id"), "items", items, "title", Js.s(t, "title")));
        });
    }

    static List<Spec> specsOf(Store st, JsonObject p) {
        List<Spec> l = new ArrayList<>();
        for (JsonObject rel : Js.objs(p.getAsJsonObject("specs"), "rels")) l.add(st.specs.get(Js.i(rel, "id")));
        return l;
    }

    static int totalStock(Store st, JsonObject p) {
        int n = 0;
        for (Spec s : specsOf(st, p)) n += st.stockOf(s.id);
        return n;
    }

    /** The product's promotion with this id, or (pid 0) none. Returns the seed object even when not active. */
    static JsonObject promoOf(Store st, JsonObject p, int pid) {
        JsonObject pr = st.promotions.get(pid);
        return pr != null && Js.i(pr, "product_id") == Js.i(p, "id") ? pr : null;
    }

    /** 1 on sale, 2 sold out, 3 special price now, 4 promotion not started, 5 promotion ended. */
    static int status(Store st, JsonObject p, JsonObject promo) {
        if (totalStock(st, p) <= 0) return 2;
        if (promo != null) {
            long n = st.now();
            if (n < promo.get("start_on").getAsLong()) return 4;
            if (n >= promo.get("end_on").getAsLong()) return 5;
            return 3;
        }
        return 1;
    }

    static String statusText(int status) {
        switch (status) {
            case 2: return "已售罄";
            case 3: return "特卖中";
            case 4: return "即将开售";
            case 5: return "已结束";
            default: return "在售";
        }
    }

    static String discount(long price, long ori) {
        if (ori <= 0 || price >= ori) return "";
        return String.format("%.1f折", price * 10.0 / ori);
    }

    static long minPrice(Store st, JsonObject p, JsonObject promo) {
        if (promo != null) return Js.cents(promo, "price");
        long m = Long.MAX_VALUE;
        for (Spec s : specsOf(st, p)) m = Math.min(m, Js.cents(s.rel, "price"));
        return m;
    }

    static long minOri(Store st, JsonObject p) {
        long m = Long.MAX_VALUE;
        for (Spec s : specsOf(st, p)) m = Math.min(m, Js.cents(s.rel, "price_ori"));
        return m;
    }

    /** ProductBean (bean/ and bean/product/) plus the ProductSimple/ProductTopics/FlashSale/SingleFlash fields. */
    static JsonObject productJson(Store st, User u, JsonObject p, int pid) {
        int id = Js.i(p, "id");
        JsonObject promo = promoOf(st, p, pid);
        long price = minPrice(st, p, promo), ori = minOri(st, p);
        int status = status(st, p, promo);
        int stock = totalStock(st, p);
        JsonArray hits = new JsonArray();
        for (int t : Js.ints(p, "tags")) for (JsonObject tag : Js.objs(st.seed, "tags")) if (Js.i(tag, "id") == t) hits.add(Js.o("id", t, "title", Js.s(tag, "title")));
        boolean intl = Js.i(p, "source") == 2;
        return Js.o("id", id, "country", Js.s(p, "country"), "title", Js.s(p, "title"), "pic", Js.s(p, "pic"),
                "buy_on", promo == null ? "" : String.valueOf(promo.get("start_on").getAsLong() / 1000), "est_time", Js.s(p, "est_time"),
                "favor_count", st.favorCount(1, id, p), "detail_url", st.host + "/h5/product/" + id,
                "share_url", st.host + "/h5/share/product/" + id, "guarantee_url", st.host + "/h5/guarantee",
                "detail_content", Js.s(p, "detail"), "flag_url", Js.s(p, "flag_url"), "price", Js.price(price), "price_ori", Js.price(ori),
                "tariff", Js.price(intl ? Math.round(price * Double.parseDouble(Js.s(p, "tariff_rate"))) : 0),
                "shipping_fee_dom", Js.price(intl ? 0 : CartApi.conf(st, "dom_fee")), "shipping_fee_int", Js.price(intl ? CartApi.conf(st, "int_fee") : 0),
                "status", status, "status_text", statusText(status), "product_status", status, "promotion_id", promo == null ? 0 : Js.i(promo, "id"),
                "sell_alert", u != null && u.sellAlerts.contains(id) ? 1 : 0, "discount", discount(price, ori), "hits_tags", hits,
                "hits_text", hits.size() > 0 ? hits.get(0).getAsJsonObject().get("title").getAsString() : "", "quantity", stock,
                "is_collected", st.favored(u, 1, id) ? 1 : 0, "share_count", Js.i(p, "share_count"), "collect_count", st.favorCount(1, id, p),
                "purchase_limit", Js.i(p, "purchase_limit"), "stock_warning", stock > 0 && stock <= 10 ? stock : 0,
                "marker_title", promo == null ? "" : Js.s(promo, "marker_title"),
                "start_on", promo == null ? 0 : promo.get("start_on").getAsLong() / 1000, "end_on", promo == null ? 0 : promo.get("end_on").getAsLong() / 1000,
                "product_source", Js.i(p, "source"));
    }

    /** Prices under promotion pid while it runs (0 = none). */
    static JsonObject baseInfo(Store st, JsonObject p, int pid) {
        long max = 0;
        for (Spec s : specsOf(st, p)) max = Math.max(max, st.unitPrice(s, pid));
        return Js.o("id", String.valueOf(Js.i(p, "id")), "title", Js.s(p, "title"), "pic", Js.s(p, "pic"),
                "min_price", Js.price(minPrice(st, p, st.promoFor(pid, p))), "max_price", Js.price(max));
    }

    static JsonObject propInfo(Store st, JsonObject p, int pid) {
        JsonObject specs = p.getAsJsonObject("specs");
        List<Spec> list = specsOf(st, p);
        Spec first = null;
        for (Spec s : list) if (first == null && st.stockOf(s.id) > 0) first = s;
        if (first == null) first = list.get(0);
        List<Integer> sel = Js.ints(first.rel, "cat_vals");
        JsonArray cats = new JsonArray();
        for (JsonObject c : Js.objs(specs, "cats")) {
            JsonArray items = new JsonArray();
            for (JsonObject it : Js.objs(c, "items"))
                items.add(Js.o("id", Js.i(it, "id"), "title", Js.s(it, "title"), "pic", Js.s(p, "pic"), "is_selected", sel.contains(Js.i(it, "id")) ? 1 : 0));
            cats.add(Js.o("id", Js.i(c, "id"), "title", Js.s(c, "title"), "items", items));
        }
        JsonArray rels = new JsonArray();
        JsonObject active = st.promoFor(pid, p);
        for (Spec s : list)
            rels.add(Js.o("id", s.id, "pic", Js.s(p, "pic"), "title", Js.s(s.rel, "title"), "promotion_id", active == null ? 0 : Js.i(active, "id"),
                    "price", Js.price(st.unitPrice(s, pid)), "price_ori", Js.price(Js.cents(s.rel, "price_ori")),
                    "purchase_limit", String.valueOf(Js.i(p, "purchase_limit")), "cat_vals", Js.arr(s.rel, "cat_vals"),
                    "quantity", st.stockOf(s.id), "is_selected", s == first ? 1 : 0));
        return Js.o("cats", cats, "rels", rels);
    }

    /** ProductEvent$EventList {base_info, id, prop_info}. */
    static JsonObject eventItem(Store st, JsonObject p) {
        return Js.o("base_info", baseInfo(st, p, 0), "id", String.valueOf(Js.i(p, "id")), "prop_info", propInfo(st, p, 0));
    }

    static JsonObject detail(Req r) {
        Store st = r.store;
        JsonObject p = st.product(r.i("product_id", 0));
        if (p == null) throw new ApiError(4041, "商品不存在");
        int pid = r.i("promotion_id", 0);
        JsonArray rec = new JsonArray();
        for (JsonObject q : st.products.values()) {
            if (q == p || (Js.i(q, "cat") != Js.i(p, "cat") && Js.i(q, "brand") != Js.i(p, "brand")) || rec.size() >= 6) continue;
            int qid = Js.i(q, "id");
            rec.add(Js.o("id", qid, "country", Js.s(q, "country"), "title", Js.s(q, "title"), "pic", Js.s(q, "pic"), "quantity", totalStock(st, q),
                    "purchase_limit", Js.i(q, "purchase_limit"), "price", Js.price(minPrice(st, q, null)), "price_ori", Js.price(minOri(st, q)),
                    "collect_count", st.favorCount(1, qid, q), "share_count", Js.i(q, "share_count"), "is_collected", st.favored(r.user, 1, qid) ? 1 : 0));
        }
        return Js.ok("lid", 0, "curnum", rec.size(), "data", Js.o("base_info", baseInfo(st, p, pid), "prop_info", propInfo(st, p, pid),
                "info", productJson(st, r.user, p, pid), "recommend_items", rec));
    }

    static String nameOf(Store st, int id) {
        for (String k : new String[]{"tags", "categories", "brands"})
            for (JsonObject o : Js.objs(st.seed, k)) if (Js.i(o, "id") == id) return Js.s(o, "title");
        return null;
    }

    static boolean matches(JsonObject p, int id) {
        return Js.ints(p, "tags").contains(id) || Js.i(p, "brand") == id || Js.i(p, "cat") == id;
    }

    static JsonObject filter(int id, String title, String type, String pic, boolean check) {
        return Js.o("id", String.valueOf(id), "title", title, "type", type, "pic", pic, "check", check ? 1 : 0);
    }

    /** tags_id: ids joined by "," (any of) inside a group and ";" (all groups) between groups; ids are tags, brands or categories. */
    static JsonObject tagList(Req r) {
        Store st = r.store;
        String tagsId = r.s("tags_id", "");
        List<List<Integer>> groups = new ArrayList<>();
        List<Integer> chosen = new ArrayList<>();
        for (String g : tagsId.split(";")) {
            List<Integer> ids = new ArrayList<>();
            for (String x : g.split(",")) if (!x.trim().isEmpty()) try { ids.add(Integer.parseInt(x.trim())); } catch (NumberFormatException ignored) { }
            if (!ids.isEmpty()) { groups.add(ids); chosen.addAll(ids); }
        }
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject p : st.products.values()) {
            boolean ok = true;
            for (List<Integer> g : groups) {
                boolean any = false;
                for (int id : g) any |= matches(p, id);
                ok &= any;
            }
            if (ok) items.add(productJson(st, r.user, p, 0));
        }
        JsonArray filters = new JsonArray(), criterias = new JsonArray();
        JsonArray brandItems = new JsonArray(), catItems = new JsonArray();
        for (JsonObject b : Js.objs(st.seed, "brands")) brandItems.add(filter(Js.i(b, "id"), Js.s(b, "title"), "brand", st.host + "/img/brand/" + Js.i(b, "id") + ".png", chosen.contains(Js.i(b, "id"))));
        for (JsonObject c : Js.objs(st.seed, "categories")) catItems.add(filter(Js.i(c, "id"), Js.s(c, "title"), "cat", "", chosen.contains(Js.i(c, "id"))));
        filters.add(Js.o("id", "cat", "title", "分类", "type", "cat", "check", 0, "items", catItems));
        filters.add(Js.o("id", "brand", "title", "品牌", "type", "brand", "check", 0, "items", brandItems));
        Map<String, JsonArray> tagGroups = new TreeMap<>();
        for (JsonObject t : Js.objs(st.seed, "tags"))
            tagGroups.computeIfAbsent(Js.s(t, "group"), k -> new JsonArray()).add(filter(Js.i(t, "id"), Js.s(t, "title"), "tag", "", chosen.contains(Js.i(t, "id"))));
        for (Map.Entry<String, JsonArray> e : tagGroups.entrySet())
            filters.add(Js.o("id", e.getKey(), "title", e.getKey(), "type", "tag", "check", 0, "items", e.getValue()));
        for (int id : chosen) if (nameOf(st, id) != null) criterias.add(filter(id, nameOf(st, id), "tag", "", true));
        String title = chosen.isEmpty() || nameOf(st, chosen.get(0)) == null ? "全部商品" : nameOf(st, chosen.get(0));
        return Js.ok("data", Js.o("info", Js.o("id", tagsId, "title", title, "detail", items.size() + "件商品"), "filters", filters,
                "items", Js.page(items, r.i("page_index", 1), r.i("page_size", 10)), "criterias", criterias));
    }

    static JsonObject brands(Req r) {
        Map<String, JsonArray> byLetter = new TreeMap<>();
        for (JsonObject b : Js.objs(r.store.seed, "brands"))
            byLetter.computeIfAbsent(Js.s(b, "letter"), k -> new JsonArray()).add(Js.o("t", Js.s(b, "title"), "i", Js.i(b, "id")));
        JsonArray items = new JsonArray();
        for (Map.Entry<String, JsonArray> e : byLetter.entrySet()) items.add(Js.o("t", e.getKey(), "s", e.getValue()));
        return Js.ok("data", Js.o("cursor", "0", "items", items));
    }

    static boolean has(String text, String word) {
        return text != null && word != null && text.toLowerCase().contains(word.toLowerCase());
    }

    /**
     * Hot words, brands, product and topic titles that hold the typed word, each once, with the number
     * of results that a search for it (of its type) finds; words that find nothing are left out.
     */
    static JsonObject suggest(Req r) {
        Store st = r.store;
        String w = r.s("word");
        JsonArray data = new JsonArray();
        if (w == null) return Js.ok("data", data);
        List<String[]> words = new ArrayList<>(); // id, title, type
        for (JsonObject h : Js.objs(st.seed, "hotwords")) words.add(new String[]{Js.s(h, "id"), Js.s(h, "title"), Js.s(h, "type")});
        for (JsonObject b : Js.objs(st.seed, "brands")) words.add(new String[]{String.valueOf(Js.i(b, "id")), Js.s(b, "title"), "1"});
        for (JsonObject p : st.products.values()) words.add(new String[]{String.valueOf(Js.i(p, "id")), Js.s(p, "title"), "1"});
        for (JsonObject t : st.topics.values()) words.add(new String[]{String.valueOf(Js.i(t, "id")), Js.s(t, "title"), "2"});
        Set<String> seen = new HashSet<>();
        for (String[] x : words) {
            if (!has(x[1], w) || !seen.add(x[2] + ":" + x[1])) continue;
            int n = found(st, x[1], x[2]).size();
            if (n > 0) data.add(Js.o("count", n, "id", x[0], "title", x[1], "type", x[2]));
        }
        return Js.ok("data", data);
    }

    /** What a search for w finds: type 1 products (by title, country or brand), 2 topics, 3 articles (by title or text). */
    static List<JsonObject> found(Store st, String w, String type) {
        List<JsonObject> all = new ArrayList<>();
        if ("1".equals(type)) {
            for (JsonObject p : st.products.values())
                if (has(Js.s(p, "title"), w) || has(Js.s(p, "country"), w) || has(nameOf(st, Js.i(p, "brand")), w)) all.add(p);
        } else {
            boolean topics = "2".equals(type);
            for (JsonObject o : (topics ? st.topics : st.articles).values())
                if (has(Js.s(o, "title"), w) || has(Js.s(o, topics ? "detail" : "content"), w)) all.add(o);
        }
        return all;
    }

    /** type 1 products (ProductBean), 2 topics, 3 articles ({id, favor_count, is_collected, hits_text, pic, title}). */
    static JsonObject search(Req r) {
        Store st = r.store;
        String w = r.s("word", "");
        String type = r.s("type", "1");
        List<JsonObject> all = new ArrayList<>();
        boolean topics = "2".equals(type);
        int cat = topics ? 2 : 3;
        for (JsonObject o : found(st, w, type)) {
            int id = Js.i(o, "id");
            if ("1".equals(type)) all.add(productJson(st, r.user, o, 0));
            else all.add(Js.o("id", id, "favor_count", st.favorCount(cat, id, o), "is_collected", st.favored(r.user, cat, id) ? 1 : 0,
                    "hits_text", topics ? Js.s(o, "marker_title") : Js.i(o, "hits") + "阅读", "pic", Js.s(o, "pic"), "title", Js.s(o, "title")));
        }
        int pi = r.i("page_index", 1), size = r.i("page_size", 10);
        List<JsonObject> page = Js.page(all, pi, size);
        return Js.ok("lid", pi, "curnum", page.size(), "totalnum", String.valueOf(all.size()),
                "data", Js.o("type", type, "show_mode", 1, "word", Arrays.asList(w.split("\\s+")), "items", page));
    }
}
