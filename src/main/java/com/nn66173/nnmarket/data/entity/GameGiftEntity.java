package com.nn66173.nnmarket.data.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A game's gift list. Each gift has the same six fields as MyGiftEntity.DataBean.GiftBean, which
 * UserGiftActivity copies into a DataBean.
 */
public class GameGiftEntity {

    /**
     * Field names, underscores included, are the JSON keys, since Gson maps by field name. Only
     * DataBean is Serializable, not this wrapper.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Serializable, so it can travel in a Bundle or Intent extra.
     */
    public static class DataBean implements Serializable {

        private String id;
        private String title;
        private String content;
        private String end_time;
        /**
         * The gift code; null until the gift is claimed.
         */
        private String code;
        /**
         * 1 once the gift is claimed, 0 when unset.
         */
        private int gift_state;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getEnd_time() {
            return end_time;
        }

        public String getCode() {
            return code;
        }

        public int getGift_state() {
            return gift_state;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setGift_state(int gift_state) {
            this.gift_state = gift_state;
        }
    }
}
