// Stand-in for ShareSDK/MobSDK (cn.sharesdk, com.mob), not on Maven Central: a plain stand-in,
// only the members this app calls.
// show() asks the customize callback for the "Wechat" platform's params and sends their title,
// text and url to an ACTION_SEND chooser.
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.sharesdk.framework.Platform;

public class OnekeyShare {

    private ShareContentCustomizeCallback callback;

    public void disableSSOWhenAuthorize() {
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        Platform wechat = new Platform() {
            @Override
            public String getName() {
                return "Wechat";
            }
        };
        Platform.ShareParams params = new Platform.ShareParams();
        if (callback != null) {
            callback.onShare(wechat, params);
        }
        String text = params.getText() == null ? "" : params.getText();
        if (params.getUrl() != null) {
            text = text.isEmpty() ? params.getUrl() : text + "\n" + params.getUrl();
        }
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, params.getTitle())
                .putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(send, params.getTitle());
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
