/*
 * Requests the bulletin list with a GET call. The overrides give the base class the action
 * "bulletin", a fixed "method" value of "get" and the bean type for the reply. The reply is read
 * into a BulletinListApiBean, which holds BulletinBean entries.
 */
package com.lannera.yangcongtao.api;

import com.android.volley.Request;
import com.android.volley.Response;
import com.lannera.yangcongtao.bean.BaseBean;
import com.lannera.yangcongtao.network.ParamsHashMap;

import java.util.ArrayList;
import java.util.Map;

public class Bulletin extends ApiBase {

    public Bulletin(Response.Listener<BulletinListApiBean> listener, Response.ErrorListener errorListener) {
        super(listener, errorListener);
    }

    @Override
    protected String getActionName() {
        return "bulletin";
    }

    @Override
    protected Class getBeanClass() {
        return BulletinListApiBean.class;
    }

    @Override
    protected int getMethod() {
        return Request.Method.GET;
    }

    @Override
    protected Map<String, String> getParams() {
        // Only the fixed "method" parameter is added. No paging or filter values are sent, so
        // every instance asks for the same list.
        return new ParamsHashMap().with("method", "get");
    }

    @Override
    protected Map<String, String> getPostParams() {
        // Returns whatever the base class gives, unchanged, since this call goes out as a GET.
        return super.getPostParams();
    }

    public class BulletinBean {

        public int id;
        public String title;
        public String content;
        public String pic;
        public String link;
        public int code;
        public String type;
        public long ctime;
        public int ext_id = 0;

    }

    /**
     * Reply shape for this call: the common fields inherited from BaseBean plus data, the list of
     * bulletins.
     */
    public class BulletinListApiBean extends BaseBean {

        public ArrayList<BulletinBean> data;

    }

}
