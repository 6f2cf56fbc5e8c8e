/*
 * Carries three lists of recommended travel goods, all sharing the one item type
 * CurrentRecommendGoods, which is declared inside this class. Each item is a plain holder with one
 * setter and one getter per field and no checks or conversions. Its toString renders the item as
 * JSON through Gson, so the JSON keys are the Java field names as written here. Renaming a field
 * therefore changes that output.
 */
package com.jalsatro.bxtrip.bean;

import com.google.gson.Gson;

import java.util.List;

public class TravelGoodsRecommendGoods {
	/**
	 * Each list stays null until its setter is called. The getters hand back the very list that
	 * was stored, so changes made through a returned list are seen by this object.
	 */
	List<CurrentRecommendGoods> currentRecommendGoods;
	List<CurrentRecommendGoods> innerRecommendGoods;
	List<CurrentRecommendGoods> abroadRecommendGoods;

	public List<CurrentRecommendGoods> getCurrentRecommendGoods() {
		return currentRecommendGoods;
	}

	public List<CurrentRecommendGoods> getInnerRecommendGoods() {
		return innerRecommendGoods;
	}

	public List<CurrentRecommendGoods> getAbroadRecommendGoods() {
		return abroadRecommendGoods;
	}

	public void setCurrentRecommendGoods(List<CurrentRecommendGoods> currentRecommendGoods) {
		this.currentRecommendGoods = currentRecommendGoods;
	}

	public void setInnerRecommendGoods(List<CurrentRecommendGoods> innerRecommendGoods) {
		this.innerRecommendGoods = innerRecommendGoods;
	}

	public void setAbroadRecommendGoods(List<CurrentRecommendGoods> abroadRecommendGoods) {
		this.abroadRecommendGoods = abroadRecommendGoods;
	}

	/**
	 * This is a non-static inner class, so in Java code an instance can only be created through an
	 * enclosing TravelGoodsRecommendGoods object, for example outer.new CurrentRecommendGoods().
	 */
	public class CurrentRecommendGoods {
		int id;// 商品ID
		String goodsCode;// 商品编号
		String goodsTypeCode;// 商品类型编号
		String goodsName;// 商品名称
		String imgUrls;// 图片地址
		String labels;// 标签

		String departure;// 出发城市
		String destination;// 目的地
		/**
		 * The two prices are doubles, while the counts and the cashback amount below are Strings.
		 * Callers must parse those Strings before doing any arithmetic with them.
		 */
		double adultOfferPrice;// 成人单价
		String adultCoreCount;// 成人可选核心人数
		String coreCount;// 可选人
		String deduction;// 返现数额
		double adultFullPrice;// 原价
		/**
		 * isCruise is a String but isRecommend is an int. In the JSON from toString, the first
		 * appears as a quoted value and the second as a number.
		 */
		String isCruise;// 是否为邮轮

		int isRecommend;// 是否推荐
		int status;// 状态
		int accommodation;// 住宿
		/**
		 * saledAmount and travelDays are primitive ints. When they were never set they read back
		 * as 0, not as null.
		 */
		int saledAmount;// 已出售数量
		int travelDays;// 旅行天数
		String goodsOverview;// 商品概述
		String goodsDetails;// 商品详情
		String notice;// 预订须知
		String hotelInfo;// 酒店信息
		String activityCode;// 活动编号
		String activityName;

		public void setId(int id) {
			this.id = id;
		}

		public void setGoodsCode(String goodsCode) {
			this.goodsCode = goodsCode;
		}

		public void setGoodsTypeCode(String goodsTypeCode) {
			this.goodsTypeCode = goodsTypeCode;
		}

		public void setGoodsName(String goodsName) {
			this.goodsName = goodsName;
		}

		public void setImgUrls(String imgUrls) {
			this.imgUrls = imgUrls;
		}

		public void setLabels(String labels) {
			this.labels = labels;
		}

		public void setDeparture(String departure) {
			this.departure = departure;
		}

		public void setDestination(String destination) {
			this.destination = destination;
		}

		public void setAdultOfferPrice(double adultOfferPrice) {
			this.adultOfferPrice = adultOfferPrice;
		}

		public void setAdultCoreCount(String adultCoreCount) {
			this.adultCoreCount = adultCoreCount;
		}

		public void setCoreCount(String coreCount) {
			this.coreCount = coreCount;
		}

		public void setDeduction(String deduction) {
			this.deduction = deduction;
		}

		public void setAdultFullPrice(double adultFullPrice) {
			this.adultFullPrice = adultFullPrice;
		}

		public void setIsCruise(String isCruise) {
			this.isCruise = isCruise;
		}

		public void setIsRecommend(int isRecommend) {
			this.isRecommend = isRecommend;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public void setAccommodation(int accommodation) {
			this.accommodation = accommodation;
		}

		public void setSaledAmount(int saledAmount) {
			this.saledAmount = saledAmount;
		}

		public void setTravelDays(int travelDays) {
			this.travelDays = travelDays;
		}

		public void setGoodsOverview(String goodsOverview) {
			this.goodsOverview = goodsOverview;
		}

		public void setGoodsDetails(String goodsDetails) {
			this.goodsDetails = goodsDetails;
		}

		public void setNotice(String notice) {
			this.notice = notice;
		}

		public void setHotelInfo(String hotelInfo) {
			this.hotelInfo = hotelInfo;
		}

		public void setActivityCode(String activityCode) {
			this.activityCode = activityCode;
		}

		public void setActivityName(String activityName) {
			this.activityName = activityName;
		}

		public int getId() {
			return id;
		}

		public String getGoodsCode() {
			return goodsCode;
		}

		public String getGoodsTypeCode() {
			return goodsTypeCode;
		}

		public String getGoodsName() {
			return goodsName;
		}

		public String getImgUrls() {
			return imgUrls;
		}

		public String getLabels() {
			return labels;
		}

		public String getDeparture() {
			return departure;
		}

		public String getDestination() {
			return destination;
		}

		public double getAdultOfferPrice() {
			return adultOfferPrice;
		}

		public String getAdultCoreCount() {
			return adultCoreCount;
		}

		public String getCoreCount() {
			return coreCount;
		}

		public String getDeduction() {
			return deduction;
		}

		public double getAdultFullPrice() {
			return adultFullPrice;
		}

		public String getIsCruise() {
			return isCruise;
		}

		public int getIsRecommend() {
			return isRecommend;
		}

		public int getStatus() {
			return status;
		}

		public int getAccommodation() {
			return accommodation;
		}

		public int getSaledAmount() {
			return saledAmount;
		}

		public int getTravelDays() {
			return travelDays;
		}

		public String getGoodsOverview() {
			return goodsOverview;
		}

		public String getGoodsDetails() {
			return goodsDetails;
		}

		public String getNotice() {
			return notice;
		}

		public String getHotelInfo() {
			return hotelInfo;
		}

		public String getActivityCode() {
			return activityCode;
		}

		public String getActivityName() {
			return activityName;
		}

		@Override
		public String toString() {
			// A new Gson instance is built on every call. With Gson's default settings, String
			// fields that are null are left out of the JSON, while numeric fields still set to 0
			// are written out.
			return new Gson().toJson(this);
		}
	}
}
