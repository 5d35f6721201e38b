/*
 * Holds a list of DataBean entries. Each entry is a record made only of strings and carries an
 * image, a url, a type and several ids (game_id, articles_id, theme_id) side by side.
 */
package com.nn66173.nnmarket.data.entity;

import java.util.List;

public class FoundBannerEntity {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String img;
        private String url;
        private String game_id;
        /**
         * type is a plain string with no validation. Nothing in the class ties which of the id
         * fields is present to a given type value.
         */
        private String type;
        private String game_name;
        private String title;
        private String articles_id;
        private String theme_id;
        private String is_appointment;
        /**
         * m_title sits beside title as a separate field. Either may be null, and neither is
         * derived from the other.
         */
        private String m_title;

        public String getImg() {
            return img;
        }

        public String getUrl() {
            return url;
        }

        public String getGame_id() {
            return game_id;
        }

        public String getType() {
            return type;
        }

        public String getGame_name() {
            return game_name;
        }

        public String getTitle() {
            return title;
        }

        public String getArticles_id() {
            return articles_id;
        }

        public String getTheme_id() {
            return theme_id;
        }

        public String getIs_appointment() {
            return is_appointment;
        }

        public String getM_title() {
            return m_title;
        }
    }
}
