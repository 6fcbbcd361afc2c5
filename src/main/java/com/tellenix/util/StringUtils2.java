package com.tellenix.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

public class StringUtils2 {

    public static boolean isNotEmpty(CharSequence text) {
        return !TextUtils.isEmpty(text);
    }

    /**
     * Hides the middle of a user name, e.g. 13800000000 becomes 138****0000; a name of fewer than
     * eight characters keeps its first and hides the rest.
     */
    public static String formatUsername(String username) {
        if (TextUtils.isEmpty(username)) {
            return "";
        }
        if (username.length() < 8) {
            return username.charAt(0) + "***";
        }
        return username.substring(0, 3) + "****" + username.substring(username.length() - 4);
    }

    public static CharSequence colorText(CharSequence text, int color) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        spannable.setSpan(new ForegroundColorSpan(color), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}
