/*
 * Stand-in for the Weibo helper library (com.szy.weibo), which no registry serves; the signed-in
 * user's profile data.
 */
package com.szy.weibo.model;

import java.io.Serializable;

public class SinaWeiBoData implements Serializable {
	private String _Name;
	private String _location;
	private String _profile_image_url;

	public String get_Name() {
		return _Name;
	}

	public void setName(String name) {
		_Name = name;
	}

	public String get_location() {
		return _location;
	}

	public void set_location(String location) {
		_location = location;
	}

	public String get_profile_image_url() {
		return _profile_image_url;
	}

	public void set_profile_image_url(String url) {
		_profile_image_url = url;
	}
}
