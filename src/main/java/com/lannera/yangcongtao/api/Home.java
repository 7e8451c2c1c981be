/*
 * Requests the home selected tab under the "home" action with method get2, three entries per page
 * from a since id. It maps the reply onto HomeBean, which holds banners and entries, dated
 * TimeRecords that hold PresentDay items, and assorted links and settings. PresentDay keeps its
 * info field as a raw JsonObject, so callers convert it afterwards with the static parse helpers
 * here. Each helper builds its own Gson and returns null instead of throwing on bad input.
 * parseFlashSale, parseSingleFlash and parseFlashSales log the error message, while the other
 * helpers stay silent.
 */
package com.lannera.yangcongtao.api;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lannera.yangcongtao.bean.Article;
import com.lannera.yangcongtao.bean.BaseBean;
import com.lannera.yangcongtao.bean.product.ProductEditor;
import com.lannera.yangcongtao.bean.product.ProductSimple;
import com.lannera.yangcongtao.bean.product.ProductTopics;
import com.lannera.yangcongtao.bean.product.SingleFlash;
import com.lannera.yangcongtao.network.ParamsHashMap;
import com.lannera.yangcongtao.utils.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @Description: 获取「首页优选 TAB」常规商品 列表数据的请求 api
 */
public class Home extends ApiBase {

    /**
     * Sent unchanged as sid in getParams.
     */
    private String mSid;

    public Home(Response.Listener<Home.HomeBean> listener,
            Response.ErrorListener errorListener, String sid) {
        super(listener, errorListener);
        this.mSid = sid;
    }

    @Override
    protected String getActionName() {
        return "home";
    }

    @Override
    protected Class getBeanClass() {
        return Home.HomeBean.class;
    }

    @Override
    protected int getMethod() {
        // 0 is the value of Volley's Request.Method.GET.
        return 0;
    }

    @Override
    protected Map<String, String> getParams() {
        // page_size is fixed at "3", so only sid varies between requests built by this class.
        return new ParamsHashMap().with("method", "get2")// (ps：注意这里是get2)
                .with("page_size", "3")
                .with("sid", mSid);
    }

    /**
     * Maps one JSON object onto FlashSale. If Gson fails, the message is logged and null comes
     * back, so callers must check for null.
     */
    public static Home.FlashSale parseFlashSale(com.google.gson.JsonObject jsonObject) {
        // Starts as null so that the failure path returns null.
        Home.FlashSale bean = null;
        try {
            Gson gson = new Gson();
            // Gson sets only the keys present in the JSON, and missing fields keep their Java
            // defaults, such as null or 0.
            bean = gson.fromJson(jsonObject, Home.FlashSale.class);
        } catch (Exception e) {
            LogUtil.e("dingyi", e.getMessage());
        }
        return bean;
    }

    /**
     * Follows the same pattern as parseFlashSale, logging on failure, but targets SingleFlash.
     */
    public static SingleFlash parseSingleFlash(com.google.gson.JsonObject jsonObject) {
        SingleFlash bean = null;
        try {
            Gson gson = new Gson();
            bean = gson.fromJson(jsonObject, SingleFlash.class);
        } catch (Exception e) {
            LogUtil.e("dingyi", e.getMessage());
        }
        return bean;
    }

    /**
     * Unlike the two helpers above, a failure here is swallowed without logging and yields null.
     */
    public static Home.Topics parseTopics(com.google.gson.JsonObject jsonObject) {
        Home.Topics bean = null;
        try {
            Gson gson = new Gson();
            bean = gson.fromJson(jsonObject, Home.Topics.class);
        } catch (Exception e) {
        }
        return bean;
    }

    /**
     * Also returns null on failure without logging.
     */
    public static Home.EditorRecommend parseEditorItemBean(com.google.gson.JsonObject jsonObject) {
        Home.EditorRecommend bean = null;
        try {
            Gson gson = new Gson();
            bean = gson.fromJson(jsonObject, Home.EditorRecommend.class);
        } catch (Exception e) {
        }
        return bean;
    }

    /**
     * Handles failure the same silent way as parseTopics, returning null for any Gson error.
     */
    public static Article parseArticleBean(com.google.gson.JsonObject jsonObject) {
        Article bean = null;
        try {
            Gson gson = new Gson();
            bean = gson.fromJson(jsonObject, Article.class);
        } catch (Exception e) {
        }
        return bean;
    }

    /**
     * Converts the objects in order. If any conversion throws, including the call on a null list,
     * the whole result becomes null rather than a partial list. For example, a valid first object
     * followed by a malformed second one gives null, not a one-element list.
     */
    public static List<Home.FlashSale> parseFlashSales(ArrayList<com.google.gson.JsonObject> JsonObjects) {
        List<Home.FlashSale> beans = new ArrayList<Home.FlashSale>();
        try {
            for (int index = 0; index < JsonObjects.size(); index++) {
                Gson gson = new Gson();
                // Gson returns null for a JSON null element, so the list can hold null entries
                // without reaching the catch.
                beans.add(gson.fromJson(JsonObjects.get(index), Home.FlashSale.class));
            }
        } catch (Exception e) {
            // Discards the items already added, so callers see either every item or null.
            beans = null;
            LogUtil.e("dingyi", e.getMessage());
        }
        return beans;
    }

