package com.valvatra.master.qianchengxw.bean;

/**
 * An answer handed to a screen: the screen's name, a flag (1 for success) and a message.
 */
public class EventBusBean {

    private String view_name;
    private int flag;
    private String message;

    public EventBusBean(String view_name, int flag, String message) {
        this.view_name = view_name;
        this.flag = flag;
        this.message = message;
    }

    public String getView_name() {
        return view_name;
    }

    public int getFlag() {
        return flag;
    }

    public String getMessage() {
        return message;
    }
}
