// Stand-in for ShareSDK's WechatMoments platform class (Mob ShareSDK, closed SDK): only its NAME constant,
// which callers hand to ShareSDK.getPlatform. Written from the app's calls; no service behind it.
package cn.sharesdk.wechat.moments;

public class WechatMoments {

    /** Platform name (微信朋友圈), the key ShareSDK.getPlatform looks the platform up by. */
    public static final String NAME = "WechatMoments";
}
