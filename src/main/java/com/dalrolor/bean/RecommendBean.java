/*
 * Parses a recommendation response into one series header and a list of detail items.
 * parseDataInfo reads data.operations into recomendData and each entry of data.details into
 * arrayList. Header fields use optString, but detail fields after id use getString, so a missing
 * key in any item throws. Parse errors are printed, and the partly filled bean is returned.
 */
package com.dalrolor.bean;

import com.lanravo.hehua.MaMaHelp.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendBean implements Serializable {

    /**
     * Starts as an empty list, so getArrayList is non-null unless setArrayList is given null.
     */
    private ArrayList<RecommendDetail> arrayList = new ArrayList<RecommendDetail>();
    public RecomendData                recomendData;

    public ArrayList<RecommendDetail> getArrayList() {
        return arrayList;
    }

    public void setArrayList(ArrayList<RecommendDetail> arrayList) {
        this.arrayList = arrayList;
    }

    /**
     * As an inner (non-static) class it needs an enclosing RecommendBean, which is why the parser
     * creates instances with recommendBean.new.
     */
    public class RecommendDetail implements Serializable {

        public String id;
        public String title;
        public String desc;
        public String thumb;
        public String type;
        public String extid;
        public String ext_text;
        public String wishs;
        public String is_wish;
        public String price;
        public String sold_num;

    }

    public class RecomendData implements Serializable {
        public String id;// 系列编号
        public String title;// 标题
        public String content; // 简介
        public String thumb; // 图片
        public String share_thumb; // 分享用的图片
        public String share_link; // 分享链接
        public String group_type;
    }

    public static RecommendBean parseDataInfo(String string) {
        RecommendBean recommendBean = new RecommendBean();
        // When StringUtils.isEmpty reports the input as empty, the method returns null instead of
        // a bean, so callers must check for null.
        if (StringUtils.isEmpty(string)) {
            recommendBean = null;
        } else {
            try {
                // getJSONObject throws if data or operations is missing or not an object; the
                // catch then returns a bean with recomendData still null and no items.
                JSONObject jsonObject = new JSONObject(string).getJSONObject("data");
                JSONObject operationJsonObject = jsonObject.getJSONObject("operations");
                RecomendData recomendData = recommendBean.new RecomendData();
                recomendData.id = operationJsonObject.optString("id");
                recomendData.title = operationJsonObject.optString("title");
                recomendData.content = operationJsonObject.optString("content");
                recomendData.thumb = operationJsonObject.optString("thumb");
                recomendData.share_thumb = operationJsonObject.optString("share_thumb");
                recomendData.share_link = operationJsonObject.optString("share_link");
                recomendData.group_type = operationJsonObject.optString("group_type");
                recommendBean.recomendData = recomendData;

                // optJSONArray yields null when details is absent or not an array. The length call
                // then throws, and the catch returns a bean with the header set but no items.
                JSONArray detailsArray = jsonObject.optJSONArray("details");
                for (int i = 0; i < detailsArray.length(); i++) {
                    RecommendDetail recommendDetail = recommendBean.new RecommendDetail();
                    JSONObject detailObject = detailsArray.getJSONObject(i);
                    recommendDetail.id = detailObject.optString("id");
                    // getString throws when a key is missing, so that item is dropped and the loop
                    // stops. For example, with three details where the second lacks price, only
                    // the first item is returned.
                    recommendDetail.title = detailObject.getString("title");
                    recommendDetail.desc = detailObject.getString("desc");
                    recommendDetail.thumb = detailObject.getString("thumb");
                    recommendDetail.type = detailObject.getString("type");
                    recommendDetail.extid = detailObject.getString("extid");
                    recommendDetail.ext_text = detailObject.getString("ext_text");
                    recommendDetail.wishs = detailObject.getString("wishs");
                    recommendDetail.is_wish = detailObject.getString("is_wish");
                    recommendDetail.price = detailObject.getString("price");
                    recommendDetail.sold_num = detailObject.getString("sold_num");

                    recommendBean.getArrayList().add(recommendDetail);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return recommendBean;
    }

}
