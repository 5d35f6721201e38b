// Stand-in for ShareSDK/MobSDK (cn.sharesdk, com.mob), not on Maven Central: a plain stand-in,
// only the members this app calls.
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {

    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
