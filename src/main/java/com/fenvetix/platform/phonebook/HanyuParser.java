package com.fenvetix.platform.phonebook;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音
 */
public class HanyuParser {

    /**
     * 输出字形格式化对象
     */
    private HanyuPinyinOutputFormat outputFormat = null;
    private String[] pinyins;

    /**
     * The tone setting is applied once here and reused for every character converted by this
     * instance.
     */
    public HanyuParser() {
        outputFormat = new HanyuPinyinOutputFormat();
        outputFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        pinyins = null;

    }

    /**
     * 获取单个字符的拼音，取第一个读音；无拼音时返回null
     *
     * @param ch
     * @return
     */
    private String pinyinOfChar(char ch) {

        try {
            // The result is stored in a shared field, so one instance should not convert from
            // several threads at once.
            pinyins = PinyinHelper.toHanyuPinyinStringArray(ch, outputFormat);
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
        }
        // Only the first reading of a character with several readings is used. A null or empty
        // result means the character has no pinyin.
        return pinyins == null || pinyins.length == 0 ? null : pinyins[0];
    }

    /**
     * 将输入的中文转换成全拼
     *
     * @param words
     * @return
     */
    public final String toPinyin(String words) {
        StringBuilder sb = new StringBuilder();
        // words must not be null. Characters without pinyin, such as digits or Latin letters, are
        // copied unchanged. For example, "a中" becomes "azhong" plus the tone output of the
        // configured format.
        for (int i = 0; i < words.length(); i++) {
            String pinyins = this.pinyinOfChar(words.charAt(i));
            if (pinyins == null) {
                sb.append(words.charAt(i));
            } else {
                sb.append(pinyins);
            }
        }

        return sb.toString();
    }

}
