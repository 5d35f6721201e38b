/*
 * Binds menu entries, each a drawable resource icon and a type label, to a caller-supplied row
 * layout, with convert forwarding to bindItem.
 */
package com.nn66173.nnmarket.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.weltatra.market.R;
import com.nn66173.nnmarket.data.bean.MeMenuBean;

import java.util.List;

public class MeMenuAdapter extends BaseQuickAdapter<MeMenuBean, BaseViewHolder> {

    public MeMenuAdapter(int layoutResId, List<MeMenuBean> data) {
        super(layoutResId, data);
    }

    protected void bindItem(BaseViewHolder helper, MeMenuBean item) {
        // The dot is shown only when getShowPoint() is exactly 1. setVisible(false) makes it
        // INVISIBLE, so it keeps its space in the row.
        helper.setImageResource(R.id.iv_me_menu_icon, item.getDrawableId())
                .setText(R.id.tv_me_menu_type, item.getType())
                .setVisible(R.id.cd_me_menu_point, item.getShowPoint() == 1);
    }

    @Override
    protected void convert(BaseViewHolder helper, MeMenuBean item) {
        bindItem(helper, item);
    }
}
