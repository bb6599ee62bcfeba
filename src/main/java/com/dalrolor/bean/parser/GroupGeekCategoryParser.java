/*
 * Parses a JSON response string into a HehuaResultBean holding ret, msg, the raw data text, the
 * timestamp and, only when ret is 0, a GroupGeekCategoryBean. getGroupIndex reads these top-level
 * fields and passes the data text to getGroupGeekCategoryBean. That method hands data.list to
 * getlist, which builds one id/name entry per array element. A failure in the top-level fields,
 * the data object or the list ends parsing with ret 800. A missing id or name only leaves that one
 * field unset on its entry.
 */
package com.dalrolor.bean.parser;

import com.dalrolor.bean.HehuaResultBean;
import com.dalrolor.bean.group.GroupGeekCategoryBean;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupGeekCategoryParser {
	/**
	 * Replaced by a new instance on every getGroupIndex call, so each call returns a fresh result.
	 */
	private HehuaResultBean<GroupGeekCategoryBean> mHttpResultBean;
    public HehuaResultBean<GroupGeekCategoryBean> getGroupIndex(String json){
    	mHttpResultBean=new HehuaResultBean<GroupGeekCategoryBean>(); 
    	try {
    		JSONObject jsonOb = new JSONObject(json);	
    		mHttpResultBean.setRet(jsonOb.getInt("ret"));
    		mHttpResultBean.setMsg(jsonOb.getString("msg"));
   		    // The data value is stored as text and reparsed as an object by
   		    // getGroupGeekCategoryBean, but only when ret is 0.
   		    mHttpResultBean.setData(jsonOb.getString("data"));
   		    mHttpResultBean.setTimestamp(jsonOb.getLong("timestamp"));
   		 // A non-zero ret keeps the server's ret and msg, and the data bean is never set.
   		 if(mHttpResultBean.getRet()==0){
   			//对data解析
   			mHttpResultBean.setDataBean(getGroupGeekCategoryBean(mHttpResultBean.getData()));
   		 }
   		Logcat.d("圈子首页data"+mHttpResultBean.getData());
    	} catch (JSONException e) {
 		  e.printStackTrace();
 		  // 800 marks a local parse failure and overwrites any ret read earlier. For example, if
 		  // timestamp is missing, msg and data stay set but ret becomes 800.
 		  mHttpResultBean.setRet(800);
 		  mHttpResultBean.setMsg("json解析失败");   		 
 	   }
    	return mHttpResultBean;
  }
    /**
     * Throws when data is not an object or has no list array; getGroupIndex turns that into ret
     * 800.
     */
    private GroupGeekCategoryBean getGroupGeekCategoryBean(String dataJson) throws JSONException{
    	GroupGeekCategoryBean bean = new GroupGeekCategoryBean();
    	JSONObject jsonOb = new JSONObject(dataJson);
    	bean.setList(getlist(jsonOb.getJSONArray("list")));
    	return bean;
    }
    private ArrayList<GroupGeekCategoryBean.GroupGeekCategoryListBean> getlist(JSONArray jsonArray) throws JSONException{
    	ArrayList<GroupGeekCategoryBean.GroupGeekCategoryListBean> mList=new ArrayList<GroupGeekCategoryBean.GroupGeekCategoryListBean>();
    	// Exists only to create the inner list-entry class through bean.new; this outer instance
    	// is then discarded.
    	GroupGeekCategoryBean bean = new GroupGeekCategoryBean();
       for (int i = 0; i < jsonArray.length(); i++) {
    	   GroupGeekCategoryBean.GroupGeekCategoryListBean info = bean.new GroupGeekCategoryListBean();
            // A non-object element throws out of the loop, which fails the whole result rather
            // than skipping that entry.
            JSONObject tJsono = jsonArray.getJSONObject(i);
            // Each field has its own try block, so an entry without id is still added with its
            // name, and the reverse.
            try {
            	info.setId(tJsono.getInt("id"));
 		  } catch (JSONException e) {
 			  e.printStackTrace();
			  System.out.println("json解析--id出错");   		 
 		   }
            try {
            	info.setName(tJsono.getString("name"));
 		  } catch (JSONException e) {
 			  e.printStackTrace();
			  System.out.println("json解析--name出错");   		 
 		   }
           mList.add(info);          
       }		
		return mList;
	}   
}
