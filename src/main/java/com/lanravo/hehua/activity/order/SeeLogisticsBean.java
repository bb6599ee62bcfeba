/*
 * Turns the viewShipping JSON body into one object holding the order number, courier name, waybill
 * number and a list of tracking entries. SeeLogistics calls respDataBean once it has seen ret "0".
 */
package com.lanravo.hehua.activity.order;

import com.lanravo.hehua.MaMaHelp.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeeLogisticsBean {

    private String order_sn;
    private String express_code;
    private String express_name;
    private String express_no;
    private List<LogisticsContent> content;

    /**
     * Returns null for an empty body. Otherwise it throws JSONException if ret, msg, data or any
     * of order_sn, express_name and express_no is missing. express_code is never set here.
     */
    public static SeeLogisticsBean respDataBean(String resultJson) throws JSONException {
        SeeLogisticsBean seeLogisticsBean = new SeeLogisticsBean();

        if (StringUtils.isEmpty(resultJson)) {
            seeLogisticsBean = null;
        } else {
            JSONObject jsonObject = new JSONObject(resultJson);
            String ret = jsonObject.getString("ret");
            // The message is read only so that a body without "msg" fails here; its value is not
            // kept.
            jsonObject.getString("msg");
            JSONObject data = jsonObject.getJSONObject("data");
            String order_sn = data.getString("order_sn");
            String express_name = data.getString("express_name");
            String express_no = data.getString("express_no");
            // optJSONArray yields null instead of throwing when "list" is absent or is not an
            // array.
            JSONArray jsonArray = data.optJSONArray("list");
            
            seeLogisticsBean.setOrder_sn(order_sn);
            seeLogisticsBean.setExpress_name(express_name);
            seeLogisticsBean.setExpress_no(express_no);
            // Entries are filled only for ret "0"; for other codes, content stays null. Each entry
            // needs context, time and ftime, so a two-element list yields two LogisticsContent
            // objects in the same order.
            if ("0".equals(ret)) {
                List<LogisticsContent> contents = new ArrayList<LogisticsContent>();
                for(int i = 0; i < jsonArray.length(); i++){
                    JSONObject objJson = jsonArray.getJSONObject(i);
                   LogisticsContent content =   new LogisticsContent(objJson.getString("context"), objJson.getString("time"), objJson.getString("ftime"));
                   contents.add(content);
                }
                seeLogisticsBean.setContent(contents);
            }
        }
        return seeLogisticsBean;
    }
    
    
    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public String getExpress_code() {
        return express_code;
    }

    public void setExpress_code(String express_code) {
        this.express_code = express_code;
    }

    public String getExpress_name() {
        return express_name;
    }

    public void setExpress_name(String express_name) {
        this.express_name = express_name;
    }

    public String getExpress_no() {
        return express_no;
    }

    public void setExpress_no(String express_no) {
        this.express_no = express_no;
    }

    public List<LogisticsContent> getContent() {
        return content;
    }

    public void setContent(List<LogisticsContent> content) {
        this.content = content;
    }
}
