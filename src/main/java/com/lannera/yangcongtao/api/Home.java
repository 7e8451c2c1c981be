package com.lannera.yangcongtao.api;

import com.android.volley.u;
import com.android.volley.v;
import com.b.a.i;
import com.lannera.yangcongtao.bean.Article;
import com.lannera.yangcongtao.bean.product.SingleFlash;
import com.lannera.yangcongtao.network.ParamsHashMap;
import com.lannera.yangcongtao.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @Description: 获取「首页优选 TAB」常规商品 列表数据的请求 api
 */
public class Home extends ApiBase {

    private String mSid;

    public Home(v<Home$HomeBean> listener,
            u errorListener, String sid) {
        super(listener, errorListener);
        this.mSid = sid;
    }

    @Override
    protected String getActionName() {
        return "home";
    }

    @Override
    protected Class getBeanClass() {
        return Home$HomeBean.class;
    }

    @Override
    protected int getMethod() {
        return 0;
    }

    @Override
    protected Map<String, String> getParams() {
        // This uses the same "home" action as HomeIndex; method get2 and page_size 3 tell them
        // apart. sid is passed as given.
        return new ParamsHashMap().with("method", "get2")// (ps：注意这里是get2)
                .with("page_size", "3")
                .with("sid", mSid);
    }

    /**
     * Returns null when conversion throws, after logging the message, so callers must check for
     * null.
     */
    public static Home$FlashSale parseFlashSale(com.b.a.u jsonObject) {
        Home$FlashSale bean = null;
        try {
            i gson = new i();
            bean = gson.a(jsonObject, Home$FlashSale.class);
        } catch (Exception e) {
            LogUtil.e("dingyi", e.getMessage());
        }
        return bean;
    }

    /**
     * Same rule as parseFlashSale: null on any exception, with the message logged.
     */
    public static SingleFlash parseSingleFlash(com.b.a.u jsonObject) {
        SingleFlash bean = null;
        try {
            i gson = new i();
            bean = gson.a(jsonObject, SingleFlash.class);
        } catch (Exception e) {
            LogUtil.e("dingyi", e.getMessage());
        }
        return bean;
    }

    /**
     * Returns null on any exception, but unlike parseFlashSale it logs nothing.
     */
    public static Home$Topics parseTopics(com.b.a.u jsonObject) {
        Home$Topics bean = null;
        try {
            i gson = new i();
            bean = gson.a(jsonObject, Home$Topics.class);
        } catch (Exception e) {
        }
        return bean;
    }

    /**
     * Returns null on any exception, without logging.
     */
    public static Home$EditorRecommend parseEditorItemBean(com.b.a.u jsonObject) {
        Home$EditorRecommend bean = null;
        try {
            i gson = new i();
            bean = gson.a(jsonObject, Home$EditorRecommend.class);
        } catch (Exception e) {
        }
        return bean;
    }

    /**
     * Returns null on any exception, without logging.
     */
    public static Article parseArticleBean(com.b.a.u jsonObject) {
        Article bean = null;
        try {
            i gson = new i();
            bean = gson.a(jsonObject, Article.class);
        } catch (Exception e) {
        }
        return bean;
    }

    /**
     * All or nothing: if any element fails, or the list itself is null, the result is null rather
     * than a partial list. An empty input gives an empty list.
     */
    public static List<Home$FlashSale> parseFlashSales(ArrayList<com.b.a.u> JsonObjects) {
        List<Home$FlashSale> beans = new ArrayList<Home$FlashSale>();
        try {
            for (int index = 0; index < JsonObjects.size(); index++) {
                i gson = new i();
                beans.add(gson.a(JsonObjects.get(index), Home$FlashSale.class));
            }
        } catch (Exception e) {
            beans = null;
            LogUtil.e("dingyi", e.getMessage());
        }
        return beans;
    }

}
