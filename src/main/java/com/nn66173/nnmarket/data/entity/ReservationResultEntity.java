/*
 * Wraps one DataBean with an int is_order and a String benefits_num, which default to 0 and null
 * until populated.
 */
package com.nn66173.nnmarket.data.entity;

public class ReservationResultEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int is_order;
        private String benefits_num;

        public int getIs_order() {
            return is_order;
        }

        public String getBenefits_num() {
            return benefits_num;
        }
    }
}
