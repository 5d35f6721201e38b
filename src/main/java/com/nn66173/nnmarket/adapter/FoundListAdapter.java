/*
 * Shows newly found games as horizontal rows, each with an icon and a title. The framework calls
 * convert for each bound row, and convert forwards to bindFoundGameItem, which fills the same view
 * ids used by the custom-list rows.
 */
package com.nn66173.nnmarket.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.weltatra.market.R;
import com.nn66173.image.ImageLoader;
import com.nn66173.nnmarket.constant.URLConstant;
import com.nn66173.nnmarket.data.entity.NewFoundGameEntity;

import java.util.List;

public class FoundListAdapter extends BaseQuickAdapter<NewFoundGameEntity.DataBean, BaseViewHolder> {
    public FoundListAdapter(int layoutResId, List<NewFoundGameEntity.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewFoundGameEntity.DataBean item) {
        bindFoundGameItem(helper, item);
    }

    protected void bindFoundGameItem(BaseViewHolder helper, NewFoundGameEntity.DataBean item) {
        ImageView imageView = helper.getView(R.id.iv_horizontal_icon);
        // The icon address is the APP_IMGS prefix followed by the item's game_icon value. The
        // title comes from game_name unchanged.
        ImageLoader.load(imageView, URLConstant.APP_IMGS.concat(item.getGame_icon()));
        helper.setText(R.id.tv_horizontal_title, item.getGame_name());
    }
}
