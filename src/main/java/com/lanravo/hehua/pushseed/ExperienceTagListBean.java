/*
 * Pairs a tag page's list of posts with its title-and-photo header. Each field has a plain getter
 * and setter, which store and return references without copying or checking.
 */
package com.lanravo.hehua.pushseed;

import com.dalrolor.bean.seedgrass.HehuaSeedGrassMainListBeanNEW;

import java.util.ArrayList;

public class ExperienceTagListBean {
	ArrayList<HehuaSeedGrassMainListBeanNEW> list;
	ExperienceTagTitlePhotoBean title;

	public ArrayList<HehuaSeedGrassMainListBeanNEW> getList() {
		return list;
	}

	public void setList(ArrayList<HehuaSeedGrassMainListBeanNEW> list) {
		this.list = list;
	}

	public ExperienceTagTitlePhotoBean getTitle() {
		return title;
	}

	public void setTitle(ExperienceTagTitlePhotoBean title) {
		this.title = title;
	}
}
