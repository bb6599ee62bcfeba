/*
 * Serializable holder for one after-sales evaluation entry, with the same String fields as
 * AfterSalesEvaluationList plus geek_uid and ship, overview and service ratings, each of those
 * three ratings with a goods_local* partner. Every field starts as the empty string and every
 * setter stores its argument unchecked. AfterSalesEvaluationDetailPicturesActivity reads
 * goods_localpicpath as comma separated picture paths and writes the shortened string back through
 * setGoods_localpicpath, so the entry object is shared and edited in place rather than copied.
 */
package com.lanravo.hehua.activity.order;

import java.io.Serializable;

public class AfterSalesEvaluationListNew implements Serializable{
   /*   
     goods_id    订单商品id
     goods_name  产品名
     goods_price 实际支付价格
     goods_thumb 产品缩略图
     group_geek_id   顾问ID
     geek_uid    顾问用户ID
     geek_name   顾问名称
     
     recommend   是否推荐 1:推荐 0:不推荐
     
     goods_grade 商品评分
     goods_reco  商品推荐描述
     goods_eval  商品评价
     eval_pic    上传图片 图片地址用 , 隔开
     
     ship_grade  (string)物流速度评分 
     overview    (string)价格综合评定 
     geek_service    (string)服务态度 
     geek_grade  顾问评分
     geek_reco   顾问推荐描述
     geek_eval   (string)顾问综合评定
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * Initialisers give "" only when the constructor runs; Java deserialization skips them, so a
     * field absent from an older serialized form, such as ship_grade, comes back null.
     */
    private String goods_id ="";
    private String goods_name ="";
    
    private String goods_price ="";
    private String goods_thumb ="";
    
    private String group_geek_id ="";//顾问ID
    private String geek_uid ="";//顾问用户ID
    private String geek_name ="";
    
    /**
     * Kept as text, so tests compare strings, e.g. "1".equals(getRecommend()).
     */
    private String recommend ="";
    
    /**
     * goods_grade and goods_localgoodsgrade are separate fields; a setter on one never changes the
     * other.
     */
    private String goods_grade ="";
    private String goods_localgoodsgrade ="";
    private String goods_reco ="";
    private String goods_localgoodsreco ="";
    private String goods_eval ="";
    private String goods_localgoodseval ="";
    private String eval_pic ="";
    /**
     * Comma separated picture paths as the detail activity reads them; "" or the text "null" makes
     * that activity close, and "a.jpg,b.jpg" gives two pages.
     */
    private String goods_localpicpath ="";
    
    private String geek_grade ="";
    private String goods_localgeekgrade ="";
    private String geek_reco ="";
    private String goods_localgeekreco ="";
    private String geek_eval ="";
    private String goods_localgeekeval ="";

    /**
     * Has no local partner and defaults to "" like the rest.
     */
    private String product_sn ="";
    
