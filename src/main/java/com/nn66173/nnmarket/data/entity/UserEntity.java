/*
 * Holds a user's DataBean (id, nickname, avatar, mobile) together with two int flags, is_read and
 * is_gift, which sit on the outer object rather than inside data. The outer class is not
 * Serializable, but DataBean is and has setters for all four fields, so the user data can be
 * passed on or edited apart from the wrapper.
 */
package com.nn66173.nnmarket.data.entity;

import java.io.Serializable;

public class UserEntity {

    private DataBean data;
    private int is_read;
    private int is_gift;

    public DataBean getData() {
        return data;
    }

    public int getIs_gift() {
        return is_gift;
    }
    public int getIs_read() {
        return is_read;
    }

    public static class DataBean implements Serializable {
        private String user_id;
        private String nick_name;
        private String head_img;
        private String mobile;

        public String getUserId() {
            return user_id;
        }

        public void setUserId(String user_id) {
            this.user_id = user_id;
        }

        public String getNick_name() {
            return nick_name;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        public String getHead_img() {
            return head_img;
        }

        public void setHead_img(String head_img) {
            this.head_img = head_img;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }
    }
}
