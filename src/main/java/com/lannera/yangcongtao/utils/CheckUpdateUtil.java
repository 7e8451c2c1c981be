/*
 * Asks the server for the latest version and, when it differs from the installed version name,
 * shows a dialog that the back key cannot dismiss, whose submit downloads the new APK through the
 * system DownloadManager. The click flag separates a user-triggered check, which also toasts when
 * already up to date, from a silent one. The enqueued download id is stored in CommonSharedPref
 * under download_id. Request errors are ignored.
 */
package com.lannera.yangcongtao.utils;

import android.app.Dialog;
import android.app.DownloadManager;
import android.app.DownloadManager.Request;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lannera.yangcongtao.YangcongtaoApplication;
import com.lannera.yangcongtao.api.CheckUpdate;
import com.lannera.yangcongtao.api.CheckUpdate.CheckUpdateApiBean;
import com.lannera.yangcongtao.ui.widget.DialogFactory;
import com.lannera.yangcongtao.ui.widget.DialogFactory.DialogListener;

import java.io.File;

public class CheckUpdateUtil {
    public static void checkUpdate(final Context context, final boolean click) {
        Response.Listener<CheckUpdateApiBean> successListener = new Response.Listener<CheckUpdateApiBean>() {
            @Override
            public final void onResponse(CheckUpdateApiBean response) {
                // Any nonzero ret is handled as no answer: nothing appears, even for a
                // user-triggered check.
                if (response.ret == 0) {
                    final CheckUpdate.VersionBean data = response.data;
                    // An empty ver is treated like an equal version, leading to the same optional
                    // up-to-date toast below.
                    if (!TextUtils.isEmpty(data.ver)) {
                        String versionName = YangcongtaoApplication
                                .getSystemConfig().getAppVersionName();
                        // Equality is exact string comparison, not ordering, so any different
                        // string opens the dialog. Example: installed 2.1 and server 2.0 still
                        // prompt for an update.
                        if (versionName.equals(data.ver)) {
                            if (click) {
                                Toast.makeText(context, "已经是最新版本",
                                        Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Dialog alertDialog = DialogFactory
                                    .buildDialogBaseProperty(context, "发现新版本",
                                            "确认更新", data.log,
                                            new DialogListener() {
                                                @Override
                                                public boolean onCancel() {
                                                    // When is_avai is 0 the cancel is met with a toast
                                                    // saying the update is required and returns true;
                                                    // any other value returns false.
                                                    if (data.is_avai == 0) {
                                                        Toast.makeText(
                                                                context,
                                                                "该版本是强制更新, 请更新后使用",
                                                                Toast.LENGTH_SHORT)
                                                                .show();
                                                        return true;
                                                    }
                                                    return false;
                                                }

                                                @Override
                                                public void onSubmit() {
                                                    try {

                                                        // Under Download: from Android 10 a public download
                                                        // must go to one of the standard directories.
                                                        File file = new File(
                                                                Environment
                                                                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                                                                        .getCanonicalPath()
                                                                        + "/Yangcongtao/yangcongtao.apk");
                                                        // This path matches the destination given to the
                                                        // request below, so a copy left from an earlier
                                                        // download is deleted first, and either outcome is
                                                        // logged.
                                                        if (file.exists()) {
                                                            LogUtil.e("yct_update",
                                                                    file.getCanonicalPath()
                                                                            + " exist"
                                                                            + " and delete");
                                                            file.delete();
                                                        } else {
                                                            LogUtil.e("yct_update",
                                                                    "yangcongtao"
                                                                            + ".apk"
                                                                            + " not exist");
                                                        }
                                                        DownloadManager dManager = (DownloadManager) context
                                                                .getSystemService(Context.DOWNLOAD_SERVICE);
                                                        Request request = new Request(
                                                                Uri.parse(data.url));
                                                        // The file lands under the public Downloads
                                                        // directory as Yangcongtao/yangcongtao.apk.
                                                        request.setDestinationInExternalPublicDir(
                                                                Environment.DIRECTORY_DOWNLOADS,
                                                                "Yangcongtao/yangcongtao"
                                                                        + ".apk");
                                                        request.setTitle("洋葱淘版本更新");
                                                        request.setDescription("美到流泪, 尽在洋葱淘");
                                                        // The notification shows during the download and
                                                        // stays after it completes.
                                                        request.setNotificationVisibility(Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                                        // Only Wi-Fi is allowed, so on mobile data the
                                                        // request waits in the queue while the toast below
                                                        // still says downloading.
                                                        request.setAllowedNetworkTypes(Request.NETWORK_WIFI);
                                                        long downloadId = dManager
                                                                .enqueue(request);
                                                        // enqueue returns a long, stored here as a string,
                                                        // so any reader has to parse it back into a long.
                                                        CommonSharedPref
                                                                .getInstance()
                                                                .set("download_id",
                                                                        String.valueOf(downloadId));
                                                        Toast.makeText(context,
                                                                "正在下载中...",
                                                                Toast.LENGTH_SHORT)
                                                                .show();
                                                    } catch (Exception e) {
                                                        // Any failure, such as a missing Downloads directory
                                                        // or a URL scheme the Request rejects, is logged and
                                                        // shown as a generic update-failed toast.
                                                        LogUtil.e("yct_update", e.getMessage());
                                                        Toast.makeText(context,
                                                                "更新失败...",
                                                                Toast.LENGTH_SHORT)
                                                                .show();
                                                    }

                                                }
                                            });
                            // setCancelable(false) stops the back key and outside touches from
                            // dismissing the dialog.
                            alertDialog.setCancelable(false);
                            alertDialog.show();
                        }
                    } else {
                        if (click) {
                            Toast.makeText(context, "已经是最新版本",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        };
        // Network or server errors are swallowed, so a failed check shows nothing, even after a
        // user tap.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public final void onErrorResponse(VolleyError error) {
            }
        };
        // checkUpdate returns no result; every outcome reaches the user only through the two
        // listeners after execute.
        CheckUpdate request = new CheckUpdate(successListener, errorListener);
        request.execute();
    }

}
