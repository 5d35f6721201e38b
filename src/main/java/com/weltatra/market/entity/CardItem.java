/*
 * Holds one cell of a multi-type grid list. Every constructor sets the item type and column span,
 * and three of them add one payload: a game, a title with icon resource, or a list of featured
 * entries. Fields a constructor leaves out stay null or 0. Several getters return the same field:
 * getConfig and getGame give the game, getItems and getBannerList give the list, getCount gives
 * iconRes and getPosition gives spanSize.
 */
package com.weltatra.market.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.org.api.response.FeaturedEntity;
import com.org.api.response.GameDetailEntity;

import java.util.ArrayList;

public class CardItem implements MultiItemEntity {
    /**
     * Returned by getItemType so the multi-type adapter can pick the layout for this cell.
     */
    private int itemType;
    private int spanSize;
    private GameDetailEntity game;
    private String title;
    private int iconRes;
    private ArrayList<FeaturedEntity> items;

    /**
     * Only type and span are set, so each payload getter returns null or 0.
     */
    public CardItem(int itemType, int spanSize) {
        this.itemType = itemType;
        this.spanSize = spanSize;
    }

    public CardItem(int itemType, int spanSize, GameDetailEntity game) {
        this.itemType = itemType;
        this.spanSize = spanSize;
        this.game = game;
    }

    public CardItem(int itemType, int spanSize, String title, int iconRes) {
        this.itemType = itemType;
        this.spanSize = spanSize;
        this.title = title;
        this.iconRes = iconRes;
    }

    public CardItem(int itemType, int spanSize, ArrayList<FeaturedEntity> items) {
        this.itemType = itemType;
        this.spanSize = spanSize;
        this.items = items;
    }

    public ArrayList<FeaturedEntity> getItems() {
        return items;
    }

    public GameDetailEntity getConfig() {
        return game;
    }

    public GameDetailEntity getGame() {
        return game;
    }

    public ArrayList<FeaturedEntity> getBannerList() {
        return items;
    }

    /** 所占列数（构造时的第二个参数） */
    public int getSpanSize() {
        return spanSize;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the icon value given to the title constructor, not a separate count.
     */
    public int getCount() {
        return iconRes;
    }

    /**
     * Returns the span, so it matches getSpanSize.
     */
    public int getPosition() {
        return spanSize;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
