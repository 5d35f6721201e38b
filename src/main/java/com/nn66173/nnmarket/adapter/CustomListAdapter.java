/*
 * Shows each game of a custom list as a horizontal row with an icon and a name. For every row it
 * binds, the adapter framework calls convert, which passes the work straight to bindGameIdItem.
 */
package com.nn66173.nnmarket.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.weltatra.market.R;
import com.nn66173.image.ImageLoader;
import com.nn66173.nnmarket.constant.URLConstant;
import com.nn66173.nnmarket.data.entity.CustomListEntity;

import java.util.List;

public class CustomListAdapter extends BaseQuickAdapter<CustomListEntity.DataBean.GameIdBean, BaseViewHolder> {
    public CustomListAdapter(int layoutResId, List<CustomListEntity.DataBean.GameIdBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CustomListEntity.DataBean.GameIdBean item) {
        bindGameIdItem(helper, item);
    }

    protected void bindGameIdItem(BaseViewHolder helper, CustomListEntity.DataBean.GameIdBean item) {
        ImageView imageView = helper.getView(R.id.iv_horizontal_icon);
        // The game_icon value is appended to the APP_IMGS prefix to build the address that gets
        // loaded. An empty icon value leaves just the prefix.
        ImageLoader.load(imageView, URLConstant.APP_IMGS.concat(item.getGame_icon()));
        helper.setText(R.id.tv_horizontal_title, item.getGame_name());
    }
}
