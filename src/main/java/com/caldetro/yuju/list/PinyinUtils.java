/*
 * Turns a string into one uppercase character per input character, using pinyin4j for the
 * readings.
 */
package com.caldetro.yuju.list;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

/**
 * 汉字转拼音首字母
 */
public class PinyinUtils {

	/**
	 * 每个汉字取拼音首字母，其它字符转大写，例如 "杭州市" 得 "HZS"。null 得 ""。
	 */
	public static String getAlpha(String chinese) {
		if (chinese == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		for (int i = 0; i < chinese.length(); i++) {
			char c = chinese.charAt(i);
			// A conversion error is handled like a character with no reading, so it falls through
			// to the uppercase branch.
			String[] pinyin = null;
			try {
				pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (Exception e) {
				pinyin = null;
			}
			// Only the first letter of the first reading is used for a character with several
			// readings; characters without readings, such as digits or Latin letters, are kept
			// uppercased, e.g. "a1" gives "A1".
			if (pinyin != null && pinyin.length > 0 && pinyin[0].length() > 0) {
				sb.append(pinyin[0].charAt(0));
			} else {
				sb.append(Character.toUpperCase(c));
			}
		}
		return sb.toString();
	}
}
