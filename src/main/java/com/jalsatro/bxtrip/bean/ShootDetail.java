/*
 * Models one shoot record: author and text fields, counters, location strings, image URLs, a tag
 * list and a goods block holding recommended products. The top level keeps flat fields plus three
 * nested types (Goods, CurrentRecommendGoods and tag), all non-static inner classes, so creating
 * one in code needs a ShootDetail instance. toString on the top level serializes the whole tree
 * through Gson by reflection, including the goods and tag objects. Field names are the JSON keys,
 * so renaming liekSum, nickeName, povince or any other field changes its key in that output.
 */
package com.jalsatro.bxtrip.bean;

import com.google.gson.Gson;

import java.util.List;

public class ShootDetail {

    /**
     * String fields start as null and are dropped from the toString JSON under Gson defaults.
     */
    String sex,shootTitle,headUrl,nickeName,userName,description,videoState;
    /**
     * These counters are primitives, so they default to 0 and are still written to the JSON; a
     * never-set liekSum and a real zero print the same.
     */
    int liekSum,collectSum,commentSum;
    String voiceUrl,scenicCode,scenicName,country,povince,city,detailed,shootId;
    /**
     * Flags default to false. Unlike the search-result beans, these fields carry no is prefix, so
     * isLike() reads like and the JSON key is like.
     */
    boolean like,follow,collect;
    /**
     * Image addresses come as a list here, whereas CurrentRecommendGoods keeps imgUrls as a single
     * String.
     */
    List<String> imgUrl;
    List<tag> tag;
    /**
     * goods stays null until set. While it is null, toString omits it and
     * getGoods().getCurrentRecommendGoods() throws a NullPointerException.
     */
    Goods goods;

    public Goods getGoods() {
        return goods;
    }

    public void setGoods(Goods goods) {
        this.goods = goods;
    }

