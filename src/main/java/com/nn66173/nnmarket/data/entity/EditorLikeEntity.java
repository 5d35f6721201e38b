/*
 * Wraps one DataBean whose only field is the int is_like; it reads 0 when absent.
 */
package com.nn66173.nnmarket.data.entity;

public class EditorLikeEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int is_like;

        public int getIs_like() {
            return is_like;
        }
    }
}
