/*
 * Wraps one Serializable DataBean describing a single game: naming, media, download, platform, tag
 * and rating fields. All of these are strings except the disc_rec_img list. Every string field
 * starts as "", so a partly filled object reads "" rather than null for any value not supplied.
 * Every field has a plain setter and getter with no checks or conversion, so values pass through
 * unchanged.
 */
package com.nn66173.nnmarket.data.entity;

import java.io.Serializable;
import java.util.List;

public class GameDetailEntity {

    /**
     * No constructor or setter assigns data, so getData returns null until something fills the
     * field from outside the class's normal API.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * DataBean implements Serializable while the outer class does not, so only the inner object
     * can be serialized on its own. Writing it also requires the concrete list in disc_rec_img to
     * be Serializable.
     */
    public static class DataBean implements Serializable {

        /**
         * A setter can still store null over the "" default.
         */
        private String id = "";
        private String game_name = "";
        private String game_icon = "";
        private String game_desc = "";
        private String game_title = "";
        private String version = "";
        private String down_url = "";
        /**
         * down_num and apk_size are strings. For example, Integer.parseInt on the "" default
         * throws NumberFormatException, so check for empty before converting.
         */
        private String down_num = "";
        private String apk_size = "";
        private String apk_name = "";
        private String channel = "";
        /**
         * game_video and game_video_picture are independent fields. Nothing links them, so an
         * empty video with a filled picture is a possible state.
         */
        private String game_video = "";
        private String game_video_picture = "";
        private String language = "";
        private String system = "";
        /**
         * update_time is an unparsed string; no date format is enforced.
         */
        private String update_time = "";
        private String developer = "";
        private String disc_img = "";
        /**
         * tags is one string, not a list, so any separate tags must be split out by whoever reads
         * it.
         */
        private String tags = "";
        private String total = "";
        private String score = "";
        /**
         * disc_rec_img is the one field without a "" style default. getDisc_rec_img returns null,
         * not an empty list, until setDisc_rec_img runs.
         */
        private List<String> disc_rec_img;

        public void setId(String id) {
            this.id = id;
        }

        public void setGame_name(String game_name) {
            this.game_name = game_name;
        }

        public void setGame_icon(String game_icon) {
            this.game_icon = game_icon;
        }

        public void setGame_desc(String game_desc) {
            this.game_desc = game_desc;
        }

        public void setGame_title(String game_title) {
            this.game_title = game_title;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public void setDown_url(String down_url) {
            this.down_url = down_url;
        }

        public void setDown_num(String down_num) {
            this.down_num = down_num;
        }

        public void setApk_size(String apk_size) {
            this.apk_size = apk_size;
        }

        public void setApk_name(String apk_name) {
            this.apk_name = apk_name;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public void setGame_video(String game_video) {
            this.game_video = game_video;
        }

        public void setGame_video_picture(String game_video_picture) {
            this.game_video_picture = game_video_picture;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        public void setSystem(String system) {
            this.system = system;
        }

        public void setUpdate_time(String update_time) {
            this.update_time = update_time;
        }

        public void setDeveloper(String developer) {
            this.developer = developer;
        }

        public void setDisc_img(String disc_img) {
            this.disc_img = disc_img;
        }

        public void setTags(String tags) {
            this.tags = tags;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        /**
         * Stores the score text unchanged. No range or format check is applied, so any string is
         * accepted.
         */
        public void setScore(String score) {
            this.score = score;
        }

        /**
         * The list is stored by reference, so later changes to the caller's list show through
         * getDisc_rec_img.
         */
        public void setDisc_rec_img(List<String> disc_rec_img) {
            this.disc_rec_img = disc_rec_img;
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

        public String getGame_desc() {
            return game_desc;
        }

        public String getGame_title() {
            return game_title;
        }

        public String getVersion() {
            return version;
        }

        public String getDown_url() {
            return down_url;
        }

        public String getDown_num() {
            return down_num;
        }

        public String getApk_size() {
            return apk_size;
        }

        public String getApk_name() {
            return apk_name;
        }

        public String getChannel() {
            return channel;
        }

        public String getGame_video() {
            return game_video;
        }

        public String getGame_video_picture() {
            return game_video_picture;
        }

        public String getLanguage() {
            return language;
        }

        public String getSystem() {
            return system;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public String getDeveloper() {
            return developer;
        }

        public String getDisc_img() {
            return disc_img;
        }

        public String getTags() {
            return tags;
        }

        public String getTotal() {
            return total;
        }

        /**
         * The score as stored, e.g. "4.5"; "" by default.
         */
        public String getScore() {
            return score;
        }

        /**
         * Returns the stored list itself, not a copy. A caller that modifies it changes this
         * object's state.
         */
        public List<String> getDisc_rec_img() {
            return disc_rec_img;
        }
    }
}
