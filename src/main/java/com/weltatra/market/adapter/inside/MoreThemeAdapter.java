/*
 * Binds theme entries into rows from item_find_more_theme_list, each showing a picture, a title
 * and a subtitle. convert hands every item to bindThemeItem, and no click listeners or download
 * state are involved.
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
 * 更多主题页面适配器
 */
public class MoreThemeAdapter extends BaseQuickAdapter<GameFindDetailEntity, MoreThemeAdapter.MoreGameViewHolder> {
    public MoreThemeAdapter(List data) {
        super(R.layout.item_find_more_theme_list, data);
    }


    /**
     * The placeholder shows while the theme picture loads, and a separate error drawable replaces
     * it on failure; title and subtitle are then set as plain text.
     */
    protected void bindThemeItem(MoreGameViewHolder holder, GameFindDetailEntity theme) {

        Glide.with(mContext).load(theme.getThemePictureUrl()).placeholder(R.drawable.app_find_loading_theme_picture).error(R.drawable.app_find_loaded_error_theme_picture).into((ImageView) holder.getView(AppUtil.getStyleId("app_imv_find_theme_img")));
        holder.setText(AppUtil.getStyleId("app_txv_find_theme_title_item"), theme.getThemeTitle());
        holder.setText(AppUtil.getStyleId("app_find_theme_desc"), theme.getThemeSubtitle());


    }

    @Override
    protected void convert(MoreGameViewHolder helper, GameFindDetailEntity item) {
        bindThemeItem(helper, item);
    }


    /**
     * Adds nothing to BaseViewHolder; it exists so the adapter can name its own holder type.
     */
    public class MoreGameViewHolder extends BaseViewHolder {


        public MoreGameViewHolder(View view) {
            super(view);
        }

    }

}
