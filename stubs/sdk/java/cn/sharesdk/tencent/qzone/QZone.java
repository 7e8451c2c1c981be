// Stand-in for ShareSDK's QZone platform class (Mob ShareSDK, closed SDK): only its NAME constant,
// which callers hand to ShareSDK.getPlatform. Written from the app's calls; no service behind it.
package cn.sharesdk.tencent.qzone;

public class QZone {

    /** Platform name (QQ空间), the key ShareSDK.getPlatform looks the platform up by. */
    public static final String NAME = "QZone";
}
