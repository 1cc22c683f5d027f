package com.obnefen.zhcrm.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音，用于联系人的排序与检索
 */
public class PinyinUtils {

    public static class PinyinConverter {

        private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

        static {
            FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
            // Lowercase, without tones, with ü written as v, e.g. 绿 gives "lv".
            FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
            FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
        }

        /**
         * 每个汉字的拼音首字母大写后连在一起，如"张三"为"ZhangSan"；其他字符原样保留
         */
        public static String toPinyin(String text) {
            StringBuilder builder = new StringBuilder();
            // Works per char, so a character outside the BMP becomes two chars that are copied
            // unchanged.
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                String syllable = syllable(c);
                // Characters with no reading, such as letters, digits and punctuation, are copied
                // as they are.
                if (syllable == null) {
                    builder.append(c);
                } else {
                    // Capitalising each syllable keeps the word boundaries visible, e.g. 张三 gives
                    // "ZhangSan".
                    builder.append(Character.toUpperCase(syllable.charAt(0))).append(syllable.substring(1));
                }
            }
            return builder.toString();
        }

        /**
         * 分组用的首字母：第一个字的拼音首字母(大写)，不是字母或汉字时为"#"
         */
        public static String toInitials(String text) {
            String pinyin = toPinyin(text);
            // An empty string gives "#".
            if (pinyin.isEmpty()) {
                return "#";
            }
            char first = pinyin.charAt(0);
            // Only ASCII letters count. A name that starts with a digit or a symbol is grouped
            // under "#".
            if ((first >= 'a' && first <= 'z') || (first >= 'A' && first <= 'Z')) {
                return String.valueOf(Character.toUpperCase(first));
            }
            return "#";
        }

        /** 汉字的拼音(多音字取第一个读音)，不是汉字时为null */
        static String syllable(char c) {
            try {
                String[] all = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
                // Only the library's first reading of a polyphonic character is used.
                return all == null || all.length == 0 ? null : all[0];
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                return null;
            }
        }
    }
}
