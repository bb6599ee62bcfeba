/*
 * Pairs one region bean with the list of region beans under it, forming a city entry with its
 * districts. Both stay null when the no-argument constructor is used.
 */
package com.dalrolor.bean;

import java.util.List;

public class CityModel {
	private RegionBean bean;
	private List<RegionBean> districtList;
	public CityModel(){}
	public CityModel(RegionBean bean, List<RegionBean> districtList) {
		super();
		this.bean = bean;
		this.districtList = districtList;
	}
	public RegionBean getBean() {
		return bean;
	}
	public void setBean(RegionBean bean) {
		this.bean = bean;
	}
	
	public List<RegionBean> getDistrictList() {
		return districtList;
	}
	public void setDistrictList(List<RegionBean> districtList) {
		this.districtList = districtList;
	}
	
	
}
