// Stand-in of the shop's server for tests and the start command: action "order" (preview, submit, lists, statuses), the pay callback and "comment".
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import stubserver.CartApi.Fee;
import stubserver.CartApi.Line;
import stubserver.ShopServer.ApiError;
import stubserver.ShopServer.Req;
import stubserver.Store.Address;
import stubserver.Store.Comment;
import stubserver.Store.Order;
import stubserver.Store.OrderItem;
import stubserver.Store.User;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class OrderApi {
    private OrderApi() {}

    static void register(ShopServer s) {
        s.on("order", "catorder", OrderApi::catOrder);
        s.on("order", "submit", OrderApi::submit);
        s.on("order", "get", OrderApi::list);
        s.on("order", "info", r -> Js.ok("data", orderJson(r.store, order(r))));
        s.on("order", "cancel", r -> {
            Order o = order(r);
            if (o.status != 1) throw new ApiError(4052, "订单不能取消");
            o.status = -1;
            for (OrderItem it : o.items) r.store.stock.put(it.specId, r.store.stockOf(it.specId) + it.count);
            Store.UserCoupon c = MiscApi.coupon(r.user, o.couponId);
            if (c != null) c.used = false;
            return Js.ok("msg", "订单已取消");
        });
        s.on("order", "remove", r -> {
            Order o = order(r);
            if (o.status != -1 && o.status < 4) throw new ApiError(4053, "订单不能删除");
            o.deleted = true;
            return Js.ok("msg", "订单已删除");
        });
        s.on("order", "delivered", r -> {
            Order o = order(r);
            if (o.status != 3) throw new ApiError(4054, "订单尚未发货");
            o.status = 4;
            o.receivedAt = r.store.now();
            return Js.ok("msg", "已确认收货");
        });
        s.on("comment", "productcomment", OrderApi::comments);
        s.on("comment", "ordercomment", OrderApi::postComment);
    }

    static String date(long ms) { return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(ms)); }

    static int couponParam(Req r, String k) {
        int id = r.i(k, 0);
        return Math.max(id, 0);
    }

    static void checkLines(Store st, List<Line> lines) {
        if (lines.isEmpty()) throw new ApiError(4002, "请选择商品");
        for (Line l : lines) CartApi.checkCount(st, l.spec, l.count);
    }

    static JsonObject catOrder(Req r) {
        Store st = r.store;
        User u = r.needUser();
        List<Line> lines = CartApi.lines(r, r.s("data"));
        checkLines(st, lines);
        String cipher = r.s("cipher_text");
        // "" and "-1" are how the app drops a cipher it used before.
        if (cipher != null && (cipher.isEmpty() || "-1".equals(cipher))) cipher = null;
        Fee f = CartApi.compute(st, u, lines, couponParam(r, "coupon_id"), cipher);
        int valid = MiscApi.valid(st, u).size(), usable = 0;
        for (Store.UserCoupon c : u.coupons) if (MiscApi.usable(st, c, f.goods)) usable++;
        JsonArray data = new JsonArray();
        for (Line l : lines)
            data.add(Js.o("ops_text", l.promo == null ? "" : Js.s(l.promo, "title"), "no_cipher", "0", "product_id", l.spec.id,
                    "pic_url", Js.s(l.spec.product, "pic"), "product_name", Js.s(l.spec.product, "title"),
                    "product_price", Js.price(l.unit * l.count), "unit_price", Js.price(l.unit), "count", l.count,
                    "id", String.valueOf(l.spec.id), "promotion_id", String.valueOf(l.promo == null ? 0 : Js.i(l.promo, "id"))));
        Address addr = UserApi.defaultAddress(u);
        JsonObject ci = CartApi.cipher(st, cipher);
        String vipText = f.vipUser ? "会员" + CartApi.vipZhe(st) + "折 -" + Js.yuan(f.vip) : "开通VIP可再省" + Js.yuan(f.vipOri);
        return Js.ok("data", Js.o("order_time_text", date(st.now()), "pay_time_text", "请在30分钟内完成支付", "payment_desc", "支付宝、微信支付",
                "cost_list", CartApi.costList(st, f), "default_addr", addr == null ? null : UserApi.addressJson(st, u, addr),
                "coupon", Js.o("coupon_deduct_amount", Js.price(f.coupon), "coupon_deduct_text", f.coupon > 0 ? "-" + Js.yuan(f.coupon) : usable + "张可用",
                        "coupon_id", String.valueOf(f.couponId), "status", f.couponId > 0 ? 2 : 0, "status_text", f.couponId > 0 ? "已使用优惠券" : usable > 0 ? "有可用优惠券" : "无可用优惠券"),
                "cipher", Js.o("cipher_deduct_amount", Js.price(f.cipher), "cipher_deduct_text", f.cipher > 0 ? "-" + Js.yuan(f.cipher) : "",
                        "cipher_url", st.host + "/h5/cipher", "status", cipher == null ? 0 : ci == null ? 1 : 2,
                        "status_text", cipher == null ? "" : ci == null ? "无效的无忧卡" : "已使用" + Js.s(ci, "title"), "cipher_id", f.cipherId),
                "showcoupon", valid == 0 ? 0 : usable == 0 ? 1 : 2, "data", data,
                "product_price", Js.price(f.goods), "shipping_fee_int", Js.price(f.intl), "shipping_fee_dom", Js.price(f.dom), "tariff", Js.price(f.tariff),
                "free_dom_text", f.hasDom && f.dom == 0 ? "包邮" : "", "free_int_text", f.hasIntl && f.intl == 0 ? "包邮" : "",
                "free_tariff_text", f.hasIntl && f.tariff == 0 ? "免关税" : "",
                "vip_deduct", Js.price(f.vip), "vip_deduct_ori", Js.price(f.vipOri), "show_vip_deduct", f.vipOri > 0 ? "1" : "0",
                "vip_deduct_text", vipText, "vip_title", "VIP会员", "deduct_title", f.promo > 0 ? "满减" : "",
                "deduct_text", f.promo > 0 ? "-" + Js.yuan(f.promo) : "", "vip_total_deduct_text", "共省" + Js.yuan(f.promo + f.vip + f.coupon + f.cipher),
                "total_amount", Js.price(f.total), "need_split_fund", 0, "use_cipher", 1, "select_pay", 1));
    }

    static JsonObject submit(Req r) {
        Store st = r.store;
        User u = r.needUser();
        Address addr = null;
        for (Address a : u.addresses) if (a.id == r.i("addr_id", 0)) addr = a;
        if (addr == null) throw new ApiError(4044, "请选择收货地址");
        List<Line> lines = CartApi.lines(r, r.s("data"));
        checkLines(st, lines);
        boolean intl = false;
        for (Line l : lines) intl |= l.group == 2;
        if (intl && !addr.authOk()) throw new ApiError(4051, "海外直邮商品需要上传收货人身份证照片");
        Fee f = CartApi.compute(st, u, lines, couponParam(r, "coupon_id"), r.s("cipher_id"));
        Order o = new Order();
        o.id = st.nextId();
        o.uid = u.uid;
        o.orderNo = new SimpleDateFormat("yyyyMMdd").format(new Date()) + o.id;
        o.ctime = st.now();
        o.memo = r.s("memo", "");
        o.fee = f;
        o.couponId = f.couponId;
        o.cipherId = f.cipherId;
        o.addr = copy(addr);
        for (Line l : lines) {
            OrderItem it = new OrderItem();
            it.id = st.nextId();
            it.specId = l.spec.id;
            it.productId = Js.i(l.spec.product, "id");
            it.promotionId = l.promo == null ? 0 : Js.i(l.promo, "id");
            it.count = l.count;
            it.unit = l.unit;
            it.title = Js.s(l.spec.product, "title");
            it.pic = Js.s(l.spec.product, "pic");
            it.attrName = Js.s(l.spec.rel, "title");
            o.items.add(it);
            st.stock.put(it.specId, st.stockOf(it.specId) - it.count);
        }
        Store.UserCoupon c = MiscApi.coupon(u, f.couponId);
        if (c != null) c.used = true;
        if ("1".equals(r.s("is_cart")))
            for (Iterator<Store.CartLine> i = u.cart.iterator(); i.hasNext(); ) {
                Store.CartLine cl = i.next();
                for (Line l : lines) if (cl.specId == l.spec.id) { i.remove(); break; }
            }
        u.orders.add(o);
        return Js.ok("msg", "下单成功", "data", Js.o("coupon_url", st.host + "/h5/coupon", "product_code", o.orderNo, "order_no", o.orderNo,
                "forex_biz", "", "id", o.id, "ctime", String.valueOf(o.ctime / 1000), "currency", "CNY", "app_key", "",
                "callback_url", callback(st, o, "alipay"), "callback_url_wx", callback(st, o, "wx"), "total_amount", Js.price(f.total),
                "need_split_fund", 0, "split_fund_info", "", "select_pay", 0, "partner_key", ""));
    }

    static String callback(Store st, Order o, String way) {
        return st.host + "/pay/callback?order_no=" + o.orderNo + "&way=" + way;
    }

    static Address copy(Address a) {
        Address b = new Address();
        b.id = a.id; b.name = a.name; b.cell = a.cell; b.postCode = a.postCode; b.address = a.address;
        b.province = a.province; b.provinceId = a.provinceId; b.city = a.city; b.cityId = a.cityId;
        b.district = a.district; b.districtId = a.districtId; b.pic1 = a.pic1; b.pic2 = a.pic2; b.ctime = a.ctime;
        return b;
    }

    /** /pay/callback?order_no=..: an unpaid order becomes paid. Returns the page text. */
    static String payCallback(Store st, Map<String, String> q) {
        String no = q.get("order_no");
        for (User u : st.users.values())
            for (Order o : u.orders)
                if (o.orderNo.equals(no)) {
                    if (o.status != 1) return "订单" + no + "状态无需支付";
                    o.status = 2;
                    o.paidAt = st.now();
                    o.payWay = q.get("way") == null ? "alipay" : q.get("way");
                    return "订单" + no + "支付成功";
                }
        return "订单" + no + "不存在";
    }

    static Order order(Req r) {
        User u = r.needUser();
        r.store.advanceOrders(u);
        int id = r.i("order_id", 0);
        for (Order o : u.orders) if (!o.deleted && (o.id == id || o.orderNo.equals(r.s("order_id")))) return o;
        throw new ApiError(4045, "订单不存在");
    }

    static String statusText(int s) {
        switch (s) {
            case 1: return "待付款";
            case 2: return "待发货";
            case 3: return "待收货";
            case 4: return "待评价";
            case 5: return "已完成";
            default: return "已取消";
        }
    }

    /** bean/OrderBean. */
    static JsonObject orderJson(Store st, Order o) {
        Fee f = o.fee;
        JsonArray items = new JsonArray();
        for (OrderItem it : o.items) {
            Store.Spec sp = st.spec(it.specId);
            items.add(Js.o("product_id", it.productId, "id", String.valueOf(it.id), "attr", CartApi.attr(sp), "product_name", it.title,
                    "pic_url", it.pic, "product_price", Js.price(it.unit * it.count), "unit_price", Js.price(it.unit), "count", it.count,
                    "promotion_id", String.valueOf(it.promotionId)));
        }
        JsonArray delivery = new JsonArray();
        delivery.add(Js.o("time", o.ctime / 1000, "title", "订单已提交", "status", "1"));
        if (o.paidAt > 0) delivery.add(Js.o("time", o.paidAt / 1000, "title", "支付成功", "status", "2"));
        if (o.shippedAt > 0) delivery.add(Js.o("time", o.shippedAt / 1000, "title", "商品已发货", "status", "3"));
        if (o.receivedAt > 0) delivery.add(Js.o("time", o.receivedAt / 1000, "title", "已确认收货", "status", "4"));
        Address a = o.addr;
        boolean unpaid = o.status == 1;
        return Js.o("id", String.valueOf(o.id), "order_no", o.orderNo, "address", a.address, "cell", a.cell, "post_code", a.postCode,
                "province", a.province, "city", a.city, "product_code", o.orderNo, "user_memo", o.memo, "district", a.district,
                "order_date", o.ctime / 1000, "status", String.valueOf(o.status), "status_text", statusText(o.status),
                "cancel_status", unpaid ? "1" : "0", "cancel_status_text", unpaid ? "取消订单" : "",
                "total_amount", Js.price(f.total), "product_price", Js.price(f.goods), "shipping_fee", Js.price(f.dom + f.intl),
                "shipping_fee_int", Js.price(f.intl), "shipping_fee_dom", Js.price(f.dom), "coupon_amount", Js.price(f.coupon),
                "deduct_amount", Js.price(f.promo), "vip_deduct", Js.price(f.vip), "vip_deduct_ori", Js.price(f.vipOri),
                "vip_deduct_text", f.vip > 0 ? "-" + Js.yuan(f.vip) : "", "deduct_text", f.promo > 0 ? "-" + Js.yuan(f.promo) : "",
                "cipher_deduct_text", f.cipher > 0 ? "-" + Js.yuan(f.cipher) : "", "cipher_amount", Js.price(f.cipher), "delivery_info", delivery,
                "pay_method", "wx".equals(o.payWay) ? "2" : o.payWay.isEmpty() ? "" : "1", "share_url", st.host + "/h5/share/order/" + o.id,
                "callback_url", unpaid ? callback(st, o, "alipay") : "", "coupon_url", st.host + "/h5/coupon",
                "callback_url_wx", unpaid ? callback(st, o, "wx") : "", "share_title", "我在洋葱淘买到了好东西", "share_desc", "分享订单领红包",
                "currency", "CNY", "split_fund_info", "", "need_split_fund", 0, "contact", st.host + "/h5/kf", "forex_biz", "",
                "order_time_text", date(o.ctime), "items", items, "is_auth", a.authOk() ? 1 : 0, "addr_id", a.id,
                "auth_status", Js.i(UserApi.authStatus(st, a), "status"), "auth_status_text", Js.s(UserApi.authStatus(st, a), "text"), "name", a.name,
                "free_dom_text", f.hasDom && f.dom == 0 ? "包邮" : "", "free_int_text", f.hasIntl && f.intl == 0 ? "包邮" : "",
                "show_vip_deduct", f.vip > 0 ? "1" : "0", "free_tariff_text", f.hasIntl && f.tariff == 0 ? "免关税" : "");
    }

    /** GroupOrderList: cat 0 all, 1 unpaid, 2 paid, 3 shipped, 4 received (to comment); newest first. */
    static JsonObject list(Req r) {
        Store st = r.store;
        User u = r.needUser();
        st.advanceOrders(u);
        int cat = r.i("cat", 0);
        JsonArray data = new JsonArray();
        int[] nums = new int[5];
        for (int i = u.orders.size() - 1; i >= 0; i--) {
            Order o = u.orders.get(i);
            if (o.deleted) continue;
            if (o.status >= 1 && o.status <= 4) nums[o.status]++;
            if (cat == 0 || o.status == cat) data.add(orderJson(st, o));
        }
        JsonArray cats = new JsonArray();
        cats.add(Js.o("id", 0, "num", nums[1] + nums[2] + nums[3] + nums[4]));
        for (int c = 1; c <= 4; c++) cats.add(Js.o("id", c, "num", nums[c]));
        return Js.ok("data", data, "lid", "0", "cat", cats, "totalnum", data.size(), "curnum", data.size());
    }

    /** Cursor list of a product's comments: newest first, ten a page, after sid (the previous lid; "0" for the first page). */
    static JsonObject comments(Req r) {
        Store st = r.store;
        JsonObject p = st.product(r.i("product_id", 0));
        if (p == null) throw new ApiError(4041, "商品不存在");
        int pid = Js.i(p, "id"), sid = r.i("sid", 0);
        JsonArray data = new JsonArray();
        int lid = 0;
        for (int i = st.comments.size() - 1; i >= 0 && data.size() < 10; i--) {
            Comment c = st.comments.get(i);
            if (c.productId != pid || (sid > 0 && c.id >= sid)) continue;
            JsonArray pics = new JsonArray();
            int k = 0;
            for (String url : c.pics) pics.add(Js.o("pic", url, "thumbnail", url, "title", "", "id", ++k));
            User cu = st.users.get(c.uid);
            // grade is the comment's stars; user_grade, age, skin and gender come from the commenter's profile
            data.add(Js.o("user_id", c.uid, "user_name", cu != null ? cu.name : c.userName, "user_avatar", cu != null ? cu.avatar : c.avatar,
                    "grade", c.grade, "id", c.id, "type", pics.size() > 0 ? 1 : 0, "user_grade", cu == null ? "" : Js.s(UserApi.grade(st, cu), "title"),
                    "comment", c.text, "skin_type_text", cu == null || cu.skin == null ? "" : skinName(st, cu.skin), "gender", cu == null ? "F" : cu.gender,
                    "age", cu == null ? 0 : age(st, cu),
                    "comment_on_text", date(c.time), "pics", pics));
            lid = c.id;
        }
        // The app sends lid back as the next sid, and sid "0" starts over, so an empty page keeps the sid.
        return Js.ok("lid", String.valueOf(data.size() == 0 ? sid : lid), "data", data);
    }

    /** Full years since the user's birth date (seconds), 0 when none is set. */
    static int age(Store st, User u) {
        if (u.birthDate == -9999999999L) return 0;
        Calendar born = Calendar.getInstance(), now = Calendar.getInstance();
        born.setTimeInMillis(u.birthDate * 1000);
        now.setTimeInMillis(st.now());
        int years = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
        int m = now.get(Calendar.MONTH) - born.get(Calendar.MONTH);
        if (m < 0 || (m == 0 && now.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH))) years--;
        return Math.max(0, years);
    }

    static String skinName(Store st, String id) {
        for (JsonObject s : Js.objs(st.seed, "skin_types")) if (id.equals(Js.s(s, "id"))) return Js.s(s, "title");
        return "";
    }

    /** Multipart: order_id, product_count, product_id_n, product_grade_n, product_comment_n, order_item_id_n, product_pic_count_n, files product_pic_n_k. */
    static JsonObject postComment(Req r) {
        Store st = r.store;
        User u = r.needUser();
        Order o = order(r);
        if (o.status != 4) throw new ApiError(4055, "确认收货后才能评价");
        int n = r.i("product_count", 0);
        if (n <= 0) throw new ApiError(4002, "没有评价内容");
        List<Comment> made = new ArrayList<>();
        for (int i = 1; i <= n; i++) {
            Comment c = new Comment();
            c.id = st.nextId();
            c.productId = r.i("product_id_" + i, 0);
            c.orderId = o.id;
            c.orderItemId = r.i("order_item_id_" + i, 0);
            c.uid = u.uid;
            c.userName = u.name;
            c.avatar = u.avatar;
            c.grade = r.i("product_grade_" + i, 5);
            c.text = r.s("product_comment_" + i, "");
            c.time = st.now();
            JsonObject p = st.product(c.productId);
            if (p == null) throw new ApiError(4041, "商品不存在");
            c.productId = Js.i(p, "id");
            int pics = r.i("product_pic_count_" + i, 0);
            for (int k = 1; k <= Math.max(pics, 9); k++) {
                byte[] b = r.files.get("product_pic_" + i + "_" + k);
                if (b != null && b.length > 0) c.pics.add(st.saveUpload(b));
            }
            for (OrderItem it : o.items) if (it.id == c.orderItemId || (c.orderItemId == 0 && it.productId == c.productId)) it.commented = true;
            made.add(c);
        }
        st.comments.addAll(made);
        boolean all = true;
        for (OrderItem it : o.items) all &= it.commented;
        if (all) o.status = 5;
        return Js.ok("msg", "评价成功", "data", "评价成功，共" + made.size() + "条");
    }
}
