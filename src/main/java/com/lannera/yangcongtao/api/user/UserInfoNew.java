/*
 * Fetches the onboarding choices with a GET on action "user", method "newinfo". getBeanClass names
 * NewUserInfoApiBean as the reply type; its data carries two lists of UserInfoItem to choose from,
 * plus a NewUserData with the user's present gender and birth date. UserInfoItem is Parcelable, so
 * single choices can be passed between screens.
 */
package com.lannera.yangcongtao.api.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.volley.Response;
import com.lannera.yangcongtao.api.ApiBase;
import com.lannera.yangcongtao.bean.BaseBean;
import com.lannera.yangcongtao.network.ParamsHashMap;

import java.util.ArrayList;
import java.util.Map;

/**
 * What the new-user onboarding offers (action "user", method "newinfo"): the skin types and
 * favourite keywords to choose from, and the user's current gender and birth date.
 */
public class UserInfoNew extends ApiBase<UserInfoNew.NewUserInfoApiBean> {

    public UserInfoNew(Response.Listener<NewUserInfoApiBean> listener,
            Response.ErrorListener errorListener) {
        super(listener, errorListener);
    }

    @Override
    protected Class getBeanClass() {
        return NewUserInfoApiBean.class;
    }

    @Override
    protected Map<String, String> getParams() {
        return new ParamsHashMap().with("method", "newinfo");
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

    public static class NewUserInfoApiBean extends BaseBean {
        public NewUserInfo data;
    }

    public static class NewUserInfo {
        /**
         * Both lists use the same item type, so one adapter or picker can show either skin types
         * or keywords.
         */
        public ArrayList<UserInfoItem> skin_types;
        public ArrayList<UserInfoItem> favor_keywords;
        public NewUserData data;
    }

    /**
     * birth_date is in seconds.
     */
    public static class NewUserData {
        public String gender;
        /**
         * A boxed Long rather than a long, so it can be null when no birth date is set and must be
         * checked before unboxing.
         */
        public Long birth_date;
    }

    /**
     * One choice (a skin type or a keyword); is_selected is 1 when the user has it.
     */
    public static class UserInfoItem implements Parcelable {
        public String id;
        public String title;
        public int is_selected;

        public UserInfoItem() {
        }

        /**
         * Reads in the same order writeToParcel writes: id, title, then is_selected. Changing one
         * order without the other would mix up the values.
         */
        protected UserInfoItem(Parcel in) {
            id = in.readString();
            title = in.readString();
            is_selected = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(title);
            dest.writeInt(is_selected);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<UserInfoItem> CREATOR = new Creator<UserInfoItem>() {
            @Override
            public UserInfoItem createFromParcel(Parcel in) {
                return new UserInfoItem(in);
            }

            @Override
            public UserInfoItem[] newArray(int size) {
                return new UserInfoItem[size];
            }
        };
    }
}
