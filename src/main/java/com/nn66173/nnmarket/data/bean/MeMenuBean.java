/*
 * Describes one menu entry by an int drawableId, a type string and an int showPoint. Only
 * showPoint has a setter, so it is the one value that can change after construction; drawableId
 * and type stay as they were passed in.
 */
package com.nn66173.nnmarket.data.bean;

import com.blankj.utilcode.util.StringUtils;

public class MeMenuBean {


    private int drawableId;
    private String type;
    private int showPoint;

    public MeMenuBean(int drawableId, String type, int showPoint) {
        this.drawableId = drawableId;
        this.type = type;
        this.showPoint = showPoint;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public int getShowPoint() {
        return showPoint;
    }

    /**
     * The type text is wrapped through StringUtils.null2Length0; drawableId and showPoint are returned raw.
     */
    public String getType() {
        return StringUtils.null2Length0(type);
    }

    public void setShowPoint(int showPoint) {
        this.showPoint = showPoint;
    }

}
