/*
 * Groups the sections of one page payload into five lists: recommended items, goods classes, newly
 * sold items, brands and comments. Recommended and newly sold items share the
 * MallHomePageRecommend element type. Each getter returns its stored list itself, so a caller's
 * changes to that list show up in this object.
 */
package com.lanravo.hehua.MaMaHelp.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class MallCategoryInfo implements Serializable {

    /**
     * Each list stays null until its setter runs; no empty default list is created.
     */
    private ArrayList<MallHomePageRecommend> rcecommends;
    private ArrayList<MallHomePageClasses> goodsClasses;
    private ArrayList<MallHomePageRecommend> newSolds;
    private ArrayList<Brand> brands;
    private ArrayList<MallHomePageComment> comments;

    public ArrayList<MallHomePageRecommend> getRcecommends() {
        return rcecommends;
    }

    public void setRcecommends(ArrayList<MallHomePageRecommend> rcecommends) {
        this.rcecommends = rcecommends;
    }

    public ArrayList<MallHomePageClasses> getGoodsClasses() {
        return goodsClasses;
    }

    public void setGoodsClasses(ArrayList<MallHomePageClasses> goodsClasses) {
        this.goodsClasses = goodsClasses;
    }

    public ArrayList<MallHomePageRecommend> getNewSolds() {
        return newSolds;
    }

    public void setNewSolds(ArrayList<MallHomePageRecommend> newSolds) {
        this.newSolds = newSolds;
    }

    public ArrayList<Brand> getBrands() {
        return brands;
    }

    public void setBrands(ArrayList<Brand> brands) {
        this.brands = brands;
    }

    public ArrayList<MallHomePageComment> getComments() {
        return comments;
    }

    public void setComments(ArrayList<MallHomePageComment> comments) {
        this.comments = comments;
    }
}
