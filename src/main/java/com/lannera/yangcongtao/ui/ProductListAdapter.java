/*
 * Binds product rows in a list, showing image, title, price, a favor count and a favor toggle, and
 * lets the user change the favor state through a Favor request. getView reuses rows through a
 * ViewHolder kept in the view tag, then attaches a click listener to the favor area that captures
 * that row's bean and position. When mType is Favortype, the click opens a confirmation dialog; on
 * success it flips is_collected, updates the icon and count, stores the one-based position in
 * CommonSharedPref and sends a local broadcast. Any other type toggles at once, with no dialog or
 * broadcast.
 */
package com.lannera.yangcongtao.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.api.Favor;
import com.lannera.yangcongtao.api.Favor.FavorApiBean;
import com.lannera.yangcongtao.bean.product.ProductBean;
import com.lannera.yangcongtao.utils.BaseListAdapter;
import com.lannera.yangcongtao.utils.CommonSharedPref;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ProductListAdapter extends BaseListAdapter<ProductBean> {

    /**
     * Type value that sends a favor click through the confirmation dialog and the cancel
     * broadcast; any other mType value, such as Producttype, toggles the favor state directly.
     */
    private final int Favortype = 1;
    private final int Producttype = 2;

    public ProductListAdapter(Context context, int type) {
        super(context);
        this.mType = type;
    }

    /**
     * The constructor argument replaces this initial value, because field initializers run before
     * the constructor body.
     */
    int mType = Favortype;
    /**
     * Reassigned on every getView call; the click listeners therefore capture the clicked view and
     * the row's bean rather than this field.
     */
    ViewHolder holder = null;


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A null convertView means no row can be recycled, so a new row is inflated and its child
        // views are looked up once and cached in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.product_list_item, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.favor = (TextView) convertView.findViewById(R.id.favor);
            holder.pic = (ImageView) convertView.findViewById(R.id.pic);
            holder.favorLayout = (RelativeLayout) convertView.findViewById(R.id.favor_layout);
            holder.grab = (ImageView) convertView.findViewById(R.id.grab);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ProductBean bean = mList.get(position);
        ImageLoader.getInstance().displayImage(bean.pic, holder.pic);
        holder.title.setText(bean.title);
        // The price text is the c field followed directly by the p field, with no separator.
        holder.price.setText(bean.price.c + bean.price.p);
        // Only an is_collected of 1 shows the favored drawable; any other value shows the favor
        // drawable.
        if (bean.is_collected == 1) {
            holder.favorLayout.findViewById(R.id.favor_icon).setBackgroundResource(R.drawable.favored);
        } else {
            holder.favorLayout.findViewById(R.id.favor_icon).setBackgroundResource(R.drawable.favor);
        }
        // INVISIBLE rather than GONE keeps the grab image's space, so the row layout does not
        // shift between status 2 and other statuses.
        if (bean.status == 2) {
            holder.grab.setVisibility(View.VISIBLE);
        } else {
            holder.grab.setVisibility(View.INVISIBLE);

        }

        // The listener is set on every bind and replaces the previous one, so a recycled row acts
        // on its current bean and position, not on the item it showed before.
        holder.favorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (mType == Favortype) {
                    View alertView = LayoutInflater.from(mContext).inflate(R.layout.custom_dialog1, null);
                    TextView text = (TextView) alertView.findViewById(R.id.dialog_title);
                    text.setText("真滴要取消喜欢么，真滴么！？");
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setView(alertView);
                    // 设置按钮
                    final Button cancelBtn = (Button) alertView.findViewById(R.id.change);
                    final Button chooseBtn = (Button) alertView.findViewById(R.id.dismiss);
                    // show() both displays the dialog and returns it, and the button handlers need
                    // that instance to dismiss it.
                    final AlertDialog dialog = builder.show();
                    chooseBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });

                    cancelBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Response.Listener<FavorApiBean> mListener = new Response.Listener<FavorApiBean>() {
                                @Override
                                public void onResponse(FavorApiBean response) {
                                    if (response.ret == 0) {
                                        // v is the clicked favor layout, so the count and icon are
                                        // looked up among its children; the new count comes from
                                        // the response rather than being adjusted locally.
                                        setFavorCount((TextView) v.findViewById(R.id.favor), response.data.count);
                                        // The bean's flag is flipped too, so the next getView for
                                        // this position draws the matching icon.
                                        if (bean.is_collected == 1) {
                                            v.findViewById(R.id.favor_icon).setBackgroundResource(R.drawable.favor);
                                            bean.is_collected = 0;
                                        } else {
                                            v.findViewById(R.id.favor_icon).setBackgroundResource(R.drawable.favored);
                                            bean.is_collected = 1;
                                        }
                                        Toast toast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
                                        toast.setGravity(Gravity.CENTER, 0, 0);
                                        toast.show();
                                        dialog.dismiss();
                                        // The position is stored one-based (row 0 is saved as "1")
                                        // before the "favor_cancle" broadcast is sent, so
                                        // receivers can read it when they handle the broadcast.
                                        CommonSharedPref.getInstance().set("adapter_position", String.valueOf(position + 1));
                                        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
                                        Intent intent = new Intent("favor_cancle");
                                        localBroadcastManager.sendBroadcast(intent);
                                    }
                                }
                            };
                            Response.ErrorListener mErrorListener = new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {

                                }
                            };
                            // The last argument is the requested state, the opposite of the
                            // current one: an is_collected of 1 sends 0 and any other value sends
                            // 1. The flag itself flips only after a successful response.
                            new Favor(mListener, mErrorListener, bean.id + "", "1", bean.is_collected == 0 ? 1 : 0).execute();
                        }
                    });
                } else {
                    // Without the dialog the request goes out on the click itself, and success
                    // only updates the count and icon, with no stored position or broadcast.
                    Response.Listener<FavorApiBean> mListener = new Response.Listener<FavorApiBean>() {
                        @Override
                        public void onResponse(FavorApiBean response) {
                            if (response.ret == 0) {
                                setFavorCount((TextView) v.findViewById(R.id.favor), response.data.count);
                                if (bean.is_collected == 1) {
                                    v.findViewById(R.id.favor_icon).setBackgroundResource(R.drawable.favor);
                                    bean.is_collected = 0;
                                } else {
                                    v.findViewById(R.id.favor_icon).setBackgroundResource(R.drawable.favored);
                                    bean.is_collected = 1;
                                }

                            }
                        }
                    };
                    Response.ErrorListener mErrorListener = new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    };
                    new Favor(mListener, mErrorListener, bean.id + "", "1", bean.is_collected == 0 ? 1 : 0).execute();
                }
            }
        });
        // Rebinding shows bean.favor_count; the toggle handlers set the count text on the view but
        // leave this field unchanged.
        setFavorCount(holder.favor, bean.favor_count);

        return convertView;
    }

    /**
     * Parses count with Integer.valueOf, so a null or non-numeric string throws
     * NumberFormatException; "9999" is shown as is, while "12000" or any value of 10000 or more
     * shows "9999+".
     */
    public void setFavorCount(TextView v, String count) {
        if (Integer.valueOf(count) < 10000) {
            v.setText(count);
        } else {
            v.setText("9999+");
        }
    }

    /**
     * Holds a row's child views so findViewById runs only when the row is first inflated.
     */
    static class ViewHolder {
        TextView favor;
        TextView price;
        TextView title;
        ImageView pic;
        ImageView grab;
        RelativeLayout favorLayout;
    }

}
