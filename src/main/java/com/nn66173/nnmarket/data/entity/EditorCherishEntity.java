/*
 * Pairs one detailed DataBean with a list of MoreBean entries, and every member is read-only
 * through getters. DataBean mixes text fields such as title, summary, intro and nickname with game
 * fields such as down_url, apk_size and apk_name, so one object supplies both. Each MoreBean
 * carries only a title, an id and a recommend_img.
 */
package com.nn66173.nnmarket.data.entity;

import java.util.List;

public class EditorCherishEntity {

    private DataBean data;
    /**
     * more is null, not empty, when never filled, so callers iterating it must check first.
     */
    private List<MoreBean> more;

    public DataBean getData() {
        return data;
    }

    public List<MoreBean> getMore() {
        return more;
    }

    public static class DataBean {
        private String title;
        private String recommend_img;
        /**
         * apk_size, read_num and down_num are strings. Any numeric use needs parsing, which throws
         * on null or non-numeric text.
         */
        private String apk_size;
        private String summary;
        /**
         * add_time is kept as a raw string; no date format is checked here.
         */
        private String add_time;
        private String nickname;
        private String game_id;
        private String read_num;
        private String down_num;
        private String game_name;
        private String down_url;
        private String game_icon;
        private String apk_name;
        private String intro;

        public String getTitle() {
            return title;
        }

        public String getRecommend_img() {
            return recommend_img;
        }

        public String getApk_size() {
            return apk_size;
        }

        public String getSummary() {
            return summary;
        }

        public String getAdd_time() {
            return add_time;
        }

        public String getNickname() {
            return nickname;
        }

        public String getGame_id() {
            return game_id;
        }

        public String getRead_num() {
            return read_num;
        }

        public String getDown_num() {
            return down_num;
        }

        public String getGame_name() {
            return game_name;
        }

        public String getDown_url() {
            return down_url;
        }

        public String getGame_icon() {
            return game_icon;
        }

        public String getApk_name() {
            return apk_name;
        }

        public String getIntro() {
            return intro;
        }

    }

    public static class MoreBean {
        private String title;
        private String id;
        private String recommend_img;

        public String getId() {
            return id;
        }

        public String getRecommend_img() {
            return recommend_img;
        }

        public String getTitle() {
            return title;
        }

    }
}
