/*
 * Shows a grid of ProductBean cards on top of BaseRefreshAdapter. Each new page of beans is stored
 * in productBeans, and disposalData wraps it into TypeData entries appended to mDataList, which
 * the holders read by position. A card shows the image, title, price, favorite count, a heart
 * icon, and a grab marker for status 2. Tapping the heart sends a Favor request that toggles the
 * collected state and, on success, updates the count and icon in place; with type 1 a confirmation
 * dialog comes first, and success also broadcasts the change. Tapping anywhere else on the card
 * opens product detail.
 */
package com.lannera.yangcongtao.ui.adapter;

import android.app.AlertDialog;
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
import com.lannera.yangcongtao.bean.product.ProductBean;
import com.lannera.yangcongtao.ui.ProductDetailActivity;
import com.lannera.yangcongtao.ui.base.rv.BaseRefreshAdapter;
import com.lannera.yangcongtao.ui.base.rv.BaseViewHolder;
import com.lannera.yangcongtao.ui.base.rv.OnRefreshListener;
import com.lannera.yangcongtao.ui.base.rv.TypeData;
import com.lannera.yangcongtao.utils.CommonSharedPref;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ProductGridAdapter extends BaseRefreshAdapter<ProductBean,ProductGridAdapter.OnOperateListener> {
    /**
     * Latest page passed to refreshMore or updateData. disposalData iterates it, so it must be
     * non-null when that hook runs.
     */
    private ArrayList<ProductBean> productBeans;
    /**
     * A value of 1 makes a heart tap ask for confirmation and broadcast the result. Any other
     * value, including the default 0 left by the one-argument constructor, toggles at once.
     */
    int type;

    public ProductGridAdapter(OnOperateListener mItemListener,int i) {
        this(mItemListener);
        type = i;
    }

    public ProductGridAdapter(OnOperateListener mItemListener) {
        super(mItemListener);
    }
    private final static int it_product = 0xa;

    @Override
    protected void disposalData() {
        // Appends without clearing mDataList, so each call adds this page after what is already
        // there. Every entry gets the view type it_product.
        for (ProductBean bean : productBeans) {
            TypeData<ProductBean> data = new TypeData<ProductBean>();
            data.type = it_product;
            data.data = bean;
            mDataList.add(data);
        }
    }

    @Override
    protected BaseViewHolder getMainViewHolder(ViewGroup parent, int viewType) {
        return new GridViewHolder(this, parent);
    }

    /**
     * 判断是否是最后一条数据
     */
    public boolean getFooterView(int position) {
        // True only for the last adapter position; for example, with 10 items only position 9.
        return position == getItemCount() - 1;
    }

    @Override
    public void refreshMore(ArrayList<ProductBean> productBeans) {
        // disposalData reads this field, so it is updated before the base method runs.
        this.productBeans = productBeans;
        super.refreshMore(productBeans);
    }
    public void updateData(ArrayList<ProductBean> productBeans) {
        this.productBeans = productBeans;
        super.updateData();
    }


    private final static int Favortype = 1;

    private final static int Producttype = 2;

    public interface OnOperateListener extends OnRefreshListener {

    }

    static class GridViewHolder extends BaseViewHolder implements View.OnClickListener {
        final ProductGridAdapter adapter;
        ImageView pic;
        TextView title;
        TextView price;
        TextView favor;
        RelativeLayout favorLayout;
        ImageView grab;

        public GridViewHolder(ProductGridAdapter adapter, ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product, parent, false));
            this.adapter = adapter;
            initView();
            initEvent();
        }

        private void initEvent() {
            favorLayout.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        private void initView() {
            title = (TextView) fv(R.id.tv_title);
            price = (TextView) fv(R.id.tv_cur_price);
            favor = (TextView) fv(R.id.tv_favor_count);
            pic = (ImageView) fv(R.id.pic);
            favorLayout = (RelativeLayout) fv(R.id.favor_layout);
            grab = (ImageView) fv(R.id.grab);
        }

        @Override
        public void bindView(int position) {
            // position indexes mDataList directly, and every entry built by disposalData holds a
            // ProductBean.
            TypeData item = (TypeData) adapter.mDataList.get(position);
            ProductBean data = (ProductBean) item.data;
            ImageLoader.getInstance().displayImage(data.pic, pic);
            title.setText(data.title);
            price.setText(data.price.c + data.price.p);

            // The heart shows favor_love when is_collected is 1 and favor_broke for any other
            // value.
            if (data.is_collected == 1) {
                favorLayout.findViewById(R.id.favor_img).setBackgroundResource(R.drawable.favor_love);
            } else {
                favorLayout.findViewById(R.id.favor_img).setBackgroundResource(R.drawable.favor_broke);
            }
            if (data.status == 2) {
                grab.setVisibility(View.VISIBLE);
            } else {
                grab.setVisibility(View.INVISIBLE);
            }
            setFavorCount(favor,  data.favor_count);
            // Both views carry the bound position so onClick can find the product. The tag is
            // refreshed on every bind, so it always matches the row last bound to this holder.
            favorLayout.setTag(position);
            itemView.setTag(position);
        }

        @Override
        public void onClick(final View view) {
            // view is either favorLayout or itemView. Both were tagged with an Integer in
            // bindView, so this cast holds.
            final int tag = (Integer) view.getTag();
            final ProductBean data = (ProductBean) ((TypeData) adapter.mDataList.get(tag)).data;
            if (view.getId() == R.id.favor_layout) {
                if (adapter.type == 1) {
                    // ask for confirmation before removing the product from the favorites
                    LayoutInflater inflate = LayoutInflater.from(adapter.context);
                    View dialogView = inflate.inflate(R.layout.dialog_favor_cancle,null);
                    TextView favor_text2 = (TextView)dialogView.findViewById(R.id.favor_text2);
                    favor_text2.setText("真滴要取消喜欢么，真滴么！？");
                    AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
                    builder.setView(dialogView);
                    final Button sure = (Button)dialogView.findViewById(R.id.sure);
                    Button cancle = (Button)dialogView.findViewById(R.id.cancle);
                    // The dialog closes on cancel or after a successful request. On a network
                    // error or a non-zero ret it stays open.
                    final AlertDialog dialog = builder.show();
                    cancle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    sure.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The last argument is the target state: is_collected 0 sends 1, and 1
                            // sends 0. It is read when the request is built, before any flip.
                            new Favor(new Response.Listener<Favor.FavorApiBean>() {
                                @Override
                                public void onResponse(Favor.FavorApiBean response) {
                                    if (response.ret == 0) {
                                        // The count and icon are looked up inside the clicked
                                        // favor layout, which updates this card in place without a
                                        // rebind.
                                        TextView v = (TextView) view.findViewById(R.id.tv_favor_count);
                                        setFavorCount(v, response.data.count);
                                        // The local flag and icon flip only when ret is 0. On an
                                        // error only a toast is shown, so the flag and icon stay
                                        // as they were.
                                        if (data.is_collected == 1) {
                                            view.findViewById(R.id.favor_img).setBackgroundResource(R.drawable.favor_broke);
                                            data.is_collected = 0;
                                        } else {
                                            view.findViewById(R.id.favor_img).setBackgroundResource(R.drawable.favor_love);
                                            data.is_collected = 1;
                                        }
                                        Toast toast = Toast.makeText(adapter.context,"操作成功",Toast.LENGTH_SHORT);
                                        toast.setGravity(Gravity.CENTER,0,0);
                                        toast.show();
                                        dialog.dismiss();
                                        // The position is written to shared preferences under
                                        // adapter_position before the local favor_cancle broadcast
                                        // goes out, so it is already stored when receivers run.
                                        CommonSharedPref.getInstance()
                                                .set("adapter_position",String.valueOf(tag));
                                        LocalBroadcastManager.getInstance(adapter.context)
                                                .sendBroadcast(new Intent("favor_cancle"));
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    Toast toast = Toast.makeText(adapter.context,"操作失败",Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.CENTER,0,0);
                                    toast.show();
                                }
                            },String.valueOf(data.id), "1",
                                    data.is_collected == 0 ? 1 : 0).execute();

                        }
                    });
                }else {
                    // Same toggle without a confirmation step. The error listener is empty, so a
                    // failure leaves the icon and count unchanged with no message.
                    new Favor(new Response.Listener<Favor.FavorApiBean>() {
                        @Override
                        public void onResponse(Favor.FavorApiBean response) {
                            if (response.ret == 0) {
                                TextView v = (TextView) view.findViewById(R.id.tv_favor_count);
                                setFavorCount(v, response.data.count);
                                if (data.is_collected == 1) {
                                    view.findViewById(R.id.favor_img).setBackgroundResource(R.drawable.favor_broke);
                                    data.is_collected = 0;
                                } else {
                                    view.findViewById(R.id.favor_img).setBackgroundResource(R.drawable.favor_love);
                                    data.is_collected = 1;
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    },String.valueOf(data.id), "1",
                            data.is_collected == 0 ? 1 : 0).execute();
                }
            }else {
                // Any tap outside the heart opens product detail for this product.
                ProductDetailActivity.startActivity(adapter.context, data.id, 12);
            }
        }

        public void setFavorCount(TextView textView,String count) {
            // Integer.valueOf throws NumberFormatException for a non-numeric count. Values below
            // 10000 show as they are; 10000 or more, for example "12000", show "9999+".
            if (Integer.valueOf(count) < 10000) {
                textView.setText(count);
            } else {
                textView.setText("9999+");
            }
        }
    }
}
