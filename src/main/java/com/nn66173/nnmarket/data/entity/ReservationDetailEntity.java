/*
 * Holds a detail response: result and desc alongside one DataBean describing a game's icon, name,
 * description, start time, score, benefits, order state and image list. The outer object has
 * setters for all three of its fields, so it can be built or changed in code as well as populated.
 * getScore is the only getter that alters its value on the way out.
 */
package com.nn66173.nnmarket.data.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable, and so is its DataBean.
 */
public class ReservationDetailEntity implements Serializable {

    /**
     * Defaults to 0 when not populated; nothing here checks result against desc.
     */
    private int result;
    private String desc;
    private DataBean data;

    public int getResult() {
        return result;
    }

    public String getDesc() {
        return desc;
    }

    public DataBean getData() {
        return data;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        private String id;
        private String game_icon;
        private String game_name;
        /**
         * total, score and benefits_num are Strings, so any numeric use needs parsing by the
         * caller.
         */
        private String total;
        private String game_desc;
        private String start_time;
        private String score;
        private String benefits;
        private String benefits_num;
        private int is_order;
        /**
         * Null until populated; getDisc_rec_img returns the list itself, so a caller's changes to
         * it show in this bean.
         */
        private List<String> disc_rec_img;

        public String getId() {
            return id;
        }

        public String getGame_icon() {
            return game_icon;
        }

        public String getGame_name() {
            return game_name;
        }

        public String getTotal() {
            return total;
        }

        public String getGame_desc() {
            return game_desc;
        }

        public String getStart_time() {
            return start_time;
        }

        /**
         * Appends a space to the score, e.g. "8.5" becomes "8.5 ". Null when score is null.
         */
        public String getScore() {
            // The null check keeps concat from being called on a null score, which would throw a
            // NullPointerException.
            return score == null ? null : score.concat(" ");
        }

        public String getBenefits() {
            return benefits;
        }

        public String getBenefits_num() {
            return benefits_num;
        }

        public int getIs_order() {
            return is_order;
        }

        public List<String> getDisc_rec_img() {
            return disc_rec_img;
        }
    }
}
