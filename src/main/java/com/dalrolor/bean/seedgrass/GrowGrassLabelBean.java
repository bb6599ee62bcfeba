/*
 * Plain holder that pairs one taginfo object with a list of HehuaSeedGrassMainListBean entries.
 */
package com.dalrolor.bean.seedgrass;

import java.util.List;

/**
 * 多细节的宝宝有料种草笔记
 * 
 *
 */
public class GrowGrassLabelBean {
	public GrowGrassLabelTaginfoBean taginfo;
	public List<HehuaSeedGrassMainListBean> list;
}
