// Stand-in of the shop's server for tests and the start command: action "cart" and the price engine (freight, tariff, discounts, totals).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import stubserver.ShopServer.ApiError;
import stubserver.ShopServer.Req;
import stubserver.Store.CartLine;
import stubserver.Store.Spec;
import stubserver.Store.User;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class CartApi {
    private CartApi() {}

    /** One priced line: a spec, its promotion, count and unit price. */
    static class Line {
        Spec spec;
        int pid, count, fromId, fromObj, group;
        long unit, unitOri;
        boolean trade;
        JsonObject promo;
    }

    /** Computed money of a set of lines, in cents. */
    public static class Fee {
        public long goods, goodsOri, promo, dom, domOri, intl, intlOri, tariff, tariffOri, vip, vipOri, coupon, cipher, total;
        public int couponId, cipherId;
        public boolean hasDom, hasIntl, vipUser;
    }

    static void register(ShopServer s) {
        s.on("cart", "get", CartApi::get);
        s.on("cart", "add", CartApi::add);
        s.on("cart", "add_trade_product", CartApi::addTrade);
        s.on("cart", "tradelist", CartApi::tradeList);
        s.on("cart", "edit", CartApi::edit);
        s.on("cart", "remove", CartApi::remove);
        s.on("cart", "calfreight", r -> Js.ok("data", feeJson(r.store, compute(r.store, r.needUser(), lines(r, r.s("data")), 0, null), null)));
    }

    // ------------------------------------------------------------------ lines and money

    static Line line(Store st, User u, int id, int pid, int count) {
        Spec sp = st.spec(id);
        if (sp == null) throw new ApiError(4041, "商品不存在");
        Line l = new Line();
        l.spec = sp;
        l.pid = pid;
        l.count = Math.max(1, count);
        l.promo = st.promoFor(pid, sp.product);
        l.unit = st.unitPrice(sp, pid);
        l.unitOri = Js.cents(sp.rel, "price_ori");
        l.group = Js.i(sp.product, "source");
        if (u != null) for (CartLine c : u.cart)
            if (c.trade && c.specId == sp.id) {
                l.trade = true;
                l.unit = tradePrice(st, sp.id);
            }
        return l;
    }

    /** Lines from the JSON list [{id,pid,count,from_id,from_obj}] the app posts as "data". */
    static List<Line> lines(Req r, String json) {
        if (json == null) throw new ApiError(4002, "缺少商品数据");
        List<Line> out = new ArrayList<>();
        for (JsonElement e : JsonParser.parseString(json).getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            Line l = line(r.store, r.user, Js.i(o, "id"), Js.i(o, "pid"), Js.i(o, "count"));
            l.fromId = Js.i(o, "from_id");
            l.fromObj = Js.i(o, "from_obj");
            out.add(l);
        }
        return out;
    }

    static Line line(Store st, User u, CartLine c) {
        Line l = line(st, u, c.specId, c.promotionId, c.count);
        l.fromId = c.fromId;
        l.fromObj = c.fromObj;
        return l;
    }

    static long conf(Store st, String k) { return Js.cents(st.seed.getAsJsonObject("shipping"), k); }

    /** The share of the price a VIP member saves. */
    static double vipRate(Store st) { return Double.parseDouble(Js.s(st.seed.getAsJsonObject("shipping"), "vip_rate")); }

    /** The VIP price as the shop writes it: 95 for "95折". */
    static long vipZhe(Store st) { return Math.round((1 - vipRate(st)) * 100); }

    /** The cart-wide reduction, "满X减Y". */
    static String reduceText(Store st) { return "满" + Js.money(conf(st, "reduce_every")) + "减" + Js.money(conf(st, "reduce_by")); }

    /** Prices lines for user u with an optional coupon (user coupon id, 0 none) and cipher code. */
    static Fee compute(Store st, User u, List<Line> lines, int couponId, String cipher) {
        Fee f = new Fee();
        long domGoods = 0, intlGoods = 0;
        double tariff = 0;
        for (Line l : lines) {
            long amt = l.unit * l.count;
            f.goods += amt;
            f.goodsOri += l.unitOri * l.count;
            if (l.group == 2) {
                intlGoods += amt;
                tariff += amt * Double.parseDouble(Js.s(l.spec.product, "tariff_rate"));
            } else domGoods += amt;
        }
        f.hasDom = domGoods > 0;
        f.hasIntl = intlGoods > 0;
        if (f.hasDom) {
            if (domGoods >= conf(st, "dom_free_over")) f.domOri = conf(st, "dom_fee");
            else f.dom = conf(st, "dom_fee");
        }
        if (f.hasIntl) {
            if (intlGoods >= conf(st, "int_free_over")) f.intlOri = conf(st, "int_fee");
            else f.intl = conf(st, "int_fee");
        }
        long t = Math.round(tariff);
        if (t <= conf(st, "tariff_free_under")) f.tariffOri = t;
        else f.tariff = t;
        long every = conf(st, "reduce_every");
        f.promo = every > 0 ? f.goods / every * conf(st, "reduce_by") : 0;
        f.vipOri = Math.round((f.goods - f.promo) * vipRate(st));
        f.vipUser = u != null && u.vip;
        f.vip = f.vipUser ? f.vipOri : 0;
        long left = f.goods - f.promo - f.vip;
        if (couponId > 0 && u != null) {
            Store.UserCoupon c = MiscApi.coupon(u, couponId);
            if (c == null || !MiscApi.usable(st, c, f.goods)) throw new ApiError(4061, "优惠券不可用");
            f.couponId = couponId;
            f.coupon = Math.min(left, Js.cents(st.couponTypes.get(c.typeId), "amount"));
            left -= f.coupon;
        }
        JsonObject ci = cipher(st, cipher);
        if (ci != null) {
            f.cipherId = Js.i(ci, "id");
            f.cipher = Math.min(left, Js.cents(ci, "amount"));
            left -= f.cipher;
        }
        f.total = Math.max(0, left) + f.dom + f.intl + f.tariff;
        return f;
    }

    /** Cipher card by code or id, or null. */
    static JsonObject cipher(Store st, String codeOrId) {
        if (codeOrId == null) return null;
        for (JsonObject c : Js.objs(st.seed, "ciphers"))
            if (codeOrId.equalsIgnoreCase(Js.s(c, "code")) || codeOrId.equals(Js.s(c, "id"))) return c;
        return null;
    }

    static JsonObject cost(String left, String middle, String right, int highlight) {
        return Js.o("left_text", left, "middle_text", middle, "right_text", right,
                "left_color", 0, "middle_color", highlight, "right_color", highlight);
    }

    static JsonArray costList(Store st, Fee f) {
        JsonArray a = new JsonArray();
        a.add(cost("商品金额", "", Js.yuan(f.goods), 0));
        if (f.promo > 0)
            a.add(cost("满减优惠", reduceText(st), "-" + Js.yuan(f.promo), 1));
        if (f.hasDom) a.add(cost("国内运费", f.dom == 0 ? "满" + Js.money(conf(st, "dom_free_over")) + "包邮" : "", Js.yuan(f.dom), 0));
        if (f.hasIntl) a.add(cost("国际运费", f.intl == 0 ? "满" + Js.money(conf(st, "int_free_over")) + "包邮" : "", Js.yuan(f.intl), 0));
        if (f.hasIntl) a.add(cost("关税", f.tariff == 0 ? "关税≤" + Js.money(conf(st, "tariff_free_under")) + "元免征" : "", Js.yuan(f.tariff), 0));
        if (f.vip > 0) a.add(cost("会员折扣", "", "-" + Js.yuan(f.vip), 1));
        if (f.coupon > 0) a.add(cost("优惠券", "", "-" + Js.yuan(f.coupon), 1));
        if (f.cipher > 0) a.add(cost("无忧卡", "", "-" + Js.yuan(f.cipher), 1));
        a.add(cost("合计", "", Js.yuan(f.total), 1));
        return a;
    }

    /** CalFreight.CartFeeBean. */
    static JsonObject feeJson(Store st, Fee f, JsonObject tradeProduct) {
        return Js.o("product_price", Js.price(f.goods), "product_price_ori", Js.price(f.goodsOri),
                "shipping_fee_int", Js.price(f.intl), "shipping_fee_int_ori", Js.price(f.intlOri),
                "shipping_fee_dom", Js.price(f.dom), "shipping_fee_dom_ori", Js.price(f.domOri),
                "tariff", Js.price(f.tariff), "tariff_ori", Js.price(f.tariffOri),
                "total_price", Js.price(f.total), "promotion_price", Js.price(f.promo),
                "cost_list", costList(st, f), "trade_product", tradeProduct);
    }

    /** CatOrder$AttrBean list of a spec. */
    static JsonArray attr(Spec sp) {
        JsonArray a = new JsonArray();
        List<Integer> vals = Js.ints(sp.rel, "cat_vals");
        for (JsonObject cat : Js.objs(sp.product.getAsJsonObject("specs"), "cats"))
            for (JsonObject it : Js.objs(cat, "items"))
                if (vals.contains(Js.i(it, "id")))
                    a.add(Js.o("attr_id", Js.i(cat, "id"), "name", Js.s(cat, "title"),
                            "items", Js.o("name", Js.s(it, "title"), "id", Js.i(it, "id"), "pic", Js.s(sp.product, "pic"))));
        return a;
    }

    static String groupName(Store st, int group) {
        for (JsonObject g : Js.objs(st.seed, "groups")) if (Js.i(g, "id") == group) return Js.s(g, "name");
        return "";
    }

    /** Cart$CartItemBean. */
    static JsonObject itemJson(Store st, User u, CartLine c) {
        Spec sp = st.spec(c.specId);
        Line l = line(st, u, c);
        int stock = st.stockOf(sp.id);
        int limit = Js.i(sp.product, "purchase_limit");
        // The app's codes: 1 normal, -3 over the purchase limit, -4 more than the stock left, -5 sold out.
        int show = stock <= 0 ? -5 : limit > 0 && c.count > limit ? -3 : c.count > stock ? -4 : 1;
        String showText = show == -5 ? "已抢光" : show == -3 ? "限购" + limit + "件" : show == -4 ? "库存不足" : "";
        JsonObject p = sp.product;
        return Js.o("ads_title", l.promo == null ? "" : Js.s(l.promo, "title"), "attr", attr(sp), "count", c.count,
                "ext_info", c.extInfo, "from_id", c.fromId, "from_obj", c.fromObj, "id", c.id, "is_edit", 1, "is_share", Js.i(p, "cart_share"),
                "is_trade_product", c.trade ? 1 : 0, "pic_url", Js.s(p, "pic"), "product_id", sp.id, "promotion_id", c.promotionId,
                "purchase_limit", Js.i(p, "purchase_limit"), "quantity", stock, "select", show != -5 ? c.select : 0,
                "sell_alert", u.sellAlerts.contains(Js.i(p, "id")) ? 1 : 0,
                "share_info", Js.o("need_share", "0", "share_data", Js.o("content", Js.s(p, "detail"), "pic", Js.s(p, "pic"),
                        "title", Js.s(p, "title"), "url", st.host + "/h5/product/" + Js.i(p, "id"))),
                "show_status", show, "show_status_text", showText, "source", groupName(st, l.group), "status", 1,
                "title", Js.s(p, "title"), "unit_price", Js.price(l.unit));
    }

    // ------------------------------------------------------------------ handlers

    static JsonObject get(Req r) {
        Store st = r.store;
        User u = r.needUser();
        Map<Integer, List<CartLine>> groups = new LinkedHashMap<>();
        for (JsonObject g : Js.objs(st.seed, "groups")) groups.put(Js.i(g, "id"), new ArrayList<>());
        for (CartLine c : u.cart) groups.get(Js.i(st.spec(c.specId).product, "source")).add(c);
        JsonArray items = new JsonArray();
        for (Map.Entry<Integer, List<CartLine>> e : groups.entrySet()) {
            if (e.getValue().isEmpty()) continue;
            JsonArray gi = new JsonArray();
            List<Line> sel = new ArrayList<>();
            for (CartLine c : e.getValue()) {
                JsonObject it = itemJson(st, u, c);
                gi.add(it);
                if (Js.i(it, "select") == 1 && Js.i(it, "show_status") == 1) sel.add(line(st, u, c));
            }
            Fee f = compute(st, u, sel, 0, null);
            JsonObject trade = e.getKey() == 1 ? Js.o("trade_extra", "group_1", "trade_tag", "加价购", "trade_title", "加价换购超值好物") : null;
            items.add(Js.o("group_fee", Js.o("cost_list", costList(st, f), "product_price", Js.price(f.goods),
                    "promotion_price", Js.price(f.promo), "total_price", Js.price(f.total)),
                    "group_items", gi, "group_id", e.getKey(), "group_name", groupName(st, e.getKey()),
                    "promotion_text", reduceText(st), "trade_info", trade));
        }
        return Js.ok("data", Js.o("items", items), "notice", Js.arr(st.seed, "cart_notices"));
    }

    static void checkCount(Store st, Spec sp, int count) {
        int limit = Js.i(sp.product, "purchase_limit");
        if (limit > 0 && count > limit) throw new ApiError(4031, "每人限购" + limit + "件");
        if (count > st.stockOf(sp.id)) throw new ApiError(4032, "库存不足");
    }

    /** Fee of the selected cart lines in stock, of one group (the warehouse a product ships from; 0 = every group). */
    static Fee cartFee(Store st, User u, int group) {
        List<Line> sel = new ArrayList<>();
        for (CartLine c : u.cart)
            if (c.select == 1 && st.stockOf(c.specId) >= c.count && (group == 0 || Js.i(st.spec(c.specId).product, "source") == group))
                sel.add(line(st, u, c));
        return compute(st, u, sel, 0, null);
    }

    static JsonObject add(Req r) {
        Store st = r.store;
        User u = r.needUser();
        Spec sp = st.spec(r.i("product_id", 0));
        if (sp == null) throw new ApiError(4041, "商品不存在");
        int qty = Math.max(1, r.i("quantity", 1));
        CartLine c = null;
        for (CartLine x : u.cart) if (x.specId == sp.id && !x.trade) c = x;
        checkCount(st, sp, qty + (c == null ? 0 : c.count));
        if (c == null) {
            c = new CartLine();
            c.id = st.nextId();
            c.specId = sp.id;
            c.productId = Js.i(sp.product, "id");
            c.fromId = r.i("from_id", 0);
            c.fromObj = r.i("from_obj", 0);
            c.extInfo = r.s("ext_info", "");
            u.cart.add(c);
        }
        c.count += qty;
        return Js.ok("msg", "已加入购物车", "data", feeJson(st, cartFee(st, u, 0), null));
    }

    static long tradePrice(Store st, int specId) {
        for (JsonObject t : Js.objs(st.seed, "trade_products")) if (Js.i(t, "spec_id") == specId) return Js.cents(t, "price");
        return -1;
    }

    static JsonObject addTrade(Req r) {
        Store st = r.store;
        User u = r.needUser();
        int id = r.i("product_id", 0);
        if (tradePrice(st, id) < 0) throw new ApiError(4041, "换购商品不存在");
        for (Iterator<CartLine> it = u.cart.iterator(); it.hasNext(); ) if (it.next().trade) it.remove();
        CartLine c = new CartLine();
        c.id = st.nextId();
        c.specId = id;
        c.productId = Js.i(st.spec(id).product, "id");
        c.count = 1;
        c.fromObj = r.i("from_obj", 21);
        c.extInfo = r.s("trade_extra", "");
        c.trade = true;
        u.cart.add(c);
        // The fee of the trade's group, as the cart shows it per group.
        return Js.ok("data", feeJson(st, cartFee(st, u, Js.i(st.spec(id).product, "source")), itemJson(st, u, c)));
    }

    static JsonObject tradeList(Req r) {
        Store st = r.store;
        User u = r.needUser();
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject t : Js.objs(st.seed, "trade_products")) {
            Spec sp = st.spec(Js.i(t, "spec_id"));
            boolean chosen = false;
            for (CartLine c : u.cart) chosen |= c.trade && c.specId == sp.id;
            all.add(Js.o("attr", attr(sp), "discount", t.get("discount").getAsDouble(), "id", sp.id, "pic_url", Js.s(sp.product, "pic"),
                    "price", Js.price(Js.cents(t, "price")), "price_ori", Js.price(Js.cents(sp.rel, "price")), "select", chosen ? 1 : 0,
                    "show_status", st.stockOf(sp.id) > 0 ? 0 : -1, "status_text", st.stockOf(sp.id) > 0 ? "" : "已售罄",
                    "title", Js.s(sp.product, "title")));
        }
        return Js.ok("data", Js.page(all, r.i("page_index", 1), r.i("page_size", 10)));
    }

    static CartLine cartLine(User u, int id) {
        for (CartLine c : u.cart) if (c.id == id) return c;
        throw new ApiError(4042, "购物车商品不存在");
    }

    static JsonObject edit(Req r) {
        User u = r.needUser();
        CartLine c = cartLine(u, r.i("cart_item_id", 0));
        int q = r.i("quantity", 0);
        if (q < 1) throw new ApiError(4033, "数量不正确");
        checkCount(r.store, r.store.spec(c.specId), q);
        c.count = q;
        return Js.ok();
    }

    static JsonObject remove(Req r) {
        User u = r.needUser();
        String ids = r.s("cart_item_id");
        if (ids == null) throw new ApiError(4002, "缺少参数");
        for (String id : ids.split(",")) u.cart.remove(cartLine(u, Integer.parseInt(id.trim())));
        return Js.ok();
    }
}
