/*
 * Validates an 18-character ID number in a fixed order: length, 17 leading digits, birth date,
 * two-digit area prefix, then the final check character. It returns the message of the first stage
 * that fails, or an empty string once all pass, so a caller tests the result for emptiness rather
 * than catching errors. The only state is the three constant tables.
 */
package com.eldenix.gamebox.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 18位居民身份证号码校验
 */
public class IDCardValidate {

    /**
     * One weight per body digit, by position; the weighted sum modulo 11 indexes CHECK_CODES to
     * give the expected final character.
     */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";
    private static final String[] AREA_CODES = {"11", "12", "13", "14", "15", "21", "22", "23",
            "31", "32", "33", "34", "35", "36", "37", "41", "42", "43", "44", "45", "46",
            "50", "51", "52", "53", "54", "61", "62", "63", "64", "65", "71", "81", "82", "91"};

    /**
     * @return 有效时返回""，否则返回错误提示
     */
    public static String IDCardValidate(String IDStr) throws ParseException {
        if (IDStr == null || IDStr.length() != 18) {
            return "身份证号码长度应该为18位";
        }
        String body = IDStr.substring(0, 17);
        // Only the first 17 characters must be digits; the 18th may also be X and is checked last.
        if (!body.matches("[0-9]{17}")) {
            return "身份证号码前17位都应为数字";
        }

        //出生日期
        String birth = body.substring(6, 14);
        int year = Integer.parseInt(birth.substring(0, 4));
        int month = Integer.parseInt(birth.substring(4, 6));
        int day = Integer.parseInt(birth.substring(6, 8));
        // The month is range-checked first so the Calendar below is built from a real month.
        if (month < 1 || month > 12) {
            return "身份证月份无效";
        }
        Calendar cal = Calendar.getInstance();
        // clear() drops the current time so only the year, month and day 1 are set;
        // getActualMaximum then gives that month's length in that year, so day 29 of month 2
        // passes in year 2000 but not in 1900.
        cal.clear();
        cal.set(year, month - 1, 1);
        if (day < 1 || day > cal.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            return "身份证日期无效";
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // Non-lenient parsing refuses dates that would otherwise roll over into the next month;
        // the parsed value is used only for the future-date test below.
        format.setLenient(false);
        Date birthday = format.parse(birth);
        // Births before 1900, or later than the present moment, are rejected.
        if (year < 1900 || birthday.after(new Date())) {
            return "身份证生日不在有效范围";
        }

        //地区码
        boolean areaValid = false;
        String area = body.substring(0, 2);
        // The first two digits must equal one of the listed prefixes; the loop stops at the first
        // match.
        for (String code : AREA_CODES) {
            if (code.equals(area)) {
                areaValid = true;
                break;
            }
        }
        if (!areaValid) {
            return "身份证地区编码错误";
        }

        //校验码
        int sum = 0;
        // Example: a weighted sum of 189 gives 189 % 11 = 2, so the expected final character is
        // 'X'; a remainder of 0 expects '1'.
        for (int i = 0; i < 17; i++) {
            sum += (body.charAt(i) - '0') * WEIGHTS[i];
        }
        char check = CHECK_CODES.charAt(sum % 11);
        // The last character is upper-cased first, so a lowercase x is accepted where X is
        // expected.
        if (Character.toUpperCase(IDStr.charAt(17)) != check) {
            return "身份证无效，不是合法的身份证号码";
        }
        return "";
    }
}
