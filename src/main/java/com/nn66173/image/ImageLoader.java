/*
 * Static helpers that load network or resource images into an ImageView through Glide. They also
 * resolve and record user avatars, which are local drawable names handled by ResourceUtil and
 * AppData.
 */
package com.nn66173.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.nn66173.nnsdk.constant.AppData;
import com.nn66173.nnsdk.util.ResourceUtil;

/**
 * 图片加载：网络图片用 Glide 载入 ImageView；用户头像是本地 drawable 的名字
 */
public final class ImageLoader {

    private ImageLoader() {
    }

    public static void load(ImageView imageView, String url) {
        // Glide.with(view) ties the request to the lifecycle of the view's host, while the Context
        // overload below uses whatever context it is given.
        Glide.with(imageView).load(url).into(imageView);
    }

    public static void load(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url).into(imageView);
    }

    public static void load(ImageView imageView, int resId) {
        Glide.with(imageView).load(resId).into(imageView);
    }

    /**
     * radius：圆角半径（dp）
     */
    public static void load(ImageView imageView, String url, float radius) {
        // Converts dp to whole pixels with rounding and a floor of 1. For example, radius 4 at
        // density 2.75 gives 4*2.75+0.5 = 11.5, which truncates to 11; radius 0 gives 1.
        int px = Math.max(1, (int) (radius * imageView.getResources().getDisplayMetrics().density + 0.5f));
        Glide.with(imageView).load(url).apply(RequestOptions.bitmapTransform(new RoundedCorners(px))).into(imageView);
    }

    /**
     * 头像名对应的图片，没有该头像时为 null
     */
    public static Drawable getDrawable(String avatar) {
        return ResourceUtil.getDrawable(avatar);
    }

    public static int getAvatarResId(String avatar) {
        return ResourceUtil.getDrawableId(avatar);
    }

    /**
     * 记下当前用户的头像名（空串：默认头像）
     */
    public static void saveAvatar(String avatar) {
        AppData.getInstance().setAvatar(avatar);
    }

    /**
     * 头像是本地图片，登录后不必为该用户预先下载什么，所以这里什么也不做
     */
    public static void load(String userId) {
    }
}
