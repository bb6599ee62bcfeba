/*
 * Serializable image entry whose public path, width and height Strings are read and written
 * directly, with no accessors.
 */
package com.dalrolor.bean.group;

import java.io.Serializable;

public class GroupQincePhoto implements Serializable{
	private static final long serialVersionUID = 1L;
	      public String path;
	        public String width;
	        public String height;
}
