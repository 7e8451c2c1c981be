/*
 * Builds the paged tag listing request: action "tag", method "info", over GET, with ten items per
 * page. It sends the from code, a tag filter string and a page index. The response is read into
 * ProductListApiBean, whose data carries the list header, the filter groups, the products of the
 * page and the criteria. FilterBean and ProductListFilterBean are static and Parcelable, so filter
 * choices, including their check state, can be written to and rebuilt from an Android Parcel. The
 * group bean writes its FilterBean list inside its own parcel.
 */
package com.lannera.yangcongtao.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.volley.Response;
import com.lannera.yangcongtao.bean.BaseBean;
import com.lannera.yangcongtao.bean.product.ProductBean;
import com.lannera.yangcongtao.network.ParamsHashMap;

import java.util.ArrayList;
import java.util.Map;

public class ProductList extends ApiBase {

    private String mFilters;
    private String mPageIndex;
    private int mFrom;

    public ProductList(Response.Listener<ProductListApiBean> listener,
                       Response.ErrorListener errorListener,
                       int from,
                       String filters,
                       String pageIndex) {
        super(listener, errorListener);

        this.mFilters = filters;
        this.mFrom = from;
        this.mPageIndex = pageIndex;
    }

    @Override
    protected Class getBeanClass() {
        return ProductListApiBean.class;
    }

    @Override
    protected Map<String, String> getParams() {
        // A null filter string is sent as an empty tags_id rather than passed to the map as null;
        // mPageIndex gets no such guard, so callers must supply it.
        return new ParamsHashMap()
                .with("method", "info")
                .with("from", String.valueOf(mFrom))
                .with("tags_id", mFilters == null ? "" : mFilters)
                .with("page_size", "10")
                .with("page_index", mPageIndex);
    }

    @Override
    protected String getActionName() {
        return "tag";
    }

    @Override
    protected int getMethod() {
        // GET
        return 0;
    }

    /**
     * Declared static because a non-static inner class cannot hold the static CREATOR field that
     * Parcelable needs, and so instances can be built without an enclosing ProductList.
     */
    public static class FilterBean implements Parcelable {

        public String id;
        public String title;
        public String type;
        public String pic;

        /**
         * check defaults to 0 and travels through parcels as an int.
         */
        public int check = 0;

        /**
         * Reads the fields in exactly the order writeToParcel writes them: id, title, type, pic,
         * check. Changing one side without the other shifts every later value.
         */
        FilterBean(Parcel in) {
            id = in.readString();
            title = in.readString();
            type = in.readString();
            pic = in.readString();
            check = in.readInt();
        }

        public FilterBean(){}

        public static final Parcelable.Creator<FilterBean> CREATOR = new Parcelable.Creator<FilterBean>() {
            @Override
            public FilterBean createFromParcel(Parcel in) {
                return new FilterBean(in);
            }

            @Override
            public FilterBean[] newArray(int size) {
                return new FilterBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(title);
            dest.writeString(type);
            dest.writeString(pic);
            dest.writeInt(check);
        }
    }

    public static class ProductListFilterBean implements Parcelable {

        public String id;
        public String title;
        public String type;

        public int check = 0;

        public ArrayList<FilterBean> items;

        /**
         * Reads items with FilterBean's class loader so the parcelled FilterBean entries can be
         * rebuilt. The read order must match writeToParcel: id, title, type, items, check.
         */
        ProductListFilterBean(Parcel in) {
            id = in.readString();
            title = in.readString();
            type = in.readString();
            items = in.readArrayList(FilterBean.class.getClassLoader());
            check = in.readInt();
        }

        public ProductListFilterBean() {}

        public static final Creator<ProductListFilterBean> CREATOR = new Creator<ProductListFilterBean>() {
            @Override
            public ProductListFilterBean createFromParcel(Parcel in) {
                return new ProductListFilterBean(in);
            }

            @Override
            public ProductListFilterBean[] newArray(int size) {
                return new ProductListFilterBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(title);
            dest.writeString(type);
            // writeList stores each FilterBean as a Parcelable value, which readArrayList in the
            // Parcel constructor turns back into FilterBean objects.
            dest.writeList(items);
            dest.writeInt(check);
        }
    }


    /**
     * This is a non-static inner class, unlike the filter beans, so building one needs an
     * enclosing ProductList instance.
     */
    public class ProductListApiBean extends BaseBean {
        public ProductListBean data;
    }

    public class ProductListBean {
        public ProductListInfoBean info;
        public ArrayList<ProductListFilterBean> filters;
        public ArrayList<ProductBean> items;
        public ArrayList<FilterBean> criterias;
    }

    public class ProductListInfoBean {
        public String id;
        public String title;
        public String detail;
    }
}
