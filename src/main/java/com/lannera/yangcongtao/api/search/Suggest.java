/*
 * Asks the search action for suggestions that match a word, with the operation named in the query
 * and the word sent in the POST body. The suggestions reuse HotWord.HotWordBean, so each one has
 * the hot-word fields count, id, title and type.
 */
package com.lannera.yangcongtao.api.search;

import com.android.volley.Response;
import com.lannera.yangcongtao.api.ApiBase;
import com.lannera.yangcongtao.bean.BaseBean;
import com.lannera.yangcongtao.network.ParamsHashMap;

import java.util.ArrayList;
import java.util.Map;

public class Suggest extends ApiBase {

    /**
     * Held from construction and read only when the POST body is built.
     */
    private String mWord;

    public Suggest(Response.Listener<SuggestApiBean> listener, Response.ErrorListener errorListener, String mWord) {
        super(listener, errorListener);
        this.mWord = mWord;
    }

    @Override
    protected Class getBeanClass() {
        return SuggestApiBean.class;
    }

    @Override
    protected String getActionName() {
        return "search";
    }

    @Override
    protected int getMethod() {
        return 1; // POST
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new ParamsHashMap().with("method", "suggest");
        return params;
    }

    @Override
    protected Map<String, String> getPostParams() {
        Map<String, String> params = new ParamsHashMap().with("word", mWord);
        return params;
    }

    public class SuggestApiBean extends BaseBean {

        /**
         * Shares its element type with HotWord, so a change to HotWordBean alters how both
         * responses are read.
         */
        public ArrayList<HotWord.HotWordBean> data;

    }
}
