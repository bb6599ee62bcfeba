/*
 * Holds one goods list entry in public string fields and turns the raw sold and comment counts
 * into display text.
 */
package com.lanravo.hehua.MaMaHelp.domain;

import android.text.TextUtils;

import java.io.Serializable;

public class GoodsListInfo implements Serializable {

    public String goods_id ;
    public String goods_name ;
    public String goods_thumb ;
    public String shop_price ;
    public String sold_number ;
    public String is_sale ;
    public String comment_number ;
    public String cname ;
    public String country_img ;

    /**
     * Returns "0" when sold_number is empty or null. A count that parses and is below 100000 comes
     * back unchanged: "99999" stays "99999", and "-5" also stays "-5". A count of 100000 or more
     * gives "10万+". Text that fails to parse leaves the empty string.
     */
    public String getSoldNum() {
        String tempStr = "";
        if (TextUtils.isEmpty(sold_number)) {
            tempStr = "0";
        } else {
            try {
                int solded_num = Integer.parseInt(sold_number);
                if (solded_num < 100000) {
                    tempStr = sold_number;
                } else {
                    tempStr = "10万+";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return tempStr;
    }

    /**
     * Follows the same rules as getSoldNum, applied to comment_number.
     */
    public String getCommentNum() {
        String tempStr = "";
        if (TextUtils.isEmpty(comment_number)) {
            tempStr = "0";
        } else {
            try {
                int sold_num = Integer.parseInt(comment_number);
                if (sold_num < 100000) {
                    tempStr = comment_number;
                } else {
                    tempStr = "10万+";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return tempStr;
    }

}
