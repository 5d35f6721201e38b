/*
 * Holds a list of DataBean records, each pairing an id with an apk_name and a game_name, all kept
 * as strings. No setter or constructor assigns any field, so each one stays null until filled from
 * outside the class.
 */
package com.nn66173.nnmarket.data.entity;

import java.util.List;

public class ApkNameListEntity {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String apk_name;
        private String game_name;

        public String getId() {
            return id;
        }

        public String getApk_name() {
            return apk_name;
        }

        public String getGame_name() {
            return game_name;
        }
    }
}
