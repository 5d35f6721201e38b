package com.nn66173.nnmarket.data.bean;

import com.blankj.utilcode.util.StringUtils;

import java.io.Serializable;

/**
 * Serializable, so it can be passed between components. Every getter goes through StringUtils.null2Length0, while
 * setters store raw values.
 */
public class DownloadBean implements Serializable {

    private String id;

    private String icon;

    private String name;

    private String url;

    private String apk_name;

    public DownloadBean(String id, String icon, String name, String url, String apk_name) {
        this.id = id;
        this.icon = icon;
        this.name = name;
        this.url = url;
        this.apk_name = apk_name;
    }

    public String getApk_name() {
        return StringUtils.null2Length0(apk_name);
    }

    public String getIcon() {
        return StringUtils.null2Length0(icon);
    }

    /**
     * As with the other getters, the value goes through StringUtils.null2Length0, so what a getter returns can differ
     * from what was set.
     */
    public String getId() {
        return StringUtils.null2Length0(id);
    }

    public String getName() {
        return StringUtils.null2Length0(name);
    }

    public String getUrl() {
        return StringUtils.null2Length0(url);
    }

    public void setApk_name(String apk_name) {
        this.apk_name = apk_name;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Reads raw fields, not the StringUtils.null2Length0-wrapped getters, and leaves out id.
     */
    @Override
    public String toString() {
        return "DownloadBean{" +
                "icon='" + icon + '\'' +
                ", name='" + name + '\'' +
                ", url='" + url + '\'' +
                ", apk_name='" + apk_name + '\'' +
                '}';
    }


}
