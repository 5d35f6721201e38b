/*
 * Models a list of titled groups plus an is_page int beside the list. Each group DataBean holds
 * its own list of GameIdBean entries. Data is read outward through getters only, from the entity
 * to a DataBean to each GameIdBean.
 */
package com.nn66173.nnmarket.data.entity;

import java.util.List;

public class CustomListEntity {

    private int is_page;
    private List<DataBean> data;

    public int getIs_page() {
        return is_page;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String id;
        private String title;
        /**
         * game_id holds a list of GameIdBean objects, not a single id. It is null, not an empty
         * list, when never filled, so loops over it need a null check.
         */
        private List<GameIdBean> game_id;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public List<GameIdBean> getGame_id() {
            return game_id;
        }

        public static class GameIdBean {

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
}
