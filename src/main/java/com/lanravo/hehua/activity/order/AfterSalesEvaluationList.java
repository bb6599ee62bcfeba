/*
 * Serializable holder for one after-sales evaluation entry: every field is a String initialised to
 * the empty string, with a plain getter and a setter that stores its argument unchecked. Several
 * server-listed fields have a goods_local* partner (grades, recommendation texts, evaluations and
 * pictures); nothing here copies between a pair, so keeping them in step is up to callers.
 */
package com.lanravo.hehua.activity.order;

import java.io.Serializable;

public class AfterSalesEvaluationList implements Serializable{
   /*   goods_id    订单商品id
     goods_name  产品名
     goods_price 实际支付价格
     goods_thumb 产品缩略图 
     group_geek_id   顾问id
     geek_name   顾问名称 
     recommend   是否推荐 1:推荐 0:不推荐 
     goods_grade 商品评分 
     goods_reco  商品推荐描述
     goods_eval  商品评价
     eval_pic    上传图片 图片地址用 , 隔开
    geek_grade  顾问评分
     geek_reco   顾问推荐描述 
     geek_eval   顾问评价*/
    private static final long serialVersionUID = 1L;
    
    /**
     * Fields start as "" so getters on a freshly built object never return null; a setter can
     * still store null, and Java deserialization does not run these initialisers, so a field
     * missing from an older serialized stream comes back null.
     */
    private String goods_id ="";
    private String goods_name ="";
    
    private String goods_price ="";
    private String goods_thumb ="";
    
    private String group_geek_id ="";
    private String geek_name ="";
    
    /**
     * Holds the flag as text, so tests must compare strings, e.g. "1".equals(getRecommend()), not
     * numbers.
     */
    private String recommend ="";
    
    /**
     * Grades are kept as text; Integer.parseInt throws NumberFormatException on the default ""
     * value, so callers check for empty before parsing.
     */
    private String goods_grade ="";
    /**
     * Stored separately from goods_grade; setGoods_grade never touches it, nor the reverse.
     */
    private String goods_localgoodsgrade ="";
    private String goods_reco ="";
    private String goods_localgoodsreco ="";
    private String goods_eval ="";
    private String goods_localgoodseval ="";
    private String eval_pic ="";
    /**
     * Path string with no validation on set; whatever is stored, including "" or null, is returned
     * as is.
     */
    private String goods_localpicpath ="";
    
    
    /**
     * The same text-grade rule as goods_grade applies here.
     */
    private String geek_grade ="";
    private String goods_localgeekgrade ="";
    private String geek_reco ="";
    private String goods_localgeekreco ="";
    private String geek_eval ="";
    private String goods_localgeekeval ="";

    /**
     * Has no local partner and, like every other field, defaults to "".
     */
    private String product_sn ="";
    /**
     * Getters return the stored reference directly; Strings are immutable, so callers cannot alter
     * the object through them.
     */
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
    public String getGoods_localpicpath() {
        return goods_localpicpath;
    }
    /**
     * Replaces the whole stored string; nothing here splits, trims or checks it.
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
}
