/*
 * Validates, formats and masks strings such as phone, ID and bank card numbers. It also offers an
 * input filter that keeps only letters and the '·' character.
 */
package com.teltalio.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

public class StringUtil {

	public static boolean isEmpty(String s) {
		// Because of trim, whitespace-only input counts as empty.
		return s == null || s.trim().length() == 0;
	}

	/** 11位大陆手机号 */
	public static boolean isPhoneNumber(String s) {
		// matches needs the whole string: 11 digits, starting with 1 and then 3 to 9.
		return s != null && s.matches("1[3-9]\\d{9}");
	}

	/** 18位身份证号：17位数字加一位数字或X */
	public static boolean isIDs(String s) {
		// Only the format is checked, not the check digit.
		return s != null && s.matches("\\d{17}[\\dXx]");
	}

	/** 16到19位银行卡号 */
	public static boolean isBankCardNumber(String s) {
		return s != null && s.matches("\\d{16,19}");
	}

	/** 每四位一组 */
	public static String formatBankCardNumber(String s) {
		// The lookahead adds a space only when a digit follows: 16 digits give four groups with no
		// trailing space, and 19 digits end in a group of three.
		return s == null ? "" : s.replaceAll("(\\d{4})(?=\\d)", "$1 ");
	}

	/** 只显示后四位 */
	public static String formatBankCardNumber4End(String s) {
		if (s == null || s.length() < 4) {
			// Null or short input comes back unchanged.
			return s;
		}
		// Always three masked groups, whatever the real length.
		return "**** **** **** " + s.substring(s.length() - 4);
	}

	/** 保留前三位和后四位，中间全部打码 */
	public static String mobilePhoneAddSymbol(String s) {
		if (s == null || s.length() < 7) {
			return s;
		}
		StringBuilder sb = new StringBuilder(s.substring(0, 3));
		// Masks length minus 7 characters: 11 characters keep 3, then 4 stars, then 4; a
		// 7-character input gets no stars.
		for (int i = 7; i < s.length(); i++) {
			sb.append('*');
		}
		return sb.append(s.substring(s.length() - 4)).toString();
	}

	/** 前三位 + **** + 后四位 */
	public static String mobilePhoneAddSymbol4(String s) {
		if (s == null || s.length() < 7) {
			return s;
		}
		// Always four stars, so a 9-character input becomes 11 characters long.
		return s.substring(0, 3) + "****" + s.substring(s.length() - 4);
	}

	/** 姓名输入框：去掉特殊字符和数字 */
	public static void setEditTextInhibitInputSpeChatNumber(EditText editText) {
		// Replaces any filters already set, such as a length limit.
		editText.setFilters(new InputFilter[] { new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				StringBuilder sb = new StringBuilder();
				for (int i = start; i < end; i++) {
					char c = source.charAt(i);
					// Character.isLetter also accepts CJK characters, so names in those scripts
					// pass.
					if (Character.isLetter(c) || c == '·') {
						sb.append(c);
					}
				}
				// Returning null accepts the input as typed, while the builder replaces it; pasted
				// text is filtered character by character in the same way.
				return sb.length() == end - start ? null : sb;
			}
		} });
	}
}
