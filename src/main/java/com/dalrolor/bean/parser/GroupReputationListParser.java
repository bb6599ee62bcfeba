/*
 * Parses an evaluation-list response into a GroupReputationBean. getResult checks the envelope's
 * "ret" code and takes the object stored under "data" at the key given to the constructor. It
 * copies that object's count and grade, then hands its "list" array to getChildList, which builds
 * one item per element. getResult returns null for a non-zero "ret" or for any exception while
 * reading the envelope or the evaluation object. Inside each list element a missing field is only
 * logged, so the item is kept with that field unset.
 */
package com.dalrolor.bean.parser;

import com.dalrolor.bean.group.GroupReputationBean;
import com.dalrolor.bean.group.GroupReputationBean.GroupReputationItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 商品评价列表信息  GroupReputationListParser  json解析
 */
public class GroupReputationListParser
{	
	/**
	 * Key under "data" that names the evaluation object; it is set once in the constructor and
	 * used on every call.
	 */
	String cmdString;
	private GroupReputationBean mHttpResultBean;

	public GroupReputationListParser(String cmdString)
	{	
		this.cmdString = cmdString;
	}

	public GroupReputationBean getResult(String json)
	{	
		try
		{	
			// A fresh bean is made on every call, so a result from an earlier call is never
			// reused.
			mHttpResultBean = new GroupReputationBean();
			JSONObject jsonOb = new JSONObject(json);

			int retsult = jsonOb.getInt("ret");	// 0 成功
			if(retsult == 0)
			{		
				JSONObject data = jsonOb.getJSONObject("data");
				
				// If the response lacks this key, getJSONObject throws and the method returns
				// null.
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
		}
		catch(Exception e)
		{	
			System.out.println("解析失败 ");
		}
		// Reached both for a non-zero "ret" and after a caught exception, so callers cannot tell
		// the two cases apart from the null.
		return null;
	}
	
	
	private ArrayList<GroupReputationItem> getChildList(JSONArray listArray) throws JSONException 
	{	
		ArrayList<GroupReputationItem> cList = new ArrayList<GroupReputationItem>();
		for (int i = 0; i < listArray.length(); i++)
		{	
			GroupReputationItem mGrouponChildListBean = new GroupReputationItem();
			// This line is outside the per-field try blocks, so an element that is not an object
			// throws out of this method and getResult returns null for the whole response.
			JSONObject jo = listArray.getJSONObject(i);
			
			try
			{	
				mGrouponChildListBean.setNickname(jo.getString("nickname"));
			} 
			catch (org.json.JSONException e)
			{	
				e.printStackTrace();
				System.out.println("nickname解析失败");
			}
		
			try
			{	
				mGrouponChildListBean.setGoods_grade(jo.getString("goods_grade"));
			} 
			catch (JSONException e) 
			{	
				e.printStackTrace();
				System.out.println("goods_grade解析失败");
			}
			
			try
			{	
				mGrouponChildListBean.setGoods_eval(jo.getString("goods_eval"));
			}
			catch (JSONException e)
			{	
				e.printStackTrace();
				System.out.println("goods_eval解析失败");
			}
			
			try
			{	
				mGrouponChildListBean.setAdd_time(jo.getString("add_time"));
			} 
			catch (JSONException e) 
			{	
				e.printStackTrace();
				System.out.println("add_time解析失败");
			}
			
			try
			{	
				mGrouponChildListBean.setEval_pic(jo.getString("eval_pic"));
			} 
			catch (JSONException e) 
			{	
				e.printStackTrace();
				System.out.println("eval_pic解析失败");
			}
			
			try
			{	
				mGrouponChildListBean.setGroup_geek_id(jo.getString("group_geek_id"));
			} 
			catch (JSONException e) 
			{	
				e.printStackTrace();
				System.out.println("group_geek_id解析失败");
			}
		
			try
			{	
				mGrouponChildListBean.setGoods_name(jo.getString("goods_name"));
			} catch (JSONException e) 
			{	
				e.printStackTrace();
				System.out.println("goods_name解析失败");
			}
		
			// The item is added even when some of its fields failed, so on success the list has
			// one item per array element; for example, three elements give three items.
			cList.add(mGrouponChildListBean);
		}
		
		return cList;
	}
}
