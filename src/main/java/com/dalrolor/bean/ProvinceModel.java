/*
 * Serializable pair of a province's RegionBean and its CityModel list. Both start null and are
 * stored by their setters as given, not copied.
 */
package com.dalrolor.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 省份：本省地区项与其下的城市列表。
 */
public class ProvinceModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private RegionBean bean;
	private List<CityModel> cityList;

	public RegionBean getBean() {
		return bean;
	}

	public void setBean(RegionBean bean) {
		this.bean = bean;
	}

	public List<CityModel> getCityList() {
		return cityList;
	}

	public void setCityList(List<CityModel> cityList) {
		this.cityList = cityList;
	}
}
