/*
 * Blank-string check that treats null and text made only of characters removed by trim() as blank.
 */
package com.yh.dzy.entrust.utils;

public class CommonUtil {

    /** null、空串或只有空白时为 true */
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }
}
