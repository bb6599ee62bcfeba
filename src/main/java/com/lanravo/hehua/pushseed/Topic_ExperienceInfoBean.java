/*
 * A serializable holder for one hot topic's id, name and icon URL, filled in by the parser.
 */
package com.lanravo.hehua.pushseed;

import java.io.Serializable;

public class Topic_ExperienceInfoBean implements Serializable {

	private static final long serialVersionUID = 1L;
	//Bean属性
	
	public String id;//人气话题ID
	public String name;//名称
	public String icon;//图标
	
	public Topic_ExperienceInfoBean(){}

}
