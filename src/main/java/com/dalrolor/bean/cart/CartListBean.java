/*
 * Builds a serializable cart list from a JSON object. Entries under "list" become
 * CartStoreGoodsListBean items, entries under "endlist" become single CartListGoodsBean items, and
 * "tips" becomes a CartTip. Getters and setters hold the three parts after construction.
 */
package com.dalrolor.bean.cart;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartListBean implements Serializable{
	private static final long serialVersionUID = -1L;
	private ArrayList<CartStoreGoodsListBean> list;
    private ArrayList<CartListGoodsBean> endlist;
    private CartTip cartTip;
    
    /**
     * Returns null for null input. A missing or non-array "list" or "endlist" gives an empty list
     * rather than null, but an element that is not an object makes getJSONObject throw. "tips" is
     * passed on even when absent, in which case CartTip.respDataBean receives null.
     */
    public static CartListBean respDataBean(JSONObject data) throws JSONException {
        if(data == null){
            return null;
        }else{
            JSONArray listJson = data.optJSONArray("list");
            ArrayList<CartStoreGoodsListBean> list = new ArrayList<>();
            if(listJson!=null){
                for(int i=0;i<listJson.length();i++){
                    JSONObject beanObj = listJson.getJSONObject(i);
                    CartStoreGoodsListBean objBean = CartStoreGoodsListBean.respDataBean(beanObj);
                    list.add(objBean);
                }
            }


            JSONArray endlistJson = data.optJSONArray("endlist");
            ArrayList<CartListGoodsBean> endlist = new ArrayList<>();
            if(endlistJson!=null){
                for(int i=0;i<endlistJson.length();i++){
                    JSONObject beanObj = endlistJson.getJSONObject(i);
                    CartListGoodsBean objBean = CartListGoodsBean.respDataBean(beanObj);
                    endlist.add(objBean);
                }
            }
            JSONObject tipoObject = data.optJSONObject("tips");
            CartTip cartTip = CartTip.respDataBean(tipoObject);

            return new CartListBean(list,endlist,cartTip);
        }
    }

    public CartListBean(ArrayList<CartStoreGoodsListBean> list, ArrayList<CartListGoodsBean> endlist, CartTip cartTip) {
        this.list = list;
        this.endlist = endlist;
        this.cartTip = cartTip;
    }

    public ArrayList<CartStoreGoodsListBean> getList() {
        return list;
    }

    public void setList(ArrayList<CartStoreGoodsListBean> list) {
        this.list = list;
    }

    public ArrayList<CartListGoodsBean> getEndlist() {
        return endlist;
    }

    public void setEndlist(ArrayList<CartListGoodsBean> endlist) {
        this.endlist = endlist;
    }

    public CartTip getCartTip() {
        return cartTip;
    }

    public void setCartTip(CartTip cartTip) {
        this.cartTip = cartTip;
    }
}
