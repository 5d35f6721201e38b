package com.weltatra.market.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.org.api.response.FeaturedEntity;
import com.org.api.response.GameDetailEntity;

import java.util.ArrayList;

public class CardItem implements MultiItemEntity {
    private int itemType;
    private int position;
    private GameDetailEntity config;
    private String title;
    private int count;
    private ArrayList<FeaturedEntity> items;

    public CardItem(int itemType, int position) {
        this.itemType = itemType;
        this.position = position;
    }

    public CardItem(int itemType, int position, GameDetailEntity config) {
        this.itemType = itemType;
        this.position = position;
        this.config = config;
    }

    public CardItem(int itemType, int position, String title, int count) {
        this.itemType = itemType;
        this.position = position;
        this.title = title;
        this.count = count;
    }

    public CardItem(int itemType, int position, ArrayList<FeaturedEntity> items) {
        this.itemType = itemType;
        this.position = position;
        this.items = items;
    }

    public ArrayList<FeaturedEntity> getItems() {
        return items;
    }

    public GameDetailEntity getConfig() {
        return config;
    }

    public GameDetailEntity getGame() {
        return config;
    }

    public ArrayList<FeaturedEntity> getBannerList() {
        return items;
    }

    /** 所占列数（构造时的第二个参数） */
    public int getSpanSize() {
        return position;
    }

    public int getIconRes() {
        return count;
    }

    public String getTitle() {
        return title;
    }

    public int getCount() {
        return count;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
