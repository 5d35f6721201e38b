/*
 * Binds the games of a theme into rows from item_find_theme_detail_game_list, each showing a
 * banner, an icon, a title and a subtitle. convert passes every item straight to
 * bindThemeDetailItem, and no click listeners or download state are set here.
 */
package com.weltatra.market.adapter.inside;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.weltatra.market.R;
import com.org.api.response.GameFindDetailEntity;
import com.org.app.util.AppUtil;

import java.util.List;

/**
 * 主题游戏列表页面适配器
 */
public class ThemeDetailGameAdapter extends BaseQuickAdapter<GameFindDetailEntity, ThemeDetailGameAdapter.MoreGameViewHolder> {
    public ThemeDetailGameAdapter(List data) {
        super(R.layout.item_find_theme_detail_game_list, data);
    }


    /**
     * The banner and icon load asynchronously through Glide, while the title and subtitle are set
     * directly from the entity's fields.
     */
    protected void bindThemeDetailItem(MoreGameViewHolder holder, GameFindDetailEntity gameInfo) {

        Glide.with(mContext).load(gameInfo.getGameBannerUrl()).placeholder(R.drawable.app_theme_loading_banner_picture).error(R.drawable.app_theme_loaded_error_banner_picture).into((ImageView) holder.getView(AppUtil.getStyleId("app_imv_theme_game_banner_img")));
        // The icon uses the same drawable for its placeholder and its error image, so a failed
        // load looks the same as one still in progress.
        Glide.with(mContext).load(gameInfo.getGameIconUrl()).placeholder(R.drawable.app_theme_load_game_picture).error(R.drawable.app_theme_load_game_picture).into((ImageView) holder.getView(AppUtil.getStyleId("app_imv_theme_game_img")));
        holder.setText(AppUtil.getStyleId("app_txv_theme_game_title"), gameInfo.getGameTitle());
        holder.setText(AppUtil.getStyleId("app_txv_theme_game_desc"), gameInfo.getGameSubtitle());


    }

    @Override
    protected void convert(MoreGameViewHolder helper, GameFindDetailEntity item) {
        bindThemeDetailItem(helper, item);
    }


    /**
     * Has no extra fields or behaviour beyond BaseViewHolder; it only gives the adapter its own
     * holder type.
     */
    public class MoreGameViewHolder extends BaseViewHolder {


        public MoreGameViewHolder(View view) {
            super(view);
        }

    }

}
