/*
 * Parses a JSON response into a HehuaResultBean with ret, msg, the raw data text and timestamp.
 * When ret is 0, it also builds a GroupIndexBean from data: count, p_total and a list of user
 * entries, each with text fields, is_follow, auth_id and a tag list. getGroupIndex reads these
 * top-level fields, getGroupIndexBean reads the data object, getlist builds each user, and
 * getlistTag builds each user's tags. A bad top-level field, data object or list array ends with
 * ret 800. Almost every per-entry field fails on its own and only leaves that field unset.
 */
package com.dalrolor.bean.parser;

import com.dalrolor.bean.GroupIndexBean;
import com.dalrolor.bean.HehuaResultBean;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupGeekParser {
	/**
	 * Recreated on each getGroupIndex call and returned as the call's result.
	 */
	private HehuaResultBean<GroupIndexBean> mHttpResultBean;
    public HehuaResultBean<GroupIndexBean> getGroupIndex(String json){
    	mHttpResultBean=new HehuaResultBean<GroupIndexBean>(); 
    	try {
    		JSONObject jsonOb = new JSONObject(json);	
    		mHttpResultBean.setRet(jsonOb.getInt("ret"));
    		mHttpResultBean.setMsg(jsonOb.getString("msg"));
   		    mHttpResultBean.setData(jsonOb.getString("data"));
   		    mHttpResultBean.setTimestamp(jsonOb.getLong("timestamp"));
   		 // Only ret 0 parses data; any other ret leaves the data bean unset.
   		 if(mHttpResultBean.getRet()==0){
   			//对data解析
   			mHttpResultBean.setDataBean(getGroupIndexBean(mHttpResultBean.getData()));
   		 }
   		Logcat.d("团长列表data"+mHttpResultBean.getData());
    	} catch (JSONException e) {
 		  e.printStackTrace();
 		  // Fields read before the failure keep their values, but ret is forced to 800 so callers
 		  // can tell a local parse error apart.
 		  mHttpResultBean.setRet(800);
 		  mHttpResultBean.setMsg("json解析失败");   		 
 	   }
    	return mHttpResultBean;
  }
    /**
     * Unlike count and p_total, the list array is required: its absence throws to getGroupIndex
     * and gives ret 800.
     */
    private GroupIndexBean getGroupIndexBean(String dataJson) throws JSONException{
    	GroupIndexBean bean = new GroupIndexBean();
    	JSONObject jsonOb = new JSONObject(dataJson);
    	 // count and p_total are read as strings, and either may be missing without affecting the
    	 // list.
    	 try {
   		     bean.setCount(jsonOb.getString("count"));
    	 } 
    	 catch (JSONException e) {
		   e.printStackTrace();
		   System.out.println("json解析--count出错");   		 
	 	}
    	 try {
  		     bean.setP_total(jsonOb.getString("p_total"));
    	 } 
    	 catch (JSONException e) {
		      e.printStackTrace();
		      System.out.println("json解析--p_total出错");   		 
	 	}
    	 bean.setList(getlist(jsonOb.getJSONArray("list")));
    	return bean;
    }
    private ArrayList<GroupIndexBean.GroupUserInfo> getlist(JSONArray jsonArray) throws JSONException{
    	ArrayList<GroupIndexBean.GroupUserInfo> mList=new ArrayList<GroupIndexBean.GroupUserInfo>();
    	GroupIndexBean bean = new GroupIndexBean();
       for (int i = 0; i < jsonArray.length(); i++) {
    	     // The GroupIndexBean made above only serves as the enclosing instance for the inner
    	     // user class.
    	     GroupIndexBean.GroupUserInfo info = bean.new GroupUserInfo();
            // A non-object element throws out of getlist and fails the whole parse with ret 800.
            JSONObject tJsono = jsonArray.getJSONObject(i);
               try {
            	   info.setUid(tJsono.getString("uid"));
   		     } 
        	 catch (JSONException e) {
   		      e.printStackTrace();
   		      System.out.println("json解析--uid出错");   		 
   	 	}
            try {
        	   info.setGeek_name(tJsono.getString("geek_name"));
             } 
            catch (JSONException e) {
	      e.printStackTrace();
	      System.out.println("json解析--geek_name出错");   		 
            }
            try {
        	   info.setRegion_name(tJsono.getString("region_name"));
             } 
            catch (JSONException e) {
	      e.printStackTrace();
	      System.out.println("json解析--region_name出错");   		 
            }
            try {
        	   info.setGeek_logo(tJsono.getString("geek_logo"));
             } 
            catch (JSONException e) {
	      e.printStackTrace();
	      System.out.println("json解析--geek_logo出错");   		 
            }
            try {
        	   info.setDescription(tJsono.getString("description"));
             } 
            catch (JSONException e) {
	      e.printStackTrace();
	      System.out.println("json解析--description出错");   		 
            }
            try {
        	   info.setAddress(tJsono.getString("address"));
             } 
            catch (JSONException e) {
	      e.printStackTrace();
	      System.out.println("json解析--address出错");   		 
            }
            // face and face200 are read only when present. optString then returns their value as
            // text, so these try blocks only guard the setters.
            if (tJsono.has("face")) {
				try {
					info.setFace(tJsono.optString("face"));
				} catch (Exception e) {
					e.printStackTrace();
					System.out.println("json解析--face出错");
				}
			}
            if (tJsono.has("face200")) {
				try {
					info.setFace200(tJsono.optString("face200"));
				} catch (Exception e) {
					e.printStackTrace();
					System.out.println("json解析--face200出错");
				}
			}
            try {
        	   // Unlike the other fields, fansnum has no presence check: optString yields an empty
        	   // string when the key is missing, so the setter still runs.
        	   info.setFansnum(tJsono.optString("fansnum"));
             } 
            catch (Exception e) {
	      e.printStackTrace();
	      System.out.println("json解析--fansnum出错");   		 
            }
            try {
        	   // getInt throws if is_follow is missing or not numeric; the user entry is still
        	   // added with this field unset.
        	   info.setIs_follow(tJsono.getInt("is_follow"));
             } 
            catch (JSONException e) {
	      e.printStackTrace();
	      System.out.println("json解析--is_follow出错");   		 
            }
            try {
        	   info.setAuth_name(tJsono.getString("auth_name"));
             } 
            catch (JSONException e) {
	      e.printStackTrace();
	      System.out.println("json解析--auth_name出错");   		 
            }
            try {
        	   info.setAuth_id(tJsono.getInt("auth_id"));
             } 
            catch (JSONException e) {
	      e.printStackTrace();
	      System.out.println("json解析--auth_id出错");   		 
            }
            try {
        	   // A missing tag array, or any non-object element inside it, lands in this catch.
        	   // The user then has no tag list at all instead of a partial one.
        	   info.setTag(getlistTag(tJsono.getJSONArray("tag")));
             } 
            catch (JSONException e) {
	      e.printStackTrace();
	      System.out.println("json解析--tag出错");   		 
            }            
            // Every user element is added even when all of its fields failed, so the list length
            // always equals the JSON array length.
            mList.add(info);            
       }		
		return mList;
	}
    /**
     * Builds one tag from a single object. tagid and tagname are each optional, and the tag is
     * returned even when both fail.
     */
    private GroupIndexBean.GroupUserInfoTag getTag(JSONObject jSONObject) throws JSONException{
    	GroupIndexBean bean = new GroupIndexBean();
	    GroupIndexBean.GroupUserInfoTag tag = bean.new GroupUserInfoTag();
    	 try {
  		     tag.setTagid(jSONObject.getInt("tagid"));
    	 } 
    	 catch (JSONException e) {
		    e.printStackTrace();
		    System.out.println("json解析--tagid出错");   		 
	 	}
    	 try {
  		     tag.setTagname(jSONObject.getString("tagname"));
    	 } 
    	 catch (JSONException e) {
		     e.printStackTrace();
		     System.out.println("json解析--tagname出错");   		 
	 	}
		return tag;    	
	}
    
    /**
     * Builds one tag per element, with the same per-field tolerance as getTag. getJSONObject
     * throws on a non-object element, which discards the whole tag list in getlist.
     */
    private ArrayList<GroupIndexBean.GroupUserInfoTag> getlistTag(JSONArray jsonArray) throws JSONException{
    	ArrayList<GroupIndexBean.GroupUserInfoTag> tList=new ArrayList<GroupIndexBean.GroupUserInfoTag>();
    	GroupIndexBean bean = new GroupIndexBean();
       for (int i = 0; i < jsonArray.length(); i++) {
    	     GroupIndexBean.GroupUserInfoTag infoTag = bean.new GroupUserInfoTag();
            JSONObject tJsono = jsonArray.getJSONObject(i);
               try {
            	   infoTag.setTagid(tJsono.getInt("tagid"));
   		     } 
        	 catch (JSONException e) {
   		      e.printStackTrace();
   		    System.out.println("json解析--tagid出错");   		 
   	 	}
               try {
            	   infoTag.setTagname(tJsono.getString("tagname"));
   		     } 
        	 catch (JSONException e) {
   		      e.printStackTrace();
   		    System.out.println("json解析--tagname出错");   		 
   	 	}
            tList.add(infoTag);            
       }		
		return tList;
	}
}
