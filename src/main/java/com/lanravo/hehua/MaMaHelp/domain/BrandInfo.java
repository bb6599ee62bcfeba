/*
 * Serializable holder for a country list and a brand list, exposed only through getters since no
 * setters exist.
 */
package com.lanravo.hehua.MaMaHelp.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class BrandInfo implements Serializable {
	
	private ArrayList<Country> country;
	private ArrayList<Brand> list;

	public ArrayList<Brand> getList() {
		return list;
	}

	public ArrayList<Country> getCountry() {
		return country;
	}
	
}
