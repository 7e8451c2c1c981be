/*
 * Fetches a daren profile from the "daren" action with method "info" over GET, passing the id and
 * the from value as given. The same action name is used by TalentArticle, TalentFeature and
 * TalentIncome, which differ from this request by method and parameters. The reply is read into
 * TalentDetailBean, whose data carries the profile fields, counters, a tabs list and share
 * information.
 */
package com.lannera.yangcongtao.api;

import com.android.volley.Response;
import com.lannera.yangcongtao.bean.BaseBean;
import com.lannera.yangcongtao.network.ParamsHashMap;

import java.util.ArrayList;
import java.util.Map;

public class TalentDetail extends ApiBase {

    private String mDarenId;

    private String mFrom;

    public TalentDetail(Response.Listener<TalentDetailBean> listener, Response.ErrorListener errorListener, String darenId, String from) {
        super(listener, errorListener);

        this.mDarenId = darenId;
        this.mFrom = from;
    }

    @Override
    protected Class getBeanClass() {
        return TalentDetailBean.class;
    }

    @Override
    protected Map<String, String> getParams() {

        return new ParamsHashMap()
                .with("method", "info")
                .with("daren_id", mDarenId)
                .with("from", mFrom);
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

    public class TalentDetailBean extends BaseBean {
        public TalentBean data;

    }


    public class TalentBean {

        public String id;
        public String title;
        public String pic;

        /**
         * is_collected is an int flag, not a boolean, and favor_count is a plain int counter.
         */
        public int is_collected;
        public int favor_count;

        public ArrayList<String> tabs;
        public String skin;
        public String grade;
        public String gender;
        public String age;
        public String detail;
        /**
         * ftime is a long, so values beyond the int range still fit.
         */
        public long ftime;
        public TalentShare share_info;
    }

    /**
     * The share payload for the profile; its obj_id is an int here, while ShareStat takes its
     * object id as a string.
     */
    public class TalentShare {
        public String code;
        public String url;
        public int allow;
        public int obj_id;
        public String title;
        public String content;
        public String pic;
        public String ext_info;
    }
}
