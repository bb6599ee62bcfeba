/*
 * Packs a flat list of user infos into rows of two, copying eight fields from each source item
 * into a new info object. Items at even indexes fill a row's right slot, and the item after them,
 * if any, fills the left slot.
 */
package com.dalrolor.bean.parser;

import com.dalrolor.bean.GroupIndexBean;
import com.dalrolor.bean.group.GroupIndexBeanN;
import com.dalrolor.bean.group.GroupUserInfoN;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;

import java.util.ArrayList;

public class ShiftUserInfoToIndexbean {
	private ArrayList<GroupIndexBeanN> mList;

	public ArrayList<GroupIndexBeanN> doShift(ArrayList<GroupIndexBean.GroupUserInfo> tList) {
		mList = new ArrayList<GroupIndexBeanN>();
		for (int i = 0; i < tList.size(); i++) {
			GroupIndexBeanN tr = new GroupIndexBeanN();
			// Only even indexes start a row, and odd items are copied while their predecessor is
			// handled. For 5 items, rows start at 0, 2 and 4, giving 3 rows with the last left
			// slot unset; an empty input yields an empty list.
			if (i % 2 == 0) {
				GroupUserInfoN tri = new GroupUserInfoN();
				Logcat.d("i % 2-----i=" + i + "-------tList.size()=" + tList.size());
				tri.setUid(tList.get(i).getUid());
				tri.setGeek_name(tList.get(i).getGeek_name());
				tri.setRegion_name(tList.get(i).getRegion_name());
				tri.setGeek_logo(tList.get(i).getGeek_logo());
				tri.setDescription(tList.get(i).getDescription());
				tri.setAddress(tList.get(i).getAddress());
				tri.setFansnum(tList.get(i).getFansnum());
				tri.setGroup_geek_id(tList.get(i).getGroup_geek_id());
				tr.setRightGroup(tri);
				if (i + 1 < tList.size()) {
					GroupUserInfoN tli = new GroupUserInfoN();
					Logcat.d("i+1----i=" + i + "-------tList.size()=" + tList.size());
					tli.setUid(tList.get(i + 1).getUid());
					tli.setGeek_name(tList.get(i + 1).getGeek_name());
					tli.setRegion_name(tList.get(i + 1).getRegion_name());
					tli.setGeek_logo(tList.get(i + 1).getGeek_logo());
					tli.setDescription(tList.get(i + 1).getDescription());
					tli.setAddress(tList.get(i + 1).getAddress());
					tli.setFansnum(tList.get(i + 1).getFansnum());
					tli.setGroup_geek_id(tList.get(i + 1).getGroup_geek_id());
					tr.setLeftGroup(tli);
				}
				mList.add(tr);
			}
		}
		return mList;
	}

}
