/*
 * Holds one read-only record with description, time and score; the time becomes display text on
 * read.
 */
package com.lanravo.hehua.MaMaHelp.domain;

import android.text.TextUtils;

import com.lanravo.hehua.MaMaHelp.utils.Tools;

import java.io.Serializable;

// 我的辣豆详情页
public class SpicyBeansDetail implements Serializable {
    private static final long serialVersionUID = 1L;

    private String desc;// 辣豆记录描述
    private String dateline; // 记录时间
    private String score; // 辣豆分数


    public String getScore() {
        return score;
    }


    public String getDesc() {
        return desc;
    }


    public String getDateline() {
        // A non-empty dateline must parse as a long or parseLong throws; empty or null is returned
        // unchanged.
        if (!TextUtils.isEmpty(dateline)) {
            long time = Long.parseLong(dateline);
            return Tools.getDiffByTimeStampString(time);
        }
        return dateline;
    }


}
