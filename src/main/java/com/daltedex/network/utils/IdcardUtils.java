/*
 * validateCard checks the shape first, then the birth date, then the weighted check digit for the
 * 18-character form. A 15-digit number gets only the date check.
 */
package com.daltedex.network.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The mainland resident id number: 18 characters ending in the GB 11643 check digit, or the older
 * 15-digit form; both hold a real birth date.
 */
public class IdcardUtils {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /**
     * Indexed by the weighted digit sum mod 11; a remainder of 2, for example, requires 'X' as the
     * last character.
     */
    private static final String CHECK_CODES = "10X98765432";

    public static boolean validateCard(String idCard) {
        if (idCard == null) {
            return false;
        }
        if (idCard.matches("\\d{15}")) {
            // The six digits at positions 6 to 11 get a "19" prefix, so "850312" is checked as
            // 19850312.
            return isBirthDate("19" + idCard.substring(6, 12));
        }
        if (!idCard.matches("\\d{17}[0-9Xx]") || !isBirthDate(idCard.substring(6, 14))) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
        }
        // The last character is upper-cased first, so 'x' is accepted as well as 'X'.
        return Character.toUpperCase(idCard.charAt(17)) == CHECK_CODES.charAt(sum % 11);
    }

    private static boolean isBirthDate(String yyyyMMdd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        // A strict parse rejects impossible dates, so 19850230 fails instead of rolling over into
        // March.
        format.setLenient(false);
        try {
            Date date = format.parse(yyyyMMdd);
            // The date must fall strictly after 1899-12-31 and before now, so only dates from
            // 1900-01-01 up to today pass.
            return date.after(format.parse("18991231")) && date.before(new Date());
        } catch (ParseException e) {
            return false;
        }
    }
}
