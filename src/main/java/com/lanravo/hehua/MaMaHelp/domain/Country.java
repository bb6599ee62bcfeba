package com.lanravo.hehua.MaMaHelp.domain;

import java.io.Serializable;

/**
 * Country entry with a string id and name; both stay null until set, and the getters return them
 * unchanged.
 */
public class Country  implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String country_name;

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @param country_name
	 *            the country_name to set
	 */
	public void setCountry_name(String country_name) {
		this.country_name = country_name;
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @return the country_name
	 */
	public String getCountry_name() {
		return country_name;
	}
	
	
}
