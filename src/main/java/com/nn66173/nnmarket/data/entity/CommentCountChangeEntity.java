/*
 * Carries one DataBean whose count and score are both strings, so callers must parse them before
 * any arithmetic, and parsing fails on null.
 */
package com.nn66173.nnmarket.data.entity;

public class CommentCountChangeEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String count;
        private String score;

        public String getCount() {
            return count;
        }

        public String getScore() {
            return score;
        }
    }
}
