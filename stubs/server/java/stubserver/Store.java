// Stand-in of the shop's server for tests and the start command: all state (seed.json + what requests change).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/** Plain state; handlers and tests read it under synchronized(store). */
public class Store {
    /** "http://127.0.0.1:&lt;port&gt;", replaces {host} in seed.json. */
    public String host = "http://127.0.0.1:8765";
    /** The whole seed as loaded (after {host} replacement); catalogue objects below point into it. */
    public JsonObject seed;
    /** Time the seed was loaded; promotion hours are relative to it. */
    public long t0;
    public final Map<Integer, JsonObject> products = new LinkedHashMap<>(), promotions = new LinkedHashMap<>(),
            topics = new LinkedHashMap<>(), articles = new LinkedHashMap<>(), talents = new LinkedHashMap<>(),
            couponTypes = new LinkedHashMap<>(), brands = new LinkedHashMap<>();
    /** Spec (rel) id to its spec; a product id also resolves to its first spec through {@link #spec(int)}. */
    public final Map<Integer, Spec> specs = new LinkedHashMap<>();
    /** Users by uid (seeded and registered). */
    public final Map<String, User> users = new LinkedHashMap<>();
    /** Pending third-party logins by bind_id: source, open_id, nick_name, avatar_url, gender. */
    public final Map<String, Map<String, String>> pendingBinds = new LinkedHashMap<>();
    /** Every SMS sent: purpose ("reg", "reset", "bind", "daren"), phone, code. */
    public final List<String[]> smsSent = new ArrayList<>();
    /** "purpose:phone" pairs whose code came back right. */
    public final Set<String> smsVerified = new LinkedHashSet<>();
    /** Product comments, seeded and posted (newest last). */
    public final List<Comment> comments = new ArrayList<>();
    /** Feedback posts: content, contact, uid. */
    public final List<Map<String, String>> feedbacks = new ArrayList<>();
    /** ShareStat calls: obj_id, share_type, category, ext_id, uid. */
    public final List<Map<String, String>> shareStats = new ArrayList<>();
    /** Push ids received (push/update, Logout, 3party). */
    public final List<String> pushIds = new ArrayList<>();
    /** Uids that logged out. */
    public final List<String> logouts = new ArrayList<>();
    /** Uploaded file bytes; /img/up/&lt;index&gt;.jpg serves them back. */
    public final List<byte[]> uploads = new ArrayList<>();
    /** Seeded pop-ups already shown, as "viewer:index" (viewer = uid or "anon"). */
    public final Set<String> popupsShown = new LinkedHashSet<>();
    /** One line per API request: "GET action [param names]". */
    public final List<String> requests = new ArrayList<>();
    /** Paid orders count as shipped this many ms after payment. */
    public long shipDelayMs = 60_000;
    /** Stock per spec id (seeded quantity minus what orders took). */
    public final Map<Integer, Integer> stock = new LinkedHashMap<>();
    private int nextId = 10000;
    private final Random rnd = new Random();

    public static class Spec {
        public int id;
        public JsonObject product, rel;
    }

    public static class User {
        public String uid, phone, password, name, gender = "F", avatar, token, desc = "", pushId;
        public long birthDate = -9999999999L;
        public String skin;
        public final List<String> keywords = new ArrayList<>();
        /** Talent (daren) id, 0 when the user is no talent. */
        public int darenId;
        public boolean vip;
        public int nickSet;
        /** "source:open_id" of bound third-party accounts. */
        public final Set<String> openIds = new LinkedHashSet<>();
        public final List<CartLine> cart = new ArrayList<>();
        public final List<Address> addresses = new ArrayList<>();
        public final List<Order> orders = new ArrayList<>();
        /** Favourites, oldest first. */
        public final List<Favor> favors = new ArrayList<>();
        public final List<UserCoupon> coupons = new ArrayList<>();
        /** Product ids with a sale reminder set. */
        public final Set<Integer> sellAlerts = new LinkedHashSet<>();
        public int alertNext = 1, alertEach = 0;
        public final List<Withdrawal> withdrawals = new ArrayList<>();

        public int cartCount() {
            int n = 0;
            for (CartLine l : cart) n += l.count;
            return n;
        }
    }

