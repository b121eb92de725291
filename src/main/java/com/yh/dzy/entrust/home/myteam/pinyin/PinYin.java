/*
 * Turns text into an uppercase letter string for sorting and indexing. Each character is looked up
 * with pinyin4j in an uppercase, toneless format that writes ü as V. Chinese characters contribute
 * their first pinyin reading, other letters and digits are uppercased, and every other character
 * is dropped.
 */
package com.yh.dzy.entrust.home.myteam.pinyin;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * @Function: 汉字转大写拼音（无声调），其他字母数字转大写，其余字符略去；null 得到空串
 */
public class PinYin {

    public static String getPinYin(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // A new format is built on each call; with WITH_V, 女 comes out as NV.
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        try {
            for (char c : text.toCharArray()) {
                String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
                if (pinyin != null && pinyin.length > 0) {
                    // Characters with several readings take only the first one. Example: 张三 gives
                    // ZHANGSAN.
                    sb.append(pinyin[0]);
                } else if (Character.isLetterOrDigit(c)) {
                    // Example: "Tom 2" gives TOM2, because the space is neither a letter nor a
                    // digit.
                    sb.append(Character.toUpperCase(c));
                }
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            // 上面的格式组合合法，不会发生
        }
        return sb.toString();
    }
}
