/*
 * Models a search result as three lists of records (videos, scenic entries and users), each record
 * type being a non-static inner class of this bean. The outer class only stores and hands back the
 * three list references through plain getters and setters. It has no toString, so printing it
 * gives the default Object text. Each inner record formats itself as JSON through Gson in
 * toString, and every field name becomes a JSON key, so renaming a field changes that output.
 * Because the inner classes are not static, creating one in code needs an outer instance, as in
 * bean.new video().
 */
package com.jalsatro.bxtrip.bean;

import com.google.gson.Gson;

import java.util.List;

public class SearchVideoResultBean {
    /**
     * Holds one video entry with location, author, counter and price fields. All fields are
     * package-private, so other code in this package can read or write them without the accessors.
     */
    public class video {
        /**
         * isCollect and isLike keep the is prefix while their accessors drop it (setLike,
         * isLike()), so the JSON key written by toString is isLike, not like; hasFollow keeps the
         * same name in field and accessors.
         */
        boolean isCollect, isLike, hasFollow;

        /**
         * Every String field starts as null, and under Gson's default settings a null field is
         * left out of the toString JSON rather than written as null.
         */
        String description, videoCountry, videoCity, nickname, scenicName, scenicCode,
                videoProvince, serial, url, name, cover, userName, musicName;
        String scenicCity, videoDetailed, videoState, headImg, createTime, goodsCode;
        /**
         * Unset int counters read as 0 and are still written to the toString JSON, so a video
         * whose likeCount was never set prints likeCount 0, exactly like one with zero likes.
         */
        int adultCoreCount, type, relaySum, deduction, commentSum, likeCount;
        /**
         * Stored as a double, so a price such as 199.9 is held only approximately in binary, and
         * an unset price prints as 0.0.
         */
        double adultOfferPrice;

        public void setScenicName(String scenicName) {
            this.scenicName = scenicName;
        }

