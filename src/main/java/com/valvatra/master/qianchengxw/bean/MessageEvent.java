package com.valvatra.master.qianchengxw.bean;

/**
 * Posted when a tab page finishes loading: "open" on a tab's own page, anything else on a page
 * reached from it.
 */
public class MessageEvent {

    private String message;

    public MessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
