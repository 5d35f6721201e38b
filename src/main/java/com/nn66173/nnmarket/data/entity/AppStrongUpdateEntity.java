/*
 * Wraps one DataBean of update text fields together with an int type. The outer class offers only
 * getters. DataBean has a setter for every field and implements Serializable, so an update record
 * can be built or changed in code and passed on whole.
 */
package com.nn66173.nnmarket.data.entity;

import java.io.Serializable;

public class AppStrongUpdateEntity {

    private DataBean data;
    /**
     * type is a primitive, so it reads 0 when absent, and a missing value looks the same as an
     * explicit 0.
     */
    private int type;

    public DataBean getData() {
        return data;
    }

    public int getType() {
        return type;
    }

    public static class DataBean implements Serializable {

        private String appver;
        private String content;
        private String title;
        private String url;
        /**
         * forceupdate is a String, not a boolean, so any test on it must compare strings; it is
         * null until set.
         */
        private String forceupdate;

        public void setAppver(String appver) {
            this.appver = appver;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setForceupdate(String forceupdate) {
            this.forceupdate = forceupdate;
        }

        public String getAppver() {
            return appver;
        }

        public String getContent() {
            return content;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public String getForceupdate() {
            return forceupdate;
        }
    }
}
