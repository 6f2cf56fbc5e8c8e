/*
 * Holds one page of a goods search: a total row count and a list of goods entries, each a large
 * record of codes, names, prices, flags, counts and text blocks. The list and the count are set
 * separately, and the nested goods class is an inner class whose instances belong to an outer
 * result. Both levels print themselves as Gson JSON.
 */
package com.jalsatro.bxtrip.bean;

import com.google.gson.Gson;

import java.util.List;

public class SearchGoodsResultBean
{

	/**
	 * Kept apart from the list; nothing here ties it to goodsDataList's size, so it can describe
	 * more rows than the list holds.
	 */
	int totalRows;
	/**
	 * Null until set, so check it before iterating.
	 */
	List<goods> goodsDataList;

	public List<goods> getGoodsDataList() { return goodsDataList; }

	public int getTotalRows()
	{
		return totalRows;
	}

	public void setGoodsDataList(List<goods> goodsDataList) { this.goodsDataList = goodsDataList; }

	public void setTotalRows(int totalRows)
	{
		this.totalRows = totalRows;
	}

	/**
	 * A non-static inner class with a lowercase name, so code outside must create each entry
	 * through an outer SearchGoodsResultBean instance.
	 */
	public class goods
	{

		int id;
		String goodsCode;
		String goodsTypeCode;
		String goodsName;
		/**
		 * A single string even though the name is plural; nothing here splits it into separate
		 * URLs.
		 */
		String imgUrls;
		String labels;
		String departure;
		/**
		 * Prices are doubles, so sums or comparisons can carry floating-point rounding.
		 */
		double adultOfferPrice;
		double adultFullPrice;
		/**
		 * These three are plain ints, and no values or ranges are checked or named here.
		 */
		int isCruise;
		int isRecommend;
		int status;
		int accommodation;
		int saledAmount;
		int travelDays;
		/**
		 * Text blocks such as the overview, details, notice and hotel info are held as-is, with no
		 * length limit or format checked here.
		 */
		String goodsOverview;
		String goodsDetails;
		String notice;
		String hotelInfo;
		String activityCode;
		String activityName;
		String destination;
		/**
		 * Plain int counts that read 0 until set.
		 */
		int adultCoreCount;
		int coreCount;
		int deduction;

		public void setId(int id) { this.id = id; }

		public void setGoodsCode(String goodsCode) { this.goodsCode = goodsCode; }

		public void setGoodsTypeCode(String goodsTypeCode) { this.goodsTypeCode = goodsTypeCode; }

		public void setGoodsName(String goodsName) { this.goodsName = goodsName; }

		public void setImgUrls(String imgUrls) { this.imgUrls = imgUrls; }

		public void setLabels(String labels) { this.labels = labels; }

		public void setDeparture(String departure) { this.departure = departure; }

		public void setDestination(String destination) { this.destination = destination; }

		public void setAdultOfferPrice(double adultOfferPrice) { this.adultOfferPrice = adultOfferPrice; }

		public void setAdultCoreCount(int adultCoreCount) { this.adultCoreCount = adultCoreCount; }

		public void setCoreCount(int coreCount) { this.coreCount = coreCount; }

		public void setDeduction(int deduction) { this.deduction = deduction; }

		public void setAdultFullPrice(double adultFullPrice) { this.adultFullPrice = adultFullPrice; }

		public void setIsCruise(int isCruise) { this.isCruise = isCruise; }

		public void setIsRecommend(int isRecommend) { this.isRecommend = isRecommend; }

		public void setStatus(int status) { this.status = status; }

		public void setAccommodation(int accommodation) { this.accommodation = accommodation; }

		public void setSaledAmount(int saledAmount) { this.saledAmount = saledAmount; }

		public void setTravelDays(int travelDays) { this.travelDays = travelDays; }

		public void setGoodsOverview(String goodsOverview) { this.goodsOverview = goodsOverview; }

		public void setGoodsDetails(String goodsDetails) { this.goodsDetails = goodsDetails; }

		public void setNotice(String notice) { this.notice = notice; }

		public void setHotelInfo(String hotelInfo) { this.hotelInfo = hotelInfo; }

		public void setActivityCode(String activityCode) { this.activityCode = activityCode; }

		public void setActivityName(String activityName) { this.activityName = activityName; }

		public int getId() { return id; }

		public String getGoodsCode() { return goodsCode; }

		public String getGoodsTypeCode() { return goodsTypeCode; }

		public String getGoodsName() { return goodsName; }

		public String getImgUrls() { return imgUrls; }

		public String getLabels() { return labels; }

		public String getDeparture() { return departure; }

		public String getDestination() { return destination; }

		public double getAdultOfferPrice() { return adultOfferPrice; }

		public int getAdultCoreCount() { return adultCoreCount; }

		public int getCoreCount() { return coreCount; }

		public int getDeduction() { return deduction; }

		public double getAdultFullPrice() { return adultFullPrice; }

		public int getIsCruise() { return isCruise; }

		public int getIsRecommend() { return isRecommend; }

		public int getStatus() { return status; }

		public int getAccommodation() { return accommodation; }

		public int getSaledAmount() { return saledAmount; }

		public int getTravelDays() { return travelDays; }

		public String getGoodsOverview() { return goodsOverview; }

		public String getGoodsDetails() { return goodsDetails; }

		public String getNotice() { return notice; }

		public String getHotelInfo() { return hotelInfo; }

		public String getActivityCode() { return activityCode; }

		public String getActivityName() { return activityName; }

		/**
		 * Builds a fresh Gson per call and dumps every field of this entry, leaving out null
		 * strings.
		 */
		@Override
		public String toString() { return new
				Gson().toJson(this); }
	}
}
