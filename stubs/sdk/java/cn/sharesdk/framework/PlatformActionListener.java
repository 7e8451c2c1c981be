// Stand-in for cn.sharesdk.framework.PlatformActionListener of ShareSDK (Mob, closed SDK): the
// callback a Platform reports a share or sign-in outcome to. Written from the app's implementations.
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable t);

    void onCancel(Platform platform, int action);
}
