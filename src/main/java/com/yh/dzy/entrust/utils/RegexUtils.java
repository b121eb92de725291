/*
 * Checks whether a whole string is 15 digits, or 17 digits plus a digit or X.
 */
package com.yh.dzy.entrust.utils;

public class RegexUtils {

    /** 身份证号：15 位数字，或 17 位数字加数字/X */
    public static boolean checkIdCard(String id) {
        return id.matches("\\d{15}|\\d{17}[\\dXx]");
    }
}
