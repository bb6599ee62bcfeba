/*
 * Models a page payload of banners, goods entries and a row count, and parses it from a response
 * string. parseData reads the outer JSON with org.json and checks ret. It then gives the data
 * string to Gson, which fills the public fields and the nested banner and goods classes.
 */
package com.lanravo.hehua.MaMaHelp.domain;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class TryOutCenterEssenceNew implements Serializable {


    public class EssenceBanner implements Serializable {
        private static final long serialVersionUID = 1L;
        public String banner_id;    //数据库id
        public String thumb;        //图片链接
        public String type;         //跳转类型
        public String title;        //标题
        public String ad_link;      //链接或商品分类id或试用报告id或分校
    }

    public class EssenceGoodsInfo implements Serializable {
        public String tid;             //数据库id
        public String recommend_order; //排序版本号
        public String try_id;          // 试用id
        public String goods_id;        // 商品id
        public String goods_name;      // 商品名称
        public String report_id;       // 报告id
        public String report_name;     //报告名称
        public String user_avatar;     //用户头像
        public String username;        //用户名
        public String nickname;        // 昵称
        public String report_img;      //报告图片连接
        public String report_desc;     //报告描述
    }

    public ArrayList<EssenceBanner> banner;
    public ArrayList<EssenceGoodsInfo> goods;
    public String row_count;  //总共多少个

    // returns null unless the response holds at least one banner or goods entry
    public static TryOutCenterEssenceNew parseData(String result) {
        TryOutCenterEssenceNew mResult = null;
        try {
            JSONObject jsonObject = new JSONObject(result);
            // optString gives "" when ret is missing, so a missing ret fails the check like a
            // nonzero one.
            String ret = jsonObject.optString("ret");
            if ("0".equals(ret)) {
                String data = jsonObject.optString("data");
                // Data of ten characters or fewer is never parsed, so "{}" goes straight to the
                // null return.
                if (!TextUtils.isEmpty(data) && data.length() > 10) {
                    Gson gson = new Gson();
                    mResult = gson.fromJson(data, new TypeToken<TryOutCenterEssenceNew>() {
                    }.getType());
                    if (mResult != null) {
                        // Since && binds tighter than ||, this passes when either list is non-null
                        // and non-empty; if both are empty, the method returns null.
                        if (mResult.banner != null && !mResult.banner.isEmpty() || mResult.goods != null && !mResult.goods.isEmpty()) {
                            return mResult;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Malformed JSON in result or data lands here, and the method returns null.
            e.printStackTrace();
        }
        return null;
    }

}
