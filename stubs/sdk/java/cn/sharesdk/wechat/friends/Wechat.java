// Stand-in for ShareSDK's Wechat platform class (Mob ShareSDK, closed SDK): only its NAME constant,
// which callers hand to ShareSDK.getPlatform. Written from the app's calls; no service behind it.
package cn.sharesdk.wechat.friends;

public class Wechat {

    /** Platform name (微信好友), the key ShareSDK.getPlatform looks the platform up by. */
    public static final String NAME = "Wechat";
}
