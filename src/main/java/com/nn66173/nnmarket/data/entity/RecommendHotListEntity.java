/*
 * Holds a list of DataBean entries, each giving a game's id, name, icon and an is_appointment
 * value, all as Strings with getters only.
 */
package com.nn66173.nnmarket.data.entity;

import java.util.List;

public class RecommendHotListEntity {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String game_name;
        private String game_icon;
        /**
         * Kept as a String, so callers compare it as text rather than as a number.
         */
        private String is_appointment;

        public String getId() {
            return id;
        }

        public String getGame_name() {
            return game_name;
        }

        public String getGame_icon() {
            return game_icon;
        }

        public String getIs_appointment() {
            return is_appointment;
        }
    }
}
