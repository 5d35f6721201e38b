/*
 * Holds a list of minimal game records, each with id, game_name, game_icon and is_appointment as
 * strings. The class exposes only getters, so every field stays null unless filled from outside
 * the class.
 */
package com.nn66173.nnmarket.data.entity;

import java.util.List;

public class GameDetailGuessLikeEntity {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String id;
        private String game_name;
        private String game_icon;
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
