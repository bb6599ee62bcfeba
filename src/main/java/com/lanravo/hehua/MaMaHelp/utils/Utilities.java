/*
 * Static helpers that format a millisecond span as countdown text, convert milliseconds to whole
 * days and check the last character of an 18-character ID string against a weighted checksum. The
 * remaining helpers build Universal Image Loader display options that show one resource for
 * loading, empty and failed images.
 */
package com.lanravo.hehua.MaMaHelp.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public final class Utilities {

    /**
     * Splits the span into days, hours, minutes and seconds by subtracting each larger unit first.
     * A span of a day or more prints only the day count, so 90 000 000 ms gives "1天". A shorter
     * span prints each field padded to two digits, so 3 723 000 ms gives "01:02:03".
     */
    public static String countDownTimer(long millSeconds) {
        long affterDay = millSeconds / (1000 * 60 * 60 * 24);
        long affterHour = (millSeconds - affterDay * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        long affterMinute = (millSeconds - affterDay * (1000 * 60 * 60 * 24) - affterHour * (1000 * 60 * 60)) / (1000 * 60);
        long affterSecond= (millSeconds - affterDay * (1000 * 60 * 60 * 24) - affterHour * (1000 * 60 * 60) - affterMinute * (1000 * 60)) / (1000);
        StringBuffer sb = new StringBuffer();
        if (affterDay > 0) {
            sb.append(affterDay);
            sb.append("天");
        } else {
            if (affterHour < 10) {
                sb.append("0");
            }
            sb.append(affterHour);
            sb.append(":");
            if (affterMinute < 10) {
                sb.append("0");
            }
            sb.append(affterMinute);
            sb.append(":");
            if (affterSecond < 10) {
                sb.append("0");
            }
            sb.append(affterSecond);
        }
        return sb.toString();
    }

    /**
     * Integer division truncates, so 1.5 days of milliseconds (129 600 000) returns 1.
     */
    public static long getDifferDay(long affterFuture) {
        long afterDay = affterFuture / (1000 * 60 * 60 * 24);
        return afterDay;
    }

    public static DisplayImageOptions createNoRoundedDisplayImageOptions(int imageResId) {
        // Defaults to disk caching on and memory caching off.
        return createNoRoundedDisplayImageOptions(imageResId, true, false);
    }

    public static DisplayImageOptions createNoRoundedDisplayImageOptions(int imageResId, boolean cacheOnDisk, boolean cacheInMemory) {
        // Each image is scaled exactly to the target view and decoded as ARGB_8888, with EXIF
        // orientation honored.
        return new DisplayImageOptions.Builder()//
                .delayBeforeLoading(0)//
                .showImageOnLoading(imageResId)//
                .showImageForEmptyUri(imageResId)//
                .showImageOnFail(imageResId)//
                .cacheInMemory(cacheInMemory)//
                .cacheOnDisk(cacheOnDisk)//
                .considerExifParams(true)//
                .bitmapConfig(Bitmap.Config.ARGB_8888)//
                .imageScaleType(ImageScaleType.EXACTLY)//
                .build();
    }

    /**
     * Closes the given activity when isClose is set; no page is opened for any type.
     */
    public static void openWhichActiivty(Context context, String type, String id, boolean isClose) {
        // The context must be an Activity when isClose is true, or the cast throws
        // ClassCastException.
        if (isClose) {
            ((Activity) context).finish();
        }
        if ("1".equals(type) || "2".equals(type) || "3".equals(type) || "4".equals(type) || "5".equals(type) || "6".equals(type) || "7".equals(type) || "11".equals(type) || "12".equals(type) || "13".equals(type) || "20".equals(type) ) {
        }
    }

    public static boolean doVerify(String inputIdcard) {
        // Null, empty or any length other than 18 is rejected before any character is indexed.
        if (TextUtils.isEmpty(inputIdcard)) {
            return false;
        }
        if (inputIdcard.length() != 18) {
            return false;
        }
        // 长度为18的时候 最后一位是验证位
        char[] pszSrc = inputIdcard.substring(0, 17).toCharArray();
        int iS = 0;
        int[] iW = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
        char[] szVerCode = new char[] { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };

        int iY = -1;
        // Each of the first 17 characters, taken as its offset from '0', is multiplied by the
        // weight at the same position and added to the sum.
        for (int i = 0; i < 17; i++) {
            iS += (pszSrc[i] - '0') * iW[i];
        }

        // For digit input the sum modulo 11 is 0 to 10 and indexes the 11-entry table; a sum of 35
        // gives 2, so the expected last character is 'X'.
        iY = iS % 11;
        char needVerifyChar = szVerCode[iY];

        char lastChar = inputIdcard.charAt(17);
        // A lowercase x passes only when 'X' is the expected check character.
        if ('x' == lastChar) {
            return ('X' == needVerifyChar) ? true : false;
        }

        return (lastChar == needVerifyChar) ? true : false;
    }

    public static DisplayImageOptions createRoundedDisplayImageOptions(int imageResId) {
        // Defaults to disk caching on and memory caching off, as the non-rounded variant does.
        return createRoundedDisplayImageOptions(imageResId, true, false);
    }

    public static DisplayImageOptions createRoundedDisplayImageOptions(int imageResId, boolean cacheOnDisk, boolean isInMemory) {
        // Same options as the non-rounded builder, plus a RoundedBitmapDisplayer with a corner
        // radius of 8.
        return new DisplayImageOptions.Builder()//
                .delayBeforeLoading(0)//
                .showImageOnLoading(imageResId)//
                .showImageForEmptyUri(imageResId)//
                .showImageOnFail(imageResId)//
                .cacheInMemory(isInMemory)//
                .cacheOnDisk(cacheOnDisk)//
                .considerExifParams(true)//
                .bitmapConfig(Bitmap.Config.ARGB_8888)//
                .displayer(new RoundedBitmapDisplayer(8))//
                .imageScaleType(ImageScaleType.EXACTLY)//
                .build();
    }

}
