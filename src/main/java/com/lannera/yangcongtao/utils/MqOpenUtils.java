/*
 * Opens the Meiqia customer-service chat screen with a map of client details attached to the
 * launch intent. Each public entry point builds the base map from the user and the JPush
 * registration ID, adds a "用户页面" entry naming the calling screen plus any order or product fields,
 * and hands the map to open. open then resets the shared MQManager's customized id, client id and
 * schedule rule. If any of them differed, it ends the current conversation before starting the
 * chat activity.
 */
package com.lannera.yangcongtao.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.lannera.yangcongtao.bean.OrderBean;
import com.lannera.yangcongtao.bean.UserBean;
import com.lannera.yangcongtao.bean.product.ProductBean;
import com.meiqia.core.MQClientState;
import com.meiqia.core.MQManager;
import com.meiqia.core.MQScheduleRule;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;

import java.util.HashMap;

public class MqOpenUtils {

    public static void openByLeftDrawer(Context context, UserBean currentUser) {
        HashMap<String, String> clientInfo = buildBaseClientInfo(context, currentUser);
        clientInfo.put("用户页面", "侧边栏");
        open(context, clientInfo);
    }

    public static void openByOrderList(Context context, UserBean currentUser) {
        HashMap<String, String> clientInfo = buildBaseClientInfo(context,currentUser);
        clientInfo.put("用户页面", "我的订单");
        open(context, clientInfo);
    }

    /**
     * order and its total_amount must be non-null, since their fields are read directly into the
     * map.
     */
    public static void openByOrderDetail(Context context, UserBean currentUser, OrderBean order) {
        HashMap<String, String> clientInfo = buildBaseClientInfo(context, currentUser);
        clientInfo.put("用户页面", "订单详情");
        clientInfo.put("订单状态", order.status_text);
        clientInfo.put("订单号", order.order_no);
        clientInfo.put("订单价格", order.total_amount.p);
        open(context, clientInfo);
    }

    public static void openByProductDetail(Context context, UserBean currentUser, ProductBean productBean) {
        HashMap<String, String> clientInfo = buildBaseClientInfo(context, currentUser);
        clientInfo.put("用户页面", "商品详情");
        clientInfo.put("商品 ID", String.valueOf(productBean.id));
        clientInfo.put("商品名称", productBean.title);
        open(context, clientInfo);
    }


    /**
     * currentUser must be non-null. The keys name, avatar, tel and appPush are shared by every
     * entry point, and each caller adds its own page entries on top.
     */
    private static HashMap<String, String>  buildBaseClientInfo(Context context, UserBean currentUser) {
        HashMap<String, String> clientInfo = new HashMap<>();
        clientInfo.put("name", currentUser.user_name);
        clientInfo.put("avatar", currentUser.user_avatar);
        clientInfo.put("tel", currentUser.cell);
        clientInfo.put("appPush", JPushInterface.getRegistrationID(context));

        return clientInfo;
    }

    private static void open(Context context, HashMap<String, String> clientInfo) {

        // The builder supplies the chat intent, the context and the schedule rule that the reset
        // below compares against.
        MQIntentBuilder meiqiaActivityIntentBuilder = new MQIntentBuilder(context);
        meiqiaActivityIntentBuilder.intent.putExtra("clientInfo", clientInfo);

        // Clear the client's stored ids and apply the builder's option before opening the chat
        MQManager meiqiaClient = MQManager.getInstance(meiqiaActivityIntentBuilder.context);
        MQScheduleRule option = meiqiaActivityIntentBuilder.scheduleRule;
        boolean customizedIdChanged;
        // False only when customizedId is null or empty. Since customizedId is set to null
        // below, any stored value counts as a change.
        if (TextUtils.isEmpty(meiqiaClient.customizedId) && TextUtils.isEmpty(null) || TextUtils.equals(meiqiaClient.customizedId, null)) {
            customizedIdChanged = false;
        } else {
            MQManager.clientStore.setCurrentCustomizedId(null);
            customizedIdChanged = true;
        }
        // Same test as for customizedId, true only when a non-empty clientId is stored. Unlike
        // customizedId, the client store is not touched here.
        boolean clientIdChanged = !(TextUtils.isEmpty(meiqiaClient.clientId) && TextUtils.isEmpty(null) || TextUtils.equals(meiqiaClient.clientId, null));
        // The rules are compared with !=, by reference.
        boolean optionChanged = meiqiaClient.scheduleRule != option;
        if (customizedIdChanged || clientIdChanged || optionChanged) {
            // Ending the conversation here means the chat that opens next starts under the cleared
            // ids and the builder's rule.
            meiqiaClient.endCurrentConversation();
        }
        meiqiaClient.customizedId = null;
        meiqiaClient.clientId = null;
        meiqiaClient.scheduleRule = option;
        // The static client state gets the same rule, and its agent and group are cleared along
        // with the manager's fields.
        MQClientState clientState = MQManager.clientState;
        clientState.agentId = null;
        clientState.groupId = null;
        clientState.scheduleRule = option;

        // Starting an activity from a non-Activity context, such as the application context,
        // requires FLAG_ACTIVITY_NEW_TASK.
        if (!(meiqiaActivityIntentBuilder.context instanceof Activity)) {
            meiqiaActivityIntentBuilder.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(meiqiaActivityIntentBuilder.intent);
    }
}
