/*
 * Builds an IBAN from country, bank code and account number using the mod-97 check. The account is
 * padded to 10 digits and country plus "00" is placed after bank and account. Letters are turned
 * into two-digit numbers, and the remainder is found in int-sized chunks. The check digits are 98
 * minus that remainder.
 */
package Tools.fileutil;

import java.util.Hashtable;

/**
 * Berechnet eine IBAN samt Pruefziffer.
 */
public final class IbanCalculator {
	public static String buildIban(String countryIso, String bankCode, String accountNo) {
		if(accountNo == null || bankCode == null || countryIso == null) {
			return null;
		}
		String value = StringUtils.removeWhitespace(accountNo);
		final String bank = StringUtils.removeWhitespace(bankCode);
		Hashtable<String, String> map;
		String[] chars;
		String prepared;
		String checkStr;
		int remainder;
		int offset, end, length;

		String temp = null;

		map = new Hashtable<>();
		chars = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
		for(int i=0; i < 26; i++) {
			map.put(chars[i], ""+(i + 10));
		}
		length = value.length();
		// Account mit Nullen auf Laenge 10 bringen
		for(int i=0; i < 10 - length; i++) {
			value = "0"+value;
		}
		prepared = bank + value + countryIso + "00";
		length = prepared.length();
		checkStr = new String();
		for(int i=0; i < length; i++) {
			// Only uppercase A to Z map to 10 to 35, so "DE" becomes "1314"; other characters are
			// copied as they are.
			if((temp = map.get(String.valueOf(prepared.charAt(i)))) == null) {
				checkStr = checkStr + String.valueOf(prepared.charAt(i));
			}else {
				checkStr = checkStr + temp;
			}
		}
		// Nine digits always fit in an int, and padding guarantees at least 14 characters.
		remainder = Integer.parseInt(checkStr.substring(0, 9)) % 97;
		length = checkStr.length();
		// Modulo 97 stueckweise: Rest plus folgende Ziffern bis zu 9 Stellen
		for(int i=9; i < length; i += 9 - offset) {
			temp = remainder+"";
			offset = temp.length();
			if(i + 9 - offset > length) {
				end = length;
			}else {
				end = i + 9 - offset;
			}
			remainder = Integer.parseInt(remainder+checkStr.substring(i, end)) % 97;
		}
		// A remainder of 96 gives the check digits "02".
		return countryIso + String.format("%02d", 98 - remainder) + bank + value;
	}
}