    public static class CartLine {
        public int id, specId, productId, promotionId, count, fromId, fromObj, select = 1;
        public String extInfo = "";
        public boolean trade;
    }

    public static class Address {
        public int id;
        public String name, cell, postCode = "", address, province, provinceId, city, cityId, district, districtId;
        /** The ID card number given with the address ("" when none). */
        public String authId = "";
        public boolean isDefault;
        /** URLs of the uploaded ID photos (null when none) and their byte lengths. */
        public String pic1, pic2;
        public int pic1Len, pic2Len;
        public long ctime;
        public boolean authOk() { return pic1 != null && pic2 != null; }
    }

    public static class Favor {
        public int seq, cat, objId;
        public String extId;
        public long time;
    }

    public static class UserCoupon {
        public int id, typeId;
        public boolean used;
        public long start, end, ctime;
    }

    public static class Withdrawal {
        public String accountNo, accountType = "支付宝";
        public long amount, time;
        public String title = "提现申请";
    }

    public static class Comment {
        public int id, productId, orderId, orderItemId, grade;
        public String uid, userName, avatar, text;
        public final List<String> pics = new ArrayList<>();
        public long time;
    }

    public static class OrderItem {
        public int id, specId, productId, promotionId, count;
        public String title, pic, attrName;
        public int attrId, attrItemId;
        public long unit;
        public boolean commented;
    }

    public static class Order {
        public int id;
        /** Status: 1 unpaid, 2 paid, 3 shipped, 4 received, 5 commented, -1 cancelled. */
        public int status = 1;
        public String orderNo, uid, memo = "", payWay = "";
        public final List<OrderItem> items = new ArrayList<>();
        public Address addr;
        public CartApi.Fee fee;
        public int couponId, cipherId;
        public long ctime, paidAt, shippedAt, receivedAt;
        public boolean deleted;
    }

    // ------------------------------------------------------------------ loading

    /** Reloads seed.json and forgets every change. */
    public synchronized void reset() {
        String text;
        try {
            text = seedText();
        } catch (Exception e) {
            throw new RuntimeException("seed.json not readable", e);
        }
        seed = JsonParser.parseString(text.replace("{host}", host)).getAsJsonObject();
        t0 = System.currentTimeMillis();
        for (Map<?, ?> m : new Map<?, ?>[]{products, promotions, topics, articles, talents, couponTypes, brands, specs, users,
                pendingBinds, stock}) m.clear();
        for (List<?> l : new List<?>[]{smsSent, comments, feedbacks, shareStats, pushIds, logouts, uploads, requests}) l.clear();
        smsVerified.clear();
        popupsShown.clear();
        nextId = 10000;
        index("products", products);
        index("promotions", promotions);
        index("topics", topics);
        index("articles", articles);
        index("talents", talents);
        index("coupons", couponTypes);
        index("brands", brands);
        for (JsonObject p : products.values()) {
            for (JsonObject rel : Js.objs(p.getAsJsonObject("specs"), "rels")) {
                Spec s = new Spec();
                s.id = Js.i(rel, "id");
                s.product = p;
                s.rel = rel;
                specs.put(s.id, s);
                stock.put(s.id, Js.i(rel, "quantity"));
            }
        }
        for (JsonObject pr : promotions.values()) {
            pr.addProperty("start_on", t0 + (long) (pr.get("start_h").getAsDouble() * 3600_000L));
            pr.addProperty("end_on", t0 + (long) (pr.get("end_h").getAsDouble() * 3600_000L));
        }
        for (JsonObject c : Js.objs(seed, "comments")) {
            Comment cm = new Comment();
            cm.id = nextId();
            cm.productId = Js.i(c, "product_id");
            cm.uid = Js.s(c, "uid");
            cm.userName = Js.s(c, "user_name");
            cm.avatar = Js.s(c, "avatar");
            cm.grade = Js.i(c, "grade");
            cm.text = Js.s(c, "comment");
            cm.time = daysAgo(c);
            for (JsonElement e : Js.arr(c, "pics")) cm.pics.add(e.getAsString());
            comments.add(cm);
        }
        for (JsonObject u : Js.objs(seed, "users")) {
            User user = new User();
            user.uid = Js.s(u, "uid");
            user.phone = Js.s(u, "phone");
            user.password = Js.s(u, "password");
            user.name = Js.s(u, "name");
            user.gender = Js.s(u, "gender");
            user.avatar = Js.s(u, "avatar");
            user.darenId = Js.i(u, "daren_id");
            user.vip = u.has("vip") && u.get("vip").getAsBoolean();
            user.nickSet = 1;
            user.skin = Js.s(u, "skin");
            user.birthDate = u.has("birth_date") ? u.get("birth_date").getAsLong() : -9999999999L;
            for (JsonElement e : Js.arr(u, "keywords")) user.keywords.add(e.getAsString());
            for (JsonElement e : Js.arr(u, "open_ids")) user.openIds.add(e.getAsString());
            for (int typeId : Js.ints(u, "coupons")) addCoupon(user, typeId);
            for (JsonObject a : Js.objs(u, "addresses")) {
                Address ad = new Address();
                ad.id = nextId();
                ad.name = Js.s(a, "name");
                ad.cell = Js.s(a, "cell");
                ad.postCode = Js.s(a, "post_code");
                ad.address = Js.s(a, "address");
                ad.province = Js.s(a, "province");
                ad.provinceId = Js.s(a, "province_id");
                ad.city = Js.s(a, "city");
                ad.cityId = Js.s(a, "city_id");
                ad.district = Js.s(a, "district");
                ad.districtId = Js.s(a, "district_id");
                ad.pic1 = Js.s(a, "auth_pic_1");
                ad.pic2 = Js.s(a, "auth_pic_2");
                ad.isDefault = user.addresses.isEmpty();
                ad.ctime = t0;
                user.addresses.add(ad);
            }
            for (JsonObject w : Js.objs(u, "withdrawals")) {
                Withdrawal wd = new Withdrawal();
                wd.accountNo = Js.s(w, "account_no");
                wd.amount = Js.cents(w, "amount");
                wd.time = daysAgo(w);
                wd.title = Js.s(w, "title");
                user.withdrawals.add(wd);
            }
            users.put(user.uid, user);
        }
    }

