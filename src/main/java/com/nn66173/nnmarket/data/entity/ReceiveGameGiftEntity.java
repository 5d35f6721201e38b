/*
 * Wraps one DataBean holding a single gift_number string; both stay null until populated.
 */
package com.nn66173.nnmarket.data.entity;

public class ReceiveGameGiftEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String gift_number;

        public String getGift_number() {
            return gift_number;
        }
    }
}
