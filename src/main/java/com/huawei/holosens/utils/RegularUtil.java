package com.huawei.holosens.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Input checks by regular expression: phone numbers, emails, names, passwords, numbers.
 */
public class RegularUtil {
    /**
     * Mainland mobile numbers: 11 digits starting with 1, optionally after +86 / 86.
     */
    private static final String MOBILE = "^(\\+?86)?1[3-9]\\d{9}$";
    private static final String EMAIL = "^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$";
    private static final String CHINESE = "[\\u4e00-\\u9fa5]";
    /**
     * Characters outside the Basic Multilingual Plane and the emoji/symbol blocks.
     */
    private static final String EMOJI = "[\\ud83c\\udc00-\\ud83c\\udfff]|[\\ud83d\\udc00-\\ud83d\\udfff]"
            + "|[\\ud83e\\udc00-\\ud83e\\udfff]|[\\u2600-\\u27ff]|[^\\u0000-\\uFFFF]";
    /**
     * Names: Chinese, letters, digits, blank, underscore, hyphen, dot and brackets.
     */
    private static final String NAME = "^[\\u4e00-\\u9fa5A-Za-z0-9 _\\-.()（）]+$";
    /**
     * Special characters a name must not hold.
     */
    private static final String SYMBOL = "[`~!@#$%^&*+=|{}':;',\\[\\]<>/?~！@#￥%……&*——+|{}【】‘；：”“’。，、？\\\\\"]";
    private static final String PASSWORD_SPECIAL = "[^A-Za-z0-9]";

    private RegularUtil() {
    }

    public static boolean isMatch(String regex, CharSequence input) {
        return input != null && Pattern.matches(regex, input);
    }

    public static boolean matches(String regex, CharSequence input) {
        return isMatch(regex, input);
    }

    /**
     * True when the regex occurs anywhere in the input.
     */
    public static boolean find(String regex, CharSequence input) {
        return input != null && Pattern.compile(regex).matcher(input).find();
    }

    public static boolean isMobile(String input) {
        return input != null && isMatch(MOBILE, input.trim());
    }

    public static boolean isMobilePhone(String input) {
        return isMobile(input);
    }

    public static boolean isPhoneNumber(String input) {
        return isMobile(input);
    }

    public static boolean isMobileForPeople(String input) {
        return isMobile(input);
    }

    public static boolean isEmail(String input) {
        return input != null && isMatch(EMAIL, input.trim());
    }

    public static boolean isValidPhoneOrEmail(String input) {
        return isMobile(input) || isEmail(input);
    }

    public static boolean isChinese(String input) {
        return !TextUtils.isEmpty(input) && isMatch("^" + CHINESE + "+$", input);
    }

    public static boolean isContainChinese(CharSequence input) {
        return find(CHINESE, input);
    }

    public static boolean containsEmoji(CharSequence input) {
        return find(EMOJI, input);
    }

    /**
     * True when the input holds no special character and no emoji.
     */
    public static boolean checkNoSymbol(CharSequence input) {
        return input != null && !find(SYMBOL, input) && !containsEmoji(input);
    }

    /**
     * A remark of a person: no special characters and no emoji, like a name.
     */
    public static boolean isRemarkForPeople(CharSequence input) {
        return checkNoSymbol(input);
    }

    public static boolean isValidName(String input) {
        return !TextUtils.isEmpty(input) && isMatch(NAME, input);
    }

    public static boolean isValidUserName(String input) {
        return isValidName(input);
    }

    public static boolean isValidDeviceName(String input) {
        return isValidName(input);
    }

    public static boolean checkDeviceName(String input) {
        return isValidName(input);
    }

    public static boolean checkChannelName(String input) {
        return isValidName(input);
    }

    public static boolean checkDevOrgName(String input) {
        return isValidName(input);
    }

    public static boolean isDigits(String input) {
        return input != null && isMatch("^\\d+$", input);
    }

    public static boolean checkNum(String input) {
        return input != null && isMatch("^\\d+$", input.trim());
    }

    /**
     * GB28181 user names: 1 to 32 letters, digits or underscores.
     */
    public static boolean checkGB28181UserName(String input) {
        return input != null && isMatch("^[A-Za-z0-9_]{1,32}$", input);
    }

    /**
     * GB28181 passwords: 1 to 32 printable ASCII characters.
     */
    public static boolean checkGB28181Password(String input) {
        return input != null && isMatch("^[\\x21-\\x7e]{1,32}$", input);
    }

    /**
     * Password rule: 8 to 32 printable ASCII characters with at least two kinds of upper-case
     * letters, lower-case letters, digits and special characters, and not the account nor the
     * account reversed within it.
     */
    public static boolean checkUserPwd(String account, CharSequence password) {
        return checkPassword(account, password, 2);
    }

    /**
     * The stricter rule of new accounts: as checkUserPwd, with at least three kinds.
     */
    public static boolean checkUserPwd2(String account, CharSequence password) {
        return checkPassword(account, password, 3);
    }

    /**
     * Device password rule: as checkUserPwd2 (three kinds of characters), with the device's user
     * name in place of the account.
     */
    public static boolean checkDevicePwd(String userName, CharSequence password) {
        return checkPassword(userName, password, 3);
    }

    private static boolean checkPassword(String account, CharSequence password, int minKinds) {
        if (password == null) {
            return false;
        }
        String pwd = password.toString();
        if (!isMatch("^[\\x21-\\x7e]{8,32}$", pwd)) {
            return false;
        }
        int kinds = 0;
        kinds += find("[A-Z]", pwd) ? 1 : 0;
        kinds += find("[a-z]", pwd) ? 1 : 0;
        kinds += find("[0-9]", pwd) ? 1 : 0;
        kinds += find(PASSWORD_SPECIAL, pwd) ? 1 : 0;
        if (kinds < minKinds) {
            return false;
        }
        if (!TextUtils.isEmpty(account)) {
            String reversed = new StringBuilder(account).reverse().toString();
            return !pwd.contains(account) && !pwd.contains(reversed);
        }
        return true;
    }
}
