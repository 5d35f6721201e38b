/*
 * Holds one page of recommendation rows: an is_page int and a list of DataBean entries. Each entry
 * combines display data (name, images, title, optional video), download data (apk name, size, url,
 * download count) and reservation data (is_appointment, is_order, start time, benefits count).
 * Only benefits_num and is_order have setters, so those are the two fields that can be changed
 * after the object is populated.
 */
package com.nn66173.nnmarket.data.entity;

import java.util.List;

public class RecommendListEntity {

    private int is_page;
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public int getIs_page() {
        return is_page;
    }

    public static class DataBean {
        private String id;
        /**
         * type is an int, and nothing here checks its value, so any populated number is kept as
         * is.
         */
        private int type;
        private String name;
        private String benefits_num;
        private String recommend_img;
        private String game_icon;
        private String game_title;
        /**
         * is_video is an int while is_appointment is a String, so each must be compared with a
         * value of its own type.
         */
        private int is_video;
        private String game_video;
        private String game_video_picture;
        private String apk_name;
        private String apk_size;
        private String is_appointment;
        private int is_order;
        private String start_time;
        private String down_num;
        private String down_url;

        public String getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public String getBenefits_num() {
            return benefits_num;
        }

        public String getRecommend_img() {
            return recommend_img;
        }

        public String getGame_icon() {
            return game_icon;
        }

        public String getGame_title() {
            return game_title;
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

        public String getApk_name() {
            return apk_name;
        }

        public String getApk_size() {
            return apk_size;
        }

        public String getIs_appointment() {
            return is_appointment;
        }
        public int getIs_order() {
            return is_order;
        }
        public String getStart_time() {
            return start_time;
        }
        public String getDown_num() {
            return down_num;
        }
        public String getDown_url() {
            return down_url;
        }

        public void setBenefits_num(String benefits_num) {
            this.benefits_num = benefits_num;
        }

        /**
         * Replaces is_order on an existing entry and leaves the other fields untouched, so a list
         * item can be updated in place.
         */
        public void setIs_order(int is_order) {
            this.is_order = is_order;
        }
    }


}
