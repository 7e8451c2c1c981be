package com.lannera.yangcongtao.api.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.volley.Response;
import com.lannera.yangcongtao.api.ApiBase;
import com.lannera.yangcongtao.network.ParamsHashMap;

import java.io.Serializable;
import java.util.Map;

/**
 * Reloads the logged-in user's profile (action "user", method "info"). The reply has SubmitReg's
 * shape, data being the whole UserBean.
 */
public class UserInfo extends ApiBase<SubmitReg.SubmitRegApiBean> {

    public UserInfo(Response.Listener<SubmitReg.SubmitRegApiBean> listener,
            Response.ErrorListener errorListener) {
        super(listener, errorListener);
    }

    @Override
    protected Class getBeanClass() {
        return SubmitReg.SubmitRegApiBean.class;
    }

    @Override
    protected Map<String, String> getParams() {
        return new ParamsHashMap().with("method", "info");
    }

    @Override
    protected String getActionName() {
        return "user";
    }

    @Override
    protected int getMethod() {
        // GET
        return 0;
    }

    /**
     * The member grade (UserBean.grade): its title, and the current (min) and next (max) levels
     * with their amounts.
     */
    public static class gradleInfoBean implements Serializable {
        public String title;
        public GradleLevel min;
        public GradleLevel max;
    }

    public static class GradleLevel implements Serializable {
        public String title;
        public double amount;
    }

    /**
     * One entry of the member rules (UserBean.grade_rule), shown by UserMemberActivity.
     */
    public static class GradleRules implements Parcelable {
        public String title;
        public String content;

        public GradleRules() {
        }

        protected GradleRules(Parcel in) {
            title = in.readString();
            content = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeString(content);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<GradleRules> CREATOR = new Creator<GradleRules>() {
            @Override
            public GradleRules createFromParcel(Parcel in) {
                return new GradleRules(in);
            }

            @Override
            public GradleRules[] newArray(int size) {
                return new GradleRules[size];
            }
        };
    }
}
