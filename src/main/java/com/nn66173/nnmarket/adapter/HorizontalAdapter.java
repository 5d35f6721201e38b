/*
 * Shows hot recommended games in a single-layout list, one icon and one name per row. The caller
 * supplies the row layout id. The base adapter calls convert for each row, and convert forwards to
 * bindItem.
 */
package com.nn66173.nnmarket.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.weltatra.market.R;
import com.nn66173.image.ImageLoader;
import com.nn66173.nnmarket.constant.URLConstant;
import com.nn66173.nnmarket.data.entity.RecommendHotListEntity;

import java.util.List;

public class HorizontalAdapter extends BaseQuickAdapter<RecommendHotListEntity.DataBean, BaseViewHolder> {

    public HorizontalAdapter(int layoutResId, List<RecommendHotListEntity.DataBean> data) {
        super(layoutResId, data);
    }

    protected void bindItem(BaseViewHolder helper, RecommendHotListEntity.DataBean item) {
        // The icon URL is the APP_IMGS prefix joined with the game's relative icon path, and a
        // null path makes concat throw.
        ImageLoader.load((ImageView) helper.getView(R.id.iv_horizontal_icon), URLConstant.APP_IMGS.concat(item.getGame_icon()));
        helper.setText(R.id.tv_horizontal_title, item.getGame_name());
    }

    @Override
    protected void convert(BaseViewHolder helper, RecommendHotListEntity.DataBean item) {
        bindItem(helper, item);
    }
}
