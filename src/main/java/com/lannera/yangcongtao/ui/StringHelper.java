/*
 * Converts Chinese text to pinyin with pinyin4j. getHeadChar and getPinYinHeadChar give uppercase
 * initials of the first character or of every character, and keep characters with no pinyin
 * reading as they are. getPingYin builds a full spelling: it fixes a lowercase, toneless output
 * format that writes ü as v, rewrites each reading of a character by that format's rules, and
 * appends the first reading.
 */
package com.lannera.yangcongtao.ui;

import net.sourceforge.pinyin4j.PinyinHelper;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class StringHelper {
    /**
     * Reads only the first character, so an empty str throws StringIndexOutOfBoundsException. A
     * Chinese character yields the first letter of its first reading, uppercased, e.g. "北京" gives
     * "B"; any other character is returned uppercased, e.g. "abc" gives "A".
     */
    public static String getHeadChar(String str) {
        String convert = "";
        char word = str.charAt(0);
        String[] pinyinArray = PinyinHelper.toHanyuPinyinStringArray(word);
        if (pinyinArray != null) {
            convert += pinyinArray[0].charAt(0);
        } else {
            convert += word;
        }
        return convert.toUpperCase();
    }

    /**
     * Applies the same rule to every character and joins the results, e.g. "北京a1" gives "BJA1".
     */
    public static String getPinYinHeadChar(String str) {
        String convert = "";
        for (int j = 0; j < str.length(); j++) {
            char word = str.charAt(j);
            String[] pinyinArray = PinyinHelper.toHanyuPinyinStringArray(word);
            if (pinyinArray != null) {
                convert += pinyinArray[0].charAt(0);
            } else {
                convert += word;
            }
        }
        return convert.toUpperCase();
    }

    public static String getPingYin(String src) {
        char[] chars = src.toCharArray();
        String[] pinyins;
        String result = "";
        // 设置汉字拼音输出的格式
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        // These format settings decide which of the rewriting branches below run for each reading.
        defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        defaultFormat.setVCharType(HanyuPinyinVCharType.WITH_V);
        int length = chars.length;
        try {
            // Each character is either replaced by its first pinyin reading or, in the else
            // branch, appended unchanged.
            for (int i = 0; i < length; i++) {
                if (Character.toString(chars[i]).matches("")) {
                    pinyins = PinyinHelper.toHanyuPinyinStringArray(chars[i]);// 将汉字的几种全拼都存到pinyins数组中
                    if (pinyins != null) {
                        for (int j = 0; j < pinyins.length; j++) {
                            String py_str = pinyins[j];
                            // A format that combines tone marks with the v or u-colon spelling is
                            // rejected with BadHanyuPinyinOutputFormatCombination, which ends the
                            // whole conversion through the catch below.
                            if (HanyuPinyinToneType.WITH_TONE_MARK == defaultFormat.getToneType() && (HanyuPinyinVCharType.WITH_V == defaultFormat.getVCharType() || HanyuPinyinVCharType.WITH_U_AND_COLON == defaultFormat.getVCharType())) {
                                throw new BadHanyuPinyinOutputFormatCombination("");
                            }
                            if (HanyuPinyinToneType.WITHOUT_TONE == defaultFormat.getToneType()) {
                                py_str = py_str.replaceAll("", "");
                            } else if (HanyuPinyinToneType.WITH_TONE_MARK == defaultFormat.getToneType()) {
                                py_str = py_str.replaceAll("", "").toLowerCase();
                                if (py_str.matches("")) {
                                    if (py_str.matches("")) {
                                        // The reading's last character is its tone digit; a
                                        // reading ending in '3' gives numTone 3.
                                        char tone = py_str.charAt(py_str.length() - 1);
                                        int numTone = Character.getNumericValue(tone);
                                        int idx_a = py_str.indexOf('a');
                                        int idx_e = py_str.indexOf('e');
                                        int idx_ea = py_str.indexOf("");

                                        // '$' and -1 mean that no vowel was found to carry the
                                        // tone mark, in which case the combining step is skipped
                                        // and py_str stays as it is.
                                        char toneChar = '$';
                                        int idx = -1;
                                        // The vowel that takes the mark is 'a' if present, else
                                        // 'e', else the position in idx_ea, else the last
                                        // character matching the pattern in the backward scan.
                                        if (-1 != idx_a) {
                                            toneChar = 'a';
                                            idx = idx_a;
                                        } else if (-1 != idx_e) {
                                            toneChar = 'e';
                                            idx = idx_e;
                                        } else if (-1 != idx_ea) {
                                            toneChar = "".charAt(0);
                                            idx = idx_ea;
                                        } else {
                                            for (int i_2 = py_str.length() - 1; i_2 >= 0; i_2--) {
                                                String ch = String.valueOf(py_str.charAt(i_2));
                                                if (ch.matches("")) {
                                                    toneChar = py_str.charAt(i_2);
                                                    idx = i_2;
                                                    break;
                                                }
                                            }
                                        }
                                        // 拼接字符
                                        if ('$' != toneChar && -1 != idx) {
                                            // The marked character comes from a table with five
                                            // entries per vowel, one per tone number, so tone 3 on
                                            // the vowel in row r reads index r*5+2.
                                            char toneNUm = ""
                                                    .charAt((""
                                                            .indexOf(toneChar) * 5 + (numTone - 1)));
                                            StringBuffer sb = new StringBuffer();
                                            // head is the text before the marked vowel, and tail
                                            // is the text after it without the final tone digit;
                                            // for the reading "hao3" with idx 1, head is "h" and
                                            // tail is "o".
                                            String head = py_str.substring(0, idx);
                                            String tail = py_str.substring(idx + 1,
                                                    py_str.length() - 1);
                                            sb.append(
                                                    head.replaceAll("",
                                                            "")).append(toneNUm)
                                                    .append(tail.replaceAll("", ""));
                                            py_str = sb.toString();
                                        }
                                    } else {
                                        py_str = py_str.replaceAll("", "");
                                    }
                                }
                            }
                            if (HanyuPinyinVCharType.WITH_V == defaultFormat.getVCharType()) {
                                py_str = py_str.replaceAll("", "");
                            } else if (HanyuPinyinVCharType.WITH_U_UNICODE == defaultFormat.getVCharType()) {
                                py_str = py_str.replaceAll("", "");
                            }
                            if (HanyuPinyinCaseType.UPPERCASE == defaultFormat.getCaseType()) {
                                // 大写
                                py_str = py_str.toUpperCase();
                            }
                            // The rewritten reading is stored back in the array, so the first
                            // reading taken below reflects the format.
                            pinyins[j] = py_str;
                        }

                    }
                    // Only the first reading is used, so for characters with several readings the
                    // others are dropped.
                    result += pinyins[0];// 取出该汉字全拼的第一种读音并连接到字符串result后
                } else {
                    // 否则直接取出字符并连接到字符串result后
                    result += Character.toString(chars[i]);
                }
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            // On this exception the loop stops, and the result holds only the characters converted
            // before it.
            e.printStackTrace();
        }

        return result;
    }
}
