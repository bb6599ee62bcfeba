/*
 * Parses a reputation list reply for a key chosen at construction. getResult checks ret, finds the
 * object under data's cmdString key and reads its count, grade and list, which getChildList turns
 * into items. It returns the filled bean only on full success and null otherwise.
 */
package com.dalrolor.bean.parser;

import com.dalrolor.bean.group.GroupReputationBean;
import com.dalrolor.bean.group.GroupReputationBean.GroupReputationItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupFansReputationListParser {
	private GroupReputationBean mHttpResultBean;
	/**
	 * Key under data that holds the evaluation object, fixed per parser instance.
	 */
	String cmdString;

	public GroupFansReputationListParser(String cmd) {
		cmdString = cmd;
	}

	public GroupReputationBean getResult(String json) {

		try {
			mHttpResultBean = new GroupReputationBean();
			JSONObject jsonOb = new JSONObject(json);
			int retsult = jsonOb.getInt("ret");
			// Any ret other than 0 falls through to return null without reading data.
			if (retsult == 0) {
				JSONObject data = jsonOb.getJSONObject("data");
				JSONObject evaluate = data.getJSONObject(cmdString);
				String eval_number = evaluate.getString("eval_number");
				mHttpResultBean.setEval_number(eval_number);
				String eval_grade = evaluate.getString("eval_grade");
				mHttpResultBean.setEval_grade(eval_grade);
				JSONArray listArray = evaluate.getJSONArray("list");
				ArrayList<GroupReputationItem> items = getChildList(listArray);
				mHttpResultBean.setReputationList(items);

				return mHttpResultBean;
			}

		} catch (Exception e) {
			// Any exception, including a missing data key, cmdString key or list, is swallowed
			// here and the method returns null; the new bean stays in mHttpResultBean.
			System.out.println("解析失败 ");
		}

		return null;

	}

	private ArrayList<GroupReputationItem> getChildList(JSONArray listArray)
			throws JSONException {
		ArrayList<GroupReputationItem> cList = new ArrayList<GroupReputationItem>();

		for (int i = 0; i < listArray.length(); i++) {
			GroupReputationItem mGrouponChildListBean = new GroupReputationItem();

			// This read is outside the field tries, so a non-object element throws out of
			// getChildList and getResult returns null for the whole reply.
			JSONObject jo = listArray.getJSONObject(i);

			try {
				mGrouponChildListBean.setNickname(jo.getString("nickname"));
			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println("nickname解析失败");
			}

			try {
				// The geek_grade key fills goods_grade, and geek_eval below fills goods_eval.
				mGrouponChildListBean.setGoods_grade(jo.getString("geek_grade"));
			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println("goods_grade解析失败");
			}

			try {
				mGrouponChildListBean.setGoods_eval(jo.getString("geek_eval"));
			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println("goods_eval解析失败");
			}

			try {
				mGrouponChildListBean.setAdd_time(jo.getString("add_time"));
			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println("add_time解析失败");
			}

			try {
				mGrouponChildListBean.setGroup_geek_id(jo
						.getString("group_geek_id"));
			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println("group_geek_id解析失败");
			}

			try {
				mGrouponChildListBean.setGoods_name(jo.getString("goods_name"));
			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println("goods_name解析失败");
			}

			// Each item is added even when some of its fields failed.
			cList.add(mGrouponChildListBean);

		}

		return cList;
	}

}
