/*
 * Builds a POST request under action "user" that updates one profile field. It sends the field id
 * as "type" and a value as "val". The constructor's flag chooses where "val" comes from: 2 sends
 * the text value, and any other flag sends the avatar Uri's string form rather than image bytes.
 * The reply is read as a plain BaseBean.
 */
package com.lannera.yangcongtao.api.user;

import android.net.Uri;

import com.android.volley.Response;
import com.lannera.yangcongtao.api.ApiBase;
import com.lannera.yangcongtao.bean.BaseBean;
import com.lannera.yangcongtao.network.ParamsHashMap;

import java.util.Map;

public class UpdataUserOne extends ApiBase {
    private int mType;
    private String mVal;
    private int mflag;

    /**
     * flag:1   Uri图片资源
     * flag:2	String	类型文字
     */
    private Uri mAvatar;

    public UpdataUserOne(Response.Listener<BaseBean> listener,
                         Response.ErrorListener errorListener, int id,String val,int flag,Uri avatar) {
        super(listener, errorListener);
        this.mType = id;
        this.mVal = val;
        this.mflag = flag;
        this.mAvatar = avatar;
    }

    @Override
    protected Map<String, String> getParams() {
        return new ParamsHashMap().with("method", "updatepersoninfoby1");
    }

    @Override
    protected int getMethod() {
        // 1 is Volley's POST, so the type and val fields from getPostParams go in the request
        // body.
        return 1;
    }

    @Override
    protected String getActionName() {
        return "user";
    }

    @Override
    protected Map<String, String> getPostParams(){
        // Only flag 2 reads mVal. For example, flag 1 with a content Uri sends that Uri's
        // toString() text, and a null Uri is sent as the text "null".
        if(mflag == 2){
            return new ParamsHashMap().with("type", String.valueOf(mType))
                    .with("val", String.valueOf(mVal));
        }else{
            return new ParamsHashMap().with("type", String.valueOf(mType))
                    .with("val", String.valueOf(mAvatar));
        }
    }

    @Override
    protected Class getBeanClass() {
        return BaseBean.class;
    }

    public static class AlterPostBean extends BaseBean {
        final UpdataUserOne owner;

        public AlterPostBean (UpdataUserOne userOne)
        {
            super();
            owner = userOne;
        }
    }
}
