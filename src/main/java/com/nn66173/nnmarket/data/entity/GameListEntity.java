/*
 * Carries a list of game records plus an is_page int, both exposed through getters only. Each
 * DataBean has a setter for every field and implements Serializable. An entry can therefore be
 * edited in place and passed on whole. DataBean combines download fields with is_appointment,
 * start_time and is_order.
 */
package com.nn66173.nnmarket.data.entity;

import java.io.Serializable;
import java.util.List;

public class GameListEntity {

    /**
     * is_page reads 0 when absent, so a missing value and an explicit 0 look the same to callers.
     */
    private int is_page;
    private List<DataBean> data;

    public int getIs_page() {
        return is_page;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Serialization needs every field type to be serializable. Every field here is a String or an
     * int, so the whole bean can be written.
     */
    public static class DataBean implements Serializable{

        private String id;
        private String game_name;
        private String game_icon;
        private String game_title;
        private String down_url;
        private String down_num;
        private String apk_size;
        private String apk_name;
        /**
         * benefits_num and down_num look numeric but are strings. Arithmetic on them needs
         * parsing, which fails on null.
         */
        private String benefits_num;
        /**
         * is_appointment is a String while is_order is an int, so tests differ in form:
         * "1".equals(getIs_appointment()) versus getIs_order() == 1.
         */
        private String is_appointment;
        private String start_time;
        /**
         * is_order is the only primitive in DataBean; it defaults to 0 and never reads null.
         */
        private int is_order;

        public String getId() {
            return id;
        }

        public String getGame_name() {
            return game_name;
        }

        public String getGame_icon() {
            return game_icon;
        }

        public String getGame_title() {
            return game_title;
        }

        public String getDown_url() {
            return down_url;
        }

        public String getDown_num() {
            return down_num;
        }

        public String getApk_size() {
            return apk_size;
        }

        public String getApk_name() {
            return apk_name;
        }

        public String getBenefits_num() {
            return benefits_num;
        }

        public String getIs_appointment() {
            return is_appointment;
        }

        public String getStart_time() {
            return start_time;
        }

        public int getIs_order() {
            return is_order;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setGame_name(String game_name) {
            this.game_name = game_name;
        }

        public void setGame_icon(String game_icon) {
            this.game_icon = game_icon;
        }

        public void setGame_title(String game_title) {
            this.game_title = game_title;
        }

        public void setDown_url(String down_url) {
            this.down_url = down_url;
        }

        public void setDown_num(String down_num) {
            this.down_num = down_num;
        }

        public void setApk_size(String apk_size) {
            this.apk_size = apk_size;
        }

        public void setApk_name(String apk_name) {
            this.apk_name = apk_name;
        }

        public void setBenefits_num(String benefits_num) {
            this.benefits_num = benefits_num;
        }

        public void setIs_appointment(String is_appointment) {
            this.is_appointment = is_appointment;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        /**
         * Changes the value in place after loading. Every holder of the same DataBean reference
         * sees the new value.
         */
        public void setIs_order(int is_order) {
            this.is_order = is_order;
        }
    }
}
