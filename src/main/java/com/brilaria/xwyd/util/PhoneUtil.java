/*
 * Hides part of a phone number for display.
 */
package com.brilaria.xwyd.util;

/**
 * Phone number helpers.
 */
public class PhoneUtil {

    /**
     * Masks the middle four digits of an 11-digit number ("138****1234"); other text is
     * returned unchanged.
     */
    public static String maskPhone(String phone) {
        if (phone == null || phone.length() != 11) {
            return phone;
        }
        // For "12345678901", indices 0–2 give "123" and index 7 onward gives "8901". The
        // characters are not checked to be digits.
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }
}
