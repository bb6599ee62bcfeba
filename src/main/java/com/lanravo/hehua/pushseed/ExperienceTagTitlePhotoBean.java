/*
 * Plain data holder for a tag page header; every field is a public string.
 */
package com.lanravo.hehua.pushseed;

/**
 * 标签专题显示对应得标题、图标、内容
 */
public class ExperienceTagTitlePhotoBean {
	public String icon;
	public String name;
	public String content;
	public String is_show;
}
