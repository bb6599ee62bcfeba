package com.lanravo.hehua.MaMaHelp.im;

import java.io.Serializable;
import java.util.HashMap;

/**
 * What a follow/fans list page should load: the url to post to and named values ("uid",
 * "title", "keyword", "isNeedSearchItem"). Passed as the "action" extra of
 * MyAttentionGeneralActivity and MyAttentionGeneralSearchActivity.
 */
@SuppressWarnings("serial")
public class LmbAction implements Serializable {
	private String url;
	private HashMap<String, Object> values = new HashMap<String, Object>();

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Object get(String key) {
		return values.get(key);
	}

	public void put(String key, Object value) {
		values.put(key, value);
	}
}
