/*
 * Holds one page of reservation rows: an is_page int and a list of DataBean entries. Each entry
 * carries a game's id, name, icon, recommend image, optional video and picture, order state, start
 * time and benefits count. Every DataBean field has a setter, so entries can be built or edited in
 * code as well as populated. The outer class is not Serializable but DataBean is, so single
 * entries can go where Serializable is required while the page wrapper cannot.
 */
package com.nn66173.nnmarket.data.entity;

import java.io.Serializable;
import java.util.List;

public class ReservationListEntity {

    /**
     * Defaults to 0 until populated.
     */
    private int is_page;
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public int getIs_page() {
        return is_page;
    }

    /**
     * No serialVersionUID is declared, so the runtime computes one from the class shape; adding or
     * removing fields changes that id, and copies serialized before the change will no longer
     * deserialize.
     */
    public static class DataBean implements Serializable{
        private String benefits_num;
        private String id;
        private String game_name;
        private String game_icon;
        private String recommend_img;
        /**
         * is_video and is_order are ints defaulting to 0, while the other fields are Strings
         * defaulting to null.
         */
        private int is_video;
        private String game_video;
        private String game_video_picture;
        private int is_order;
        private String start_time;

        public String getBenefits_num() {
            return benefits_num;
        }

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
        public int getIs_video() {
            return is_video;
        }
        public String getGame_video() {
            return game_video;
        }
        public String getGame_video_picture() {
            return game_video_picture;
        }
        public int getIs_order() {
            return is_order;
        }
        public String getStart_time() {
            return start_time;
        }

        public void setBenefits_num(String benefits_num) {
            this.benefits_num = benefits_num;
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

        /**
         * Lets an entry's is_order change in place without rebuilding the entry or the list.
         */
        public void setIs_order(int is_order) {
            this.is_order = is_order;
        }

        public void setRecommend_img(String recommend_img) {
            this.recommend_img = recommend_img;
        }

        public void setGame_video(String game_video) {
            this.game_video = game_video;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        public void setIs_video(int is_video) {
            this.is_video = is_video;
        }

        public void setGame_video_picture(String game_video_picture) {
            this.game_video_picture = game_video_picture;
        }
    }


}
