/*
 * Turns a JSON response string into a HehuaResultBean whose data bean is a list of
 * HehuaIndexCatedata items, each holding a geek part and a group part. parseJson reads the
 * envelope fields and hands the raw "data" text to parseData. parseData reads that text's "list"
 * array through parserListItem, which passes each array element to parserGeek and parserGroup.
 * Failures are caught at each level, so a bad field leaves only that field unset and a bad geek or
 * group object leaves only that part of one item unset. The result is kept in an instance field
 * that each call replaces.
 */
package com.dalrolor.bean.apifactorybean.recomm.parser;

import com.dalrolor.bean.HehuaResultBean;
import com.dalrolor.bean.apifactorybean.HehuaPostData;
import com.dalrolor.bean.apifactorybean.recomm.HehuaIndexCatedata;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析 Json转javabean
 *
 */
public class HehuaSpecialDetailParser {
    /**
     * Holds the bean built by the most recent parseJson call; each call assigns a new bean here,
     * so a bean returned earlier is not changed by a later call.
     */
    private HehuaResultBean<ArrayList<HehuaIndexCatedata>> mHttpResultBean;

    /**
     * "ret" and "msg" are required: getInt and getString throw when they are missing, which sends
     * control to the catch. The other envelope keys use opt methods, so a missing "data" or
     * "runtimer" becomes "" and a missing "timestamp" becomes 0. For {"ret":0,"msg":"ok"} the data
     * text is "", which is neither "{}" nor "[]", so parseData tries to parse it, catches the
     * JSONException and the data bean ends up null while ret stays 0.
     */
    public HehuaResultBean<ArrayList<HehuaIndexCatedata>> parseJson(String json) {
        mHttpResultBean = new HehuaResultBean<ArrayList<HehuaIndexCatedata>>();
        try {
            JSONObject jsonOb = new JSONObject(json);
            mHttpResultBean.setRet(jsonOb.getInt("ret"));
            mHttpResultBean.setMsg(jsonOb.getString("msg"));
            mHttpResultBean.setData(jsonOb.optString("data"));
            mHttpResultBean.setTimestamp(jsonOb.optLong("timestamp"));
            mHttpResultBean.setRuntimer(jsonOb.optString("runtimer"));
            // "data" is read a second time here, so the bean carries both the raw text set above
            // and the parsed list.
            mHttpResultBean.setDataBean(parseData(jsonOb.optString("data")));
        } catch (Exception e) {
            // Any exception lands here, including a malformed input string; ret becomes 800 and
            // msg becomes fixed text, but fields set before the failure keep their values.
            e.printStackTrace();
            mHttpResultBean.setRet(800);
            mHttpResultBean.setMsg("服务器数据错误");
        }
        return mHttpResultBean;
    }

    /**
     * Returns null when the data text is exactly "{}" or "[]", when it is not a JSON object, or
     * when it lacks a "list" array. The comparison is literal, so "{ }" is parsed and then fails
     * on the missing key, which also gives null. Only JSONException is caught here; any other
     * exception goes up to parseJson.
     */
    private ArrayList<HehuaIndexCatedata> parseData(String dataJson) {
        ArrayList<HehuaIndexCatedata> mList = null;
        if (!("{}").equals(dataJson) && !("[]").equals(dataJson)) {
            try {
                JSONObject jsonObj = new JSONObject(dataJson);
                mList = parserListItem(jsonObj.getJSONArray("list"));
            } catch (JSONException e) {
                e.printStackTrace();
                System.out.println("json解析--创建DataObject出错");
            }
        }
        return mList;
    }

