/*
 * Carries a result int, a desc string and a list of minimal game records. Unlike most classes in
 * this package, the outer class is Serializable and has setters. A whole response can therefore be
 * built in code or passed on, not only read.
 */
package com.nn66173.nnmarket.data.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Serializing the outer object also needs the concrete list in data to be Serializable. Its
 * DataBean elements are.
 */
public class NewFoundGameEntity implements Serializable {

    /**
     * result reads 0 when absent, so absence and an explicit 0 look the same.
     */
    private int result;
    private String desc;
    private List<DataBean> data;

    public int getResult() {
        return result;
    }

    public String getDesc() {
        return desc;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Stores the given list by reference, so later edits to that list show through getData.
     */
    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        private String id;
        private String game_name;
        private String game_icon;
        /**
         * is_appointment is a string here, so it is tested with equals, not with ==.
         */
        private String is_appointment;

        public String getId() {
            return id;
        }

        public String getGame_name() {
            return game_name;
        }

        public String getGame_icon() {
            return game_icon;
        }

        public String getIs_appointment() {
            return is_appointment;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setGame_name(String game_name) {
            this.game_name = game_name;
        }

        public void setGame_icon(String game_icon) {
            this.game_icon = game_icon;
        }

        public void setIs_appointment(String is_appointment) {
            this.is_appointment = is_appointment;
        }
    }
}
