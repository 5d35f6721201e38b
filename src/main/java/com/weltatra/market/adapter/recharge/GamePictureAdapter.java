/*
 * Shows a list of image URL strings, one item_game_picture row each: convert casts the item to
 * String, and bindPicture loads it with Glide into imv_game_picture.
 */
package com.weltatra.market.adapter.recharge;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.weltatra.market.R;
import com.org.app.util.AppUtil;

import java.util.List;
import java.util.Random;

public class GamePictureAdapter extends BaseQuickAdapter {
    Random random = new Random();

    public GamePictureAdapter(List data) {
        super(R.layout.item_game_picture, data);
    }

    protected void bindPicture(BaseViewHolder helper, String   item) {
        // The same drawable serves as placeholder and error image, so a slow load and a failed one
        // look alike.
        Glide
                .with(mContext)
                .load(item)
                .placeholder(R.drawable.icon_gamepicture_loaded_error)
                .error(R.drawable.icon_gamepicture_loaded_error)
                .into((ImageView) helper.getView(AppUtil.getStyleId("imv_game_picture")));
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindPicture(helper, (String)item);
    }
}
