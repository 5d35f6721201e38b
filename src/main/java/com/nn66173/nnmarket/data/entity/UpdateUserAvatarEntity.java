/*
 * Wraps one DataBean holding a single head_img string, which is null until populated and has no
 * setter.
 */
package com.nn66173.nnmarket.data.entity;

public class UpdateUserAvatarEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String head_img;

        public String getHead_img() {
            return head_img;
        }
    }
}
