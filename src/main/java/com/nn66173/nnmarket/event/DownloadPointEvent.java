/*
 * Carries one boxed Boolean, so isShow and getShow may be null as well as true or false.
 */
package com.nn66173.nnmarket.event;

public class DownloadPointEvent {
    Boolean isShow;

    public DownloadPointEvent(Boolean isShow) {
        this.isShow = isShow;
    }

    public Boolean getShow() {
        return isShow;
    }
}
