// Stand-in for cn.sharesdk.framework.Platform of ShareSDK (Mob, closed SDK): one share / sign-in
// platform (WeChat, Moments, Weibo, QZone). Written from the app's calls. No service is reached:
// share(), authorize() and showUser() record what they got in ShareSDK.CALLS and report to the
// listener on the main thread as completed, with a fixed test identity per platform (its user id
// chosen by test code in ShareSDK.testUserId, if set).
package cn.sharesdk.framework;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {

    /** Share type for a web page card (title, text, image and a link). */
    public static final int SHARE_WEBPAGE = 4;

    /** Action codes handed to the listener (and recorded in ShareSDK.CALLS). */
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context context;
    private final String name;
    private PlatformActionListener listener;

    Platform(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** true keeps the sign-in in a web page instead of the platform's app (neither exists here). */
    public void SSOSetting(boolean disable) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** The stored sign-in of this platform (empty until authorize() or showUser() completes). */
    public PlatformDb getDb() {
        return ShareSDK.dbOf(name);
    }

    /** Shares the params to this platform: recorded, then the listener hears the outcome. */
    public void share(ShareParams params) {
        ShareSDK.record(name, ACTION_SHARE, params, null);
        report(ACTION_SHARE, new HashMap<String, Object>());
    }

    /** Signs in: the platform's stored db gets the (test) identity, then the listener hears it. */
    public void authorize() {
        ShareSDK.record(name, ACTION_AUTHORIZING, null, null);
        ShareSDK.runAuthorizeAdapter(context);
        signInAndReport(ACTION_AUTHORIZING);
    }

    /** Signs in if needed and fetches the user's profile; null means the signed-in user. */
    public void showUser(String account) {
        ShareSDK.record(name, ACTION_USER_INFOR, null, account);
        signInAndReport(ACTION_USER_INFOR);
    }

    private void signInAndReport(int action) {
        ShareSDK.signIn(name);
        report(action, getDb().userInfo());
    }

    private void report(final int action, final HashMap<String, Object> result) {
        final PlatformActionListener l = listener;
        if (l == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                l.onComplete(Platform.this, action, result);
            }
        });
    }

    /** What to share: title, text and url are kept for test code to read back, the rest dropped. */
    public static class ShareParams {
        private String title;
        private String text;
        private String url;

        public ShareParams() {
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setImageUrl(String imageUrl) {
        }

        public void setTitleUrl(String titleUrl) {
        }

        public void setShareType(int shareType) {
        }

        public void setImageData(Bitmap imageData) {
        }

        public String getTitle() {
            return title;
        }

        public String getText() {
            return text;
        }

        public String getUrl() {
            return url;
        }
    }
}
