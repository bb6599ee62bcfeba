/*
 * Builds a serializable cart summary from a JSON object: an optional address, payment options, a
 * goods list of ShopListBean entries, discount details and amounts kept as text. respDataBean is
 * the parsing path. It hands each nested object to the respDataBean of the matching bean type,
 * collects the results and passes them to the constructor. The remaining methods are plain getters
 * and setters.
 */
package com.dalrolor.bean.cart;

import com.lanravo.hehua.activity.order.OrderFavBean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartDataBean implements Serializable{
	private static final long serialVersionUID = -7060210544600415651L;
	private  AddresBean address;
    private ArrayList<PayMentBean> payment;
    private ArrayList<ShopListBean> list;
    private String order_amount;
    private String total_freight;
    private String fav_amount;
    private String total_goods_amount;
    
    private OrderFavBean favBean;
    
    /**
     * Returns null for a null input. Otherwise a missing required key throws JSONException instead
     * of producing a partial bean.
     */
    public static CartDataBean respDataBean(JSONObject data) throws JSONException {
        if(data == null){
            return  null;
        }else{
            JSONObject addrJson = data.optJSONObject("address");
            AddresBean address ;
            // The address is kept only when its object has more than 10 keys. An absent address, a
            // non-object value or an object with 10 or fewer keys yields null; an object with 11
            // keys goes to AddresBean.respDataBean.
            if(addrJson == null || addrJson.length() <= 10){
                address = null;
            }else{
                address = AddresBean.respDataBean(addrJson);
            }
            // "payment" and "goods_list" are required: a missing or non-array value throws here,
            // while an empty array gives an empty list. Each element must be an object, or
            // getJSONObject throws.
            JSONArray paymentJson = data.getJSONArray("payment");
            ArrayList<PayMentBean> payment = new ArrayList<>();
            for(int i=0;i<paymentJson.length();i++){
                JSONObject beanJson = paymentJson.getJSONObject(i);
                PayMentBean listBean = PayMentBean.respDataBean(beanJson);
                payment.add(listBean);
            }
            JSONArray listJson = data.getJSONArray("goods_list");
            ArrayList<ShopListBean> list = new ArrayList<>();
            for(int i=0;i<listJson.length();i++){
                JSONObject beanJson = listJson.getJSONObject(i);
                ShopListBean shopListBean = ShopListBean.respDataBean(beanJson);
                list.add(shopListBean);
            }
            
            //优惠
            OrderFavBean favlist = new OrderFavBean();
            String fav_amount = "";
            // Discount data is read only when "fav" exists and is an object. Otherwise favBean
            // stays a new empty OrderFavBean rather than null and fav_amount stays "". The fav
            // amount comes from inside "fav", not from the top level of data.
            if ( data.has("fav") && data.get("fav")  instanceof JSONObject ) {
				JSONObject fav_json = data.optJSONObject("fav");
				favlist = OrderFavBean.respDataBean(fav_json);
				fav_amount = fav_json.optString("fav_amount");
			}
            
            // optString turns a missing amount key into "", so these three fields are never null
            // after parsing.
            String order_amount = data.optString("order_amount");
            String total_freight = data.optString("total_freight");
            String total_goods_amount = data.optString("total_goods_amount");

            return new CartDataBean(address,payment,list,order_amount,
                    total_freight,fav_amount,total_goods_amount,favlist);
        }

    }
    public CartDataBean(AddresBean address, ArrayList<PayMentBean> payment, ArrayList<ShopListBean> list, String order_amount, String total_freight, String fav_amount, String total_goods_amount,OrderFavBean favBean) {
        this.address = address;
        this.payment=payment;
        this.list = list;
        this.order_amount = order_amount;
        this.total_freight = total_freight;
        this.fav_amount = fav_amount;
        this.total_goods_amount = total_goods_amount;
        this.favBean = favBean;
    }

    public AddresBean getAddress() {
        return address;
    }

    public void setAddress(AddresBean address) {
        this.address = address;
    }

    public ArrayList<ShopListBean> getList() {
        return list;
    }

    public void setList(ArrayList<ShopListBean> list) {
        this.list = list;
    }

    public String getOrder_amount() {
        return order_amount;
    }

    public void setOrder_amount(String order_amount) {
        this.order_amount = order_amount;
    }

    public ArrayList<PayMentBean> getPayment() {
        return payment;
    }

    public void setPayment(ArrayList<PayMentBean> payment) {
        this.payment = payment;
    }

    public String getTotal_freight() {
        return total_freight;
    }

    public void setTotal_freight(String total_freight) {
        this.total_freight = total_freight;
    }

    public String getFav_amount() {
        return fav_amount;
    }

    public void setFav_amount(String fav_amount) {
        this.fav_amount = fav_amount;
    }

    public String getTotal_goods_amount() {
        return total_goods_amount;
    }

    public void setTotal_goods_amount(String total_goods_amount) {
        this.total_goods_amount = total_goods_amount;
    }

	public OrderFavBean getFavBean() {
		return favBean;
	}

	public void setFavBean(OrderFavBean favBean) {
		this.favBean = favBean;
	}
    
    
}
