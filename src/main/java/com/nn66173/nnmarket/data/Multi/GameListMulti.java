/*
 * Pairs one GameListEntity.DataBean with an item type and span size, so that a multi-type list
 * adapter can pick the row from getItemType; both the game and the type are fixed once the item is
 * built.
 */
package com.nn66173.nnmarket.data.Multi;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.nn66173.nnmarket.data.entity.GameListEntity;

public class GameListMulti implements MultiItemEntity {

    private int itemType;
    private int spanSize;

    private GameListEntity.DataBean game;

    public GameListMulti(int itemType, int spanSize, GameListEntity.DataBean game) {
        this.itemType = itemType;
        this.spanSize = spanSize;
        this.game = game;
    }

    public GameListEntity.DataBean getGame() {
        return game;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
