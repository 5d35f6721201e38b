/*
 * Shows a flattened list of games and their gifts. A code 1 row is a game header with icon and
 * name, a code 2 row is one gift with title, content and a get button registered for child clicks,
 * and a code 3 row is a divider line. bindItem switches on each item's type code, and convert
 * forwards to it.
 */
package com.nn66173.nnmarket.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.weltatra.market.R;
import com.nn66173.image.ImageLoader;
import com.nn66173.nnmarket.constant.URLConstant;
import com.nn66173.nnmarket.data.Multi.UserGiftMulti;
import com.nn66173.nnsdk.util.ResourceUtil;

import java.util.List;

public class UserGiftAdapter extends BaseMultiItemQuickAdapter<UserGiftMulti, BaseViewHolder> {

    public UserGiftAdapter(Context context, List<UserGiftMulti> data) {
        super(data);
        this.addItemType(1, ResourceUtil.getLayoutId("item_user_gift_top_game"));
        this.addItemType(2, ResourceUtil.getLayoutId("item_user_gift_middle_gift"));
        // Code 3 rows only inflate their layout. bindItem's default branch leaves them unbound.
        this.addItemType(3, ResourceUtil.getLayoutId("item_user_gift_bottom_line"));
    }

    protected void bindItem(BaseViewHolder helper, UserGiftMulti item) {
        switch (item.getItemType()) {
            case 1:
                // The header icon URL is the APP_IMGS prefix joined with the game's relative icon
                // path.
                ImageLoader.load((ImageView) helper.getView(R.id.iv_top_game_icon), URLConstant.APP_IMGS.concat(item.getGame().getGame_icon()));
                helper.setText(R.id.tv_top_game_name, item.getGame().getGame_name());
                break;
            case 2:
                helper.setText(R.id.tv_middle_gift_name, item.getGift().getTitle())
                        .setText(R.id.tv_middle_gift_content, item.getGift().getContent())
                        .addOnClickListener(R.id.btn_middle_gift_get_gift);
                break;
            default:
                break;
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, UserGiftMulti item) {
        bindItem(helper, item);
    }
}
