/*
 * Builds request parameter maps for address, cart, order, payment, comment, feed, follow and
 * profile calls. Every method returns a new LinkedHashMap from string keys to string values, so
 * entries come back in the order they were put. Numbers become decimal text through
 * String.valueOf, and some methods add fixed values such as client, os and rf. A null string is
 * stored as a null value unless the method checks for it. The class holds no state, so its methods
 * can be called in any order.
 */
package com.lanravo.hehua.MaMaHelp.manager;

import java.util.LinkedHashMap;

/**
 * 发送网络请求数据类
 */
public class SendNetData {



    /**
     * 收货地址添加
     */
    public static LinkedHashMap<String, String> getAddrAddParams(String addr_id, String consignee, String phone_mob, String region_id,
                                                                 String address, String is_default) {
        // Keys follow the argument order. addr_id and is_default are passed through as text with
        // no checks.
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("addr_id", addr_id);
        params.put("consignee", consignee);
        params.put("phone_mob", phone_mob);
        params.put("region_id", region_id);
        params.put("address", address);
        params.put("is_default", is_default);
        return params;
    }

    /**
     * 空参数
     */
    public static LinkedHashMap<String, String> getNullParams() {
        // A new empty map is returned on every call, so a caller can add entries without affecting
        // anyone else's map.
        return new LinkedHashMap<String, String>();
    }


