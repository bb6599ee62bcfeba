/*
 * Turns a JSON response string into a HehuaResultBean that carries one HehuaUserInfo. parseResult
 * reads the envelope fields ret, msg, data and timestamp, each in its own try, so a bad field only
 * prints a stack trace and a message and stays at its default. It then passes the data text to
 * parseData, which fills the user object field by field, adds a nested g_info object, and builds
 * the tag list with getTag and the lv_img list with getLvimg. The outer catch sets ret 800 and a
 * failure message only when a JSONException escapes, from the input text itself or from parseData.
 * Each call replaces the result held in mHttpResultBean.
 */
package com.dalrolor.bean.parser;

import com.dalrolor.bean.HehuaResultBean;
import com.dalrolor.bean.users.HehuaUserInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HehuaUserInfoParser {

    /**
     * Result of the latest parseResult call. Each call overwrites it, so two calls on one instance
     * share this field.
     */
    private HehuaResultBean<HehuaUserInfo> mHttpResultBean;

    /**
     * Never returns null and never throws JSONException. Parse failures appear as default field
     * values, or as ret 800 when the outer catch runs.
     */
    public HehuaResultBean<HehuaUserInfo> parseResult(String json) {
        // A fresh bean on every call, so values from an earlier parse can't leak into this one.
        mHttpResultBean = new HehuaResultBean<HehuaUserInfo>();
        try {
            JSONObject jsonOb = new JSONObject(json);
            try {
                // A missing or non-integer ret is only logged, and ret keeps the bean's default.
                // Parsing then goes on to msg.
                mHttpResultBean.setRet(jsonOb.getInt("ret"));
            } catch (JSONException e) {
                e.printStackTrace();
                System.out.println("json解析--ret出错");
            }
            try {
                mHttpResultBean.setMsg(jsonOb.getString("msg"));
            } catch (JSONException e) {
                e.printStackTrace();
                System.out.println("json解析--msg出错");
            }
            try {
                // data is kept as text so that parseData can parse it a second time as an object.
                mHttpResultBean.setData(jsonOb.getString("data"));
            } catch (JSONException e) {
                e.printStackTrace();
                System.out.println("json解析--data出错");
            }

            try {
                mHttpResultBean.setTimestamp(jsonOb.getLong("timestamp"));
            } catch (JSONException e) {
                e.printStackTrace();
                System.out.println("json解析--timestamp出错");
            }

            // A JSONException thrown from parseData skips setDataBean and lands in the catch
            // below. That catch overwrites ret and msg even though they were read above.
            mHttpResultBean.setDataBean(parseData(mHttpResultBean.getData()));
        } catch (JSONException e) {
            e.printStackTrace();
            // Replaces any ret already read. For example, ret 0 with data "abc" ends as ret 800,
            // because new JSONObject("abc") in parseData throws.
            mHttpResultBean.setRet(800);
            mHttpResultBean.setMsg("json解析失败");
        }

        return mHttpResultBean;
    }

    /**
     * Returns null when the data text is exactly "{}" or "[]". The match is on exact text, so "{
     * }" still builds an object whose fields all fail and are logged one by one.
     */
    private HehuaUserInfo parseData(String dataJson) throws JSONException {
        HehuaUserInfo mHehuaUserInfo = null;
        if (!"{}".equals(dataJson) && !"[]".equals(dataJson)) {
            mHehuaUserInfo = new HehuaUserInfo();
            // Throws when the data text is not a JSON object, for example "[1]" or a plain word.
            // The exception goes up to parseResult, which then sets ret 800.
            JSONObject jsonInfo = new JSONObject(dataJson);
            try {
                // Fields without a has() check log a stack trace when they are absent. The field
                // stays unset, and parsing continues with the next key.
                mHehuaUserInfo.setUid(jsonInfo.getString("uid"));
            } catch (JSONException e) {
                e.printStackTrace();
                System.out.println("json解析--uid出错");
            }
            try {
                mHehuaUserInfo.setNickname(jsonInfo
                        .getString("nickname"));
            } catch (JSONException e) {
                e.printStackTrace();
                System.out.println("json解析--nickname出错");
            }
            // The has() guard makes an absent region_name a silent skip. A present value that
            // getString can't read is still logged.
            if (jsonInfo.has("region_name")) {
                try {
                    mHehuaUserInfo.setRegion_name(jsonInfo
                            .getString("region_name"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    System.out.println("json解析--region_name出错");
                }
            }
            if (jsonInfo.has("address")) {
                try {
                    mHehuaUserInfo.setAddress(jsonInfo
                            .getString("address"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    System.out.println("json解析--address出错");
                }
            }
            try {
                mHehuaUserInfo.setSignature(jsonInfo
                        .getString("signature"));
            } catch (JSONException e) {
                e.printStackTrace();
                System.out.println("json解析--signature出错");
            }
            try {
                mHehuaUserInfo.setSummary(jsonInfo
                        .getString("summary"));
            } catch (JSONException e) {
                e.printStackTrace();
                System.out.println("json解析--summary出错");
            }
            try {
                // fansnum is read with getInt, so a value that can't be read as an int leaves it
                // unset. idolnum on the next read is kept as a string.
                mHehuaUserInfo.setFansnum(jsonInfo
                        .getInt("fansnum"));
            } catch (JSONException e) {
                e.printStackTrace();
                System.out.println("json解析--fansnum出错");
            }
            try {
                mHehuaUserInfo.setIdolnum(jsonInfo
                        .getString("idolnum"));
            } catch (JSONException e) {
                e.printStackTrace();
                System.out.println("json解析--idolnum出错");
            }
            try {
                mHehuaUserInfo.setFace(jsonInfo
                        .getString("face"));
            } catch (JSONException e) {
                e.printStackTrace();
                System.out.println("json解析--face出错");
            }
            try {
                mHehuaUserInfo.setFace200(jsonInfo
                        .getString("face200"));
            } catch (JSONException e) {
                e.printStackTrace();
                System.out.println("json解析--face200出错");
            }
            try {
                mHehuaUserInfo.setGroupbuy_num(jsonInfo
                        .getString("groupbuy_num"));
            } catch (JSONException e) {
                e.printStackTrace();
                System.out.println("json解析--groupbuy_num出错");
            }
            try {
                // The JSON key sell_num is stored through setSell. Likewise buy_num is stored
                // through setBuy further down.
                mHehuaUserInfo.setSell(jsonInfo
                        .getString("sell_num"));
            } catch (JSONException e) {
                e.printStackTrace();
                System.out.println("json解析--sell_num出错");
            }
            // buy_num and like_num are optional and are read only when present.
            if (jsonInfo.has("buy_num")) {
                try {
                    mHehuaUserInfo.setBuy(jsonInfo
                            .getString("buy_num"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    System.out.println("json解析--buy_num出错");
                }
            }
            if (jsonInfo.has("like_num")) {
                try {
                    mHehuaUserInfo.setLike_num(jsonInfo
                            .getString("like_num"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    System.out.println("json解析--like_num出错");
                }
            }
            // is_follow and is_geek are read as ints. Either one fails on its own without touching
            // the other.
            try {
                mHehuaUserInfo.setIs_follow(jsonInfo
                        .getInt("is_follow"));
            } catch (JSONException e) {
                e.printStackTrace();
                System.out.println("json解析--is_follow出错");
            }
            try {
                mHehuaUserInfo.setIs_geek(jsonInfo
                        .getInt("is_geek"));
            } catch (JSONException e) {
                e.printStackTrace();
                System.out.println("json解析--is_geek出错");
            }
            try {
                mHehuaUserInfo.setLocalauthtext(jsonInfo
                        .getString("localauthtext"));
            } catch (JSONException e) {
                e.printStackTrace();
                System.out.println("json解析--localauthtext出错");
            }
            try {
                mHehuaUserInfo.setAuth_name(jsonInfo
                        .getString("auth_name"));
            } catch (JSONException e) {
                e.printStackTrace();
                System.out.println("json解析--auth_name出错");
            }
            try {
                mHehuaUserInfo.setFans_comnum(jsonInfo
                        .getString("fans_comnum"));
            } catch (JSONException e) {
                e.printStackTrace();
                System.out.println("json解析--fans_comnum出错");
            }
            try {
                mHehuaUserInfo.setSummary(jsonInfo
                        .getString("summary"));
            } catch (JSONException e) {
                e.printStackTrace();
                System.out.println("json解析--summary出错");
            }
            try {
                mHehuaUserInfo.setShare_link(jsonInfo
                        .getString("share_link"));
            } catch (JSONException e) {
                e.printStackTrace();
                System.out.println("json解析--share_link出错");
            }
            try {
                mHehuaUserInfo.setWarmth_points(jsonInfo
                        .getString("warmth_points"));
            } catch (JSONException e) {
                e.printStackTrace();
                System.out.println("json解析--warmth_points出错");
            }
            try {
                mHehuaUserInfo.setClaim_groupbuy_num(jsonInfo
                        .getString("claim_groupbuy_num"));
            } catch (JSONException e) {
                e.printStackTrace();
                System.out.println("json解析--claim_groupbuy_num出错");
            }
            try {
                mHehuaUserInfo.setLv_count(jsonInfo
                        .getString("lv_count"));
            } catch (JSONException e) {
                e.printStackTrace();
                System.out.println("json解析--lv_count出错");
            }
            try {
                mHehuaUserInfo.setSmallstore_num(jsonInfo
                        .getString("smallstore_num"));
            } catch (JSONException e) {
                e.printStackTrace();
                System.out.println("json解析--smallstore_num出错");
            }
            try {
                mHehuaUserInfo.setWarmth_points_text(jsonInfo
                        .getString("warmth_points_text"));
            } catch (JSONException e) {
                e.printStackTrace();
                System.out.println("json解析--warmth_points_text出错");
            }
            try {
                mHehuaUserInfo.setClaim_groupbuy_text(jsonInfo
                        .getString("claim_groupbuy_text"));
            } catch (JSONException e) {
                e.printStackTrace();
                System.out.println("json解析--claim_groupbuy_text出错");
            }
            // g_info is parsed only when it exists and is a JSON object. For example, "g_info": []
            // or "g_info": null is skipped and gInfo stays unset. The check also means
            // getJSONObject on the next lines cannot throw.
            if (jsonInfo.has("g_info")
                    && jsonInfo.get("g_info") instanceof JSONObject) {
                // Ginfo is an inner class, so it is created through the user object it will be
                // attached to.
                HehuaUserInfo.Ginfo info = mHehuaUserInfo.new Ginfo();
                JSONObject gObj = jsonInfo
                        .getJSONObject("g_info");
                try {
                    info.setGid(gObj.getString("gid"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    System.out.println("json解析--gid出错");
                }
                try {
                    info.setUid(gObj.getString("uid"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    System.out.println("json解析--uid出错");
                }
                try {
                    info.setG_member(gObj
                            .getString("g_member"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    System.out.println("json解析--g_member出错");
                }
                // optString returns an empty string for a missing g_title instead of throwing. So
                // g_title is set to "" where other missing fields stay unset.
                try {
                    info.setG_title(gObj
                            .optString("g_title"));
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("json解析--g_title出错");
                }
                try {
                    info.setIs_join(gObj
                            .getInt("is_join"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    System.out.println("json解析--is_join出错");
                }
                // The Ginfo is attached even if every one of its fields failed to parse.
                mHehuaUserInfo.setgInfo(info);
            }

            // tag is parsed only when it is an array. The catch wraps the whole list, so one
            // element that is not an object makes getTag throw and drops the entire tag list, not
            // just that entry.
            if (jsonInfo.has("tag")
                    && jsonInfo.get("tag") instanceof JSONArray) {
                try {
                    mHehuaUserInfo.setgTagList(getTag(jsonInfo
                            .getJSONArray("tag")));
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("json解析--tag对象出错");
                }
            }
            // Same all-or-nothing rule as tag: an lv_img element that getString can't read
            // discards the whole list.
            if (jsonInfo.has("lv_img")
                    && jsonInfo.get("lv_img") instanceof JSONArray) {
                try {
                    mHehuaUserInfo.setLv_img(getLvimg(jsonInfo
                            .getJSONArray("lv_img")));
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("json解析--lv_img对象出错");
                }
            }
        }

        // Null only in the "{}" / "[]" case above. Otherwise it is an object, possibly with many
        // unset fields.
        return mHehuaUserInfo;
    }

    /**
     * Builds one Ginfo per array element with the same per-field handling as the g_info block in
     * parseData. An element that is not an object throws out of this method.
     */
    private ArrayList<HehuaUserInfo.Ginfo> getGinfo(JSONArray jsonArray) throws JSONException {
        ArrayList<HehuaUserInfo.Ginfo> mList = new ArrayList<HehuaUserInfo.Ginfo>();
        // A throwaway HehuaUserInfo serves as the outer instance for every Ginfo created in the
        // loop.
        HehuaUserInfo bean = new HehuaUserInfo();
        for (int i = 0; i < jsonArray.length(); i++) {
            HehuaUserInfo.Ginfo info = bean.new Ginfo();
            JSONObject tJsono = jsonArray.getJSONObject(i);
            try {
                info.setGid(tJsono.getString("gid"));
            } catch (JSONException e) {
                e.printStackTrace();
                System.out.println("json解析--gid出错");
            }
            try {
                info.setUid(tJsono.getString("uid"));
            } catch (JSONException e) {
                e.printStackTrace();
                System.out.println("json解析--uid出错");
            }
            try {
                info.setG_member(tJsono.getString("g_member"));
            } catch (JSONException e) {
                e.printStackTrace();
                System.out.println("json解析--g_member出错");
            }
            try {
                // As with g_info above, a missing g_title becomes an empty string rather than a
                // logged error.
                info.setG_title(tJsono.optString("g_title"));
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("json解析--g_title出错");
            }
            try {
                info.setIs_join(tJsono.getInt("is_join"));
            } catch (JSONException e) {
                e.printStackTrace();
                System.out.println("json解析--is_join出错");
            }

            mList.add(info);
        }

        return mList;
    }

    /**
     * Makes one Gtag per element from tagid and tagname. getJSONObject throws for a non-object
     * element, and that error reaches the catch in parseData.
     */
    private ArrayList<HehuaUserInfo.Gtag> getTag(JSONArray jsonArray) throws JSONException {
        ArrayList<HehuaUserInfo.Gtag> mList = new ArrayList<HehuaUserInfo.Gtag>();
        // A throwaway outer instance, needed only because Gtag is an inner class.
        HehuaUserInfo bean = new HehuaUserInfo();
        for (int i = 0; i < jsonArray.length(); i++) {
            HehuaUserInfo.Gtag tag = bean.new Gtag();
            JSONObject tJsono = jsonArray.getJSONObject(i);
            try {
                tag.setTagid(tJsono.getString("tagid"));
            } catch (JSONException e) {
                e.printStackTrace();
                System.out.println("json解析--tagid出错");
            }
            try {
                tag.setTagname(tJsono
                        .getString("tagname"));
            } catch (JSONException e) {
                e.printStackTrace();
                System.out.println("json解析--tagname出错");
            }

            mList.add(tag);
        }

        return mList;
    }

    /**
     * Copies every element as a string, in array order. An element that getString can't read
     * throws out, and the caller drops the list.
     */
    private ArrayList<String> getLvimg(JSONArray jsonArray) throws JSONException {
        ArrayList<String> mList = new ArrayList<String>();
        for (int i = 0; i < jsonArray.length(); i++) {
            mList.add(jsonArray.getString(i));
        }
        return mList;
    }

}
