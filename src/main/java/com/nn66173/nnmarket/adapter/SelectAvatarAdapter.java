/*
 * Shows avatar choices, each a drawable looked up by name through ResourceUtil, with a checkbox
 * that mirrors the item's selected flag. The image is registered for child clicks, so the hosting
 * screen handles the selection change.
 */
package com.nn66173.nnmarket.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.weltatra.market.R;
import com.nn66173.nnmarket.data.bean.AvatarBean;
import com.nn66173.nnsdk.util.ResourceUtil;

import java.util.List;

public class SelectAvatarAdapter extends BaseQuickAdapter<AvatarBean, BaseViewHolder> {

    public SelectAvatarAdapter(int layoutResId, List<AvatarBean> data) {
        super(layoutResId, data);
    }

    protected void bindItem(BaseViewHolder helper, AvatarBean item) {
        helper.setImageDrawable(R.id.iv_avatar, ResourceUtil.getDrawable(item.getAvatar_name()))
                .setChecked(R.id.cb_avatar, item.isSelected())
                .addOnClickListener(R.id.iv_avatar);
    }

    @Override
    protected void convert(BaseViewHolder helper, AvatarBean item) {
        bindItem(helper, item);
    }
}
