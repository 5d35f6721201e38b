/*
 * Holds one cell of a multi-type grid list built around GameFindDetailEntity. Every constructor
 * sets the item type and column span, and the others add a game (optionally with an expanded
 * flag), a title with icon resource, or a list of featured entries. Fields a constructor leaves
 * out stay null, 0 or false. getConfig, getGameInfo and getEntity all return the game, and
 * getItems and getBanners return the same list. getCount returns iconRes and getPosition returns
 * spanSize.
 */
package com.weltatra.market.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.org.api.response.FeaturedEntity;
import com.org.api.response.GameFindDetailEntity;

import java.util.ArrayList;

public class FindPageData implements MultiItemEntity {
    private int itemType;
    private int spanSize;
    private GameFindDetailEntity game;
    /**
     * Set only by the four-argument game constructor and false otherwise; no getter here reads it.
     */
    private boolean expanded;
    private String title;
    private int iconRes;
    private ArrayList<FeaturedEntity> items;

    /**
     * Only type and span are set, so each payload getter returns null or 0.
     */
    public FindPageData(int itemType, int spanSize) {
        this.itemType = itemType;
        this.spanSize = spanSize;
    }

    public FindPageData(int itemType, int spanSize, GameFindDetailEntity game) {
        this.itemType = itemType;
        this.spanSize = spanSize;
        this.game = game;
    }

    public FindPageData(int itemType, int spanSize, GameFindDetailEntity game, boolean expanded) {
        this.itemType = itemType;
        this.spanSize = spanSize;
        this.game = game;
        this.expanded = expanded;
    }

    /**
     * The iconRes passed here is also what getCount returns.
     */
    public FindPageData(int itemType, int spanSize, String title, int iconRes) {
        this.itemType = itemType;
        this.spanSize = spanSize;
        this.title = title;
        this.iconRes = iconRes;
    }

    public FindPageData(int itemType, int spanSize, ArrayList<FeaturedEntity> items) {
        this.itemType = itemType;
        this.spanSize = spanSize;
        this.items = items;
    }

    public ArrayList<FeaturedEntity> getItems() {
        return items;
    }

    public GameFindDetailEntity getConfig() {
        return game;
    }

    public GameFindDetailEntity getGameInfo() {
        return game;
    }

    public GameFindDetailEntity getEntity() {
        return game;
    }

    public ArrayList<FeaturedEntity> getBanners() {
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
     * Returns the icon value given to the title constructor.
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
