// Stand-in for cn.sharesdk.framework.PlatformDb of ShareSDK (Mob, closed SDK): a platform's stored
// sign-in (user id, token, expiry, name, avatar, gender). Written from the app's calls
// (ui/login/LoginActivity); the values are filled by ShareSDK.signIn.
package cn.sharesdk.framework;

import java.util.HashMap;

public class PlatformDb {

    String userId;
    String token;
    long expiresIn;
    String userName;
    String userIcon;
    String userGender;
    String description;

    PlatformDb() {
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    /** Seconds the token stays valid. */
    public long getExpiresIn() {
        return expiresIn;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    /** "m", "f" or null when unknown. */
    public String getUserGender() {
        return userGender;
    }

    /** The profile as a platform returns it from showUser (keys read by the Weibo sign-in). */
    HashMap<String, Object> userInfo() {
        HashMap<String, Object> info = new HashMap<String, Object>();
        info.put("id", userId);
        info.put("name", userName);
        info.put("nickname", userName);
        info.put("description", description);
        info.put("profile_image_url", userIcon);
        info.put("gender", userGender);
        return info;
    }
}
