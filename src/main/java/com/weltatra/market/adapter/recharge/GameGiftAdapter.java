/*
 * Binds each GiftEntry to an item_game_gifts_list row. The row shows the gift name, a progress bar
 * and count of what remains, the deadline, condition and content lines, and a claim button whose
 * look depends on the gift state and remaining count. convert casts each item and passes it to
 * bindGift, so every element must be a GiftEntry.
 */
package com.weltatra.market.adapter.recharge;

import android.text.Html;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.weltatra.market.R;
import com.org.api.response.GiftEntry;
import com.org.app.util.AppUtil;
import com.org.app.util.DateUtil;

import java.util.List;
import java.util.Random;

public class GameGiftAdapter extends BaseQuickAdapter {
    Random random = new Random();
    int state = 0;

    public GameGiftAdapter(List data,int state) {
        super(R.layout.item_game_gifts_list, data);
    this.state = state;
    }

    protected void bindGift(BaseViewHolder helper, GiftEntry item) {
        // Registering these ids lets the adapter's child click and long-click listeners receive
        // taps on the row and on the button.
        helper.addOnLongClickListener(AppUtil.getStyleId("app_list_item"));
        helper.addOnClickListener(AppUtil.getStyleId("btn_download_game"));
        helper.setText(AppUtil.getStyleId("txv_gift_name"),item.getGiftName());
        // The bar shows remain out of num, both parsed from strings; for example, remain "5" and
        // num "20" fill a quarter of the bar. If either value is null or fails to parse, the bar
        // falls back to 0 of 100.
        try {
            helper.setProgress(AppUtil.getStyleId("prb_gift_gift"), Integer.parseInt(item.getRemain()),Integer.parseInt(item.getNum()));
        } catch (Exception e) {
            helper.setProgress(AppUtil.getStyleId("prb_gift_gift"), 0, 100);
        }
        // 设置文本内容
        helper.setText(AppUtil.getStyleId("txv_gift_count"), Html.fromHtml(String.format(AppUtil.getString(AppUtil.getStringId("app_game_gifts_remain")), item.getRemain(), item.getNum())));
        helper.setText(AppUtil.getStyleId("txv_gift_deadline"), AppUtil.getString(AppUtil.getStringId("app_game_deadline")) + DateUtil.formatDate(item.getEndTime()));
        helper.setText(AppUtil.getStyleId("txv_gift_get_condition"), AppUtil.getString(AppUtil.getStringId("app_game_get_condition")) + item.getGetWay());
        helper.setText(AppUtil.getStyleId("txv_gift_desc"), AppUtil.getString(AppUtil.getStringId("app_game_gifts_content")) + item.getContent());

        // Gift state "0" gives a claim button, which switches to the no-rest text and grey colour
        // when remain is exactly the string "0". Any other state, null included, shows the
        // already-claimed style with white text. Because remain is compared as text, a value like
        // "00" still shows the claim button.
        if ("0".equals(item.getGiftState())) {
            // 判断礼包是否领完了
            if ("0".equals(item.getRemain())) {
                helper.setBackgroundRes(AppUtil.getStyleId("btn_download_game"), AppUtil.getAnimId("app_button_bg_just_stroke"));
                helper.setText(AppUtil.getStyleId("btn_download_game"), AppUtil.getStringByName("app_no_game_gift_rest"));
                helper.setTextColor(AppUtil.getStyleId("btn_download_game"), mContext.getResources().getColor(AppUtil.getDrawableId("gray_2")));
            } else {
                helper.setBackgroundRes(AppUtil.getStyleId("btn_download_game"), AppUtil.getAnimId("app_conner_bg_just_ca6161_5stroke"));
                helper.setText(AppUtil.getStyleId("btn_download_game"), AppUtil.getStringByName("app_get_game_gifts"));
                helper.setTextColor(AppUtil.getStyleId("btn_download_game"), mContext.getResources().getColor(AppUtil.getDrawableId("game_detail_get_gifts")));
            }
        } else {
            helper.setBackgroundRes(AppUtil.getStyleId("btn_download_game"), AppUtil.getAnimId("app_conner_graye_bg"));
            helper.setText(AppUtil.getStyleId("btn_download_game"), AppUtil.getStringByName("app_getted_game_gifts"));
            helper.setTextColor(AppUtil.getStyleId("btn_download_game"), mContext.getResources().getColor(AppUtil.getDrawableId("white")));
        }


    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindGift(helper, (GiftEntry)item);
    }
}
