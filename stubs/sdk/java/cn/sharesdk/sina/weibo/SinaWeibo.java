// Stand-in for ShareSDK's SinaWeibo platform class (Mob ShareSDK, closed SDK): only its NAME constant,
// which callers hand to ShareSDK.getPlatform. Written from the app's calls; no service behind it.
package cn.sharesdk.sina.weibo;

public class SinaWeibo {

    /** Platform name (新浪微博), the key ShareSDK.getPlatform looks the platform up by. */
    public static final String NAME = "SinaWeibo";
}
