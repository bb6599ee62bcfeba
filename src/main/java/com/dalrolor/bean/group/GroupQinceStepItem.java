/*
 * Serializable step with public step text, content and a list of GroupQincePhoto images; code uses
 * the fields directly.
 */
package com.dalrolor.bean.group;

import java.io.Serializable;
import java.util.ArrayList;

public class GroupQinceStepItem implements Serializable{
	private static final long serialVersionUID = 1L;
	 		public String step;
	        public String content;
	        public ArrayList<GroupQincePhoto> images;

}
