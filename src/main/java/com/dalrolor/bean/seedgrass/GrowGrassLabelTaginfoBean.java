/*
 * Plain holder for a tag's name, content, icon and is_show strings.
 */
package com.dalrolor.bean.seedgrass;

/**
 * 多细节的宝宝有料种草笔记
 * 
 *
 */
public class GrowGrassLabelTaginfoBean {
	public String name;
	public String content;
	public String icon;
	public String is_show;
}
