/*
 * Format checks for identity card numbers, email addresses, mainland mobile numbers and passwords;
 * each returns false on null or empty input. The identity check tests the birth date through
 * isDate and, for 18-digit numbers, a weighted check digit.
 */
package com.dortabex.center.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 身份证号、邮箱、手机号和密码格式校验
 */
public class IdCardUtils {

    /**
     * Position weights for the first 17 digits. The weighted sum modulo 11 indexes CHECK_CODES to
     * give the expected last character.
     */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    /**
     * 11 digits: a leading 1, then a digit from 3 to 9, then nine more digits.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * Characters 0x21 to 0x7E: printable ASCII without the space.
     */
    private static final Pattern PASSWORD_CHARS = Pattern.compile("^[\\x21-\\x7E]+$");

    /**
     * 18-digit number with a valid birth date and check digit, or the old 15-digit form.
     */
    public static boolean isValid(String idCard) {
        if (TextUtils.isEmpty(idCard)) {
            return false;
        }
        // Trimmed and uppercased first, so a lowercase x check character is accepted.
        String id = idCard.trim().toUpperCase();
        if (id.matches("^\\d{15}$")) {
            // The 15-digit form holds a six-digit birth date at positions 6 to 11 with a two-digit
            // year. "19" is prepended, so "850101" is checked as 19850101, and no check digit is
            // tested.
            return isDate("19" + id.substring(6, 12));
        }
        if (!id.matches("^\\d{17}[\\dX]$") || !isDate(id.substring(6, 14))) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        // For example, a sum of 100 gives 100 % 11 = 1, so the last character must be '0'; a
        // remainder of 2 requires 'X'.
        return CHECK_CODES[sum % 11] == id.charAt(17);
    }

    private static boolean isDate(String yyyyMMdd) {
        int year = Integer.parseInt(yyyyMMdd.substring(0, 4));
        int month = Integer.parseInt(yyyyMMdd.substring(4, 6));
        int day = Integer.parseInt(yyyyMMdd.substring(6, 8));
        // Years before 1900 are refused; no upper bound is placed on the year.
        if (year < 1900 || month < 1 || month > 12 || day < 1) {
            return false;
        }
        int[] days = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        // Gregorian rule: 2000 is a leap year and 1900 is not, so 19000229 fails.
        boolean leap = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
        int max = month == 2 && leap ? 29 : days[month - 1];
        return day <= max;
    }

    public static boolean isEmail(String value) {
        return !TextUtils.isEmpty(value) && EMAIL.matcher(value.trim()).matches();
    }

    public static boolean isMobile(String value) {
        return !TextUtils.isEmpty(value) && MOBILE.matcher(value.trim()).matches();
    }

    public static boolean isPhoneNumber(String value) {
        return isMobile(value);
    }

    /**
     * Letters, digits and printable ASCII symbols only.
     */
    public static boolean hasValidPasswordChars(String value) {
        return !TextUtils.isEmpty(value) && PASSWORD_CHARS.matcher(value).matches();
    }

    /**
     * 6 to 20 characters, all allowed by hasValidPasswordChars.
     */
    public static boolean isValidPasswordFormat(CharSequence value) {
        return value != null && value.length() >= 6 && value.length() <= 20
                && hasValidPasswordChars(value.toString());
    }
}
