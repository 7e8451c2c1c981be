/*
 * Loads the comments for one product with a GET call (action "comment", method "productcomment").
 * The product id and since-id given to the constructor are stored and sent as "product_id" and
 * "sid". The reply becomes a CommentListBean whose data list holds ItemCommentBean entries, and
 * each entry has its own list of PicsBean pictures.
 */
package com.lannera.yangcongtao.api;

import com.android.volley.Request;
import com.android.volley.Response;
import com.lannera.yangcongtao.bean.BaseBean;
import com.lannera.yangcongtao.network.ParamsHashMap;

import java.util.ArrayList;
import java.util.Map;

public class CommentList extends ApiBase {

    private String mProductId;
    /**
     * Sent as "sid". It is stored exactly as given, with no check for null or empty.
     */
    private String mSinceId;

    public CommentList(Response.Listener<CommentListBean> listener, Response.ErrorListener errorListener,
            String productId, String sinceId) {
        super(listener, errorListener);
        mProductId = productId;
        mSinceId = sinceId;
    }

    @Override
    protected int getMethod() {
        return Request.Method.GET;
    }

    @Override
    protected String getActionName() {
        return "comment";
    }

    @Override
    protected Class getBeanClass() {
        return CommentListBean.class;
    }

    @Override
    protected Map<String, String> getParams() {
        // Builds a new map from the stored ids on every call, so repeated calls give the same
        // three entries.
        return new ParamsHashMap().with("method", "productcomment")
                .with("product_id", mProductId)
                .with("sid", mSinceId);
    }

    public class CommentListBean extends BaseBean {

        public String lid;
        public ArrayList<ItemCommentBean> data;
    }

    /**
     * One comment from the reply. Numeric values such as grade, id, type and age are ints, while
     * user_grade and gender stay strings as sent.
     */
    public class ItemCommentBean {

        public String user_id;
        public String user_name;
        public String user_avatar;
        public int grade;
        public int id;
        public int type;
        public String user_grade;
        public String comment;
        public String skin_type_text;
        public String gender;
        public int age;
        public String comment_on_text;
        public ArrayList<PicsBean> pics;
    }

    /**
     * A picture attached to a comment, with a full image, a thumbnail, a title and an id.
     */
    public class PicsBean {

        public String pic;
        public String thumbnail;
        public String title;
        public int id;
    }
}
