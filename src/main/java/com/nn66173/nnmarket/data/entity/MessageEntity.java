/*
 * Holds one list of message records plus an is_page int. Each DataBean is a wide Serializable
 * record of strings, with is_read as its single int. Every DataBean field has a setter, so a
 * record can be edited in place and then passed on whole. For example, is_read can be changed
 * through setIs_read.
 */
package com.nn66173.nnmarket.data.entity;

import java.io.Serializable;
import java.util.List;

public class MessageEntity {

    /**
     * is_page reads 0 when absent, so absence and an explicit 0 are indistinguishable.
     */
    private int is_page;
    private List<DataBean> data;

    public int getIs_page() {
        return is_page;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Every field is a String or an int, so the bean serializes without extra handling.
     */
    public static class DataBean implements Serializable{

        private String id;
        private String title;
        private String summary;
        private String part_id;
        private String is_pub;
        /**
         * lastupdate and add_time are separate raw strings. No format, and no order between them,
         * is checked.
         */
        private String lastupdate;
        private String tags;
        /**
         * sort is a string, so comparing it as text puts "10" before "9" unless it is parsed to a
         * number first.
         */
        private String sort;
        private String update_admin_id;
        private String add_time;
        private String intro;
        private String recommend_img;
        private String game_id;
        private String go_url;
        private String type;
        private String user_id;
        private String img;
        private String is_recommend;
        private String create_admin_id;
        /**
         * read_num is a string even though is_read is an int. Incrementing it needs a parse, an
         * addition and setRead_num, e.g. "7" becomes "8".
         */
        private String read_num;
        /**
         * is_read is the one primitive in DataBean. It reads 0 when absent and is the only field
         * that cannot be null.
         */
        private int is_read;
        private String source;
        private String nickname;
        private String game_name;
        private String game_icon;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getSummary() {
            return summary;
        }

        public String getPart_id() {
            return part_id;
        }

        public String getIs_pub() {
            return is_pub;
        }

        public String getLastupdate() {
            return lastupdate;
        }

        public String getTags() {
            return tags;
        }

        public String getSort() {
            return sort;
        }

        public String getUpdate_admin_id() {
            return update_admin_id;
        }

        public String getAdd_time() {
            return add_time;
        }

        public String getIntro() {
            return intro;
        }

        /**
         * Returns Object although the field and setRecommend_img use String. Callers receive the
         * string typed as Object and must cast it or call toString, which throws on null.
         */
        public Object getRecommend_img() {
            return recommend_img;
        }

        public String getGame_id() {
            return game_id;
        }

        public String getGo_url() {
            return go_url;
        }

        /**
         * Also typed Object over a String field, so the same cast or null check applies when
         * reading type.
         */
        public Object getType() {
            return type;
        }

        /**
         * user_id is returned as Object too, so comparing it with a String id needs a cast or
         * String.valueOf.
         */
        public Object getUser_id() {
            return user_id;
        }

        public String getImg() {
            return img;
        }

        public String getIs_recommend() {
            return is_recommend;
        }

        public String getCreate_admin_id() {
            return create_admin_id;
        }

        public String getRead_num() {
            return read_num;
        }

        public int getIs_read() {
            return is_read;
        }

        public String getSource() {
            return source;
        }

        public String getNickname() {
            return nickname;
        }

        public String getGame_name() {
            return game_name;
        }

        public String getGame_icon() {
            return game_icon;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public void setPart_id(String part_id) {
            this.part_id = part_id;
        }

        public void setIs_pub(String is_pub) {
            this.is_pub = is_pub;
        }

        public void setLastupdate(String lastupdate) {
            this.lastupdate = lastupdate;
        }

        public void setTags(String tags) {
            this.tags = tags;
        }

        public void setSort(String sort) {
            this.sort = sort;
        }

        public void setUpdate_admin_id(String update_admin_id) {
            this.update_admin_id = update_admin_id;
        }

        public void setAdd_time(String add_time) {
            this.add_time = add_time;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public void setRecommend_img(String recommend_img) {
            this.recommend_img = recommend_img;
        }

        public void setGame_id(String game_id) {
            this.game_id = game_id;
        }

        public void setGo_url(String go_url) {
            this.go_url = go_url;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public void setIs_recommend(String is_recommend) {
            this.is_recommend = is_recommend;
        }

        public void setCreate_admin_id(String create_admin_id) {
            this.create_admin_id = create_admin_id;
        }

        public void setRead_num(String read_num) {
            this.read_num = read_num;
        }

        /**
         * Changes only this object. Lists holding the same DataBean reference see the update, but
         * no copy elsewhere does.
         */
        public void setIs_read(int is_read) {
            this.is_read = is_read;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setGame_name(String game_name) {
            this.game_name = game_name;
        }

        public void setGame_icon(String game_icon) {
            this.game_icon = game_icon;
        }
    }
}
