/*
 * Holds one page of comments: an is_page int plus a list of DataBean rows, each with author,
 * rating, text and a like state. Most fields have only getters, so they keep the values they were
 * populated with; only count and is_like can be changed afterwards.
 */
package com.nn66173.nnmarket.data.entity;

import java.util.List;

public class OtherCommentEntity {

    private int is_page;
    /**
     * Null until populated. getData returns this list itself, so any change a caller makes to it
     * changes this object.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public int getIs_page() {
        return is_page;
    }

    public static class DataBean {
        private String count;
        private String nickname;
        private String star;
        private String id;
        private String add_time;
        private String head_img;
        private String content;
        /**
         * Defaults to 0 when not populated, while the String fields default to null.
         */
        private int is_like;

        public String getCount() {
            return count;
        }

        public String getNickname() {
            return nickname;
        }

        public String getStar() {
            return star;
        }

        public String getId() {
            return id;
        }

        public String getAdd_time() {
            return add_time;
        }

        public String getHead_img() {
            return head_img;
        }

        public String getContent() {
            return content;
        }

        public int getIs_like() {
            return is_like;
        }

        /**
         * count is a String, so a caller that changes it as a number must format it before setting
         * it.
         */
        public void setCount(String count) {
            this.count = count;
        }

        public void setIs_like(int is_like) {
            this.is_like = is_like;
        }
    }


}