    /**
     * Stores the given list reference as is, and getImgUrl hands back that same list, so an edit
     * made through either side is seen by the other.
     */
    public void setImgUrl(List<String> imgUrl) {
        this.imgUrl = imgUrl;
    }
    public List<String> getImgUrl() {
        return imgUrl;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getVideoState() {
        return videoState;
    }

    public void setVideoState(String videoState) {
        this.videoState = videoState;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public void setNickeName(String nickeName) {
        this.nickeName = nickeName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLiekSum(int liekSum) {
        this.liekSum = liekSum;
    }

    public void setCollectSum(int collectSum) {
        this.collectSum = collectSum;
    }

    public void setCommentSum(int commentSum) {
        this.commentSum = commentSum;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    public void setScenicCode(String scenicCode) {
        this.scenicCode = scenicCode;
    }

    public void setScenicName(String scenicName) {
        this.scenicName = scenicName;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setPovince(String povince) {
        this.povince = povince;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDetailed(String detailed) {
        this.detailed = detailed;
    }

    public void setShootId(String shootId) {
        this.shootId = shootId;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    public void setCollect(boolean collect) {
        this.collect = collect;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    /**
     * Takes a list of the inner tag class; ShootDetail.tag refers to the same type as the bare tag
     * in the field declaration.
     */
    public void setTag(List<ShootDetail.tag> tag) {
        this.tag = tag;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String getNickeName() {
        return nickeName;
    }

    public String getUserName() {
        return userName;
    }

    public String getDescription() {
        return description;
    }

    public String getShootTitle() {
        return shootTitle;
    }

    public void setShootTitle(String shootTitle) {
        this.shootTitle = shootTitle;
    }

    public int getLiekSum() {
        return liekSum;
    }

    public int getCollectSum() {
        return collectSum;
    }

    public int getCommentSum() {
        return commentSum;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public String getScenicCode() {
        return scenicCode;
    }

    public String getScenicName() {
        return scenicName;
    }

    public String getCountry() {
        return country;
    }

    public String getPovince() {
        return povince;
    }

    public String getCity() {
        return city;
    }

    public String getDetailed() {
        return detailed;
    }

    public String getShootId() {
        return shootId;
    }

    public boolean isFollow() {
        return follow;
    }

    public boolean isCollect() {
        return collect;
    }

    public boolean isLike() {
        return like;
    }

    public List<ShootDetail.tag> getTag() {
        return tag;
    }


    /**
     * A new Gson walks this object and its nested goods and tag objects by reflection. Goods and
     * CurrentRecommendGoods have no toString of their own, but their fields still appear nested
     * here because Gson reads fields, not toString. Example: with only shootId set to "s1", the
     * output holds shootId, the three counters at 0 and the three flags at false, with no key for
     * sex or goods.
     */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    /**
     * Wraps the recommended goods list. If goods is set but its list is not, goods prints as {}
     * inside the parent JSON.
     */
    public class Goods{
        List<CurrentRecommendGoods> currentRecommendGoods;

        public void setCurrentRecommendGoods(List<CurrentRecommendGoods> currentRecommendGoods) {
            this.currentRecommendGoods = currentRecommendGoods;
        }

        public List<CurrentRecommendGoods> getCurrentRecommendGoods() {
            return currentRecommendGoods;
        }
    }
    /**
     * One recommended product. deduction is a String here but an int in
     * SearchVideoResultBean.video, so a value cannot be moved between the two without conversion.
     */
    public class CurrentRecommendGoods{
        /**
         * isCruise is a String, not a boolean, so it prints as a quoted string rather than true or
         * false.
         */
        String deduction,isCruise,goodsOverview,destination,activityName,hotelInfo,labels,coreCount,goodsCode,departure;
        String activityCode,goodsTypeCode,imgUrls,goodsName,goodsDetails,notice;
        /**
         * Both prices are doubles and read as 0.0 when unset, which prints the same as a real zero
         * price.
         */
        double adultOfferPrice,adultFullPrice;
        /**
         * isRecommend and status are ints rather than booleans, and nothing in this class limits
         * their range. All seven fields default to 0.
         */
        int accommodation,adultCoreCount,isRecommend,id,saledAmount,status,travelDays;

        public void setDestination(String destination) {
            this.destination = destination;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setAccommodation(int accommodation) {
            this.accommodation = accommodation;
        }

        public void setAdultOfferPrice(double adultOfferPrice) {
            this.adultOfferPrice = adultOfferPrice;
        }

        public void setNotice(String notice) {
            this.notice = notice;
        }

        public void setAdultCoreCount(int adultCoreCount) {
            this.adultCoreCount = adultCoreCount;
        }

        public void setImgUrls(String imgUrls) {
            this.imgUrls = imgUrls;
        }

        public void setLabels(String labels) {
            this.labels = labels;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public void setGoodsOverview(String goodsOverview) {
            this.goodsOverview = goodsOverview;
        }

        public void setIsRecommend(int isRecommend) {
            this.isRecommend = isRecommend;
        }

        public void setHotelInfo(String hotelInfo) {
            this.hotelInfo = hotelInfo;
        }

        public void setDeduction(String deduction) {
            this.deduction = deduction;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setGoodsDetails(String goodsDetails) {
            this.goodsDetails = goodsDetails;
        }

        public void setActivityName(String activityName) {
            this.activityName = activityName;
        }

        public void setCoreCount(String coreCount) {
            this.coreCount = coreCount;
        }

        public void setActivityCode(String activityCode) {
            this.activityCode = activityCode;
        }

        public void setAdultFullPrice(double adultFullPrice) {
            this.adultFullPrice = adultFullPrice;
        }

        public void setSaledAmount(int saledAmount) {
            this.saledAmount = saledAmount;
        }

        public void setIsCruise(String isCruise) {
            this.isCruise = isCruise;
        }

        public void setDeparture(String departure) {
            this.departure = departure;
        }

        public void setGoodsTypeCode(String goodsTypeCode) {
            this.goodsTypeCode = goodsTypeCode;
        }

        public void setTravelDays(int travelDays) {
            this.travelDays = travelDays;
        }

        public void setGoodsCode(String goodsCode) {
            this.goodsCode = goodsCode;
        }

        public String getDestination() {
            return destination;
        }

        public int getStatus() {
            return status;
        }

        public int getAccommodation() {
            return accommodation;
        }

        public double getAdultOfferPrice() {
            return adultOfferPrice;
        }

        public String getNotice() {
            return notice;
        }

        public int getAdultCoreCount() {
            return adultCoreCount;
        }

        public String getImgUrls() {
            return imgUrls;
        }

        public String getLabels() {
            return labels;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getGoodsOverview() {
            return goodsOverview;
        }

        public int getIsRecommend() {
            return isRecommend;
        }

        public String getHotelInfo() {
            return hotelInfo;
        }

        public String getDeduction() {
            return deduction;
        }

        public int getId() {
            return id;
        }

        public String getGoodsDetails() {
            return goodsDetails;
        }

        public String getActivityName() {
            return activityName;
        }

        public String getCoreCount() {
            return coreCount;
        }

        public String getActivityCode() {
            return activityCode;
        }

        public double getAdultFullPrice() {
            return adultFullPrice;
        }

        public int getSaledAmount() {
            return saledAmount;
        }

        public String getIsCruise() {
            return isCruise;
        }

        public String getDeparture() {
            return departure;
        }

        public String getGoodsTypeCode() {
            return goodsTypeCode;
        }

        public int getTravelDays() {
            return travelDays;
        }

        public String getGoodsCode() {
            return goodsCode;
        }
    }

    /**
     * One tag attached to the shoot. Only tagId is a primitive, so a tag with nothing set prints
     * as {"tagId":0}.
     */
    public class tag{
        int tagId;
        String tagName,shootSerial,tagType;

        public void setShootSerial(String shootSerial) {
            this.shootSerial = shootSerial;
        }

        public void setTagType(String tagType) {
            this.tagType = tagType;
        }

        public void setTagId(int tagId) {
            this.tagId = tagId;
        }

        public void setTagName(String tagName) {
            this.tagName = tagName;
        }

        public String getShootSerial() {
            return shootSerial;
        }

        public String getTagType() {
            return tagType;
        }

        public int getTagId() {
            return tagId;
        }

        public String getTagName() {
            return tagName;
        }

        @Override
        public String toString() {
            return new Gson().toJson(this);
        }
    }

}
