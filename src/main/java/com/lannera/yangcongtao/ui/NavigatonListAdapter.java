/*
 * Drives the drawer's menu list from a UserLeft panel object. updateLeft stores the data and
 * rebuilds the row list: five title/data maps, or six when daren.s == 1 adds an income row at
 * position 1. getView inflates or reuses a row and its ViewHolder, then bindDataToView picks a
 * binder from the row count and position. Each binder sets the icon and title and, from the
 * section's t and n fields, the info text and warning dot. Binding the notice row also registers a
 * local broadcast receiver held in a static field shared by all instances, which can hide that
 * row's dot later.
 */
package com.lannera.yangcongtao.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.api.user.UserLeftPanel.UserLeft;
import com.lannera.yangcongtao.utils.BaseListAdapter;
import com.lannera.yangcongtao.utils.CommonSharedPref;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NavigatonListAdapter extends BaseListAdapter {

    /**
     * Set by updateLeft and read by every binder; updateData dereferences it directly, so it must
     * be set before updateData runs.
     */
    private UserLeft mUserData;

    /**
     * Static, so one receiver is shared across all adapter instances; each notice-row bind
     * unregisters the previous one before registering a new one.
     */
    private static BroadcastReceiver mNoticeReceiver;

    static class ViewHolder {
        ImageView icon;
        TextView text;
        TextView tvWarningCircle;
        TextView tvInfo;
    }

    /**
     * Shared between getView and the bind methods: getView sets it to the current row's holder and
     * the binders write through it, so binding must happen right after it is set.
     */
    ViewHolder holder = null;

    public NavigatonListAdapter(Context context) {
        super(context);
    }

    @Override
    public void updateData(ArrayList items) {
        // Discards whatever the caller passed and refills the list from mUserData; only bindTalent
        // reads the stored title, and the other binders set fixed text.
        items.clear();
        Map map = new HashMap();
        map.put("title", "我的订单");
        map.put("obj", mUserData.order);
        items.add(map);
        // Example: with daren.s == 1 the list is order, income, likes, coupons, invite, notice (6
        // rows); otherwise the income row is left out (5 rows).
        if (mUserData.daren.s == 1) {
            map = new HashMap();
            map.put("title", "我的收入");
            map.put("obj", mUserData.daren);
            items.add(map);
        }
        map = new HashMap();
        map.put("title", "我喜欢的");
        map.put("obj", mUserData.favor);
        items.add(map);
        map = new HashMap();
        map.put("title", "我的洋葱券");
        map.put("obj", mUserData.coupon);
        items.add(map);
        map = new HashMap();
        map.put("title", "邀请好友");
        map.put("obj", mUserData.invite);
        items.add(map);
        map = new HashMap();
        map.put("title", "通知");
        map.put("obj", mUserData.notice);
        items.add(map);
        super.updateData(items);
    }

    public void updateLeft(UserLeft item) {
        mUserData = item;
        ArrayList left_lists = new ArrayList();
        updateData(left_lists);
    }

    @Override
    public int getCount() {
        // Counts the base adapter's list, the one bindDataToView's row layouts are chosen by.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with a null parent, so the row's own layout parameters are not taken from
            // the list.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_navigator_list, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.listItem_navi_imageview);
            holder.text = (TextView) convertView.findViewById(R.id.listItem_navi_content);
            holder.tvWarningCircle = (TextView) convertView.findViewById(R.id.tv_warning_count);
            holder.tvInfo = (TextView) convertView.findViewById(R.id.tv_info);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        bindDataToView(position);

        return convertView;
    }

    private void bindDataToView(int position) {
        // The row-to-binder mapping depends on the count: with 6 rows the income row sits at
        // position 1 and shifts the rest, e.g. position 2 binds likes; with 5 rows position 2
        // binds coupons. Any other count binds nothing.
        if (getCount() == 5) {
            switch (position) {
                case 0:
                    bindOrder(position);
                    break;
                case 1:
                    bindFavor(position);
                    break;
                case 2:
                    bindCoupon(position);
                    break;
                case 3:
                    bindInvite(position);
                    break;
                case 4:
                    bindNotice(position);
                    break;
            }

        } else if (getCount() == 6) {
            switch (position) {
                case 0:
                    bindOrder(position);
                    break;
                case 1:
                    bindTalent(position);
                    break;
                case 2:
                    bindFavor(position);
                    break;
                case 3:
                    bindCoupon(position);
                    break;
                case 4:
                    bindInvite(position);
                    break;
                case 5:
                    bindNotice(position);
                    break;
            }
        }
    }

    private void bindOrder(int position) {
        holder.icon.setBackgroundResource(com.lannera.yangcongtao.R.drawable.navi_order);
        holder.text.setText("我的订单");

        // Without user data only the icon and title are set. Info text shows only when t is
        // non-empty, and the dot shows only when n == 1; the other binders follow the same rules
        // for their own sections.
        if (mUserData != null) {
            if (!TextUtils.isEmpty(mUserData.order.t)) {
                holder.tvInfo.setText(mUserData.order.t);
                holder.tvInfo.setVisibility(View.VISIBLE);
            } else {
                holder.tvInfo.setVisibility(View.GONE);
            }

            if (mUserData.order.n == 1) {
                holder.tvWarningCircle.setVisibility(View.VISIBLE);
            } else {
                holder.tvWarningCircle.setVisibility(View.GONE);
            }
        }
    }

    private void bindTalent(int position) {
        // Unlike the other binders, the title comes from the row's stored map.
        Map rawDatum = (Map) mList.get(position);
        holder.icon.setBackgroundResource(R.drawable.navi_asset);
        holder.text.setText(rawDatum.get("title").toString());
        if (mUserData != null) {
            if (!TextUtils.isEmpty(mUserData.daren.t)) {
                holder.tvInfo.setText(mUserData.daren.t);
                holder.tvInfo.setVisibility(View.VISIBLE);
            } else {
                holder.tvInfo.setVisibility(View.GONE);
            }

            if (mUserData.daren.n == 1) {
                holder.tvWarningCircle.setVisibility(View.VISIBLE);
            } else {
                holder.tvWarningCircle.setVisibility(View.GONE);
            }
        }
    }

    private void bindFavor(int position) {
        holder.icon.setBackgroundResource(com.lannera.yangcongtao.R.drawable.navi_likes);
        holder.text.setText("我喜欢的");

        if (mUserData != null) {
            if (!TextUtils.isEmpty(mUserData.favor.t)) {
                holder.tvInfo.setText(mUserData.favor.t);
                holder.tvInfo.setVisibility(View.VISIBLE);
            } else {
                holder.tvInfo.setVisibility(View.GONE);
            }

            if (mUserData.favor.n == 1) {
                holder.tvWarningCircle.setVisibility(View.VISIBLE);
            } else {
                holder.tvWarningCircle.setVisibility(View.GONE);
            }
        }
    }

    private void bindCoupon(int position) {
        holder.icon.setBackgroundResource(R.drawable.navi_coupon);
        holder.text.setText("我的洋葱券");

        if (mUserData != null) {
            if (!TextUtils.isEmpty(mUserData.coupon.t)) {
                holder.tvInfo.setText(mUserData.coupon.t);
                holder.tvInfo.setVisibility(View.VISIBLE);
            } else {
                holder.tvInfo.setVisibility(View.GONE);
            }

            if (mUserData.coupon.n == 1) {
                holder.tvWarningCircle.setVisibility(View.VISIBLE);
            } else {
                holder.tvWarningCircle.setVisibility(View.GONE);
            }
        }
    }

    private void bindInvite(int position) {
        holder.icon.setBackgroundResource(R.drawable.navi_referal);
        holder.text.setText("邀请好友");

        if (mUserData != null) {
            if (!TextUtils.isEmpty(mUserData.invite.t)) {
                holder.tvInfo.setText(mUserData.invite.t);
                holder.tvInfo.setVisibility(View.VISIBLE);
            } else {
                holder.tvInfo.setVisibility(View.GONE);
            }

            if (mUserData.invite.n == 1) {
                holder.tvWarningCircle.setVisibility(View.VISIBLE);
            } else {
                holder.tvWarningCircle.setVisibility(View.GONE);
            }
        }
    }

    private void bindNotice(int position) {
        holder.icon.setBackgroundResource(R.drawable.navi_msg);
        holder.text.setText("通知");

        if (mUserData != null) {
            if (!TextUtils.isEmpty(mUserData.notice.t)) {
                holder.tvInfo.setText(mUserData.notice.t);
                holder.tvInfo.setVisibility(View.VISIBLE);
            } else {
                holder.tvInfo.setVisibility(View.GONE);
            }

            if (mUserData.notice.n == 1) {
                holder.tvWarningCircle.setVisibility(View.VISIBLE);
            } else {
                holder.tvWarningCircle.setVisibility(View.GONE);
            }
        }

        // Registers a receiver for the local "notice_status" broadcast on every bind of this row,
        // replacing the one registered by the previous bind.
        // When the stored notice_status is non-empty and not "0", it hides the dot on the
        // holder this row was bound to.
        if (mNoticeReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mNoticeReceiver);
        }
        // Copied into a final local because the receiver runs later, after the shared holder field
        // has moved to other rows.
        final ViewHolder noticeHolder = holder;
        LocalBroadcastManager.getInstance(mContext).registerReceiver(
                mNoticeReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // Reads the stored notice_status value rather than anything in the
                        // broadcast; the dot is hidden only when that value is non-empty and not
                        // "0".
                        if (!TextUtils.isEmpty(CommonSharedPref.getInstance().get
                                ("notice_status"))) {
                            if (!CommonSharedPref.getInstance().get("notice_status").equals("0")) {
                                noticeHolder.tvWarningCircle.setVisibility(View.GONE);
                            }
                        }
                    }
                }, new IntentFilter("notice_status")
        );
    }
}
