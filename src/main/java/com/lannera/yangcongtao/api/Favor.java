package com.lannera.yangcongtao.api;

import com.android.volley.u;
import com.android.volley.v;
import com.lannera.yangcongtao.network.ParamsHashMap;

import java.util.Map;

/**
 * @Description: 收藏或取消收藏
 */
public class Favor extends ApiBase {

    private String mId;
    private String mCategory;
    private int mAction;
    private String mExtId;

    public Favor(v<Favor$FavorApiBean> listener, u errorListener, String mId, String mCategory,
            int mAction) {
        super(listener, errorListener);
        this.mId = mId;
        this.mCategory = mCategory;
        this.mAction = mAction;
    }

    /**
     * Every favorite request shares the action "favor"; the method parameter picks the operation.
     */
    @Override
    protected String getActionName() {
        return "favor";
    }

    @Override
    protected Class getBeanClass() {
        return Favor$FavorApiBean.class;
    }

    @Override
    protected int getMethod() {
        return 0;
    }

    @Override
    protected Map<String, String> getParams() {
        // getParams reads mExtId when it runs, so setExtId must be called before then for ext_id
        // to carry a value.
        return new ParamsHashMap().with("method", "favor")
                .with("obj_id", mId)
                .with("cat", mCategory)
                .with("action", String.valueOf(mAction))
                .with("ext_id", mExtId);
    }

    public void setExtId(String extId) {
        this.mExtId = extId;
    }
}
