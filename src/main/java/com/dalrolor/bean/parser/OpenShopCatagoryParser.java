/*
 * Converts a JSON array of comment entries into GrowGrassComList objects, filling content, face,
 * face200, nickname and uid, each in its own try.
 */
package com.dalrolor.bean.parser;

import com.dalrolor.bean.GrowGrassComList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenShopCatagoryParser {
	/**
	 * The returned list is never longer than the input array and keeps its order. An entry is only
	 * left out when its element is not a JSON object.
	 */
	private ArrayList<GrowGrassComList> getComlist(JSONArray comlist) throws JSONException{
		ArrayList<GrowGrassComList> arrayComList = new ArrayList<GrowGrassComList>();
		for (int i = 0; i < comlist.length(); i++) {
			GrowGrassComList mContentList = new GrowGrassComList();
			try {
				// A non-object element throws here and is caught by the outer catch. The loop
				// moves on, so that entry is skipped rather than added empty.
				JSONObject infoJo = comlist.getJSONObject(i);
				try {
					mContentList.setContent(infoJo.getString("content"));
				} catch (Exception e) {
					e.printStackTrace();
					System.out.println("content内数据解析失败");
				}
				
				try {
					mContentList.setFace(infoJo.getString("face"));
				} catch (Exception e) {
					e.printStackTrace();
					System.out.println("face内数据解析失败");
				}
				
				try {
					mContentList.setFace200(infoJo.getString("face200"));
				} catch (Exception e) {
					e.printStackTrace();
					System.out.println("face200内数据解析失败");
				}
				
				try {
					mContentList.setNickname(infoJo.getString("nickname"));
				} catch (Exception e) {
					e.printStackTrace();
					System.out.println("nickname内数据解析失败");
				}
				
				try {
					mContentList.setUid(infoJo.getString("uid"));
				} catch (Exception e) {
					e.printStackTrace();
					System.out.println("uid内数据解析失败");
				}
				
				// An entry is added even when all five of its fields failed. Those fields then
				// keep their defaults.
				arrayComList.add(mContentList);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		
		return arrayComList;
	}

}