    /**
     * The three added ratings use the same text convention as goods_grade, so numeric use needs
     * parsing with a check for the default "".
     */
    private String ship_grade = "";//(string)物流速度评分
    /**
     * Partner to ship_grade; the two are never synchronised here.
     */
    private String goods_localshipgrade = "";
    private String overview = "";//(string)价格综合评定
    private String goods_localoverview = "";
    private String geek_service = "";//(string)服务态度
    private String goods_localgeekservice = "";
    public String getGoods_id() {
        return goods_id;
    }
    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }
    public String getGoods_name() {
        return goods_name;
    }
    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }
    public String getGoods_price() {
        return goods_price;
    }
    public void setGoods_price(String goods_price) {
        this.goods_price = goods_price;
    }
    public String getGoods_thumb() {
        return goods_thumb;
    }
    public void setGoods_thumb(String goods_thumb) {
        this.goods_thumb = goods_thumb;
    }
    public String getGroup_geek_id() {
        return group_geek_id;
    }
    public void setGroup_geek_id(String group_geek_id) {
        this.group_geek_id = group_geek_id;
    }
    public String getGeek_name() {
        return geek_name;
    }
    public void setGeek_name(String geek_name) {
        this.geek_name = geek_name;
    }
    public String getRecommend() {
        return recommend;
    }
    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }
    public String getGoods_grade() {
        return goods_grade;
    }
    public void setGoods_grade(String goods_grade) {
        this.goods_grade = goods_grade;
    }
    public String getGoods_reco() {
        return goods_reco;
    }
    public void setGoods_reco(String goods_reco) {
        this.goods_reco = goods_reco;
    }
    public String getGoods_eval() {
        return goods_eval;
    }
    public void setGoods_eval(String goods_eval) {
        this.goods_eval = goods_eval;
    }
    public String getEval_pic() {
        return eval_pic;
    }
    public void setEval_pic(String eval_pic) {
        this.eval_pic = eval_pic;
    }
    public String getGeek_grade() {
        return geek_grade;
    }
    public void setGeek_grade(String geek_grade) {
        this.geek_grade = geek_grade;
    }
    public String getGeek_reco() {
        return geek_reco;
    }
    public void setGeek_reco(String geek_reco) {
        this.geek_reco = geek_reco;
    }
    public String getGeek_eval() {
        return geek_eval;
    }
    public void setGeek_eval(String geek_eval) {
        this.geek_eval = geek_eval;
    }
    /**
     * Returns the stored string unchanged; splitting into paths is left to the caller, as the
     * detail activity does with split(",").
     */
    public String getGoods_localpicpath() {
        return goods_localpicpath;
    }
    /**
     * Called by the detail activity after each deletion with the rejoined path string, which is ""
     * once the last picture is gone; the activity then notifies the fragment's adapter.
     */
    public void setGoods_localpicpath(String goods_localpicpath) {
        this.goods_localpicpath = goods_localpicpath;
    }
    public String getGoods_localgoodsgrade() {
        return goods_localgoodsgrade;
    }
    public void setGoods_localgoodsgrade(String goods_localgoodsgrade) {
        this.goods_localgoodsgrade = goods_localgoodsgrade;
    }
    public String getGoods_localgoodsreco() {
        return goods_localgoodsreco;
    }
    public void setGoods_localgoodsreco(String goods_localgoodsreco) {
        this.goods_localgoodsreco = goods_localgoodsreco;
    }
    public String getGoods_localgoodseval() {
        return goods_localgoodseval;
    }
    public void setGoods_localgoodseval(String goods_localgoodseval) {
        this.goods_localgoodseval = goods_localgoodseval;
    }
    public String getGoods_localgeekgrade() {
        return goods_localgeekgrade;
    }
    public void setGoods_localgeekgrade(String goods_localgeekgrade) {
        this.goods_localgeekgrade = goods_localgeekgrade;
    }
    public String getGoods_localgeekreco() {
        return goods_localgeekreco;
    }
    public void setGoods_localgeekreco(String goods_localgeekreco) {
        this.goods_localgeekreco = goods_localgeekreco;
    }
    public String getGoods_localgeekeval() {
        return goods_localgeekeval;
    }
    public void setGoods_localgeekeval(String goods_localgeekeval) {
        this.goods_localgeekeval = goods_localgeekeval;
    }
    public String getProduct_sn() {
        return product_sn;
    }
    public void setProduct_sn(String product_sn) {
        this.product_sn = product_sn;
    }
    public String getGeek_uid() {
        return geek_uid;
    }
    public void setGeek_uid(String geek_uid) {
        this.geek_uid = geek_uid;
    }
    public String getShip_grade() {
        return ship_grade;
    }
    public void setShip_grade(String ship_grade) {
        this.ship_grade = ship_grade;
    }
    public String getGoods_localshipgrade() {
        return goods_localshipgrade;
    }
    public void setGoods_localshipgrade(String goods_localshipgrade) {
        this.goods_localshipgrade = goods_localshipgrade;
    }
    public String getOverview() {
        return overview;
    }
    public void setOverview(String overview) {
        this.overview = overview;
    }
    public String getGoods_localoverview() {
        return goods_localoverview;
    }
    public void setGoods_localoverview(String goods_localoverview) {
        this.goods_localoverview = goods_localoverview;
    }
    public String getGeek_service() {
        return geek_service;
    }
    public void setGeek_service(String geek_service) {
        this.geek_service = geek_service;
    }
    public String getGoods_localgeekservice() {
        return goods_localgeekservice;
    }
    public void setGoods_localgeekservice(String goods_localgeekservice) {
        this.goods_localgeekservice = goods_localgeekservice;
    }
}