    /**
     * 首页优选 tab 界面中，banners 中的字典项
     */
    public static class Banners {
        /**
         * code is Serializable, together with its Home.Parameter, while the banner itself is not.
         */
        public Home.Code code;
        public int id;
        public int type;
        public long ctime;
        public int cat;
        public String url;
        public String title;
        public String pic;
        public String show_at;
    }

    /**
     * 首页优选 tab 中，banners 中的 code
     * （字段名与接口返回的 json 键一致）
     */
    public static class Code implements Serializable {
        public int p;
        /**
         * m must stay Serializable too, or serializing a Home.Code fails.
         */
        public Home.Parameter m;
        public String a;
    }

    public static class Config {
        /**
         * on is read as an int, not a boolean, so test it numerically.
         */
        public int on;
        public String desc;
        public String pic;
    }

    // 字段名与接口返回的 json 键一致
    public static class CouponAmount {
        public String c;
        public String p;

        /**
         * Joins c and p with one space; for example, c "5" and p "10" give "5 10", and a missing
         * field prints as "null".
         */
        @Override
        public String toString() {
            return c + " " + p;
        }
    }

    /**
     * 首页优选 tab中，「爆品编辑推荐」（type为3）里面的活动信息 data
     */
    public static class EditorRecommend {

        public int id;
        public String title;
        public String created_on_show_text;
        public String created_on_text;
        // 作者
        public String author;
        // 作者头像url
        public String avatar_url;
        // logo上面的介绍文字
        public String detail;
        public String author_id;
        public ArrayList<ProductEditor> items;
    }

    /**
     * 单品活动 = 原汁原味例如「活动日期列表项」里面的之一
     */
    public static class FlashSale extends ProductSimple {
        public String buy_on;
        /**
         * Because tomorrow has the same type, Gson can nest FlashSale objects as deep as the JSON
         * goes, and the field stays null when the key is absent.
         */
        public Home.FlashSale tomorrow;
    }

    /**
     * This is the root bean named by getBeanClass, and data holds the dated TimeRecords list.
     */
    public static class HomeBean extends BaseBean {
        /**
         * banners and enters both use Home.Banners.
         */
        public ArrayList<Home.Banners> banners;
        public ArrayList<Home.TimeRecords> data;
        public ArrayList<Home.Banners> enters;
        public int bulletin_count;
        public String user_avatar;
        public String coupon_url;
        public String cathome_url;
        public String tmpnewuserurl;
        /**
         * Read as a nested object with the keys c and p.
         */
        public Home.CouponAmount coupon_amount;
        public String contact_url;
        public Home.Config config;
        public int lid;
    }

    /**
     * 首页优选tab中，banners中code中的parameter
     * （字段名与接口返回的 json 键一致）
     */
    public static class Parameter implements Serializable {
        /**
         * Every field must stay a Serializable type, because Home.Code serializes this object.
         */
        public int m;
        public int i;
        public String u;
    }

    /**
     * 日期列表项(time_records中的data )里面的具体项item（type为以下的几种：）
     * 1:普通活动(左侧活动头= info+详情列表 = items) 
     * 3:编辑推荐(编辑推荐info+详情列表 = items)
     * 4:爆品推荐(mine中有pic；info 活动头)
     */
    public static class PresentDay {
        // 根据type是 1，普通活动；3，编辑推荐；4：爆品推荐
        public int type;
        /**
         * items and next_day_items hold Home.FlashSale. info is kept raw and converted later by Home's
         * parse helpers, which return null on a mismatch.
         */
        public ArrayList<Home.FlashSale> items;
        // 「活动日期列表项」里面的这个字段可能有4种情况，比较复杂。
        public JsonObject info;
        public String title;

        // 状态文字
        public String status_text;

        // next_events数据为空的时候，这个字段不返回，不为空的时候返回1,可以用该字段来判断next_title是否返回
        public int show_alerter;
        // 提醒title
        public String next_title;

        // next_events第二天活动列表
        public ArrayList<Home.FlashSale> next_day_items;

    }

    /**
     * 首页优选tab中，banners中的marker_webs
     */
    public static class TempWeb {
        public int id;
        public int width;
        public int height;
        public String marker_title;
        public String link_url;
    }

    /**
     * 首页优选tab中，temporary中的parameters
     */
    public static class Temporary {
        public int id;
        public String pic;
        public String marker_title;
        public String link_url;
        public String title;
    }

    /**
     * 日期列表项(time_records中的data)
     */
    public static class TimeRecords {
        public long dtime;
        public int id;
        public String date;
        /**
         * Each day's items are Home.PresentDay entries, whose type decides how info is read.
         */
        public ArrayList<Home.PresentDay> items;
    }

    /**
     * 首页优选 tab中，“限时-图文”（type为1）里面的活动信息 data ； 首页优选 tab中，
     * 「爆品推荐-图片」（type为2）里面的活动信息info；
     * 品牌街活动 info
     */
    public static class Topics {
        public String web_url;
        public String detail;
        public String marker_title;
        public String title;
        public int favor_count;
        // 收藏 状态（1收藏 0没有收藏）
        public String is_collected;
        public String pic;
        public ArrayList<ProductTopics> items;
        public int id;
        public int show_mode;
    }
}
