/*
 * Holds an int icon with name and type strings as public fields.
 */
package com.dalrolor.bean;

import java.io.Serializable;

public class Share implements Serializable {

	private static final long serialVersionUID = 1L;

	public int icon;
	public String name;
	public String type;
}
