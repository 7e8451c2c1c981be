// Stand-in for cn.sharesdk.framework.ShareSDK (Mob ShareSDK, closed SDK): hands out the share /
// sign-in platforms. Written from the app's calls; no share or sign-in service is rebuilt. It keeps
// each platform's stored sign-in and records every call in CALLS for tests. Test code may choose
// the user id a sign-in returns (testUserId); left null, each platform signs in as its own fixed
// test user.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import cn.sharesdk.framework.authorize.AuthorizeAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareSDK {

    /** Application meta-data naming the AuthorizeAdapter subclass shown around the sign-in page. */
    public static final String META_AUTHORIZE_ADAPTER = "AuthorizeAdapter";

    /** One call the app made on a platform. */
    public static final class Call {
        public final String platform;
        /** Platform.ACTION_SHARE, ACTION_AUTHORIZING or ACTION_USER_INFOR. */
        public final int action;
        /** The share's params (ACTION_SHARE only). */
        public final Platform.ShareParams params;
        /** showUser's account argument (null: the signed-in user). */
        public final String account;

        Call(String platform, int action, Platform.ShareParams params, String account) {
            this.platform = platform;
            this.action = action;
            this.params = params;
            this.account = account;
        }
    }

    /** Every share / sign-in call, oldest first. */
    public static final List<Call> CALLS = Collections.synchronizedList(new ArrayList<Call>());

    /** Set by tests: the user id a sign-in returns; null takes the platform's test user. */
    public static volatile String testUserId;

    private static final Map<String, PlatformDb> DBS = new HashMap<String, PlatformDb>();

    /** Set-up at application start; the stand-in has nothing to set up. */
    public static void initSDK(Context context) {
    }

    public static Platform getPlatform(Context context, String name) {
        if (name == null) {
            return null;
        }
        return new Platform(context, name);
    }

    /** Forgets recorded calls, stored sign-ins and test choices. */
    public static void resetForTests() {
        CALLS.clear();
        synchronized (DBS) {
            DBS.clear();
        }
        testUserId = null;
    }

    static PlatformDb dbOf(String name) {
        synchronized (DBS) {
            PlatformDb db = DBS.get(name);
            if (db == null) {
                db = new PlatformDb();
                DBS.put(name, db);
            }
            return db;
        }
    }

    static void record(String platform, int action, Platform.ShareParams params, String account) {
        CALLS.add(new Call(platform, action, params, account));
    }

    /** Stores the signed-in identity: the platform's own test user, with the test's user id if set. */
    static void signIn(String name) {
        PlatformDb db = dbOf(name);
        String key = name.toLowerCase();
        synchronized (db) {
            db.userId = testUserId != null ? testUserId : key + "-test-uid";
            db.token = key + "-test-token";
            db.userName = name + " test user";
            db.userIcon = System.getProperty("yct.server", "") + "/img/u/" + key + ".png";
            db.userGender = "m";
            db.expiresIn = 7200L;
            db.description = name + " test account";
        }
    }

    /** Runs the app's AuthorizeAdapter, named in the manifest's application meta-data, if any. */
    static void runAuthorizeAdapter(Context context) {
        if (context == null) {
            return;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            String className = meta == null ? null : meta.getString(META_AUTHORIZE_ADAPTER);
            if (className == null || className.length() == 0) {
                return;
            }
            AuthorizeAdapter adapter = (AuthorizeAdapter) Class.forName(className).getDeclaredConstructor().newInstance();
            adapter.onCreate();
        } catch (PackageManager.NameNotFoundException e) {
            // no manifest entry: nothing to set up
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new IllegalStateException("AuthorizeAdapter meta-data names no adapter: " + e, e);
        }
    }
}
