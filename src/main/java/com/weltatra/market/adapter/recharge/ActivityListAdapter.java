/*
 * Binds each NoticeEntity to an item_activity_list row, showing its title, a status tab icon with
 * a start, ongoing or over line, and a banner image loaded with Glide. The library calls convert
 * for each row, and convert casts the item before handing it to bindActivity, so every list
 * element must be a NoticeEntity.
 */
package com.weltatra.market.adapter.recharge;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.weltatra.market.R;
import com.org.api.response.NoticeEntity;
import com.org.app.util.AppUtil;
import com.org.app.util.CommonUtils;
import com.org.app.util.DateUtil;

import java.util.List;
import java.util.Random;

public class ActivityListAdapter extends BaseQuickAdapter {
    Random random = new Random();

    public ActivityListAdapter(List data) {
        super(R.layout.item_activity_list, data);
    }

    protected void bindActivity(BaseViewHolder helper, NoticeEntity item) {
        helper.setText(AppUtil.getStyleId("txv_activity_title"),item.getTitle());
        // The status views are set only when the status is neither null nor empty; otherwise this
        // call leaves the tab and deadline views as they are.
        if(CommonUtils.isNotNull(item.getStatus()) && CommonUtils.isNotEmpty(item.getStatus())) {
            if (item.getStatus().equals("1")) {
                helper.setImageResource(AppUtil.getStyleId("imv_activity_tab"), AppUtil.getLayoutId("icon_activity_prefore"));
                helper.setText(AppUtil.getStyleId("txv_activity_deadline"), AppUtil.getStringByName("app_activity_star_time") + DateUtil.formatDate(item.getStartTime()));
            }
            if (item.getStatus().equals("2")) {
                helper.setImageResource(AppUtil.getStyleId("imv_activity_tab"), AppUtil.getLayoutId("icon_activity_going"));
                helper.setText(AppUtil.getStyleId("txv_activity_deadline"), AppUtil.getStringByName("app_activity_text") + DateUtil.formatDate(item.getEndTime()));
            }
            // This else pairs only with the "3" check. For "1" or "2" the tab is set and then made
            // visible, for "3" visibility is not set here, and an unknown value such as "5" sets
            // no icon or text but still shows the tab.
            if (item.getStatus().equals("3")) {
                helper.setImageResource(AppUtil.getStyleId("imv_activity_tab"), AppUtil.getLayoutId("icon_activity_over"));
                helper.setText(AppUtil.getStyleId("txv_activity_deadline"), AppUtil.getStringByName("app_activity_is_over"));
            }else {
                helper.setVisible(AppUtil.getStyleId("imv_activity_tab"),true);
            }
        }
        // The placeholder shows while the banner URL loads, and the error drawable replaces it if
        // loading fails.
        Glide
                .with(mContext)
                .load(item.getBannerUrl())
                .placeholder(R.drawable.icon_banner_loading)
                .error(R.drawable.icon_banner_loaded_error)
                .into((ImageView) helper.getView(AppUtil.getStyleId("imv_activity_pictur")));
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindActivity(helper, (NoticeEntity)item);
    }
}
