/*
 * Reads a review response into a HehuaResultBean holding a GrouponAssessmentBean with review
 * times, content and ids. getResult parses the text once, then reads ret, msg, data as text and
 * timestamp in separate try blocks, so one missing field does not stop the rest. Finally it reads
 * "data" again as an object and passes it to getDataBean, which fills each review field in the
 * same independent way. It always returns a bean; if the text is not valid JSON, the bean comes
 * back with none of its fields set.
 */
package com.dalrolor.bean.parser;

import com.dalrolor.bean.HehuaResultBean;
import com.dalrolor.bean.group.GrouponAssessmentBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  取得点评内容和点评时间
 */
public class GrouponAssessmentParser
{	
	private HehuaResultBean<GrouponAssessmentBean> mHttpResultBean;
	
	public HehuaResultBean<GrouponAssessmentBean> getResult(String json)
	{	
		mHttpResultBean = new HehuaResultBean<GrouponAssessmentBean>();
		JSONObject jsonOb = null;
		try
		{	
			jsonOb = new JSONObject(json);
		} 
		catch (JSONException e1)
		{	
			e1.printStackTrace();
			System.out.println("版本升级的解析json解析失败");
			// Early return, because without a parsed object none of the later reads can run.
			return mHttpResultBean;
		}
		
		try
		{	
			mHttpResultBean.setRet(jsonOb.getInt("ret"));
		}
		catch (JSONException e)
		{	
			e.printStackTrace();
			System.out.println("ret解析失败");
		}
		
		try
		{	
			mHttpResultBean.setMsg(jsonOb.getString("msg"));
		}
		catch (JSONException e)
		{	
			e.printStackTrace();
			System.out.println("msg解析失败");
		}
		
		try
		{	
			mHttpResultBean.setData(jsonOb.getString("data"));
		}
		catch (JSONException e)
		{	
			e.printStackTrace();
			System.out.println("data解析失败");
		}
		
		try
		{	
			mHttpResultBean.setTimestamp(jsonOb.getLong("timestamp"));
		}
		catch (JSONException e)
		{	
			e.printStackTrace();
			System.out.println("timestamp解析失败");
		}

		try
		{	
			// This is a second read of "data", this time as an object; if it is absent or not an
			// object, the data bean stays unset while the text copy above may still be present.
			mHttpResultBean.setDataBean(getDataBean(jsonOb.getJSONObject("data")));
		}
		catch(Exception e)
		{	
			e.printStackTrace();
			System.out.println("data内数据解析失败");
		}
		
		return mHttpResultBean;
	}
	
	private GrouponAssessmentBean getDataBean(JSONObject  jsonObject)
	{
		GrouponAssessmentBean mGrouponAssessmentBean = new GrouponAssessmentBean();
		
		try
		{	
			mGrouponAssessmentBean.setStart_time(jsonObject.getString("start_time"));
		}
		catch(JSONException e)
		{
			e.printStackTrace();
			System.out.println("start_time内数据解析失败");
		}
		
		try
		{	
			mGrouponAssessmentBean.setEnd_time(jsonObject.getString("end_time"));
		}
		catch(JSONException e)
		{
			e.printStackTrace();
			System.out.println("end_time内数据解析失败");
		}
		
		try
		{	
			mGrouponAssessmentBean.setContent(jsonObject.getString("content"));
		}
		catch(JSONException e)
		{
			e.printStackTrace();
			System.out.println("content内数据解析失败");
		}
		
		try
		{	
			// Unlike the other fields, this one is read as a long.
			mGrouponAssessmentBean.setCount_time(jsonObject.getLong("count_time"));
		}
		catch(JSONException e)
		{
			e.printStackTrace();
			System.out.println("count_time内数据解析失败");
		}
		
		try
		{	
			mGrouponAssessmentBean.setContent_id(jsonObject.getString("content_id"));
		}
		catch(JSONException e)
		{
			e.printStackTrace();
			System.out.println("content_id内数据解析失败");
		}
		try
		{	
			mGrouponAssessmentBean.setGroup_geek_id(jsonObject.getString("group_geek_id"));
		}
		catch(JSONException e)
		{
			e.printStackTrace();
			System.out.println("group_geek_id内数据解析失败");
		}
		
		
		return mGrouponAssessmentBean;
	}
	
	
	
}
