/*
 * Binds the user's GiftEntry items to item_mygift_list rows, showing the title, the
 * slash-formatted end date, the gift code and the game icon. The adapter is typed to GiftEntry, so
 * convert passes items through without a cast.
 */
package com.weltatra.market.adapter.recharge;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.weltatra.market.R;
import com.org.api.response.GiftEntry;
import com.org.app.util.AppUtil;
import com.org.app.util.DateUtil;

import java.util.List;

public class MyGiftAdapter extends BaseQuickAdapter<GiftEntry, BaseViewHolder> {

    public MyGiftAdapter(List data) {
        super(R.layout.item_mygift_list, data);
    }

    protected void bindMyGift(BaseViewHolder helper, GiftEntry item) {
        // Registers the copy button for clicks and the row for long clicks, so the adapter's child
        // listeners are notified of both.
        helper.addOnClickListener(AppUtil.getStyleId("btn_copy_gift_number"));
        helper.addOnLongClickListener(AppUtil.getStyleId("app_list_item"));
        helper.setText(AppUtil.getStyleId("txv_gift_name"),item.getTitle());
        helper.setText(AppUtil.getStyleId("txv_gift_deadline"),AppUtil.getString(AppUtil.getStringId("app_game_deadline2"))+ DateUtil.formatDateSlash(item.getEndTime()));
        helper.setText(AppUtil.getStyleId("txv_gift_number"), AppUtil.getString(AppUtil.getStringId("app_game_gift_code")) + item.getCode());
        // The icon URL loads with a loading placeholder and a separate error drawable.
        Glide
                .with(mContext)
                .load(item.getGameIconUrl())
                .placeholder(R.drawable.icon_game_icon_loading)
                .error(R.drawable.icon_game_icon_loaded_error)
                .into((ImageView) helper.getView(AppUtil.getStyleId("imv_game_icon")));
    }

    @Override
    protected void convert(BaseViewHolder helper, GiftEntry item) {
        bindMyGift(helper, item);
    }

}
