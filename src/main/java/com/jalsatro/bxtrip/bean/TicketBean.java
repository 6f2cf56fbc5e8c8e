package com.jalsatro.bxtrip.bean;

/** A travel service of TicketFragment: title, description, page link and the icon resource (read back through getId). */
public class TicketBean {
    private String title;
    private String desc;
    private String url;
    private int id;

    public TicketBean(String title, String desc, String url, int id) {
        this.title = title;
        this.desc = desc;
        this.url = url;
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getUrl() {
        return url;
    }

    public int getId() {
        return id;
    }
}
