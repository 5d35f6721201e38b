/*
 * Carries a key plus one of four payload combinations: a String, a JSONObject, a JSONObject with
 * an int, or a JSONObject with a String. Each constructor sets only its own fields, so the others
 * keep their defaults: null for extraString and jsonObject, and 0 for extraInt. As a result,
 * getExtraInt returns 0 both when 0 was passed and when no int was given.
 */
package com.nn66173.nnmarket.event;

import org.json.JSONObject;

public class HandlerEvent {
    private int key;
    private String extraString;
    private int extraInt;
    private JSONObject jsonObject;

    public HandlerEvent(int key, String extraString) {
        this.key = key;
        this.extraString = extraString;
    }

    public HandlerEvent(JSONObject jsonObject, int key) {
        this.jsonObject = jsonObject;
        this.key = key;
    }

    public HandlerEvent(JSONObject jsonObject, int key, int extraInt) {
        this.jsonObject = jsonObject;
        this.key = key;
        this.extraInt = extraInt;
    }

    public HandlerEvent(JSONObject jsonObject, int key, String extraString) {
        this.jsonObject = jsonObject;
        this.key = key;
        this.extraString = extraString;
    }

    public int getExtraInt() {
        return this.extraInt;
    }

    public String getExtraString() {
        return this.extraString;
    }

    public JSONObject getJsonObject() {
        return this.jsonObject;
    }

    public int getKey() {
        return this.key;
    }
}
