/*
 * Groups gifts under game entries. The outer list holds DataBeans, each with a game_name, a
 * game_icon and its own list of GiftBean entries. The outer class and DataBean are read-only.
 * GiftBean has setters for every field and implements Serializable, so one gift can be updated in
 * place, for example its code or gift_state, and passed on alone.
 */
package com.nn66173.nnmarket.data.entity;

import java.io.Serializable;
import java.util.List;

public class MyGiftEntity {

    /**
     * is_page reads 0 when absent, and getData returns null, not an empty list, when no data was
     * filled.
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
     * DataBean is not Serializable, so a whole game group cannot be serialized; only its
     * individual GiftBean entries can.
     */
    public static class DataBean {

        private String game_name;
        private String game_icon;
        /**
         * gift is null, not empty, when absent, so iterating it needs a check.
         */
        private List<GiftBean> gift;

        public String getGame_name() {
            return game_name;
        }

        public String getGame_icon() {
            return game_icon;
        }

        public List<GiftBean> getGift() {
            return gift;
        }

        /**
         * GiftBean repeats game_name, game_icon, game_id and the download fields. A single gift
         * therefore still carries its game data after it is taken out of its DataBean. All its
         * fields are String or int, so it serializes whole.
         */
        public static class GiftBean implements Serializable{

            private String id;
            private String title;
            private String content;
            /**
             * end_time is a raw string. No date format is checked, and nothing compares it to the
             * current time here.
             */
            private String end_time;
            /**
             * code starts null; setCode lets it be filled in after the object is built.
             */
            private String code;
            private String game_name;
            private String game_id;
            private String apk_size;
            private String type;
            private String down_url;
            private String game_icon;
            private String down_num;
            /**
             * gift_state is the only int in GiftBean and reads 0 when absent; every other field is
             * a string.
             */
            private int gift_state;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public String getEnd_time() {
                return end_time;
            }

            public String getCode() {
                return code;
            }

            public String getGame_name() {
                return game_name;
            }

            public String getGame_id() {
                return game_id;
            }

            public String getApk_size() {
                return apk_size;
            }

            public String getType() {
                return type;
            }

            public String getDown_url() {
                return down_url;
            }

            public String getGame_icon() {
                return game_icon;
            }

            public String getDown_num() {
                return down_num;
            }

            public int getGift_state() {
                return gift_state;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setEnd_time(String end_time) {
                this.end_time = end_time;
            }

            public void setCode(String code) {
                this.code = code;
            }

            public void setGame_name(String game_name) {
                this.game_name = game_name;
            }

            public void setGame_id(String game_id) {
                this.game_id = game_id;
            }

            public void setApk_size(String apk_size) {
                this.apk_size = apk_size;
            }

            public void setType(String type) {
                this.type = type;
            }

            public void setDown_url(String down_url) {
                this.down_url = down_url;
            }

            public void setGame_icon(String game_icon) {
                this.game_icon = game_icon;
            }

            public void setDown_num(String down_num) {
                this.down_num = down_num;
            }

            /**
             * Changes this object only. Any list holding the same reference sees the new state.
             */
            public void setGift_state(int gift_state) {
                this.gift_state = gift_state;
            }
        }
    }
}
