/*
 * Describes one topic: a sub_title, a recommend_img, a list of intro strings, and a list of
 * GamesBean entries with name, icon, title and download fields. All members are read only through
 * getters, from the entity to its DataBean to each GamesBean.
 */
package com.nn66173.nnmarket.data.entity;

import java.util.List;

public class GameTopicEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String sub_title;
        private String recommend_img;
        /**
         * intro is a list of strings, not one text, so a reader must join or iterate it. It is
         * null, not empty, when absent.
         */
        private List<String> intro;
        private List<GamesBean> games;

        public String getSub_title() {
            return sub_title;
        }

        public String getRecommend_img() {
            return recommend_img;
        }

        public List<String> getIntro() {
            return intro;
        }

        public List<GamesBean> getGames() {
            return games;
        }

        public static class GamesBean {

            private String id;
            private String game_name;
            private String game_icon;
            private String game_title;
            /**
             * down_url, apk_size and apk_name are the download details. GamesBean has no down_num
             * field, so a topic game carries no download count.
             */
            private String down_url;
            private String apk_size;
            private String apk_name;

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

            public String getApk_size() {
                return apk_size;
            }

            public String getApk_name() {
                return apk_name;
            }
        }
    }
}
