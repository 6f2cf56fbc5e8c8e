/*
 * Serves as one picker option: the label is areaName, the value areaId, and getSubs hands the
 * districts to the next level. With no setters, its package-private fields come from
 * reflection-based parsing or same-package code.
 */
package com.jalsatro.bxtrip.bean;

import java.io.Serializable;
import java.util.List;

import org.jaaksi.pickerview.dataset.OptionDataSet;

/**
 * A city of the region picker, with its districts (AreaBean).
 */
public class CityInfoBean implements Serializable, OptionDataSet {

	String areaId;
	String areaName;
	List<AreaBean> area;

	public String getAreaId() {
		return areaId;
	}

	public String getAreaName() {
		return areaName;
	}

	public List<AreaBean> getArea() {
		return area;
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
	public List<AreaBean> getSubs() {
		return area;
	}
}