    private void index(String key, Map<Integer, JsonObject> into) {
        for (JsonObject o : Js.objs(seed, key)) into.put(Js.i(o, "id"), o);
    }

    /**
     * seed.json: the file the stubserver.seed setting names, else stubs/server/seed.json of the project, looked
     * for upwards from the working folder and from the folder the server's classes came from, else the copy
     * the build puts on the class path (stubserver/seed.json).
     */
    private static String seedText() throws IOException {
        String prop = System.getProperty("stubserver.seed");
        if (prop != null) return new String(Files.readAllBytes(new File(prop).toPath()), StandardCharsets.UTF_8);
        List<File> roots = new ArrayList<>();
        roots.add(new File(System.getProperty("user.dir")).getAbsoluteFile());
        try {
            roots.add(new File(Store.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
        } catch (Exception ignored) {
        }
        for (File r : roots)
            for (File d = r; d != null; d = d.getParentFile()) {
                File f = new File(d, "stubs/server/seed.json");
                if (f.isFile()) return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
            }
        try (InputStream in = Store.class.getResourceAsStream("seed.json")) {
            if (in != null) return new String(ShopServer.readAll(in), StandardCharsets.UTF_8);
        }
        throw new FileNotFoundException("stubs/server/seed.json: not found from " + roots + " nor on the class path");
    }

    // ------------------------------------------------------------------ ids, sessions, sms, uploads

    public int nextId() { return ++nextId; }

    public long now() { return System.currentTimeMillis(); }

    /** The time a seed entry's "days_ago" names, counted back from the seed's loading. */
    public long daysAgo(JsonObject o) { return t0 - Js.i(o, "days_ago") * 86400_000L; }

    /** The user whose current token is this one, or null (not logged in). */
    public User userBySession(String uid, String token) {
        if (uid == null || token == null) return null;
        User u = users.get(uid);
        return u != null && token.equals(u.token) ? u : null;
    }

    public User userByPhone(String phone) {
        for (User u : users.values()) if (phone != null && phone.equals(u.phone)) return u;
        return null;
    }

    /** Issues a new session token for u (login, register, reset, 3party, bind). */
    public String login(User u) {
        u.token = Long.toHexString(rnd.nextLong()) + Long.toHexString(rnd.nextLong());
        return u.token;
    }

    public String sendSms(String purpose, String phone) {
        String code = String.format("%06d", rnd.nextInt(1_000_000));
        smsSent.add(new String[]{purpose, phone, code});
        return code;
    }

    /** True when code is the last one sent to phone for purpose; marks it verified. */
    public boolean checkSms(String purpose, String phone, String code) {
        for (int i = smsSent.size() - 1; i >= 0; i--) {
            String[] s = smsSent.get(i);
            if (s[0].equals(purpose) && s[1].equals(phone)) {
                if (s[2].equals(code)) {
                    smsVerified.add(purpose + ":" + phone);
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    /** Last SMS code sent to phone, any purpose, or null. */
    public String lastSmsCode(String phone) {
        for (int i = smsSent.size() - 1; i >= 0; i--) if (smsSent.get(i)[1].equals(phone)) return smsSent.get(i)[2];
        return null;
    }

    /** Keeps uploaded bytes and returns the URL that serves them. */
    public String saveUpload(byte[] bytes) {
        uploads.add(bytes);
        return host + "/img/up/" + (uploads.size() - 1) + ".jpg";
    }

    /** Bytes of an earlier upload for /img/up/&lt;n&gt;.jpg, else null. */
    public byte[] upload(String path) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("^/img/up/(\\d+)\\.jpg$").matcher(path);
        if (!m.find()) return null;
        int i = Integer.parseInt(m.group(1));
        return i < uploads.size() ? uploads.get(i) : null;
    }

    public UserCoupon addCoupon(User u, int typeId) {
        JsonObject t = couponTypes.get(typeId);
        if (t == null) return null;
        UserCoupon c = new UserCoupon();
        c.id = nextId();
        c.typeId = typeId;
        c.ctime = now();
        c.start = c.ctime - 86400_000L;
        c.end = c.ctime + Js.i(t, "days") * 86400_000L;
        u.coupons.add(c);
        return c;
    }

    // ------------------------------------------------------------------ catalogue

    /** The spec with this id, or the first spec of the product with this id, or null. */
    public Spec spec(int id) {
        Spec s = specs.get(id);
        if (s != null) return s;
        JsonObject p = products.get(id);
        if (p == null) return null;
        return specs.get(Js.i(Js.objs(p.getAsJsonObject("specs"), "rels").get(0), "id"));
    }

    /** Product by product id or spec id. */
    public JsonObject product(int id) {
        JsonObject p = products.get(id);
        if (p != null) return p;
        Spec s = specs.get(id);
        return s == null ? null : s.product;
    }

    public boolean promoActive(JsonObject promo) {
        long n = now();
        return promo != null && promo.get("start_on").getAsLong() <= n && n < promo.get("end_on").getAsLong();
    }

    /** The active promotion pid for this product, or null. */
    public JsonObject promoFor(int pid, JsonObject product) {
        JsonObject pr = promotions.get(pid);
        if (pr == null || Js.i(pr, "product_id") != Js.i(product, "id") || !promoActive(pr)) return null;
        return pr;
    }

    /** Unit price in cents of spec under promotion pid (0 = none). */
    public long unitPrice(Spec s, int pid) {
        JsonObject pr = promoFor(pid, s.product);
        return pr != null ? Js.cents(pr, "price") : Js.cents(s.rel, "price");
    }

    public int stockOf(int specId) {
        Integer n = stock.get(specId);
        return n == null ? 0 : n;
    }

    /** Favourite count: seeded count plus users who favour it now. */
    public int favorCount(int cat, int objId, JsonObject obj) {
        int n = obj != null && obj.has("favor_count") ? obj.get("favor_count").getAsInt() : 0;
        for (User u : users.values()) for (Favor f : u.favors) if (f.cat == cat && f.objId == objId) n++;
        return n;
    }

    public boolean favored(User u, int cat, int objId) {
        if (u == null) return false;
        for (Favor f : u.favors) if (f.cat == cat && f.objId == objId) return true;
        return false;
    }

    /** Applies the shipping delay to u's paid orders. */
    public void advanceOrders(User u) {
        for (Order o : u.orders)
            if (o.status == 2 && now() - o.paidAt >= shipDelayMs) {
                o.status = 3;
                o.shippedAt = o.paidAt + shipDelayMs;
            }
    }
}
