package cn.daldano.mobileplatform.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.Locale;

/** Chinese text to pinyin (lower case, no tones) for the contact index and filter. */
public class Cn2Spell {
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /** The pinyin of one character, or the character itself (lower case) when it has none. */
    private static String spell(char c) {
        try {
            String[] p = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            if (p != null && p.length > 0) return p[0];
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            // the format above is a valid combination
        }
        return String.valueOf(c).toLowerCase(Locale.CHINA);
    }

    /** The whole text in pinyin, e.g. "张三" -> "zhangsan". */
    public static String getPinYin(String text) {
        if (text == null) return "";
        StringBuilder b = new StringBuilder();
        for (char c : text.toCharArray()) b.append(spell(c));
        return b.toString();
    }

    /** The first letter of each character's pinyin, e.g. "张三" -> "zs". */
    public static String getPinYinHeadChar(String text) {
        if (text == null) return "";
        StringBuilder b = new StringBuilder();
        for (char c : text.toCharArray()) {
            String s = spell(c);
            if (!s.isEmpty()) b.append(s.charAt(0));
        }
        return b.toString();
    }

    /** The index letter of the text: the first letter of its pinyin in upper case, or "#" when that is no letter. */
    public static String getPinYinFirstLetter(String text) {
        String head = getPinYinHeadChar(text == null ? null : text.trim());
        if (head.isEmpty()) return "#";
        char c = Character.toUpperCase(head.charAt(0));
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }
}
