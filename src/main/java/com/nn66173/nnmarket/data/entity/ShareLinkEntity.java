/*
 * Wraps one DataBean carrying a url, game icon, game name and content text, all Strings with
 * getters only, so each keeps its populated value or stays null.
 */
package com.nn66173.nnmarket.data.entity;

public class ShareLinkEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String url;
        private String game_icon;
        private String game_name;
        private String content;

        public String getUrl() {
            return url;
        }

        public String getGame_icon() {
            return game_icon;
        }

        public String getGame_name() {
            return game_name;
        }

        public String getContent() {
            return content;
        }
    }
}