    /**
     * 购物车结算确认参数（立即购买）
     */
    public static LinkedHashMap<String, String> getCartCheckoutParams(int goods_id, String sku, int number) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        // rf is fixed to "buy" on this path, and the cart overload below sets "cart" instead. Both
        // overloads add client "app".
        params.put("rf", "buy");
        params.put("client", "app");
        params.put("goods_id", String.valueOf(goods_id));
        params.put("sku", sku);
        // Example: goods_id 12, sku "a" and number 3 give rf=buy, client=app, goods_id=12, sku=a,
        // number=3, in that order.
        params.put("number", String.valueOf(number));
        return params;
    }

    /**
     * 购物车结算确认参数（购物车内购买）
     */
    public static LinkedHashMap<String, String> getCartCheckoutParams(String cart_ids) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("rf", "cart");
        // The cart path reuses the goods_id key for the cart ids string, which is passed through
        // unchanged. No sku or number is sent.
        params.put("goods_id", cart_ids);
        params.put("client", "app");
        return params;
    }

    /**
     * 刷新商品确认页面
     *
     * @param rf           购买来源
     * @param goods_id     商品cart_id
     * @param addressid    地址id
     * @param sku          商品sku
     * @param number       商品数量
     * @param fav_id       使用的优惠券
     */
    public static LinkedHashMap<String, String> getRefreshOrderConfirmParams(String rf, String goods_id, String addressid, String sku, int number, String fav_id, String code_id) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        // rf comes from the caller here instead of being fixed, so this one method serves both
        // purchase paths.
        params.put("rf", rf);
        params.put("client", "app");
        params.put("goods_id", goods_id);
        // addressid is sent under the key address_id.
        params.put("address_id", addressid);
        params.put("sku", sku);
        params.put("number", String.valueOf(number));
        // fav_id and code_id are put even when they are null, as null values.
        params.put("fav_id", fav_id);
        params.put("code_id", code_id);
        return params;
    }

    /**
     * 关注某用户
     */
    public static LinkedHashMap<String, String> getRelationFollowParams(String fuid) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("fuid", fuid);
        return params;
    }

    /**
     * 订单确认页确认订单按钮参数设置
     */
    public static LinkedHashMap<String, String> getOrderConfirmParams(int goods_id, int number, String address_id, String post, String paycode, String sku, String fav_id, String code_id) {
        // On the direct-purchase path, goods_id and number become text, rf is fixed to "buy" and
        // os to "android".
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("goods_id", String.valueOf(goods_id));
        params.put("number", String.valueOf(number));
        params.put("address_id", address_id);
        params.put("post", post);
        params.put("os", "android");
        params.put("paycode", paycode);
        params.put("rf", "buy");
        params.put("sku", sku);
        params.put("fav_id", fav_id);
        params.put("code_id", code_id);
        return params;
    }

    /**
     * 订单确认页确认订单按钮 购物车入口参数设置
     */
    public static LinkedHashMap<String, String> getOrderConfirmParams(String goods_id, String address_id, String post, String paycode, String fav_id, String code_id) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        // String.valueOf on a String argument resolves to the Object overload. A null goods_id or
        // address_id is therefore sent as the text "null", while post, paycode, fav_id and code_id
        // keep null as it is.
        params.put("goods_id", String.valueOf(goods_id));
        params.put("address_id", String.valueOf(address_id));
        params.put("post", post);
        params.put("os", "android");
        params.put("paycode", paycode);
        // rf is fixed to "cart". Unlike the int overload, this one sends no number or sku.
        params.put("rf", "cart");
        params.put("fav_id", fav_id);
        params.put("code_id", code_id);
        return params;
    }

    /**
     * 订单支付提交
     */
    public static LinkedHashMap<String, String> getOrderPaySubmitParams(String paycode, String order_sn, String order_type) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("paycode", paycode);
        params.put("order_sn", order_sn);
        params.put("order_type", order_type);
        // os "android" is appended last, after the caller's three values.
        params.put("os", "android");
        return params;
    }

    /**
     * 添加商品到购物车参数
     */
    public static LinkedHashMap<String, String> getAddShoppingCartParams(int group_geek_id, String goods_sku, int goods_number) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        // The two ints are converted to text, and goods_sku is put unchanged.
        params.put("group_geek_id", String.valueOf(group_geek_id));
        params.put("goods_sku", goods_sku);
        params.put("goods_number", String.valueOf(goods_number));
        return params;
    }

    /**
     * 购物车更改商品数量
     */
    public static LinkedHashMap<String, String> getCartUpdateNumParams(int cartid, int num) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        // Example: cartid 7 and num 2 give cart_id=7, num=2. A zero or negative num is passed
        // through without checks.
        params.put("cart_id", String.valueOf(cartid));
        params.put("num", String.valueOf(num));
        return params;
    }

    /**
     * 购物车删除商品
     */
    public static LinkedHashMap<String, String> getCarDelGoodsParams(String cart_id) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        // The same String.valueOf rule applies here, so a null cart_id is sent as the text "null".
        params.put("cart_id", String.valueOf(cart_id));
        return params;
    }

    /**
     * 添加评论
     *
     * @param ggid    商品分享详情用到
     * @param content 评论内容
     * @param pid     回复评论时候用到
     */
    public static LinkedHashMap<String, String> getAddCommentParams(int ggid, String content, String pid) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("ggid", String.valueOf(ggid));
        params.put("content", content);
        // pid is put even when it is null, so the key is always present.
        params.put("pid", pid);
        return params;
    }

    /**
     * 面向人群首页获取数据
     *
     * @param page      分页
     * @param page_size 每页条数
     * @param type      面向人群类型
     * @param keyword   面向人群标示
     */
    public static LinkedHashMap<String, String> getGroupIndexParams(int page, int page_size, int type, String keyword) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        // Paging uses the short keys p and ps here and in the other list methods. For example,
        // page 2 with page_size 20 gives p=2, ps=20.
        params.put("p", String.valueOf(page));
        params.put("ps", String.valueOf(page_size));
        params.put("type", String.valueOf(type));
        params.put("keyword", keyword);
        return params;
    }

    /**
     * 订单详情参数
     */
    public static LinkedHashMap<String, String> getOrderDetailParams(String order_sn) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("order_sn", order_sn);
        return params;
    }

    /**
     * 评论广场参数
     */
    public static LinkedHashMap<String, String> getGroupIdParams(int ggid) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("ggid", String.valueOf(ggid));
        return params;
    }

    /**
     * 评论广场加载更多参数
     */
    public static LinkedHashMap<String, String> getGroupIdListParams(int page, int page_size, int ggid) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("p", String.valueOf(page));
        params.put("ps", String.valueOf(page_size));
        params.put("ggid", String.valueOf(ggid));
        return params;
    }

    /**
     * 首页推荐
     */
    public static LinkedHashMap<String, String> getRecommIndexParams(int page, int page_size, int rand_id) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("p", String.valueOf(page));
        params.put("ps", String.valueOf(page_size));
        // rand_id travels as decimal text alongside the paging pair.
        params.put("rand_id", String.valueOf(rand_id));
        return params;
    }

    /**
     * 首页关系数据请求获取数据
     */
    public static LinkedHashMap<String, String> getRelationIndexParams(int page, int page_size) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("p", String.valueOf(page));
        params.put("ps", String.valueOf(page_size));
        return params;
    }

    /**
     * 个人关系的个人资料
     *
     * @param fuid   关系ID
     * @param source 为null时不传
     */
    public static LinkedHashMap<String, String> getGeRenZiLiaoParams(String fuid, String source) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("fuid", fuid);// 关系ID
        // Unlike most methods here, a null source leaves the key out entirely instead of storing a
        // null value.
        if (source != null)
            params.put("source", source);
        return params;
    }

    /**
     * 个人关系的个人资料（分页）
     *
     * @param fuid      关系ID
     * @param source    为null时不传
     */
    public static LinkedHashMap<String, String> getGeRenZiLiaoGroupParams(String fuid, int p, int ps, int type, String source) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("fuid", fuid);// 关系ID
        params.put("p", String.valueOf(p));
        params.put("ps", String.valueOf(ps));
        params.put("type", String.valueOf(type));
        // source is added after type, so the order is fuid, p, ps, type, then source when present.
        if (source != null)
            params.put("source", source);
        return params;
    }

    /**
     * 取消/关注关系
     *
     * @param fuid 被取消/关注人的uid
     */
    public static LinkedHashMap<String, String> getFollowParams(String fuid) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        // Builds the same single-key map as getRelationFollowParams.
        params.put("fuid", fuid);
        return params;
    }

    /**
     * 收货地址列表
     */
    public static LinkedHashMap<String, String> getAddrListParams(int p, int ps) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("p", String.valueOf(p));
        params.put("ps", String.valueOf(ps));
        return params;
    }

    /**
     * 更新个人用户资料参数设置
     *
     * @param type     更新的标识（昵称：1，性别：2，地区：3，个性签名：4，标签：7）
     * @param is_geek
     * @param filed    更新的值，地区需依次传省、市、区
     */
    public static LinkedHashMap<String, String> getUserInfoUpdateParams(int type, String is_geek, String... filed) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("type", String.valueOf(type));
        // When no values are given, only type is returned and is_geek is left out as well.
        if (filed == null || filed.length == 0) {
            return params;
        }
        // is_geek is put before the switch, so it is present whenever at least one value is given,
        // whatever the type.
        params.put("is_geek", is_geek);

        // Types 1, 2, 4 and 7 read only the first value, and any extra values are ignored. Any
        // other type, such as 5, adds nothing beyond type and is_geek.
        switch (type) {
            case 1:
                params.put("nickname", filed[0]);
                break;
            case 2:
                params.put("gender", filed[0]);
                break;
            case 3:
                // The region branch needs all three values. With only two, for example {"a","b"},
                // nothing is added and the map holds just type and is_geek.
                if (filed.length >= 3) {
                    params.put("province", filed[0]);
                    params.put("city", filed[1]);
                    params.put("district", filed[2]);
                }
                break;
            case 4:
                params.put("signature", filed[0]);
                break;
            case 7:
                params.put("tag", filed[0]);
                break;
        }
        return params;
    }
}
