/*
 * Wraps a MyGiftEntity.DataBean, a GiftBean nested in that type, or no payload at all, together
 * with an item type for a multi-type adapter. Only the matching field is set and the other stays
 * null. The two-argument constructor sets neither field, so both getters return null for such
 * items.
 */
package com.nn66173.nnmarket.data.Multi;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.nn66173.nnmarket.data.entity.MyGiftEntity;

public class UserGiftMulti implements MultiItemEntity {


    private int itemType;
    private int spanSize;

    private MyGiftEntity.DataBean.GiftBean gift;
    private MyGiftEntity.DataBean game;

    public UserGiftMulti(int itemType, int spanSize) {
        this.itemType = itemType;
        this.spanSize = spanSize;
    }

    public UserGiftMulti(int itemType, int spanSize, MyGiftEntity.DataBean.GiftBean gift) {
        this.itemType = itemType;
        this.spanSize = spanSize;
        this.gift = gift;
    }

    public UserGiftMulti(int itemType, int spanSize, MyGiftEntity.DataBean game) {
        this.itemType = itemType;
        this.spanSize = spanSize;
        this.game = game;
    }

    public MyGiftEntity.DataBean getGame() {
        return game;
    }

    public MyGiftEntity.DataBean.GiftBean getGift() {
        return gift;
    }

    public int getItemType() {
        return itemType;
    }


}
