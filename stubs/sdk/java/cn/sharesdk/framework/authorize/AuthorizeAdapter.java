// Stand-in for cn.sharesdk.framework.authorize.AuthorizeAdapter of ShareSDK (Mob, closed SDK): the
// hook an app subclasses to adjust the sign-in page. Written from ui/ShareSDKAdapter's calls. The
// stand-in has no sign-in page; ShareSDK runs the adapter named by the application meta-data
// "AuthorizeAdapter" on each authorize(), and what it asks for has nothing to act on.
package cn.sharesdk.framework.authorize;

public class AuthorizeAdapter {

    /** Called when the sign-in page is set up. */
    public void onCreate() {
    }

    public void hideShareSDKLogo() {
    }

    public void disablePopUpAnimation() {
    }
}
