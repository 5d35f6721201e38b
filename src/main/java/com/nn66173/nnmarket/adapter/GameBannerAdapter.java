/*
 * Shows a strip of game pictures, where each list entry is an image path. GameDetailAdapter
 * creates it for its picture rows.
 */
package com.nn66173.nnmarket.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.weltatra.market.R;
import com.nn66173.image.ImageLoader;
import com.nn66173.nnmarket.constant.URLConstant;

import java.util.List;

public class GameBannerAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * The constructor is package-private, so only classes in this package can create this adapter.
     */
    GameBannerAdapter(int layoutResId, List<String> list) {
        super(layoutResId, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        bindBannerImage(helper, item);
    }

    protected void bindBannerImage(BaseViewHolder helper, String item) {
        ImageView imageView = helper.getView(R.id.iv_game_detail_pictures);
        // This overload uses the adapter's own context, and it prefixes the path with APP_IMGS
        // just as the other rows do.
        ImageLoader.load(mContext, imageView, URLConstant.APP_IMGS.concat(item));
    }
}
