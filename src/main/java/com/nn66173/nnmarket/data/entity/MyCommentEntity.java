/*
 * Wraps one DataBean describing a single comment: author head_img and nickname, add_time, star,
 * content, like state and id. Only is_like and like_count have setters, so they are the only
 * fields that can be changed in place after loading.
 */
package com.nn66173.nnmarket.data.entity;

public class MyCommentEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String head_img;
        private String nickname;
        private String add_time;
        private String star;
        private String content;
        /**
         * is_like is an int and reads 0 when absent.
         */
        private int is_like;
        /**
         * like_count is a string while is_like is an int. Updating both together, e.g. is_like 0
         * to 1 and like_count "4" to "5", needs a parse, an add and setLike_count.
         */
        private String like_count;
        private String id;

        public String getHead_img() {
            return head_img;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAdd_time() {
            return add_time;
        }

        public String getStar() {
            return star;
        }

        public String getContent() {
            return content;
        }

        public int getIs_like() {
            return is_like;
        }

        public String getLike_count() {
            return like_count;
        }

        public String getId() {
            return id;
        }

        public void setIs_like(int is_like) {
            this.is_like = is_like;
        }

        public void setLike_count(String like_count) {
            this.like_count = like_count;
        }
    }
}
