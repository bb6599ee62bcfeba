/*
 * Holds a tag's header info and its list of posts for the adapter.
 */
package com.lanravo.hehua.pushseed;

import com.dalrolor.bean.seedgrass.GrowGrassLabelTaginfoBean;
import com.dalrolor.bean.seedgrass.HehuaSeedGrassMainListBeanNEW;

import java.util.List;

public class NewGrowGrassLabelBean{
	public GrowGrassLabelTaginfoBean taginfo;// 话题信息
	public List<HehuaSeedGrassMainListBeanNEW> list;// 主贴区

}
