/*
 * Holds an avatar choice made of a name, an int id and a selected flag. The flag is the only value
 * that can change after construction, so selection is switched by calling setSelected on existing
 * beans rather than by building new ones.
 */
package com.nn66173.nnmarket.data.bean;

import com.blankj.utilcode.util.StringUtils;

public class AvatarBean {

    private String avatar_name;

    private int avatar_id;

    private boolean isSelected;

    public AvatarBean(String avatar_name, int avatar_id, boolean isSelected) {
        this.avatar_name = avatar_name;
        this.avatar_id = avatar_id;
        this.isSelected = isSelected;
    }

    public String getAvatar_name() {
        // Passes the name through StringUtils.null2Length0 rather than returning the raw field.
        return StringUtils.null2Length0(avatar_name);
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
