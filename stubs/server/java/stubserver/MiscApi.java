// Stand-in of the shop's server for tests and the start command: favor, share_stat, push, feedback, coupon, bulletin, ver, alert.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import stubserver.ShopServer.ApiError;
import stubserver.ShopServer.Req;
import stubserver.Store.Favor;
import stubserver.Store.User;
import stubserver.Store.UserCoupon;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class MiscApi {
    private MiscApi() {}

    static void register(ShopServer s) {
        s.on("favor", "favor", MiscApi::favor);
        s.on("favor", "product", r -> favorList(r, 1));
        s.on("favor", "featured", r -> favorList(r, 2));
        s.on("favor", "article", r -> favorList(r, 3));
        s.on("favor", "daren", r -> favorList(r, 5));
        s.on("favor", "get", MiscApi::favorAll);
        s.on("share_stat", "log", MiscApi::share);
        s.on("push", "update", r -> {
            r.store.pushIds.add(r.s("push_id", ""));
            if (r.user != null) r.user.pushId = r.s("push_id");
            return Js.ok();
        });
        s.on("feedback", "add", r -> {
            String content = r.s("content");
            if (content == null) throw new ApiError(4002, "请输入反馈内容");
            Map<String, String> m = new LinkedHashMap<>();
            m.put("content", content);
            m.put("contact", r.s("contact", ""));
            m.put("uid", r.user == null ? "" : r.user.uid);
            r.store.feedbacks.add(m);
            return Js.ok("msg", "感谢您的反馈");
        });
        s.on("coupon", "mycoupon", r -> couponList(r, -1));
        s.on("coupon", "available", r -> {
            List<CartApi.Line> lines = CartApi.lines(r, r.s("data"));
            long goods = 0;
            for (CartApi.Line l : lines) goods += l.unit * l.count;
            return couponList(r, goods);
        });
        s.on("bulletin", "get", MiscApi::bulletins);
        s.on("ver", "renew", r -> Js.ok("data", r.store.seed.getAsJsonObject("version").deepCopy()));
        s.on("alert", "set4sale", r -> {
            User u = r.needUser();
            int pid = r.i("product_id", 0);
            if (r.store.product(pid) == null) throw new ApiError(4041, "商品不存在");
            pid = Js.i(r.store.product(pid), "id");
            if (r.i("action", 1) == 1) u.sellAlerts.add(pid);
            else u.sellAlerts.remove(pid);
            return Js.ok("msg", r.i("action", 1) == 1 ? "已设置开售提醒" : "已取消提醒");
        });
        s.on("alert", "getset", r -> {
            User u = r.needUser();
            JsonObject t = r.store.seed.getAsJsonObject("alert_titles").deepCopy();
            t.addProperty("next", u.alertNext);
            t.addProperty("each", u.alertEach);
            return Js.ok("data", t);
        });
        s.on("alert", "set", r -> {
            User u = r.needUser();
            u.alertNext = flag(r.s("next"), u.alertNext);
            u.alertEach = flag(r.s("each"), u.alertEach);
            return Js.ok();
        });
    }

    static int flag(String v, int def) {
        if (v == null) return def;
        return "1".equals(v) || "true".equalsIgnoreCase(v) ? 1 : 0;
    }

    // ------------------------------------------------------------------ favourites

    /** The seed object a favourite points at (cat 1/4 product, 2 topic, 3 article, 5 talent). */
    static JsonObject favObject(Store st, int cat, int id) {
        switch (cat) {
            case 1: return st.product(id);
            case 4: return st.product(id) != null ? st.product(id) : (st.promotions.get(id) == null ? null : st.product(Js.i(st.promotions.get(id), "product_id")));
            case 2: return st.topics.get(id);
            case 3: return st.articles.get(id);
            case 5: return st.talents.get(id);
            default: return null;
        }
    }

    static JsonObject favor(Req r) {
        Store st = r.store;
        User u = r.needUser();
        int cat = r.i("cat", 1), id = r.i("obj_id", 0);
        JsonObject obj = favObject(st, cat, id);
        if (obj == null) throw new ApiError(4041, "收藏对象不存在");
        if (cat == 1 || cat == 4) id = Js.i(obj, "id");
        if (cat == 4) cat = 1;
        boolean add = r.i("action", 1) == 1;
        Favor found = null;
        for (Favor f : u.favors) if (f.cat == cat && f.objId == id) found = f;
        if (add && found == null) {
            Favor f = new Favor();
            f.seq = st.nextId();
            f.cat = cat;
            f.objId = id;
            f.extId = r.s("ext_id");
            f.time = st.now();
            u.favors.add(f);
        } else if (!add && found != null) u.favors.remove(found);
        return Js.ok("msg", add ? "收藏成功" : "已取消收藏", "data", Js.o("count", String.valueOf(st.favorCount(cat, id, obj))));
    }

    /** Cursor list: sid "0" = newest first page, else items older than sid; lid = last seq (0 on an empty page, the end). */
    static JsonObject favorList(Req r, int cat) {
        Store st = r.store;
        User u = r.needUser();
        int sid = r.i("sid", 0);
        JsonArray data = new JsonArray();
        int lid = 0;
        for (int i = u.favors.size() - 1; i >= 0 && data.size() < 10; i--) {
            Favor f = u.favors.get(i);
            if (f.cat != cat || (sid > 0 && f.seq >= sid)) continue;
            switch (cat) {
                case 1: data.add(ProductApi.productJson(st, u, st.product(f.objId), 0)); break;
                case 2: data.add(HomeApi.topicJson(st, u, st.topics.get(f.objId))); break;
                case 3: data.add(HomeApi.articleJson(st, u, st.articles.get(f.objId))); break;
                default: {
                    JsonObject t = st.talents.get(f.objId);
                    data.add(Js.o("favor_count", st.favorCount(5, f.objId, t), "ftime", f.time / 1000, "id", String.valueOf(f.objId),
                            "title", Js.s(t, "name"), "pic", Js.s(t, "avatar"), "age", Js.s(t, "age"), "grade", Js.s(t, "grade"),
                            "skin", Js.s(t, "skin"), "detail", Js.s(t, "detail"), "is_collected", 1));
                }
            }
            lid = f.seq;
        }
        return Js.ok("data", data, "lid", String.valueOf(lid));
    }

    static JsonObject favorAll(Req r) {
        Store st = r.store;
        User u = r.needUser();
        JsonArray data = new JsonArray();
        for (int i = u.favors.size() - 1; i >= 0; i--) {
            Favor f = u.favors.get(i);
            JsonObject o = favObject(st, f.cat, f.objId);
            data.add(Js.o("id", f.objId, "category", f.cat, "title", o.has("title") ? Js.s(o, "title") : Js.s(o, "name"),
                    "pic", o.has("pic") ? Js.s(o, "pic") : Js.s(o, "avatar"), "ext_id", f.extId == null ? "" : f.extId,
                    "ftime", f.time / 1000, "link_url", st.host + "/h5/favor/" + f.cat + "/" + f.objId));
        }
        return Js.ok("data", data);
    }

    static JsonObject share(Req r) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String k : new String[]{"obj_id", "share_type", "category", "ext_id"}) m.put(k, r.s(k));
        m.put("uid", r.user == null ? null : r.user.uid);
        r.store.shareStats.add(m);
        int n = 0;
        for (Map<String, String> x : r.store.shareStats)
            if (String.valueOf(x.get("obj_id")).equals(String.valueOf(m.get("obj_id")))) n++;
        JsonObject obj = null;
        String cat = r.s("category", "");
        int id = r.i("obj_id", 0);
        if (cat.startsWith("product") || cat.startsWith("promotion")) obj = r.store.product(id);
        else if (cat.startsWith("featured")) obj = r.store.topics.get(id);
        else if (cat.startsWith("article")) obj = r.store.articles.get(id);
        int base = obj != null && obj.has("share_count") ? obj.get("share_count").getAsInt() : 0;
        return Js.ok("data", Js.o("count", base + n));
    }

    // ------------------------------------------------------------------ coupons

    static UserCoupon coupon(User u, int id) {
        for (UserCoupon c : u.coupons) if (c.id == id) return c;
        return null;
    }

    /** The user's coupons not used and not expired. */
    static List<UserCoupon> valid(Store st, User u) {
        List<UserCoupon> l = new ArrayList<>();
        for (UserCoupon c : u.coupons) if (!c.used && c.end > st.now()) l.add(c);
        return l;
    }

    /** Face value of these coupons together, in cents. */
    static long amount(Store st, List<UserCoupon> cs) {
        long n = 0;
        for (UserCoupon c : cs) n += Js.cents(st.couponTypes.get(c.typeId), "amount");
        return n;
    }

    static boolean usable(Store st, UserCoupon c, long goods) {
        long n = st.now();
        return !c.used && c.start <= n && n < c.end && goods >= Js.cents(st.couponTypes.get(c.typeId), "min_amount");
    }

    /** goods &lt; 0: the user's coupons (status 1 = not used and in date); else status 1 = usable on that amount. is_valid tells the dates alone. */
    static JsonObject couponList(Req r, long goods) {
        Store st = r.store;
        User u = r.needUser();
        JsonArray data = new JsonArray();
        long n = st.now();
        for (UserCoupon c : u.coupons) {
            JsonObject t = st.couponTypes.get(c.typeId);
            boolean inDate = c.start <= n && n < c.end;
            int status = goods < 0 ? (!c.used && inDate ? 1 : 0) : (usable(st, c, goods) ? 1 : 0);
            data.add(Js.o("id", c.id, "end_on", c.end / 1000, "start_time", c.start / 1000, "title", Js.s(t, "title"), "type", Js.i(t, "type"),
                    "amount", Js.price(Js.cents(t, "amount")), "status", status, "ctime", c.ctime / 1000, "is_used", c.used ? 1 : 0,
                    "is_valid", inDate ? 1 : 0, "limit_type", Js.i(t, "limit_type"), "min_amount", Js.price(Js.cents(t, "min_amount"))));
        }
        return Js.ok("get_url", st.host + "/h5/coupon", "data", data);
    }

    static JsonObject bulletins(Req r) {
        Store st = r.store;
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : Js.objs(st.seed, "notices"))
            out.add(Js.o("id", Js.i(b, "id"), "title", Js.s(b, "title"), "content", Js.s(b, "content"), "pic", Js.s(b, "pic"),
                    "link", Js.s(b, "link"), "code", Js.i(b, "code"), "type", Js.s(b, "type"),
                    "ctime", st.daysAgo(b) / 1000, "ext_id", Js.i(b, "ext_id")));
        return Js.ok("data", out);
    }
}
