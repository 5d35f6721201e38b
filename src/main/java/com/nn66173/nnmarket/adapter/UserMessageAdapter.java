/*
 * Binds user messages to one caller-supplied layout. The icon and title depend on the message's
 * part_id string, and the summary, formatted time and unread mark are set for every message.
 * convert forwards to bindItem for each row.
 */
package com.nn66173.nnmarket.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.weltatra.market.R;
import com.nn66173.image.ImageLoader;
import com.nn66173.nnmarket.constant.URLConstant;
import com.nn66173.nnmarket.data.entity.MessageEntity;
import com.nn66173.nnmarket.util.DataFormatter;

import java.util.List;

public class UserMessageAdapter extends BaseQuickAdapter<MessageEntity.DataBean, BaseViewHolder> {

    public UserMessageAdapter(int layoutResId, List<MessageEntity.DataBean> data) {
        super(layoutResId, data);
    }

    protected void bindItem(BaseViewHolder helper, MessageEntity.DataBean item) {
        // A switch on a String compares with equals and throws NullPointerException if
        // getPart_id() is null. Values other than "25" and "34" set only the shared fields below.
        switch (item.getPart_id()) {
            case "25":
                // For "25" the icon is a local drawable and the title is a fixed text rather than
                // data from the message.
                ImageLoader.load((ImageView) helper.getView(R.id.iv_user_message_icon), R.drawable.ic_system_message);
                helper.setText(R.id.tv_user_message_title, "系统消息");
                break;
            case "34":
                // Game icons load with rounded corners (radius 10 dp); the system message icon
                // has none.
                ImageLoader.load((ImageView) helper.getView(R.id.iv_user_message_icon), URLConstant.APP_IMGS.concat(item.getGame_icon()), 10.0F);
                helper.setText(R.id.tv_user_message_title, item.getGame_name())
                        .setText(R.id.tv_user_message_time, DataFormatter.formatTime(item.getAdd_time()));
                break;
        }
        // These three fields are bound for every message, whatever its part_id. The red mark is
        // visible only when is_read is exactly 1, and any other value makes it INVISIBLE.
        helper.setText(R.id.tv_user_message_content, item.getSummary())
                .setText(R.id.tv_user_message_time, DataFormatter.formatTime(item.getAdd_time()))
                .setVisible(R.id.cd_user_message_red_mark, item.getIs_read() == 1);
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageEntity.DataBean item) {
        bindItem(helper, item);
    }
}
