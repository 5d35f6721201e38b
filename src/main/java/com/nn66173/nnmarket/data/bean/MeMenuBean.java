package com.nn66173.nnmarket.data.bean;

import com.blankj.utilcode.util.r;

/**
 * Entry of the "me" page menu; only showPoint can change after construction.
 */
public class MeMenuBean {


    private int drawableId;
    private String type;
    /**
     * An int rather than a boolean, stored and returned unchanged.
     */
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
     * The type text is wrapped through r.b; drawableId and showPoint are returned raw.
     */
    public String getType() {
        return r.b(type);
    }

    public void setShowPoint(int showPoint) {
        this.showPoint = showPoint;
    }

}
