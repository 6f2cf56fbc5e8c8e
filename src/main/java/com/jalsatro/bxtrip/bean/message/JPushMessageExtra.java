package com.jalsatro.bxtrip.bean.message;

/**
 * The extras of a custom push message (the JSON of JPushInterface.EXTRA_EXTRA, read with Gson): the
 * kind of reminder (点赞, 评论, 签到 ...), its date and the page it links to.
 */
public class JPushMessageExtra {
    private String messagType;
    private String date;
    private String url;

    public String getMessagType() { return messagType; }
    public String getDate() { return date; }
    public String getUrl() { return url; }
}
