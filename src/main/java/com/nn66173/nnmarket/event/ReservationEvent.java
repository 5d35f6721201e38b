/*
 * Bundles a String id, a JSONObject and an int, all set once by the single constructor and only
 * read afterwards through getters; none of them is checked for null.
 */
package com.nn66173.nnmarket.event;

import org.json.JSONObject;

public class ReservationEvent {
    private String id;
    private JSONObject jsonObject;
    private int extraInt;

    public ReservationEvent(JSONObject jsonObject, String id, int extraInt) {
        this.jsonObject = jsonObject;
        this.id = id;
        this.extraInt = extraInt;
    }

    public int getExtraInt() {
        return this.extraInt;
    }

    public String getId() {
        return this.id;
    }

    public JSONObject getJsonObject() {
        return this.jsonObject;
    }
}
