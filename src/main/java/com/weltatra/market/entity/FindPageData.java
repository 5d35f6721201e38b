package com.weltatra.market.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.org.api.response.FeaturedEntity;
import com.org.api.response.GameFindDetailEntity;

import java.util.ArrayList;

public class FindPageData implements MultiItemEntity {
    private int itemType;
    private int position;
    private GameFindDetailEntity config;
    private boolean expanded;
    private String title;
    private int count;
    private ArrayList<FeaturedEntity> items;

    public FindPageData(int itemType, int position) {
        this.itemType = itemType;
        this.position = position;
    }

    public FindPageData(int itemType, int position, GameFindDetailEntity config) {
        this.itemType = itemType;
        this.position = position;
        this.config = config;
    }

    public FindPageData(int itemType, int position, GameFindDetailEntity config, boolean expanded) {
        this.itemType = itemType;
        this.position = position;
        this.config = config;
        this.expanded = expanded;
    }

    public FindPageData(int itemType, int position, String title, int count) {
        this.itemType = itemType;
        this.position = position;
        this.title = title;
        this.count = count;
    }

    public FindPageData(int itemType, int position, ArrayList<FeaturedEntity> items) {
        this.itemType = itemType;
        this.position = position;
        this.items = items;
    }

    public ArrayList<FeaturedEntity> getItems() {
        return items;
    }

    public GameFindDetailEntity getConfig() {
        return config;
    }

    public GameFindDetailEntity getGameInfo() {
        return config;
    }

    public GameFindDetailEntity getEntity() {
        return config;
    }

    public ArrayList<FeaturedEntity> getBanners() {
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
