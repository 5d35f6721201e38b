/*
 * Holds a list of game records with an is_page int. Each DataBean is Serializable and has a setter
 * for every field, so an entry can be changed in place and passed on. Besides name and icon, a
 * record carries benefits_num, count and start_time as strings, two video fields, and two int
 * fields, is_video and is_order.
 */
package com.nn66173.nnmarket.data.entity;

import java.io.Serializable;
import java.util.List;

public class MyReservationListEntity {

    private int is_page;
    private List<DataBean> data;

    public int getIs_page() {
        return is_page;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private String id;
        private String game_name;
        private String game_icon;
        private String recommend_img;
        /**
         * benefits_num and count are strings. Arithmetic on them needs parsing, which throws on
         * null or empty text.
         */
        private String benefits_num;
        private String count;
        /**
         * start_time is a raw string with no format enforced.
         */
        private String start_time;
        private String game_video;
        private String game_video_picture;
        /**
         * is_video stands beside game_video and game_video_picture, and nothing here keeps it in
         * step with them. Like is_order, it reads 0 when absent.
         */
        private int is_video;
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

        public String getRecommend_img() {
            return recommend_img;
        }

        public String getBenefits_num() {
            return benefits_num;
        }

        public String getCount() {
            return count;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getGame_video() {
            return game_video;
        }

        public String getGame_video_picture() {
            return game_video_picture;
        }

        public int getIs_video() {
            return is_video;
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

        public void setRecommend_img(String recommend_img) {
            this.recommend_img = recommend_img;
        }

        public void setBenefits_num(String benefits_num) {
            this.benefits_num = benefits_num;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        public void setGame_video(String game_video) {
            this.game_video = game_video;
        }

        public void setGame_video_picture(String game_video_picture) {
            this.game_video_picture = game_video_picture;
        }

        public void setIs_video(int is_video) {
            this.is_video = is_video;
        }

        /**
         * Updates only this bean. A change made to an entry inside a list is visible through every
         * other reference to that entry.
         */
        public void setIs_order(int is_order) {
            this.is_order = is_order;
        }
    }
}
