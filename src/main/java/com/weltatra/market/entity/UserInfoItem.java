/*
 * Holds the display data for one row of a multi-type user info grid: span, title, description,
 * icon resource, a flag to show a go-to marker, and the title and description colors. Every value
 * is fixed at construction, because the class has no setters.
 */
package com.weltatra.market.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class UserInfoItem implements MultiItemEntity {

    /**
     * No constructor sets this, so getDividerHeight always returns 0.
     */
    private int dividerHeight;
    private int spanSize;
    private String title;
    private String desc;
    private int iconRes;
    private boolean showGoto;
    private int titleColor;
    private int descColor;
    private int itemType;

    /**
     * Only type and span are set; the text fields stay null, the numbers 0 and showGoto false.
     */
    public UserInfoItem(int itemType, int spanSize) {
        this.itemType = itemType;
        this.spanSize = spanSize;
    }

    public UserInfoItem(int itemType, int spanSize, String title, String desc, int iconRes, boolean showGoto, int titleColor, int descColor) {
        this.itemType = itemType;
        this.spanSize = spanSize;
        this.title = title;
        this.desc = desc;
        this.iconRes = iconRes;
        this.showGoto = showGoto;
        this.titleColor = titleColor;
        this.descColor = descColor;
    }

    public int getSpanSize() {
        return spanSize;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the title, so a row's key is its title text.
     */
    public String getKey() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public int getIconRes() {
        return iconRes;
    }

    public boolean isShowGoto() {
        return showGoto;
    }

    public int getDividerHeight() {
        return dividerHeight;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public int getDescColor() {
        return descColor;
    }
}
