/*
 * Binds the flash-sale section of the home list: a horizontal product gallery with two tabs,
 * today's slot and the next one, plus an optional reminder button. On bind, the tab titles come
 * from the FlashSale stored at the position, and a tab with no products is hidden. Today starts
 * selected when it has products, otherwise the next slot does; the selected tab is drawn in the
 * main color with its anchor arrow shown. Tapping a tab swaps the gallery adapter's data. For a
 * logged-in user with a network, the reminder button opens a dialog that loads the current
 * reminder settings and posts the changed ones.
 */
package com.lannera.yangcongtao.ui.adapter;

import android.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.lannera.yangcongtao.account.AccountUtil;
import com.lannera.yangcongtao.api.AlterGet;
import com.lannera.yangcongtao.api.AlterGet.AlterApiBean;
import com.lannera.yangcongtao.api.AlterPost;
import com.lannera.yangcongtao.api.AlterPost.AlterPostBean;
import com.lannera.yangcongtao.api.Home;
import com.lannera.yangcongtao.ui.base.rv.BaseViewHolder;
import com.lannera.yangcongtao.ui.base.rv.TypeData;
import com.lannera.yangcongtao.ui.login.LoginActivity;
import com.lannera.yangcongtao.ui.widget.Mybutton;
import com.lannera.yangcongtao.utils.NetWorkUtils;

import java.util.ArrayList;

class ProductViewHolder extends BaseViewHolder {
    final HomeRefreshAdapter adapter;
    TextView clock10;
    TextView tomorrow;
    ImageView anchorLeft;
    RecyclerView productGallery;
    /**
     * Kept as a field across binds. When today's list is empty, this bind does not replace it, so
     * it keeps whatever an earlier bind or tab tap left, possibly null.
     */
    ProductGalleryAdapter mAdapter;
    ImageView anchorRight;
    RelativeLayout rushBuyRemind;


    public ProductViewHolder(HomeRefreshAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        rushBuyRemind = (RelativeLayout) itemView.findViewById(R.id.rush_buy_remind);
        clock10 = (TextView) itemView.findViewById(R.id.clock10);
        tomorrow = (TextView) itemView.findViewById(R.id.tomorrow);
        anchorLeft = (ImageView) itemView.findViewById(R.id.anchor_left);
        anchorRight = (ImageView) itemView.findViewById(R.id.anchor_right);
        productGallery = (RecyclerView) itemView.findViewById(R.id.productGallery);
        productGallery.setNestedScrollingEnabled(false);
    }

    public ProductViewHolder(HomeRefreshAdapter adapter, ViewGroup parent) {
        this(adapter, LayoutInflater.from(adapter.context).inflate(R.layout.holder_home_product, parent, false));
    }

