// Stand-in for XPopup 1.8 (com.lxj.xpopup), not served for the support library: only the members this app calls.
package com.lxj.xpopup.interfaces;

import android.content.Context;
import android.widget.ImageView;

import java.io.File;

public interface XPopupImageLoader {
    void loadImage(int position, Object uri, ImageView imageView);

    /** 取得图片文件（保存图片时用） */
    File getImageFile(Context context, Object uri);
}
