/*
 * Shows the main page's home index and handles its startup popup and index ad. When the host
 * activity is created, it casts the host to MainPageActivity and starts both loads. The home index
 * is drawn first from the cached "home_index" file, if there is one, and then redrawn and
 * re-cached when a network reply with ret 0 arrives. The popup reply can open a web page, fetch
 * user info to open the user start screen, or show a popup activity, and it stores the index ad's
 * picture, show flag and duration in shared preferences. Network callbacks can arrive after the
 * fragment has detached, so several steps check getActivity for null.
 */
package com.lannera.yangcongtao.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lannera.yangcongtao.api.HomeIndex;
import com.lannera.yangcongtao.api.user.PopSign;
import com.lannera.yangcongtao.api.user.UserInfoNew;
import com.lannera.yangcongtao.ui.MainPageActivity;
import com.lannera.yangcongtao.ui.PopupActivity;
import com.lannera.yangcongtao.ui.WebViewActivity;
import com.lannera.yangcongtao.ui.login.StartUserActivity;
import com.lannera.yangcongtao.utils.CommonSharedPref;
import com.lannera.yangcongtao.utils.FileReadWrite;
import com.lannera.yangcongtao.utils.NetWorkUtils;
import com.lannera.yangcongtao.utils.PictureAccesser;

import java.io.File;
import java.io.FileOutputStream;

public class DateRequestFragment extends Fragment {
    /**
     * Host activity, set in onActivityCreated before any load starts, because the network
     * callbacks draw through it.
     */
    MainPageActivity mActivity;
    private String pic;

    /**
     * Both loads are asynchronous, so their replies can arrive in either order; only the cache
     * read in LoadHomeIndex happens at once.
     */
    private void initData() {

        loadPopInfo();
        LoadHomeIndex();
    }

    /**
     * True only when the state string is exactly MEDIA_MOUNTED, so storage mounted read-only
     * counts as absent.
     */
    private boolean isSdCardExist() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Attaches an empty Bundle so that getArguments returns non-null for this fragment.
     */
    public static DateRequestFragment newInstance() {
        DateRequestFragment fragment = new DateRequestFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Opening the stream creates or truncates the file, so a null bitmap leaves an empty file
     * behind. Any write or close failure is printed and swallowed, and the caller is not told.
     */
    private void saveBitmapToSdcard(Bitmap bitmap, File file) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            if (bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be a MainPageActivity, or this cast throws ClassCastException. It must run
        // before initData, since the callbacks use mActivity.
        mActivity = (MainPageActivity) getActivity();
        initData();
    }

    public void LoadHomeIndex() {

        // Drawing the cached bean right away gives the screen content before the network replies.
        // This returns null when nothing has been cached yet, and then nothing is drawn until the
        // reply comes.
        HomeIndex.HomeIndexApiBean data = FileReadWrite.readFileToBean(getActivity(), "home_index", com.lannera.yangcongtao.api.HomeIndex.HomeIndexApiBean.class);
        if (data != null) {
            mActivity.showViewByResponse(data.data);
        }

        new HomeIndex(new Response.Listener<HomeIndex.HomeIndexApiBean>() {
            @Override
            public void onResponse(HomeIndex.HomeIndexApiBean response) {
                // Only a ret of 0 redraws and overwrites the cache. Other ret values and network
                // errors, whose listener is empty, leave the cached view as it is.
                if (response.ret == 0) {
                    mActivity.showViewByResponse(response.data);
                    FileReadWrite.writeBeanToFile(getActivity(), "home_index", response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }).execute();
    }

    public void loadNewUserInfoAsync() {
        new UserInfoNew(new Response.Listener<UserInfoNew.NewUserInfoApiBean>() {
            @Override
            public void onResponse(UserInfoNew.NewUserInfoApiBean response) {
                // Requires success, a data payload and a fragment still attached to an activity
                // before opening the start screen with the skin types, gender, birth date as a
                // long and favour keywords.
                if (response.ret == 0 && response.data != null && getActivity() != null) {
                    StartUserActivity.startActivity(getActivity(), response.data.skin_types, response.data.data.gender,
                            response.data.data.birth_date.longValue(), response.data.favor_keywords);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }).execute();
    }

    public void loadPopInfo() {
        // When offline, only the toast is shown and no popup or ad state changes; the home index
        // still draws from its cache.
        if (NetWorkUtils.checkNetwork(getActivity())) {
            new PopSign(new Response.Listener<PopSign.PopBean>() {
                @Override
                public void onResponse(PopSign.PopBean response) {
                    if (response.ret == 0) {
                        if (response.data.size() > 0) {
                            // Only the first entry is examined, and only when its popup flag is 1.
                            // A cat of 5 opens its url in a web view, a cat of 6 fetches user
                            // info, and any other cat passes the whole reply to PopupActivity
                            // under "tv_play".
                            if (response.data.get(0).popup == 1 && getActivity() != null) {
                                if (response.data.get(0).cat == 5) {
                                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                                    intent.putExtra("url", response.data.get(0).url);
                                    getActivity().startActivity(intent);
                                } else if (response.data.get(0).cat == 6) {
                                    loadNewUserInfoAsync();
                                } else {
                                    Intent intent = new Intent(getActivity(), PopupActivity.class);
                                    Bundle data = new Bundle();
                                    data.putSerializable("tv_play", response);
                                    intent.putExtras(data);
                                    PopupActivity.startActivity(getActivity(), intent);
                                }
                            }
                        }
                        // The ad settings are updated on every successful reply, whether or not a
                        // popup was shown.
                        PopSign.IndexAdsBean indexAds = response.index_ads;
                        if (indexAds != null) {
                            PictureAccesser pictureAccesser = new PictureAccesser(mActivity);
                            String oldPic = CommonSharedPref.getInstance().get("index_ads");
                            // Downloads when no picture was stored before. A changed picture
                            // removes the old file and downloads the new one.
                            if (oldPic == null || oldPic.length() <= 0) {
                                pictureAccesser.loadAndSave(indexAds.pic);
                            } else if (!indexAds.pic.equals(oldPic)) {
                                pictureAccesser.deleteImageFromSdcard(oldPic);
                                pictureAccesser.loadAndSave(indexAds.pic);
                            }


                            // All three values are stored as strings, so readers must parse show
                            // and duration back.
                            CommonSharedPref.getInstance().set("index_ads", indexAds.pic);
                            CommonSharedPref.getInstance().set("index_ads_show", String.valueOf(indexAds.show));
                            CommonSharedPref.getInstance().set("index_ads_duration", String.valueOf(indexAds.duration));
                        } else {
                            // With no ad, the picture is cleared, show becomes "0" and duration
                            // becomes "2". The old picture file is not deleted here.
                            CommonSharedPref.getInstance().set("index_ads", "");
                            CommonSharedPref.getInstance().set("index_ads_show", String.valueOf("0"));
                            CommonSharedPref.getInstance().set("index_ads_duration", String.valueOf("2"));
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            }).execute();
        } else {
            Toast.makeText(getActivity(), "当前无网络,请检查网络连接.", Toast.LENGTH_SHORT).show();
        }
    }
}
