// Stand-in of the shop's server for tests and the start command: home tabs and feed, pop-ups, topics (featured, special sale), articles.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import stubserver.ShopServer.ApiError;
import stubserver.ShopServer.Req;
import stubserver.Store.User;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class HomeApi {
    private HomeApi() {}

    static void register(ShopServer s) {
        s.on("home", "index", HomeApi::index);
        s.on("home", "get2", r -> home(r, r.s("sid", "0"), r.i("page_size", 3)));
        s.on("home", "popup", HomeApi::popup);
        s.on("featured", "getall", r -> Js.ok("data", topics(r, false, r.i("page_index", 1), r.i("page_size", 10))));
        s.on("specialsale", "get", r -> Js.ok("data", topics(r, true, r.i("page_index", 1), r.i("page_size", 10))));
        s.on("featured", "info", HomeApi::toplist);
        s.on("article", "getall", r -> Js.ok("data", articles(r, r.i("page_index", 1), r.i("page_size", 10))));
        s.on("article", "info", r -> {
            JsonObject a = r.store.articles.get(r.i("article_id", 0));
            if (a == null) throw new ApiError(4041, "文章不存在");
            a.addProperty("hits", Js.i(a, "hits") + 1);
            return Js.ok("data", articleJson(r.store, r.user, a));
        });
    }

    // ------------------------------------------------------------------ shared shapes

    /** Home$Topics. */
    static JsonObject topicJson(Store st, User u, JsonObject t) {
        int id = Js.i(t, "id");
        JsonArray items = new JsonArray();
        for (int pid : Js.ints(t, "products")) items.add(ProductApi.productJson(st, u, st.product(pid), 0));
        return Js.o("web_url", st.host + "/h5/topic/" + id, "detail", Js.s(t, "detail"), "marker_title", Js.s(t, "marker_title"),
                "title", Js.s(t, "title"), "favor_count", st.favorCount(2, id, t), "is_collected", st.favored(u, 2, id) ? "1" : "0",
                "pic", Js.s(t, "pic"), "items", items, "id", id, "show_mode", Js.i(t, "show_mode"));
    }

    /** bean/Article. */
    static JsonObject articleJson(Store st, User u, JsonObject a) {
        int id = Js.i(a, "id");
        JsonObject author = st.talents.get(Js.i(a, "author"));
        JsonArray items = new JsonArray();
        for (int pid : Js.ints(a, "products")) items.add(ProductApi.eventItem(st, st.product(pid)));
        int favs = st.favorCount(3, id, a);
        return Js.o("id", id, "favor_count", favs, "share_count", Js.i(a, "share_count"), "hits", Js.i(a, "hits"),
                "is_collected", st.favored(u, 3, id) ? 1 : 0, "collect_count", favs, "pic", Js.s(a, "pic"),
                "share_url", st.host + "/h5/share/article/" + id, "author_name", Js.s(author, "name"), "title", Js.s(a, "title"),
                "marker_title", Js.s(a, "marker_title"), "avatar_url", Js.s(author, "avatar"), "article_url", st.host + "/h5/article/" + id,
                "detail_url", st.host + "/h5/article/" + id, "detail_content", Js.s(a, "content"), "items", items);
    }

    static List<JsonObject> topics(Req r, boolean special, int page, int size) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject t : r.store.topics.values())
            if (t.get("special").getAsBoolean() == special) all.add(topicJson(r.store, r.user, t));
        return Js.page(all, page, size);
    }

    static List<JsonObject> articles(Req r, int page, int size) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject a : r.store.articles.values()) all.add(articleJson(r.store, r.user, a));
        return Js.page(all, page, size);
    }

    static JsonArray banners(Store st, String key) {
        JsonArray out = new JsonArray();
        for (JsonObject b : Js.objs(st.seed, key)) {
            JsonObject o = b.deepCopy();
            o.addProperty("ctime", st.t0 / 1000);
            o.addProperty("cat", 0);
            o.addProperty("show_at", "");
            out.add(o);
        }
        return out;
    }

    /** Home$PresentDay for one seeded day item (types: 1 flash sale, 2 topic, 3 editor pick, 5 article, 7 single flash). */
    static JsonObject presentDay(Store st, User u, JsonObject it) {
        int type = Js.i(it, "type");
        JsonObject d = Js.o("type", type, "items", new JsonArray(), "info", new JsonObject(), "title", "", "status_text", "",
                "show_alerter", 0, "next_title", "", "next_day_items", new JsonArray());
        switch (type) {
            case 1: {
                d.add("items", flashList(st, u, Js.ints(it, "promotions")));
                d.add("next_day_items", flashList(st, u, Js.ints(it, "next")));
                d.addProperty("title", Js.s(it, "title"));
                d.addProperty("next_title", Js.s(it, "next_title"));
                d.addProperty("status_text", "距结束");
                // the reminder button shows while a next sale is announced (logged out, a tap asks to log in)
                d.addProperty("show_alerter", Js.ints(it, "next").isEmpty() ? 0 : 1);
                break;
            }
            case 2: d.add("info", topicJson(st, u, st.topics.get(Js.i(it, "topic")))); break;
            case 3: d.add("info", editorJson(st, u, Js.i(it, "editor"))); break;
            case 5: d.add("info", articleJson(st, u, st.articles.get(Js.i(it, "article")))); break;
            case 7: {
                JsonObject pr = st.promotions.get(Js.i(it, "promotion"));
                d.add("info", ProductApi.productJson(st, u, st.product(Js.i(pr, "product_id")), Js.i(pr, "id")));
                break;
            }
            default:
        }
        return d;
    }

    static JsonArray flashList(Store st, User u, List<Integer> promos) {
        JsonArray a = new JsonArray();
        for (int id : promos) {
            JsonObject pr = st.promotions.get(id);
            JsonObject f = ProductApi.productJson(st, u, st.product(Js.i(pr, "product_id")), id);
            f.add("tomorrow", null);
            a.add(f);
        }
        return a;
    }

    static JsonObject editorJson(Store st, User u, int id) {
        for (JsonObject e : Js.objs(st.seed, "editor_picks")) {
            if (Js.i(e, "id") != id) continue;
            JsonObject author = st.talents.get(Js.i(e, "author"));
            JsonArray items = new JsonArray();
            for (int pid : Js.ints(e, "products")) items.add(ProductApi.productJson(st, u, st.product(pid), 0));
            String day = new SimpleDateFormat("MM-dd").format(new Date(st.t0));
            return Js.o("id", id, "title", Js.s(e, "title"), "created_on_show_text", day, "created_on_text", day,
                    "author", Js.s(author, "name"), "avatar_url", Js.s(author, "avatar"), "detail", Js.s(e, "detail"),
                    "author_id", String.valueOf(Js.i(author, "id")), "items", items);
        }
        return new JsonObject();
    }

    /** Home$HomeBean: days after cursor sid ("0" = first), page_size days per page; lid = last day id (0 at the end). */
    static JsonObject home(Req r, String sid, int size) {
        Store st = r.store;
        User u = r.user;
        int after = 0;
        try { after = Integer.parseInt(sid); } catch (NumberFormatException ignored) { }
        JsonArray days = new JsonArray();
        int lid = 0;
        for (JsonObject d : Js.objs(st.seed, "home_days")) {
            if (Js.i(d, "id") <= after || days.size() >= Math.max(1, size)) continue;
            long dayMs = st.daysAgo(d);
            JsonArray items = new JsonArray();
            for (JsonObject it : Js.objs(d, "items")) items.add(presentDay(st, u, it));
            days.add(Js.o("dtime", dayMs / 1000, "id", Js.i(d, "id"), "date", new SimpleDateFormat("MM月dd日").format(new Date(dayMs)), "items", items));
            lid = Js.i(d, "id");
        }
        long couponSum = u == null ? 0 : MiscApi.amount(st, MiscApi.valid(st, u));
        JsonObject urls = st.seed.getAsJsonObject("home_urls");
        JsonObject res = Js.ok("banners", after == 0 ? banners(st, "banners") : new JsonArray(), "data", days,
                "enters", after == 0 ? banners(st, "enters") : new JsonArray(), "bulletin_count", Js.arr(st.seed, "notices").size(),
                "user_avatar", u == null ? "" : u.avatar, "coupon_url", Js.s(urls, "coupon_url"), "cathome_url", Js.s(urls, "cathome_url"),
                "tmpnewuserurl", Js.s(urls, "tmpnewuserurl"), "coupon_amount", Js.price(couponSum), "contact_url", Js.s(urls, "contact_url"),
                "config", st.seed.getAsJsonObject("home_config").deepCopy(), "lid", lid);
        return res;
    }

    static JsonObject index(Req r) {
        Store st = r.store;
        JsonArray tabs = new JsonArray();
        for (JsonObject t : Js.objs(st.seed, "home_tabs")) {
            String code = Js.s(t, "code");
            JsonObject data = null;
            if ("home".equals(code)) data = home(r, "0", 3);
            else if ("daren".equals(code)) data = Js.ok("ret", 0, "data", articles(r, 1, 10));
            else if ("featured".equals(code)) data = Js.ok("ret", 0, "data", topics(r, false, 1, 10));
            else if ("special".equals(code)) data = Js.ok("ret", 0, "data", topics(r, true, 1, 10));
            if (data != null && !data.has("ret")) data.addProperty("ret", 0);
            // A tab without bundled data (cat) leaves "data" out: the app's bean takes a JSON object there, not null.
            JsonObject tab = Js.o("code", code, "title", Js.s(t, "title"), "is_show", Js.i(t, "is_show"));
            if (data != null) tab.add("data", data);
            tabs.add(tab);
        }
        String cc = r.user == null ? "0" : String.valueOf(r.user.cartCount());
        return Js.ok("data", Js.o("tabs", tabs, "tab_active", Js.s(st.seed, "tab_active"), "cart_count", cc));
    }

    /** PopBean: a cat 6 onboarding entry first for a logged-in user with no skin type; each seeded pop-up pops once per viewer. */
    static JsonObject popup(Req r) {
        Store st = r.store;
        JsonArray data = new JsonArray();
        if (r.user != null && r.user.skin == null)
            data.add(Js.o("popup", 1, "cat", 6, "type", 0, "text", "完善资料，领取新人礼", "code", null, "pic", "", "url", ""));
        String viewer = r.user == null ? "anon" : r.user.uid;
        int i = 0;
        for (JsonObject p : Js.objs(st.seed, "popups")) {
            JsonObject o = p.deepCopy();
            o.addProperty("popup", st.popupsShown.add(viewer + ":" + i++) ? Js.i(p, "popup") : 0);
            data.add(o);
        }
        return Js.ok("index_ads", st.seed.getAsJsonObject("index_ads").deepCopy(), "data", data);
    }

    static JsonObject toplist(Req r) {
        Store st = r.store;
        JsonObject t = st.topics.get(r.i("f_id", 0));
        if (t == null) throw new ApiError(4041, "专题不存在");
        int id = Js.i(t, "id");
        t.addProperty("hits", Js.i(t, "hits") + 1);
        JsonObject author = st.talents.get(Js.i(t, "author"));
        JsonArray items = new JsonArray();
        for (int pid : Js.ints(t, "products")) {
            JsonObject p = st.product(pid);
            JsonObject o = ProductApi.productJson(st, r.user, p, 0);
            o.add("base_info", ProductApi.baseInfo(st, p, 0));
            o.add("prop_info", ProductApi.propInfo(st, p, 0));
            o.addProperty("detail", Js.s(p, "detail"));
            items.add(o);
        }
        JsonObject info = Js.o("id", id, "title", Js.s(t, "title"), "sub_title", Js.s(t, "marker_title"), "pic", Js.s(t, "pic"),
                "avatar_url", Js.s(author, "avatar"), "author_uid", Js.s(author, "uid"), "author_name", Js.s(author, "name"),
                "author_verify", String.valueOf(Js.i(author, "verified")), "detail_content", Js.s(t, "detail"), "hits", Js.i(t, "hits"), "collect_count", st.favorCount(2, id, t),
                "share_count", countShares(st, id, "featured"), "is_collected", st.favored(r.user, 2, id) ? 1 : 0,
                "show_mode", Js.i(t, "show_mode"), "web_url", st.host + "/h5/topic/" + id, "terms_url", st.host + "/h5/terms/" + id,
                "share_url", st.host + "/h5/share/topic/" + id);
        return Js.ok("data", Js.o("info", info, "items", items));
    }

    static int countShares(Store st, int id, String cat) {
        int n = 0;
        for (java.util.Map<String, String> m : st.shareStats)
            if (String.valueOf(id).equals(m.get("obj_id")) && m.get("category") != null && m.get("category").startsWith(cat)) n++;
        return n;
    }
}
