package com.weltatra.market.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class UserInfoItem implements MultiItemEntity {

    private int order;
    private int category;
    private String name;
    private String icon;
    private int count;
    private boolean enabled;
    private int status;
    private int duration;
    private int itemType;

    public UserInfoItem(int itemType, int category) {
        this.itemType = itemType;
        this.category = category;
    }

    public UserInfoItem(int itemType, int category, String name, String icon, int count, boolean enabled, int status, int duration) {
        this.itemType = itemType;
        this.category = category;
        this.name = name;
        this.icon = icon;
        this.count = count;
        this.enabled = enabled;
        this.status = status;
        this.duration = duration;
    }

    public int getSpanSize() {
        return category;
    }

    public String getTitle() {
        return name;
    }

    public String getKey() {
        return name;
    }

    public String getDesc() {
        return icon;
    }

    public int getIconRes() {
        return count;
    }

    public boolean isShowGoto() {
        return enabled;
    }

    public int getDividerHeight() {
        return order;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public int getTitleColor() {
        return status;
    }

    public int getDescColor() {
        return duration;
    }
}
