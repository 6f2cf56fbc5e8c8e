package com.jalsatro.bxtrip.bean;

import java.util.List;

/**
 * The reply of the users a search-home tab suggests following.
 */
public class InterestUserBean {
    String code;
    List<DataBean> data;

    public String getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One suggested user: name, avatar, signature, badges, whether the viewer follows them and the
     * covers of their latest works.
     */
    public static class DataBean {
        String userName;
        String nickName;
        String url;
        String signature;
        boolean bigV;
        boolean brand;
        boolean follow;
        List<String> works;

        public String getUserName() {
            return userName;
        }

        public String getNickName() {
            return nickName;
        }

        public String getUrl() {
            return url;
        }

        public String getSignature() {
            return signature;
        }

        public boolean isBigV() {
            return bigV;
        }

        public boolean isBrand() {
            return brand;
        }

        public boolean isFollow() {
            return follow;
        }

        public void setFollow(boolean follow) {
            this.follow = follow;
        }

        public List<String> getWorks() {
            return works;
        }
    }
}
