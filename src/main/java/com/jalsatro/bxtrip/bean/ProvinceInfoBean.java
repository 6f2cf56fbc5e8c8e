package com.jalsatro.bxtrip.bean;

import java.io.Serializable;
import java.util.List;

import org.jaaksi.pickerview.dataset.OptionDataSet;

/**
 * A province of the region picker, with its cities; the picker shows its name and links to the cities.
 */
public class ProvinceInfoBean implements Serializable, OptionDataSet {

	String areaId;
	String areaName;
	List<CityInfoBean> city;

	public String getAreaId() {
		return areaId;
	}

	public String getAreaName() {
		return areaName;
	}

	public List<CityInfoBean> getCity() {
		return city;
	}

	@Override
	public CharSequence getCharSequence() {
		return areaName;
	}

	@Override
	public String getValue() {
		return areaId;
	}

	@Override
	public List<CityInfoBean> getSubs() {
		return city;
	}
}
