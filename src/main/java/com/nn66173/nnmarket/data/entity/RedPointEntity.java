package com.nn66173.nnmarket.data.entity;

/**
 * Flags for the red dot badges; both default to 0 when absent.
 */
public class RedPointEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int is_read;
        private int is_gift;

        public int getIs_read() {
            return is_read;
        }

        public int getIs_gift() {
            return is_gift;
        }
    }
}
