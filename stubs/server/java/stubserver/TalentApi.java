// Stand-in of the shop's server for tests and the start command: action "daren" (talents, income, withdrawals).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import stubserver.ShopServer.ApiError;
import stubserver.ShopServer.Req;
import stubserver.Store.User;
import stubserver.Store.Withdrawal;

import java.util.ArrayList;
import java.util.List;

final class TalentApi {
    private TalentApi() {}

    static void register(ShopServer s) {
        s.on("daren", "get_list", TalentApi::list);
        s.on("daren", "info", TalentApi::info);
        s.on("daren", "article", r -> {
            int id = talent(r).get("id").getAsInt();
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject a : r.store.articles.values()) if (Js.i(a, "author") == id) all.add(HomeApi.articleJson(r.store, r.user, a));
            return Js.ok("data", Js.page(all, r.i("page_index", 1), 10));
        });
        s.on("daren", "featured", r -> {
            int id = talent(r).get("id").getAsInt();
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject t : r.store.topics.values()) if (Js.i(t, "author") == id) all.add(HomeApi.topicJson(r.store, r.user, t));
            return Js.ok("data", Js.page(all, r.i("page_index", 1), 10));
        });
        s.on("daren", "product", r -> {
            JsonArray a = new JsonArray();
            for (int pid : Js.ints(talent(r), "products")) {
                JsonObject p = ProductApi.productJson(r.store, r.user, r.store.product(pid), 0);
                a.add(Js.o("id", pid, "title", Js.s(p, "title"), "pic", Js.s(p, "pic"), "price", p.get("price"), "price_ori", p.get("price_ori"),
                        "discount", Js.s(p, "discount"), "favor_count", Js.i(p, "favor_count"), "is_collected", String.valueOf(Js.i(p, "is_collected")),
                        "status", Js.i(p, "status")));
            }
            return Js.ok("data", a);
        });
        s.on("daren", "income", r -> {
            JsonObject t = own(r), inc = t.getAsJsonObject("income");
            return Js.ok("data", Js.o("total_income", Js.price(Js.cents(inc, "total_income")), "total_withdraw", Js.price(withdrawn(r.user)),
                    "today", incomeDay(inc, "today"), "yesterday", incomeDay(inc, "yesterday"), "total", incomeDay(inc, "total")));
        });
        s.on("daren", "income_desc", r -> Js.ok("data", Js.o("detail", Js.s(own(r), "income_desc"))));
        s.on("daren", "product_list", r -> {
            JsonObject t = own(r);
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject x : Js.objs(t, "sales")) {
                if (!onDay(r, x)) continue;
                JsonObject p = r.store.product(Js.i(x, "product_id"));
                all.add(Js.o("id", Js.i(p, "id"), "title", Js.s(p, "title"), "pic", Js.s(p, "pic"), "income", Js.price(Js.cents(x, "income")),
                        "sold", Js.s(x, "sold"), "share_info", share(r.store, Js.i(p, "id"), Js.s(p, "title"), Js.s(p, "pic"), "product", Js.i(t, "share_allow"))));
            }
            return Js.ok("data", Js.page(all, r.i("page_index", 1), 10));
        });
        s.on("daren", "article_list", r -> {
            JsonObject t = own(r);
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject x : Js.objs(t, "reads")) {
                if (!onDay(r, x)) continue;
                JsonObject a = r.store.articles.get(Js.i(x, "article_id"));
                all.add(Js.o("id", Js.i(a, "id"), "title", Js.s(a, "title"), "pic", Js.s(a, "pic"), "hits", Js.i(x, "hits"),
                        "share_info", share(r.store, Js.i(a, "id"), Js.s(a, "title"), Js.s(a, "pic"), "article", Js.i(t, "share_allow"))));
            }
            return Js.ok("data", Js.page(all, r.i("page_index", 1), 10));
        });
        s.on("daren", "valicode", r -> {
            own(r);
            r.store.sendSms("daren", r.user.phone);
            return Js.ok("msg", "验证码已发送至" + r.user.phone.substring(0, 3) + "****" + r.user.phone.substring(7));
        });
        s.on("daren", "withdraw", TalentApi::withdraw);
        s.on("daren", "withdraw_list", TalentApi::withdrawList);
        s.on("daren", "withdrawinfo", r -> {
            own(r);
            return Js.ok("data", r.store.seed.getAsJsonObject("withdraw_info").deepCopy());
        });
    }

    /** The asked talent, by its id or by its user's uid (a topic page sends its author_uid as daren_id). */
    static JsonObject talent(Req r) {
        int asked = r.i("daren_id", r.user == null ? 0 : r.user.darenId);
        JsonObject t = r.store.talents.get(asked);
        if (t == null) for (JsonObject x : r.store.talents.values()) if (String.valueOf(asked).equals(Js.s(x, "uid"))) t = x;
        if (t == null) throw new ApiError(4046, "达人不存在");
        return t;
    }

    /** The asking user's own talent record (daren_id may be missing: TalentIncomeDesc never sets it). */
    static JsonObject own(Req r) {
        User u = r.needUser();
        if (u.darenId == 0) throw new ApiError(4071, "您还不是达人");
        int asked = r.i("daren_id", u.darenId);
        if (asked != u.darenId) throw new ApiError(4072, "只能查看自己的收入");
        return r.store.talents.get(u.darenId);
    }

    static boolean onDay(Req r, JsonObject x) {
        int type = r.i("type", 0), day = Js.i(x, "day");
        return type == 0 || (type == 1 && day == 0) || (type == 2 && day == 1);
    }

    static JsonObject incomeDay(JsonObject inc, String k) {
        JsonObject d = inc.getAsJsonObject(k);
        return Js.o("product_income", Js.price(Js.cents(d, "product_income")), "article_income", Js.price(Js.cents(d, "article_income")),
                "invite_income", Js.price(Js.cents(d, "invite_income")), "fans", Js.s(d, "fans"));
    }

    static long withdrawn(User u) {
        long n = 0;
        for (Withdrawal w : u.withdrawals) n += w.amount;
        return n;
    }

    /** TalentDetail.TalentShare; allow is the talent's stored share_allow. */
    static JsonObject share(Store st, int id, String title, String pic, String kind, int allow) {
        return Js.o("code", kind, "url", st.host + "/h5/share/" + kind + "/" + id, "allow", allow, "obj_id", id, "title", title,
                "content", title, "pic", pic, "ext_info", "");
    }

    static JsonObject list(Req r) {
        Store st = r.store;
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject t : st.talents.values()) {
            int id = Js.i(t, "id");
            JsonArray works = new JsonArray();
            // A work opens as an article (TalentWorkGalleryAdapter), so the works are the talent's articles.
            for (JsonObject a : st.articles.values()) if (Js.i(a, "author") == id) works.add(Js.o("id", String.valueOf(Js.i(a, "id")), "type", "1", "pic", Js.s(a, "pic")));
            all.add(Js.o("id", String.valueOf(id), "name", Js.s(t, "name"), "gender", Js.s(t, "gender"), "detail", Js.s(t, "detail"),
                    "avatar_url", Js.s(t, "avatar"), "age", Js.s(t, "age"), "grade_text", Js.s(t, "grade"), "skin_type_text", Js.s(t, "skin"),
                    "works", works, "is_cared", st.favored(r.user, 5, id) ? 1 : 0));
        }
        JsonObject ds = st.seed.getAsJsonObject("talent_directory_share");
        JsonObject shareInfo = share(st, 0, Js.s(ds, "title"), Js.s(ds, "pic"), "daren", Js.i(ds, "allow"));
        shareInfo.addProperty("content", Js.s(ds, "content"));
        return Js.ok("data", Js.o("items", Js.page(all, r.i("page_index", 1), 10), "banners", HomeApi.banners(st, "banners"),
                "share_info", shareInfo));
    }

    static JsonObject info(Req r) {
        Store st = r.store;
        JsonObject t = talent(r);
        int id = Js.i(t, "id");
        long ftime = 0;
        if (r.user != null) for (Store.Favor f : r.user.favors) if (f.cat == 5 && f.objId == id) ftime = f.time / 1000;
        // Tab keys in the seed's order (TalentHomeActivity names them and picks the featured or article page by key),
        // each kept when the talent has something of that kind.
        List<String> tabs = new ArrayList<>();
        for (JsonElement k : Js.arr(st.seed, "talent_tabs")) if (hasTab(st, t, k.getAsString())) tabs.add(k.getAsString());
        // gender here is "1" male / "2" female (TalentHomeActivity); the list (get_list) sends "M" / "F".
        return Js.ok("data", Js.o("id", String.valueOf(id), "title", Js.s(t, "name"), "pic", Js.s(t, "avatar"),
                "is_collected", st.favored(r.user, 5, id) ? 1 : 0, "favor_count", st.favorCount(5, id, t), "tabs", tabs,
                "skin", Js.s(t, "skin"), "grade", Js.s(t, "grade"), "gender", "M".equals(Js.s(t, "gender")) ? "1" : "2", "age", Js.s(t, "age"),
                "detail", Js.s(t, "detail"), "ftime", ftime, "share_info", share(st, id, Js.s(t, "name"), Js.s(t, "avatar"), "daren", Js.i(t, "share_allow"))));
    }

    /** Whether the talent has products ("product"), topics ("featured") or articles ("article") to show. */
    static boolean hasTab(Store st, JsonObject t, String key) {
        int id = Js.i(t, "id");
        if ("product".equals(key)) return !Js.ints(t, "products").isEmpty();
        if (!"featured".equals(key) && !"article".equals(key)) return false;
        for (JsonObject o : ("featured".equals(key) ? st.topics : st.articles).values()) if (Js.i(o, "author") == id) return true;
        return false;
    }

    static JsonObject withdraw(Req r) {
        Store st = r.store;
        JsonObject t = own(r);
        User u = r.user;
        if (!st.checkSms("daren", u.phone, r.s("validate_code", ""))) throw new ApiError(4020, "验证码错误");
        String account = r.s("account_no");
        if (account == null) throw new ApiError(4002, "请填写收款账号");
        long amount;
        try { amount = Js.cents(r.s("amount", "0")); } catch (NumberFormatException e) { throw new ApiError(4002, "金额不正确"); }
        long balance = Js.cents(t.getAsJsonObject("income"), "total_income") - withdrawn(u);
        if (amount < 1000) throw new ApiError(4073, "提现金额不少于10元");
        if (amount > balance) throw new ApiError(4074, "可提现余额不足");
        Withdrawal w = new Withdrawal();
        w.accountNo = account;
        w.amount = amount;
        w.time = st.now();
        u.withdrawals.add(w);
        return Js.ok("msg", "提现申请已提交");
    }

    /**
     * Cursor list, newest first, 10 a page. A record's id is its place in the list from 1; sid "0" asks
     * for the newest page, any other sid for the records older than that id. lid is the id of the last
     * record sent (never "0" after a page with records), so the page after the oldest one is empty.
     */
    static JsonObject withdrawList(Req r) {
        own(r);
        List<Withdrawal> ws = r.user.withdrawals;
        int sid = r.i("sid", 0);
        int start = sid > 0 ? Math.min(sid - 1, ws.size()) : ws.size();
        JsonArray data = new JsonArray();
        int lid = 0;
        for (int i = start - 1; i >= 0 && data.size() < 10; i--) {
            Withdrawal w = ws.get(i);
            data.add(Js.o("account_no", w.accountNo, "account_type", w.accountType, "action_on", w.time / 1000, "title", w.title,
                    "amount", Js.money(w.amount)));
            lid = i + 1;
        }
        return Js.ok("lid", String.valueOf(lid), "data", data);
    }
}
