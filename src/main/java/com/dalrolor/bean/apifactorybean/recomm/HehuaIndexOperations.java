/*
 * Holds one operation slot's id, title, thumbnail, display type and text as strings. title has
 * only a setter; the others can be both set and read. show_type is kept as text, so callers
 * compare it as a string, not a number.
 */
package com.dalrolor.bean.apifactorybean.recomm;

import java.io.Serializable;

/**
 * 运营位 (api-group-group/operations)。
 */
public class HehuaIndexOperations implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String title;
	private String thumb;
	private String show_type;
	private String text;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getShow_type() {
		return show_type;
	}

	public void setShow_type(String show_type) {
		this.show_type = show_type;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
