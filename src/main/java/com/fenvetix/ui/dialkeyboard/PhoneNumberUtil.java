/*
 * Two static helpers for phone numbers typed with separators. stripSeparators removes spaces,
 * dashes and commas, and formatWithSeparator regroups the characters as 3, 4 and the rest. Both
 * return an empty string for null.
 */
package com.fenvetix.ui.dialkeyboard;

public class PhoneNumberUtil {
    public PhoneNumberUtil() {
    }

    public static String stripSeparators(String number) {
        if (number == null) {
            number = "";
        } else {
            number = number.replaceAll(" ", "");
            number = number.replaceAll("-", "");
            number = number.replaceAll(",", "");
        }

        return number;
    }

    // Inserts the separator before the 4th and the 8th digit
    public static String formatWithSeparator(String number, String separator) {
        String result;
        if (number == null) {
            result = "";
        } else {
            result = number.replaceAll(" ", "");
            // replaceAll treats separator as a regular expression, and "-" matches literally.
            // Commas and other characters are kept and take up positions.
            result = result.replaceAll(separator, "");
            char[] digits = result.toCharArray();
            String formatted = "";

            // For example, "12345678901" becomes "123-4567-8901" with separator "-".
            for(int i = 0; i < digits.length; ++i) {
                if (i == 3) {
                    StringBuilder builder = (new StringBuilder()).append(formatted).append(separator);
                    String digit = String.valueOf(digits[i]);
                    formatted = builder.append(digit).toString();
                } else if (i == 7) {
                    StringBuilder builder = (new StringBuilder()).append(formatted).append(separator);
                    String digit = String.valueOf(digits[i]);
                    formatted = builder.append(digit).toString();
                } else {
                    formatted = formatted + String.valueOf(digits[i]);
                }
            }

            result = formatted;
        }

        return result;
    }
}
