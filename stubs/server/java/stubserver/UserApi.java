// Stand-in of the shop's server for tests and the start command: action "user" (accounts, SMS codes, profile), the left panel and order_addr (addresses).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import stubserver.ShopServer.ApiError;
import stubserver.ShopServer.Req;
import stubserver.Store.Address;
import stubserver.Store.Order;
import stubserver.Store.User;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class UserApi {
    private UserApi() {}

    static void register(ShopServer s) {
        s.on("user", "reg", UserApi::reg);
        s.on("user", "checkcode", r -> check(r, "reg"));
        s.on("user", "submitreg", UserApi::submitReg);
        s.on("user", "login", UserApi::login);
        s.on("user", "signout", r -> {
            r.store.pushIds.add(r.s("push_id", ""));
            if (r.user != null) {
                r.store.logouts.add(r.user.uid);
                r.user.token = null;
            }
            return Js.ok();
        });
        s.on("user", "resetpwd", r -> {
            String phone = phone(r);
            if (r.store.userByPhone(phone) == null) throw new ApiError(4027, "该手机号未注册");
            r.store.sendSms("reset", phone);
            return Js.ok("msg", "验证码已发送");
        });
        s.on("user", "checkresetcode", r -> check(r, "reset"));
        s.on("user", "submitpwd", UserApi::submitPwd);
        s.on("user", "3party", UserApi::party3);
        s.on("user", "verifycell", r -> {
            r.store.sendSms("bind", phone(r));
            return Js.ok("msg", "验证码已发送");
        });
        s.on("user", "checksetcode", r -> {
            check(r, "bind");
            return Js.ok("data", Js.o("need_pwd", r.store.userByPhone(phone(r)) == null ? 1 : 0));
        });
        s.on("user", "bindcell", UserApi::bindCell);
        s.on("user", "updatepersoninfoby1", UserApi::updateOne);
        s.on("user", "submituserinfo", UserApi::submitInfo);
        s.on("user", "info", r -> Js.ok("data", userJson(r.store, r.needUser())));
        s.on("user", "newinfo", r -> {
            User u = r.needUser();
            return Js.ok("data", Js.o("skin_types", items(r.store, "skin_types", u.skin == null ? Arrays.<String>asList() : Arrays.asList(u.skin)),
                    "favor_keywords", items(r.store, "keywords", u.keywords), "data", Js.o("gender", u.gender, "birth_date", u.birthDate)));
        });
        s.on("home", "leftpanel", UserApi::leftPanel);
        s.on("order_addr", "get", r -> {
            JsonArray a = new JsonArray();
            for (Address ad : r.needUser().addresses) a.add(addressJson(r.store, r.user, ad));
            return Js.ok("data", a);
        });
        s.on("order_addr", "item", r -> Js.ok("data", addressJson(r.store, r.needUser(), address(r))));
        s.on("order_addr", "add", r -> saveAddress(r, null));
        s.on("order_addr", "edit", r -> saveAddress(r, address(r)));
        s.on("order_addr", "delete", r -> {
            Address a = address(r);
            r.user.addresses.remove(a);
            if (a.isDefault && !r.user.addresses.isEmpty()) r.user.addresses.get(0).isDefault = true;
            return Js.ok();
        });
        s.on("order_addr", "default", r -> {
            Address a = address(r);
            for (Address x : r.user.addresses) x.isDefault = x == a;
            return Js.ok();
        });
    }

    static String phone(Req r) {
        String p = r.s("login_name");
        if (p == null || !p.matches("1\\d{10}")) throw new ApiError(4010, "手机号格式不正确");
        return p;
    }

    static JsonObject check(Req r, String purpose) {
        if (!r.store.checkSms(purpose, phone(r), r.s("verify_code", ""))) throw new ApiError(4020, "验证码错误");
        return Js.ok();
    }

    static JsonObject reg(Req r) {
        String phone = phone(r);
        if (r.store.userByPhone(phone) != null) throw new ApiError(4011, "该手机号已注册");
        r.store.sendSms("reg", phone);
        return Js.ok("msg", "验证码已发送");
    }

    static String password(Req r) {
        String p = r.s("login_pwd");
        if (p == null || p.length() < 6) throw new ApiError(4012, "密码至少6位");
        return p;
    }

    static User newUser(Store st, String phone, String password) {
        User u = new User();
        u.uid = String.valueOf(st.nextId());
        u.phone = phone;
        u.password = password;
        u.name = "洋葱" + phone.substring(7);
        u.avatar = st.host + "/img/u/default.png";
        for (int id : Js.ints(st.seed, "new_user_coupons")) st.addCoupon(u, id);
        st.users.put(u.uid, u);
        return u;
    }

    static JsonObject submitReg(Req r) {
        Store st = r.store;
        String phone = phone(r);
        if (st.userByPhone(phone) != null) throw new ApiError(4011, "该手机号已注册");
        if (!st.smsVerified.remove("reg:" + phone)) throw new ApiError(4021, "请先验证手机号");
        User u = newUser(st, phone, password(r));
        st.login(u);
        r.user = u;
        return Js.ok("msg", "注册成功", "data", userJson(st, u));
    }

    static JsonObject login(Req r) {
        Store st = r.store;
        User u = st.userByPhone(phone(r));
        if (u == null) throw new ApiError(4027, "该手机号未注册");
        if (!u.password.equals(r.s("login_pwd"))) throw new ApiError(4028, "密码错误");
        st.login(u);
        r.user = u;
        return Js.ok("msg", "登录成功", "data", userJson(st, u));
    }

    static JsonObject submitPwd(Req r) {
        Store st = r.store;
        String phone = phone(r);
        User u = st.userByPhone(phone);
        if (u == null) throw new ApiError(4027, "该手机号未注册");
        if (!st.smsVerified.remove("reset:" + phone)) throw new ApiError(4021, "请先验证手机号");
        u.password = password(r);
        st.login(u);
        r.user = u;
        return Js.ok("msg", "密码已重置", "data", userJson(st, u));
    }

    static JsonObject party3(Req r) {
        Store st = r.store;
        String key = r.s("source", "0") + ":" + r.s("open_id", "");
        if (r.s("open_id") == null) throw new ApiError(4002, "缺少open_id");
        if (r.s("push_id") != null) st.pushIds.add(r.s("push_id"));
        for (User u : st.users.values())
            if (u.openIds.contains(key)) {
                st.login(u);
                r.user = u;
                JsonObject d = userJson(st, u);
                d.addProperty("is_bind", 1);
                d.addProperty("bind_id", "");
                return Js.ok("data", d);
            }
        String bindId = "b" + st.nextId();
        Map<String, String> m = new HashMap<>(r.params);
        m.put("key", key);
        st.pendingBinds.put(bindId, m);
        return Js.ok("data", Js.o("is_bind", 0, "bind_id", bindId, "user_name", r.s("nick_name", ""), "user_avatar", r.s("avatar_url", ""),
                "gender", r.s("gender", ""), "uid", "", "token", ""));
    }

    static JsonObject bindCell(Req r) {
        Store st = r.store;
        String phone = phone(r);
        Map<String, String> pending = st.pendingBinds.get(r.s("bind_id", ""));
        if (pending == null) throw new ApiError(4022, "绑定信息已失效");
        if (!st.smsVerified.contains("bind:" + phone)) throw new ApiError(4021, "请先验证手机号");
        User u = st.userByPhone(phone);
        if (u == null) {
            u = newUser(st, phone, password(r));
            if (pending.get("nick_name") != null) u.name = pending.get("nick_name");
            if (pending.get("avatar_url") != null && !pending.get("avatar_url").isEmpty()) u.avatar = pending.get("avatar_url");
        } else if (r.s("login_pwd") != null && !u.password.equals(r.s("login_pwd"))) throw new ApiError(4028, "密码错误");
        u.openIds.add(pending.get("key"));
        st.pendingBinds.remove(r.s("bind_id"));
        st.smsVerified.remove("bind:" + phone);
        st.login(u);
        r.user = u;
        return Js.ok("msg", "绑定成功", "data", userJson(st, u));
    }

    /** type 1 nickname, 2 gender, 3 birthday (seconds), 4 skin id, 5 keyword ids "1,2". */
    static JsonObject updateOne(Req r) {
        User u = r.needUser();
        String v = r.s("val");
        switch (r.i("type", 0)) {
            case 1:
                if (v == null) throw new ApiError(4002, "昵称不能为空");
                u.name = v;
                u.nickSet = 1;
                break;
            case 2: u.gender = "M".equalsIgnoreCase(v) ? "M" : "F"; break;
            case 3: u.birthDate = v == null ? -9999999999L : (long) Double.parseDouble(v); break;
            case 4: u.skin = v; break;
            case 5:
                u.keywords.clear();
                if (v != null) for (String k : v.split(",")) if (!k.trim().isEmpty()) u.keywords.add(k.trim());
                break;
            default: throw new ApiError(4002, "未知的资料类型");
        }
        return Js.ok();
    }

    static JsonObject submitInfo(Req r) {
        Store st = r.store;
        User u = r.needUser();
        if (r.s("name") != null) {
            u.name = r.s("name");
            u.nickSet = 1;
        }
        if (r.s("gender") != null) u.gender = r.s("gender");
        byte[] pic = r.files.get("pic");
        if (pic != null && pic.length > 0) u.avatar = st.saveUpload(pic);
        return Js.ok("data", Js.o("coupon_url", st.host + "/h5/coupon", "gender", u.gender, "name", u.name, "pic", u.avatar,
                "nick_is_set", String.valueOf(u.nickSet)));
    }

    // ------------------------------------------------------------------ shapes

    static JsonArray items(Store st, String key, List<String> selected) {
        JsonArray a = new JsonArray();
        for (JsonObject o : Js.objs(st.seed, key))
            a.add(Js.o("id", Js.s(o, "id"), "title", Js.s(o, "title"), "is_selected", selected.contains(Js.s(o, "id")) ? 1 : 0));
        return a;
    }

    static long spent(User u) {
        long n = 0;
        for (Order o : u.orders) if (o.status >= 2) n += o.fee.total;
        return n;
    }

    /** UserInfo.gradleInfoBean {title, min {title, amount}, max {title, amount}}. */
    static JsonObject grade(Store st, User u) {
        List<JsonObject> g = Js.objs(st.seed, "grades");
        long spent = spent(u);
        int level = 0;
        for (int i = 0; i < g.size(); i++) if (spent >= Js.cents(g.get(i), "amount")) level = i;
        if (u.vip && level < 1) level = 1;
        JsonObject cur = g.get(level), next = g.get(Math.min(level + 1, g.size() - 1));
        return Js.o("title", Js.s(cur, "title"),
                "min", Js.o("title", Js.s(cur, "title"), "amount", Double.parseDouble(Js.money(spent))),
                "max", Js.o("title", Js.s(next, "title"), "amount", Double.parseDouble(Js.s(next, "amount"))));
    }

    /** bean/UserBean. */
    static JsonObject userJson(Store st, User u) {
        int care = 0, shares = 0;
        for (Store.Favor f : u.favors) if (f.cat == 5) care++;
        for (Map<String, String> m : st.shareStats) if (u.uid.equals(m.get("uid"))) shares++;
        JsonArray kwText = new JsonArray();
        for (JsonObject k : Js.objs(st.seed, "keywords")) if (u.keywords.contains(Js.s(k, "id"))) kwText.add(Js.s(k, "title"));
        Address def = defaultAddress(u);
        int pushId = 0;
        try { pushId = Integer.parseInt(u.pushId); } catch (Exception ignored) { }
        JsonObject talent = st.talents.get(u.darenId);
        return Js.o("uid", u.uid, "user_name", u.name, "push_id", pushId, "token", u.token, "user_avatar", u.avatar,
                "care_count", String.valueOf(care), "share_count", String.valueOf(shares),
                "fans_count", String.valueOf(talent == null ? 0 : st.favorCount(5, u.darenId, talent)), "desc", u.desc, "cell", u.phone,
                "grade", grade(st, u), "gender", u.gender, "birth_date", u.birthDate,
                "skin_types", items(st, "skin_types", u.skin == null ? Arrays.<String>asList() : Arrays.asList(u.skin)),
                "favor_keywords", items(st, "keywords", u.keywords), "favor_keywords_text", kwText,
                "addr", def == null ? new JsonObject() : addressJson(st, u, def), "grade_rule", Js.arr(st.seed, "grade_rules"),
                "allow_birthdate", u.birthDate == -9999999999L ? 1 : 0, "allow_birthdate_text", u.birthDate == -9999999999L ? "" : "生日只能修改一次",
                "nick_is_set", u.nickSet, "info_complete", u.skin != null && !u.keywords.isEmpty() ? "1" : "0");
    }

    static Address defaultAddress(User u) {
        for (Address a : u.addresses) if (a.isDefault) return a;
        return u.addresses.isEmpty() ? null : u.addresses.get(0);
    }

    /** The seed's auth_status entry of the address: "uploaded" with both ID photos, else "missing" (0 is "no address" to the app). */
    static JsonObject authStatus(Store st, Address a) {
        return st.seed.getAsJsonObject("auth_status").getAsJsonObject(a.authOk() ? "uploaded" : "missing");
    }

    /** bean/AddressBean. */
    static JsonObject addressJson(Store st, User u, Address a) {
        JsonObject auth = authStatus(st, a);
        return Js.o("address", a.address, "user_id", u.uid, "id", String.valueOf(a.id), "name", a.name, "cell", a.cell,
                "city_id", a.cityId, "district_id", a.districtId, "province_id", a.provinceId, "province", a.province, "city", a.city,
                "district", a.district, "post_code", a.postCode, "is_default", a.isDefault ? "1" : "0", "auth_id", a.authId,
                "is_auth", a.authOk() ? "1" : "0", "auth_status", Js.i(auth, "status"), "auth_pic_1", a.pic1 == null ? "" : a.pic1,
                "auth_pic_2", a.pic2 == null ? "" : a.pic2, "auth_status_text", Js.s(auth, "text"),
                "m_on", String.valueOf(a.ctime / 1000), "c_on", String.valueOf(a.ctime / 1000));
    }

    static Address address(Req r) {
        User u = r.needUser();
        int id = r.i("address_id", 0);
        for (Address a : u.addresses) if (a.id == id) return a;
        throw new ApiError(4043, "地址不存在");
    }

    static JsonObject saveAddress(Req r, Address a) {
        Store st = r.store;
        User u = r.needUser();
        for (String k : new String[]{"name", "cell", "address", "province", "city", "district"})
            if (r.s(k) == null) throw new ApiError(4002, "请填写完整的地址信息(" + k + ")");
        if (a == null) {
            a = new Address();
            a.id = st.nextId();
            a.ctime = st.now();
            a.isDefault = u.addresses.isEmpty();
            u.addresses.add(a);
        } else {
            // has_auth_pic_N: 1 a new picture comes, 0 the old one stays, -1 it was removed
            if ("-1".equals(r.s("has_auth_pic_1"))) { a.pic1 = null; a.pic1Len = 0; }
            if ("-1".equals(r.s("has_auth_pic_2"))) { a.pic2 = null; a.pic2Len = 0; }
        }
        a.name = r.s("name");
        a.cell = r.s("cell");
        a.postCode = r.s("post_code", "");
        a.address = r.s("address");
        a.province = r.s("province");
        a.provinceId = r.s("province_id", "");
        a.city = r.s("city");
        a.cityId = r.s("city_id", "");
        a.district = r.s("district");
        a.districtId = r.s("district_id", "");
        if (r.s("auth_id") != null) a.authId = r.s("auth_id");
        byte[] p1 = r.files.get("auth_pic_1"), p2 = r.files.get("auth_pic_2");
        if (p1 != null && p1.length > 0) { a.pic1 = st.saveUpload(p1); a.pic1Len = p1.length; }
        if (p2 != null && p2.length > 0) { a.pic2 = st.saveUpload(p2); a.pic2Len = p2.length; }
        return Js.ok("msg", "保存成功", "data", addressJson(st, u, a));
    }

    static JsonObject ld(int n, String t, String u) { return Js.o("n", n, "t", t, "u", u); }

    /** UserLeftPanel$UserLeft: counts for the drawer (zeros when nobody is logged in). */
    static JsonObject leftPanel(Req r) {
        Store st = r.store;
        User u = r.user;
        JsonObject lp = st.seed.getAsJsonObject("left_panel");
        int coupons = 0, favors = 0, unpaid = 0;
        long couponSum = 0;
        if (u != null) {
            st.advanceOrders(u);
            List<Store.UserCoupon> valid = MiscApi.valid(st, u);
            coupons = valid.size();
            couponSum = MiscApi.amount(st, valid);
            favors = u.favors.size();
            for (Order o : u.orders) if (o.status == 1 && !o.deleted) unpaid++;
        }
        JsonObject g = u == null ? null : grade(st, u);
        JsonObject talent = u == null ? null : st.talents.get(u.darenId);
        return Js.ok("data", Js.o("cart_count", u == null ? "0" : String.valueOf(u.cartCount()),
                "user_grade", Js.o("grade", u == null ? "" : Js.s(g, "title"), "pic", st.host + "/img/grade.png", "title", u == null ? "" : Js.s(g, "title")),
                "coupon", ld(coupons > 0 ? 1 : 0, u == null ? "" : coupons + "张可用", st.host + "/h5/coupon"), "coupon_amount", Js.price(couponSum),
                "daren", Js.o("id", u == null ? 0 : u.darenId, "n", 0, "s", u != null && u.darenId > 0 ? 1 : 0, "t", talent == null ? "" : Js.yuan(Js.cents(talent.getAsJsonObject("income"), "total_income")), "u", st.host + "/h5/daren"),
                // n is the red dot (1 shows it), t the hint beside the entry
                "favor", ld(0, favors > 0 ? favors + "件" : "", ""), "invite", ld(0, "有奖", st.host + "/h5/invite"),
                "order", ld(unpaid > 0 ? 1 : 0, unpaid > 0 ? unpaid + "个待付款" : "", ""),
                "service_time", ld(0, Js.s(lp, "service_time"), ""), "phone", ld(0, Js.s(lp, "phone"), ""),
                "notice", ld(Js.arr(st.seed, "notices").size() > 0 ? 1 : 0, "", ""), "weixin", ld(0, Js.s(lp, "weixin"), ""),
                "weibo", ld(0, Js.s(lp, "weibo"), Js.s(lp, "weibo_url")), "website", ld(0, "官网", Js.s(lp, "website")), "order_alert", unpaid > 0 ? 1 : 0));
    }
}
