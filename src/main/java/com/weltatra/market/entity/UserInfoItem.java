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

    public int getCategory() {
        return category;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public int getCount() {
        return count;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getOrder() {
        return order;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public int getStatus() {
        return status;
    }

    public int getDuration() {
        return duration;
    }
}