        public void setLike(boolean like) {
            isLike = like;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setVideoCountry(String videoCountry) {
            this.videoCountry = videoCountry;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setRelaySum(int relaySum) {
            this.relaySum = relaySum;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public void setVideoDetailed(String videoDetailed) {
            this.videoDetailed = videoDetailed;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setScenicCode(String scenicCode) {
            this.scenicCode = scenicCode;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }

        public void setHasFollow(boolean hasFollow) {
            this.hasFollow = hasFollow;
        }

        public void setScenicCity(String scenicCity) {
            this.scenicCity = scenicCity;
        }

        public void setCollect(boolean collect) {
            isCollect = collect;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setAdultCoreCount(int adultCoreCount) {
            this.adultCoreCount = adultCoreCount;
        }

        public void setVideoCity(String videoCity) {
            this.videoCity = videoCity;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setMusicName(String musicName) {
            this.musicName = musicName;
        }

        public void setVideoProvince(String videoProvince) {
            this.videoProvince = videoProvince;
        }

        public void setDeduction(int deduction) {
            this.deduction = deduction;
        }

        public void setSerial(String serial) {
            this.serial = serial;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setCommentSum(int commentSum) {
            this.commentSum = commentSum;
        }

        public void setGoodsCode(String goodsCode) {
            this.goodsCode = goodsCode;
        }

        public void setAdultOfferPrice(double adultOfferPrice) {
            this.adultOfferPrice = adultOfferPrice;
        }

        public void setVideoState(String videoState) {
            this.videoState = videoState;
        }

        public void setLikeCount(int likeCount) {
            this.likeCount = likeCount;
        }

        public String getScenicName() {
            return scenicName;
        }

        public boolean isLike() {
            return isLike;
        }


        public String getDescription() {
            return description;
        }

        public String getVideoCountry() {
            return videoCountry;
        }

        public int getType() {
            return type;
        }

        public int getRelaySum() {
            return relaySum;
        }

        public String getCover() {
            return cover;
        }

        public String getVideoDetailed() {
            return videoDetailed;
        }

        public String getNickname() {
            return nickname;
        }

        public String getScenicCode() {
            return scenicCode;
        }

        public String getHeadImg() {
            return headImg;
        }

        public boolean isHasFollow() {
            return hasFollow;
        }

        public String getScenicCity() {
            return scenicCity;
        }

        public boolean isCollect() {
            return isCollect;
        }

        public String getUserName() {
            return userName;
        }

        public int getAdultCoreCount() {
            return adultCoreCount;
        }

        public String getVideoCity() {
            return videoCity;
        }

        public String getUrl() {
            return url;
        }

        public String getMusicName() {
            return musicName;
        }

        public String getVideoProvince() {
            return videoProvince;
        }

        public int getDeduction() {
            return deduction;
        }

        public String getSerial() {
            return serial;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getName() {
            return name;
        }

        public int getCommentSum() {
            return commentSum;
        }

        public String getGoodsCode() {
            return goodsCode;
        }

        public double getAdultOfferPrice() {
            return adultOfferPrice;
        }

        public String getVideoState() {
            return videoState;
        }

        public int getLikeCount() {
            return likeCount;
        }

        /**
         * Builds a new Gson on every call and reflects over this object's fields, so the text
         * follows the field list exactly. For a video with only url set to "a.mp4", the output
         * holds "url":"a.mp4" plus every primitive at its default, such as "likeCount":0 and
         * "isLike":false, and no keys for the other Strings.
         */
        @Override
        public String toString() {
            return new Gson().toJson(this);
        }
    }

    /**
     * Holds one scenic entry. Every field, latitude and longitude included, is a String, so any
     * numeric use needs parsing by the caller, and hot is kept as text as well.
     */
    public class scenic {
        /**
         * All eight fields start as null and none is a primitive, so a scenic with nothing set
         * prints as {} from toString.
         */
        String countryName, scenicName, picUrl, introduce, latitude, longitude, scenicCode, hot;

        public String getCountryName() {
            return countryName;
        }

        public void setCountryName(String countryName) {
            this.countryName = countryName;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public void setScenicName(String scenicName) {
            this.scenicName = scenicName;
        }

        public void setIntroduce(String introduce) {
            this.introduce = introduce;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public void setScenicCode(String scenicCode) {
            this.scenicCode = scenicCode;
        }

        public void setHot(String hot) {
            this.hot = hot;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }


        public String getPicUrl() {
            return picUrl;
        }

        public String getScenicName() {
            return scenicName;
        }

        public String getIntroduce() {
            return introduce;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getScenicCode() {
            return scenicCode;
        }

        public String getHot() {
            return hot;
        }

        public String getLongitude() {
            return longitude;
        }

        @Override
        public String toString() {
            return new Gson().toJson(this);
        }
    }

    /**
     * Holds one user entry with like and collect flags, two int counters and profile strings. As
     * in video, the boolean fields keep an is prefix that the accessors drop.
     */
    public class user {


        boolean isLike, isCollect;
        int fansSum, likeCount;
        /**
         * age is a String rather than a number, so it prints as a quoted JSON string.
         */
        String followType, sex, age, signature, nickname, url, username;

        public void setLike(boolean like) {
            isLike = like;
        }

        public void setCollect(boolean collect) {
            isCollect = collect;
        }

        public void setFansSum(int fansSum) {
            this.fansSum = fansSum;
        }

        public void setFollowType(String followType) {
            this.followType = followType;
        }

        public boolean isLike() {
            return isLike;
        }

        public boolean isCollect() {
            return isCollect;
        }

        public int getFansSum() {
            return fansSum;
        }

        public String getFollowType() {
            return followType;
        }


        public String getSex() {
            return sex;
        }

        public String getAge() {
            return age;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public void setAge(String age) {
            this.age = age;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public void setLikeCount(int likeCount) {
            this.likeCount = likeCount;
        }

        public String getSignature() {
            return signature;
        }

        public String getNickname() {
            return nickname;
        }

        public String getUrl() {
            return url;
        }

        public String getUsername() {
            return username;
        }

        public int getLikeCount() {
            return likeCount;
        }

        @Override
        public String toString() {
            return new Gson().toJson(this);
        }
    }

    /**
     * Each field shares its name with its element type, which Java allows because field and type
     * names live apart. Each list is null until its setter runs, so a getter can return null as
     * well as an empty list, and code that iterates the result has to handle both.
     */
    List<video> video;
    List<scenic> scenic;
    List<user> user;

    /**
     * Returns the stored reference itself, not a copy, so edits a caller makes to the list show up
     * in this bean. SearchVideoResultBean.video names the same inner class as the bare video in
     * the field declaration.
     */
    public List<SearchVideoResultBean.video> getVideo() {
        return video;
    }

    public List<SearchVideoResultBean.scenic> getScenic() {
        return scenic;
    }

    public List<SearchVideoResultBean.user> getUser() {
        return user;
    }

    /**
     * Stores the caller's list reference without copying, so later edits to that list are visible
     * through getVideo; the other two setters behave the same way.
     */
    public void setVideo(List<SearchVideoResultBean.video> video) {
        this.video = video;
    }

    public void setScenic(List<SearchVideoResultBean.scenic> scenic) {
        this.scenic = scenic;
    }

    public void setUser(List<SearchVideoResultBean.user> user) {
        this.user = user;
    }
}