    @Override
    public void bindView(int position) {
        TypeData data = (TypeData) adapter.mDataList.get(position);
        // Both lists come from the FlashSale object built for this position. The next list may be
        // null, which the next-tab branch checks.
        final ArrayList<Home.FlashSale> todayProducts = ((FlashSale) data.data).todayProducts;
        final ArrayList<Home.FlashSale> nextProducts = ((FlashSale) data.data).nextProducts;
        clock10.setText(((FlashSale) data.data).title);
        tomorrow.setText(((FlashSale) data.data).next_title);

        // An empty today list hides the today tab and its arrow. No gallery adapter is set in this
        // branch.
        if (todayProducts.size() == 0) {
            clock10.setVisibility(View.GONE);
            anchorLeft.setVisibility(View.GONE);
        } else {
            clock10.setVisibility(View.VISIBLE);
            // A new adapter and horizontal layout manager are made on every bind that has today's
            // products. The 1 passed with the list is the same mode used when either tab reloads
            // it.
            mAdapter = new ProductGalleryAdapter(todayProducts, 1);
            LinearLayoutManager manager = new LinearLayoutManager(adapter.context);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            productGallery.setLayoutManager(manager);
            productGallery.setAdapter(mAdapter);

            //当天时间点击跳转
            clock10.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reloads today's list into the current adapter and marks today as selected.
                    // The left arrow is shown, the right arrow is hidden but still takes space,
                    // and today's title turns the main color.
                    mAdapter.updateDataSet(todayProducts, 1);
                    mAdapter.notifyDataSetChanged();

                    anchorRight.setVisibility(View.INVISIBLE);
                    anchorLeft.setVisibility(View.VISIBLE);
                    clock10.setTextColor(adapter.context.getResources().getColor(R.color.main));
                    tomorrow.setTextColor(adapter.context.getResources().getColor(R.color.black));
                }
            });
        }

        //下一天时间点击跳转
        if (nextProducts == null || nextProducts.size() == 0) {
            tomorrow.setVisibility(View.GONE);
            anchorRight.setVisibility(View.GONE);
        } else {
            tomorrow.setVisibility(View.VISIBLE);

            // Only sets the initial highlight; the gallery's contents are not changed here.
            if (todayProducts.size() != 0) {
                anchorLeft.setVisibility(View.VISIBLE);
                clock10.setTextColor(adapter.context.getResources().getColor(R.color.main));
                anchorRight.setVisibility(View.INVISIBLE);
                tomorrow.setTextColor(adapter.context.getResources().getColor(R.color.black));

            } else {
                anchorRight.setVisibility(View.VISIBLE);
                tomorrow.setTextColor(adapter.context.getResources().getColor(R.color.main));
                anchorLeft.setVisibility(View.INVISIBLE);
                clock10.setTextColor(adapter.context.getResources().getColor(R.color.black));
            }

            tomorrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Creates the gallery adapter if none exists yet, then swaps in the next-day list.
                    if (mAdapter == null) {
                        mAdapter = new ProductGalleryAdapter(nextProducts, 1);
                        LinearLayoutManager manager = new LinearLayoutManager(adapter.context);
                        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                        productGallery.setLayoutManager(manager);
                        productGallery.setAdapter(mAdapter);
                    }
                    // Example: with today empty and three next-slot products, the first tap builds
                    // the adapter with those three and then reloads the same three. Later taps
                    // only reload.
                    mAdapter.updateDataSet(nextProducts, 1);
                    mAdapter.notifyDataSetChanged();
                    anchorLeft.setVisibility(View.INVISIBLE);
                    anchorRight.setVisibility(View.VISIBLE);
                    tomorrow.setTextColor(adapter.context.getResources().getColor(R.color.main));
                    clock10.setTextColor(adapter.context.getResources().getColor(R.color.black));


                }
            });
        }

        //提醒开关
        if (((FlashSale) data.data).show_alerter == 0) {
            rushBuyRemind.setVisibility(View.INVISIBLE);
        } else {
            rushBuyRemind.setVisibility(View.VISIBLE);
            rushBuyRemind.setClickable(true);
            rushBuyRemind.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A user who is not logged in is sent to the login screen, and a missing
                    // network shows a toast. The dialog opens only when both checks pass.
                    if (AccountUtil.getInstance().isLogin()) {
                        if (NetWorkUtils.checkNetwork(adapter.context)) {
                            final LayoutInflater inflater = LayoutInflater.from(adapter.context);
                            // Inflated with no parent because it becomes the dialog's content view
                            // below.
                            final View dialogView = inflater.inflate(R.layout.dialog_content, null);
                            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(adapter.context);
                            // The dialog is shown right away without waiting. The fetched settings
                            // fill its fields when the response arrives, and on error a failure
                            // toast is shown and the confirm button is disabled.
                            AlterGet alterGet = new AlterGet(new Response.Listener<AlterApiBean>() {

                                @Override
                                public void onResponse(AlterApiBean response) {
                                    TextView mNextTitle = (TextView) dialogView.findViewById(R.id.next_title);
                                    TextView mEachTitle = (TextView) dialogView.findViewById(R.id.each_title);
                                    Mybutton nextStatus = (Mybutton) dialogView.findViewById(R.id.next_status);
                                    Mybutton eachStatus = (Mybutton) dialogView.findViewById(R.id.each_status);
                                    TextView remark = (TextView) dialogView.findViewById(R.id.remark);
                                    // A ret of 0 fills the titles, the remark and both switches,
                                    // turning a switch on for any nonzero next or each value.
                                    // Other ret values leave the fields as inflated.
                                    if (response.ret == 0 && response != null) {
                                        mNextTitle.setText(response.data.next_title);
                                        mEachTitle.setText(response.data.each_title);
                                        remark.setText(response.data.remark);
                                        nextStatus.reTurnButton();
                                        eachStatus.reTurnButton();
                                        nextStatus.setCheck(response.data.next != 0);
                                        eachStatus.setCheck(response.data.each != 0);
                                    }

                                }
                            }, new Response.ErrorListener() {

                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    Toast toast = Toast.makeText(adapter.context, "操作失败", Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                    dialogView.findViewById(R.id.mysure).setEnabled(false);
                                }
                            });
                            alterGet.execute();
                            // These lookups search the same dialogView, so they find the very
                            // switches the fetch callback fills.
                            final Mybutton eachStatus = (Mybutton) dialogView.findViewById(R.id.each_status);
                            final Mybutton nextStatus = (Mybutton) dialogView.findViewById(R.id.next_status);
                            // Tapping this switch only flips its local state; nothing is sent
                            // until the confirm button is pressed.
                            eachStatus.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    eachStatus.setCheck(!eachStatus.getCheck());
                                }
                            });
                            Button mysure = (Button) dialogView.findViewById(R.id.mysure);
                            dialogBuilder.setView(dialogView);
                            // show() builds and displays the dialog in one call. The returned
                            // dialog is kept so a successful post can dismiss it.
                            final AlertDialog builder = dialogBuilder.show();
                            mysure.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The switch states are read at the moment confirm is tapped,
                                    // so the post carries what is on screen then, including values
                                    // filled by the earlier fetch.
                                    AlterPost alterPost = new AlterPost(new Response.Listener<AlterPostBean>() {

                                        @Override
                                        public void onResponse(AlterPostBean response) {
                                            // Only ret 0 shows the success toast and closes the
                                            // dialog; any other ret leaves it open with no
                                            // message.
                                            if (response.ret == 0) {
                                                Toast toast = Toast.makeText(adapter.context, "操作成功", Toast.LENGTH_SHORT);
                                                toast.setGravity(Gravity.CENTER, 0, 0);
                                                toast.show();
                                                builder.dismiss();
                                            }
                                        }
                                    }, new Response.ErrorListener() {

                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            // A request error shows a failure toast and leaves the
                                            // dialog open.
                                            Toast toast = Toast.makeText(adapter.context, "操作失败", Toast.LENGTH_SHORT);
                                            toast.setGravity(Gravity.CENTER, 0, 0);
                                            toast.show();
                                        }
                                    }, nextStatus.getCheck(), eachStatus.getCheck());
                                    alterPost.execute();
                                }
                            });
                        } else {
                            // Shown when the network check fails; no request is made and no dialog
                            // opens.
                            Toast toast = Toast.makeText(adapter.context, "找不到网络哟，检查网络再试试", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    } else {
                        LoginActivity.startActivity(adapter.context);
                    }
                }
            });
        }
    }
}