    /**
     * Adds one item per array element even when its geek or group part fails with a JSONException,
     * so a bad element still takes a slot in the list. An element that is not an object makes
     * getJSONObject throw inside each try, which leaves both parts of that item unset.
     */
    private ArrayList<HehuaIndexCatedata> parserListItem(JSONArray jsonArray) {
        ArrayList<HehuaIndexCatedata> list = new ArrayList<HehuaIndexCatedata>();

        for (int i = 0; i < jsonArray.length(); i++) {
            HehuaIndexCatedata mHehuaIndexCatedataItem = new HehuaIndexCatedata();
            try {
                mHehuaIndexCatedataItem.setmHehuaGeek4IndexCatedata(parserGeek(jsonArray.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
                System.out.println("json解析--Catedata--list--geek出错");
            }
            try {
                mHehuaIndexCatedataItem.setmHehuaGroup4IndexCatedata(parserGroup(jsonArray.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
                System.out.println("json解析--Catedata--list--group出错");
            }

            list.add(mHehuaIndexCatedataItem);
        }


        return list;
    }

    /**
     * Only a missing or non-object "group" key escapes as JSONException, and the caller then
     * leaves the item's group part unset. The outer HehuaIndexCatedata exists only because the
     * group type is an inner class, and the qualified "new" needs an enclosing instance. Each
     * field then sits in its own try, so a missing or mistyped field keeps its default and the
     * rest still load.
     */
    private HehuaIndexCatedata.HehuaGroup4IndexCatedata parserGroup(JSONObject jsonObject) throws JSONException {
        JSONObject groupJSONObject= jsonObject.getJSONObject("group");
        HehuaIndexCatedata mHehuaIndexCatedata = new HehuaIndexCatedata();
        HehuaIndexCatedata.HehuaGroup4IndexCatedata mHehuaGroup4IndexCatedata =mHehuaIndexCatedata.new HehuaGroup4IndexCatedata();

        try {
            mHehuaGroup4IndexCatedata.setGroup_geek_id(groupJSONObject.getInt("group_geek_id"));
        } catch (JSONException e) {
            e.printStackTrace();
            System.out.println("json解析--Catedata--list--group--group_geek_id出错");
        }
        try {
            mHehuaGroup4IndexCatedata.setGroup_name(groupJSONObject.getString("group_name"));
        } catch (JSONException e) {
            e.printStackTrace();
            System.out.println("json解析--Catedata--list--group--group_name出错");
        }
        try {
            mHehuaGroup4IndexCatedata.setPicture(groupJSONObject.getString("picture"));
        } catch (JSONException e) {
            e.printStackTrace();
            System.out.println("json解析--Catedata--list--group--picture出错");
        }
        try {
            mHehuaGroup4IndexCatedata.setGroup_price(groupJSONObject.getString("group_price"));
        } catch (JSONException e) {
            e.printStackTrace();
            System.out.println("json解析--Catedata--list--group--group_price出错");
        }
        try {
            mHehuaGroup4IndexCatedata.setContent(groupJSONObject.getString("content"));
        } catch (JSONException e) {
            e.printStackTrace();
            System.out.println("json解析--Catedata--list--group--content出错");
        }
        try {
            mHehuaGroup4IndexCatedata.setSold_out(groupJSONObject.getInt("sold_out"));
        } catch (JSONException e) {
            e.printStackTrace();
            System.out.println("json解析--Catedata--list--group--sold_out出错");
        }
        try {
            mHehuaGroup4IndexCatedata.setFstatus(groupJSONObject.getInt("fstatus"));
        } catch (JSONException e) {
            e.printStackTrace();
            System.out.println("json解析--Catedata--list--group--fstatus出错");
        }
        try {
            mHehuaGroup4IndexCatedata.setIs_person(groupJSONObject.getInt("is_person"));
        } catch (JSONException e) {
            e.printStackTrace();
            System.out.println("json解析--Catedata--list--group--is_person出错");
        }
        try {
            // sold_num is the only group field read as a long, so counts beyond the int range are
            // kept.
            mHehuaGroup4IndexCatedata.setSold_num(groupJSONObject.getLong("sold_num"));
        } catch (JSONException e) {
            e.printStackTrace();
            System.out.println("json解析--Catedata--list--group--sold_num出错");
        }


        return mHehuaGroup4IndexCatedata;
    }

    /**
     * Works like parserGroup for the "geek" object: a missing or non-object "geek" throws to
     * parserListItem, and each of the five fields is read in its own try. uid is read as text
     * while auth_id is read as an int.
     */
    private HehuaIndexCatedata.HehuaGeek4IndexCatedata parserGeek(JSONObject jsonObject) throws JSONException {
        JSONObject geekJSONObject = jsonObject.getJSONObject("geek");
        HehuaIndexCatedata mHehuaIndexCatedata = new HehuaIndexCatedata();
        HehuaIndexCatedata.HehuaGeek4IndexCatedata mHehuaGeek4IndexCatedata = mHehuaIndexCatedata.new HehuaGeek4IndexCatedata();
        try {
            mHehuaGeek4IndexCatedata.setUid(geekJSONObject.getString("uid"));
        } catch (JSONException e) {
            e.printStackTrace();
            System.out.println("json解析--Catedata--list--geek--uid出错");
        }
        try {
            mHehuaGeek4IndexCatedata.setGeek_name(geekJSONObject.getString("geek_name"));
        } catch (JSONException e) {
            e.printStackTrace();
            System.out.println("json解析--Catedata--list--geek--geek_name出错");
        }
        try {
            mHehuaGeek4IndexCatedata.setGeek_logo(geekJSONObject.getString("geek_logo"));
        } catch (JSONException e) {
            e.printStackTrace();
            System.out.println("json解析--Catedata--list--geek--geek_logo出错");
        }
        try {
            mHehuaGeek4IndexCatedata.setAuth_name(geekJSONObject.getString("auth_name"));
        } catch (JSONException e) {
            e.printStackTrace();
            System.out.println("json解析--Catedata--list--geek--auth_name出错");
        }
        try {
            mHehuaGeek4IndexCatedata.setAuth_id(geekJSONObject.getInt("auth_id"));
        } catch (JSONException e) {
            e.printStackTrace();
            System.out.println("json解析--Catedata--list--geek--auth_name出错");
        }


        return mHehuaGeek4IndexCatedata;
    }


    /**
     * Builds a HehuaPostData from ten keys, each read as text in its own try. A missing key leaves
     * only that setter uncalled, and the object is returned even when some keys are absent.
     */
    private HehuaPostData parsePostData(JSONObject postDatajo) {
        HehuaPostData mHehuaPostData = new HehuaPostData();
        try {
            mHehuaPostData.setSign(postDatajo.getString("sign"));
        } catch (JSONException e) {
            e.printStackTrace();
            System.out.println("json解析--sign出错");
        }
        try {
            mHehuaPostData.setTimestamp(postDatajo.getString("timestamp"));
        } catch (JSONException e) {
            e.printStackTrace();
            System.out.println("json解析--timestamp出错");
        }
        try {
            mHehuaPostData.setOs(postDatajo.getString("os"));
        } catch (JSONException e) {
            e.printStackTrace();
            System.out.println("json解析--os出错");
        }
        try {
            mHehuaPostData.setV(postDatajo.getString("v"));
        } catch (JSONException e) {
            e.printStackTrace();
            System.out.println("json解析--v出错");
        }
        try {
            mHehuaPostData.setCmd(postDatajo.getString("cmd"));
        } catch (JSONException e) {
            e.printStackTrace();
            System.out.println("json解析--cmd出错");
        }
        try {
            mHehuaPostData.setImei(postDatajo.getString("imei"));
        } catch (JSONException e) {
            e.printStackTrace();
            System.out.println("json解析--imei出错");
        }
        try {
            mHehuaPostData.setClient_flag(postDatajo.getString("client_flag"));
        } catch (JSONException e) {
            e.printStackTrace();
            System.out.println("json解析--client_flag出错");
        }
        try {
            mHehuaPostData.setData(postDatajo.getString("data"));
        } catch (JSONException e) {
            e.printStackTrace();
            System.out.println("json解析--data出错");
        }
        try {
            mHehuaPostData.setClient_ver(postDatajo.getString("client_ver"));
        } catch (JSONException e) {
            e.printStackTrace();
            System.out.println("json解析--client_ver出错");
        }
        try {
            mHehuaPostData.setChannel(postDatajo.getString("channel"));
        } catch (JSONException e) {
            e.printStackTrace();
            System.out.println("json解析--channel出错");
        }
        return mHehuaPostData;
    }
}
