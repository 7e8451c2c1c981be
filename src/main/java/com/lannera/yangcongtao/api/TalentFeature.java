/*
 * Fetches one page of featured topics for a daren id from the "daren" action with method
 * "featured" over GET. The id and the page index are sent as given, and no page_size is sent. The
 * reply is read into TalentFeatureList, whose data reuses the Home.Topics entry type.
 */
package com.lannera.yangcongtao.api;

import com.android.volley.Response;
import com.lannera.yangcongtao.bean.BaseBean;
import com.lannera.yangcongtao.network.ParamsHashMap;

import java.util.ArrayList;
import java.util.Map;

public class TalentFeature extends ApiBase {

    private String mDarenId;
    private String mPageIndex;

    public TalentFeature(Response.Listener<TalentFeatureList> listener, Response.ErrorListener errorListener, String darenId, String pageIndex) {
        super(listener, errorListener);

        this.mDarenId = darenId;
        this.mPageIndex = pageIndex;
    }

    @Override
    protected Class getBeanClass() {
        return TalentFeatureList.class;
    }

    @Override
    protected Map<String, String> getParams() {

        return new ParamsHashMap()
                .with("method", "featured")
                .with("daren_id", mDarenId)
                .with("page_index", mPageIndex);
    }

    @Override
    protected String getActionName() {
        return "daren";
    }

    @Override
    protected int getMethod() {
        // GET
        return 0;
    }

    /**
     * An inner class, so building one needs an enclosing TalentFeature instance.
     */
    public class TalentFeatureList extends BaseBean {
        public ArrayList<Home.Topics> data;
    }
}
