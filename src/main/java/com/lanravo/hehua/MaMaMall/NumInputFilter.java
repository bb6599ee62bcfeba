/*
 * Limits numeric input to a range given as decimal strings, by working out the text an edit would
 * produce and then accepting, rejecting or replacing it. filter joins the kept text before the
 * edit, the new characters and the kept text after into one candidate number. It compares that
 * number with bounds parsed from mMax and mMin on every call, so setMax and setMin take effect on
 * the next keystroke. The MaxOrMinListener is told when an edit reaches the max, falls to the min,
 * or lands where both are equal, so it has to be set before those cases can occur.
 */
package com.lanravo.hehua.MaMaMall;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

public class NumInputFilter implements InputFilter {
    private final static String NUMBER ="0123456789";
    /**
     * Bounds are kept as strings and parsed with Integer.valueOf inside filter; a null or empty
     * value counts as 0, and a non-numeric value throws there.
     */
    private String mMax;
    private String mMin;

    private MaxOrMinListener mListener;

    public NumInputFilter() {
    }

    public void setMax(String max) {
        this.mMax = max;
    }

    public void setMin(String min) {
        this.mMin = min;
    }

    public NumInputFilter(String max, String min) {
        mMax = max;
        mMin = min;
    }

    public NumInputFilter(String max, String min, MaxOrMinListener listener) {
        mMax = max;
        mMin = min;
        mListener = listener;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {

        // An empty source means a deletion. Deleting down to one or zero characters inserts the
        // min text instead, e.g. with min "1", clearing "7" leaves "1"; deletions from longer text
        // go through unchanged (null).
        if (TextUtils.isEmpty(source)) {
            // 删除等特殊字符，直接返回
            if (TextUtils.isEmpty(dest) || dest.length() <= 1) {
                mListener.onMin();
                return mMin;
            } else {
                return null;
            }
        } else {
            int dmax;
            if (TextUtils.isEmpty(mMax)) {
                dmax = 0;
            } else {
                dmax = Integer.valueOf(mMax);
            }
            // With no max, or a max of 0, every non-empty input is refused, so nothing can be
            // typed.
            if (dmax == 0) {
                return "";
            }
            // 输入内容必须是数字
            try {
                // Only the inserted chunk on its own must parse as an int, which rejects letters;
                // the range check comes later.
                Integer.valueOf(source.toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return "";
            }
            CharSequence left = dest.subSequence(0, dstart);
            CharSequence middle = source;
            CharSequence right = dest.subSequence(dend, dest.length());
            // Candidate text after the edit: with dest "12", the cursor at the end and source "3",
            // left is "12", right is empty and text is "123".
            String text = new StringBuilder()
                    .append(TextUtils.isEmpty(left) ? "" : left.toString())
                    .append(TextUtils.isEmpty(middle) ? "" : middle.toString())
                    .append(TextUtils.isEmpty(right) ? "" : right.toString()).toString();
            int result;
            try {
                // A candidate beyond int range throws here and the edit is refused.
                result = Integer.valueOf(text);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return "";
            }

            int dmin;
            if (TextUtils.isEmpty(mMin)) {
                dmin = 0;
            } else {
                dmin = Integer.valueOf(mMin);
            }
            // Example: max "5", min "5", typing "5" into an empty field gives result 5, calls
            // onEqual and inserts "5".
            if (dmax == result && dmin == result) {
                mListener.onEqual();
                return String.valueOf(dmin);

            } else {
                // This is checked before min, so max wins when max <= min. Reaching max exactly
                // keeps the typed text; going past max drops it.
                if (result >= dmax) {
                    if (dmax != 0) {
                        mListener.onMax();
                    }
                    return result > dmax ? "" : null;
                }
                // At or below min, the typed text is replaced by the min string, e.g. with min
                // "1", typing "0" into an empty field inserts "1" instead.
                if (result <= dmin) {
                    mListener.onMin();
                    return mMin;
                }
                return null;
            }
        }
    }

    public void setMaxOrMinListener(MaxOrMinListener listener) {
        mListener = listener;
    }
    public interface MaxOrMinListener {
        public void onMax();

        public void onMin();

        public void onEqual();
    }

}
