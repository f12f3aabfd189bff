/*
 * Produces highlighted text: Spannable copies with colour spans over keyword or regex hits, or
 * HTML with the hits wrapped in font tags. Each method returns a new result except matchWords,
 * which appends to the builder passed in. The trailing methods only forward to highLightKeyword,
 * matchSearchText and matchWords.
 */
package com.huawei.holosens.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import androidx.annotation.ColorInt;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpanStringUtil {
    /**
     * Colours case-sensitive, non-overlapping hits of keyword; the empty check also keeps
     * contains("") from making the loop run forever.
     */
    public static SpannableString highLightKeyword(String keyword, String source, @ColorInt int color) {
        SpannableString spannableString = new SpannableString(source);

        if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(source)) {
            return spannableString;
        }

        // length is where the shortened source starts in the original. Example: "ab" in "xabyab"
        // spans 1–3, then source becomes "yab" with length 3, and the next hit spans 4–6.
        int length = 0;
        while (source.contains(keyword)) {
            int index = source.indexOf(keyword);
            spannableString.setSpan(new ForegroundColorSpan(color), index + length, index + length + keyword.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            index += keyword.length();
            length += index;

            source = source.substring(index);
        }

        return spannableString;
    }

    /**
     * Colours regex matches that start before the last '/' in content; color is a resource id
     * resolved through the context. Without a '/', index stays 0 and nothing is coloured.
     */
    public static Spanned highStr(Context context, String content, String pattern, int color) {
        SpannableString spannableString = new SpannableString(content);
        int index = 0;
        Matcher newMatcher = Pattern.compile("/").matcher(spannableString);
        while (newMatcher.find()) {
            index = newMatcher.start();
        }
        Matcher matcher = Pattern.compile(pattern).matcher(spannableString);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();

            if (start < index) {
                int effectiveColor = context.getResources().getColor(color);
                spannableString.setSpan(new ForegroundColorSpan(effectiveColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }

    /**
     * Finds case-insensitive literal hits, since Pattern.quote keeps regex characters in keyStr
     * plain. textColor is parsed only on a hit, so a bad colour throws IllegalArgumentException
     * only then.
     */
    public static SpannableString matchSearchText(String keyStr, String textStr, String textColor) {
        SpannableString spannableString = new SpannableString(textStr);

        if (keyStr == null || keyStr.isEmpty()) {
            return spannableString;
        }

        Matcher m = Pattern.compile("(?i)" + Pattern.quote(keyStr)).matcher(spannableString);
        while (m.find()) {
            int start = m.start();
            int end = m.end();
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor(textColor));
            spannableString.setSpan(foregroundColorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * Hits are found in lower-cased copies and their positions cut the original, so the output
     * keeps its case. Example: "ca" in "CamCA" appends <font…>Ca</font>, then m, then
     * <font…>CA</font>. A null or empty keyWord appends groupName unchanged.
     */
    public static StringBuilder matchWords(String keyWord, StringBuilder stringBuilder, String groupName) {
        if (keyWord == null || keyWord.length() == 0) {
            stringBuilder.append(groupName);
            return stringBuilder;
        }

        String text = groupName.toLowerCase(Locale.ROOT);
        String match = keyWord.toLowerCase(Locale.ROOT);

        for (int indexOfReal = 0; indexOfReal < groupName.length(); ) {
            int position = text.indexOf(match, indexOfReal);
            if (position != -1) {
                stringBuilder.append(groupName.substring(indexOfReal, position));
                stringBuilder.append("<font color='#129BFF'>" + groupName.substring(position, position + match.length()) + "</font>");
                indexOfReal = position + match.length();
            } else {
                stringBuilder.append(groupName.charAt(indexOfReal));
                indexOfReal++;
            }
        }
        return stringBuilder;
    }

    /**
     * The callers' names for highLightKeyword.
     */
    public static SpannableString highlight(String keyword, String source, @ColorInt int color) {
        return highLightKeyword(keyword, source, color);
    }

    /**
     * Same as highLightKeyword; only the casing of the name differs.
     */
    public static SpannableString highlightKeyword(String keyword, String source, @ColorInt int color) {
        return highLightKeyword(keyword, source, color);
    }

    /**
     * matchSearchText under the callers' name: case-insensitive hits in the colour "#RRGGBB".
     */
    public static SpannableString getHighlightSpannable(String keyword, String source, String textColor) {
        return matchSearchText(keyword, source, textColor);
    }

    /**
     * The text as HTML with the keyword's hits in the highlight colour (matchWords).
     */
    public static String getHighlightHtml(String keyword, String text) {
        return matchWords(keyword, new StringBuilder(), text).toString();
    }

    public static String highlightHtml(String keyword, String text) {
        return getHighlightHtml(keyword, text);
    }
}
