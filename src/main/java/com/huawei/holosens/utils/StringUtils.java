package com.huawei.holosens.utils;

import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Null-safe string helpers: emptiness, number parsing with a fallback, splitting and cutting that
 * never throw, and formatting in Locale.ROOT.
 */
public class StringUtils {
    private StringUtils() {
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    public static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

    public static String emptyIfNull(String str) {
        return nullToEmpty(str);
    }

    /**
     * Null becomes "" and surrounding blanks are dropped, so ids from different sources compare
     * equal.
     */
    public static String normalize(String str) {
        return nullToEmpty(str).trim();
    }

    public static int parseInt(String str, int defaultValue) {
        if (isBlank(str)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static int toInt(String str, int defaultValue) {
        return parseInt(str, defaultValue);
    }

    /**
     * The channel number of a channel id, which may carry its device ("dev/3" gives 3).
     */
    public static int parseChannelNo(String channelId, int defaultValue) {
        if (channelId != null && channelId.contains("/")) {
            channelId = channelId.substring(channelId.lastIndexOf('/') + 1);
        }
        return parseInt(channelId, defaultValue);
    }

    public static int parseIntOrDefault(String[] parts, int index, int defaultValue) {
        if (parts == null || index < 0 || index >= parts.length) {
            return defaultValue;
        }
        return parseInt(parts[index], defaultValue);
    }

    /**
     * The index-th part of str split by the regex, or "" when there is no such part.
     */
    public static String getSplitPart(String str, String regex, int index) {
        if (str == null) {
            return "";
        }
        String[] parts = str.split(regex);
        return index >= 0 && index < parts.length ? parts[index] : "";
    }

    public static String getSplitItem(String str, String regex, int index) {
        return getSplitPart(str, regex, index);
    }

    /**
     * str.substring(start, end), or defaultValue when str is null or the range does not fit.
     */
    public static String substring(String str, int start, int end, String defaultValue) {
        if (str == null || start < 0 || end > str.length() || start > end) {
            return defaultValue;
        }
        return str.substring(start, end);
    }

    public static String safeSubstring(String str, int start, int end, String defaultValue) {
        return substring(str, start, end, defaultValue);
    }

    public static String substringFrom(String str, int start, String defaultValue) {
        if (str == null) {
            return defaultValue;
        }
        return substring(str, start, str.length(), defaultValue);
    }

    /**
     * The string resource formatted with the arguments.
     */
    public static String getString(int resId, Object... args) {
        return ResUtils.getFormattedString(resId, args);
    }

    public static String format(String format, Object... args) {
        return String.format(Locale.ROOT, format, args);
    }

    public static boolean isJSONValid(String str) {
        if (isBlank(str)) {
            return false;
        }
        try {
            JsonParser.parseString(str);
            String trimmed = str.trim();
            return trimmed.startsWith("{") || trimmed.startsWith("[");
        } catch (JsonSyntaxException e) {
            return false;
        }
    }

    /**
     * Base64 of the string's bytes; the string holds the picture's bytes one char each, hence
     * ISO-8859-1.
     */
    public static String toBase64(String str) {
        if (str == null) {
            return "";
        }
        return Base64.encodeToString(str.getBytes(StandardCharsets.ISO_8859_1), Base64.NO_WRAP);
    }

    /**
     * A price with two decimals ("12.5" gives "12.50"); text that is no number stays as it is.
     */
    public static String formatPrice(String price) {
        if (isBlank(price)) {
            return "0.00";
        }
        try {
            return new BigDecimal(price.trim()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return price;
        }
    }

    /**
     * Hides the middle four digits of an 11-digit phone number: 13812345678 gives 138****5678.
     * Shorter text is kept as it is.
     */
    public static String maskPhone(String phone) {
        if (phone == null || phone.length() < 11) {
            return nullToEmpty(phone);
        }
        int start = phone.length() - 8;
        return phone.substring(0, start) + "****" + phone.substring(start + 4);
    }

    /**
     * A business type as a parameter name: its first letter in lower case
     * ("IntrusionRadarTrack" gives "intrusionRadarTrack").
     */
    public static String toParamName(String business) {
        if (TextUtils.isEmpty(business)) {
            return "";
        }
        return business.substring(0, 1).toLowerCase(Locale.ROOT) + business.substring(1);
    }

    /**
     * The string resource formatted with args, in the app's language.
     */
    public static String format(int resId, Object... args) {
        return AppUtils.formatString(resId, args);
    }
}
