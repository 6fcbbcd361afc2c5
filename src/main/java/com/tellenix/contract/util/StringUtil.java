/*
 * Formats counts with the Chinese units 万 and 亿, tints text in one colour, and checks mobile
 * numbers.
 */
package com.tellenix.contract.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.util.regex.Pattern;

/**
 * Text helpers.
 */
public final class StringUtil {

    private static final Pattern PHONE_NUM = Pattern.compile("^1[3-9]\\d{9}$");

    private StringUtil() {
    }

    /**
     * Counts the Chinese way: 9999 stays 9999, 12345 reads 1.2万, 230000000 reads 2.3亿.
     */
    public static String formatNumberByChinese(long number) {
        if (Math.abs(number) < 10000) {
            return String.valueOf(number);
        }
        final boolean yi = Math.abs(number) >= 100000000;
        // Divides by 1亿 once the magnitude reaches 100000000, and by 1万 otherwise, then rounds to
        // one decimal. For example, 12345 becomes 1.2345, which prints as 1.2.
        final String text = String.format(java.util.Locale.CHINA, "%.1f", number / (yi ? 100000000.0 : 10000.0));
        // Drops a trailing .0, so 10000 reads 1万 rather than 1.0万, and 99999 rounds to 10.0 and
        // reads 10万.
        return (text.endsWith(".0") ? text.substring(0, text.length() - 2) : text) + (yi ? "亿" : "万");
    }

    /**
     * The text in this colour (ARGB).
     */
    public static CharSequence dye(CharSequence text, int color) {
        final SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new ForegroundColorSpan(color), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * A mainland mobile number: 11 digits starting with 13 to 19.
     */
    public static boolean isPhoneNum(String text) {
        // A null text is simply not a phone number.
        return text != null && PHONE_NUM.matcher(text).matches();
    }
}
