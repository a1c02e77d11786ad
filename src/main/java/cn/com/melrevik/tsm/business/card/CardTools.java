/*
 * Builds an eleven-digit code from a card id: a check digit, then ten decimal digits of the id's
 * numeric value.
 */
package cn.com.melrevik.tsm.business.card;

import cn.com.melrevik.util.FM_Bytes;

public class CardTools {
	public static String buildCheckedCode(byte[] id) {
		if ((id == null) || (id.length <= 0))
			return null;
		byte[] blank = new byte[1];
		byte[] cosnum = FM_Bytes.concatTwoArrays(blank, id);
		String checkedCode = new String("");

		int[] card = new int[20];
		long val = FM_Bytes.bytesToLong(cosnum);

		// decimal digits, least significant first
		int i = 0;
		while (val > 0L) {
			card[i] = (int) (val % 10L);
			val /= 10L;
			i++;
		}

		// Luhn-style check digit
		int sum = 0;
		// Digits at even positions, counted from the least significant, are doubled and their
		// digits summed: 1234 gives 8+3+4+1 = 16, so the check digit is (10-6)%10 = 4.
		for (int j = 0; j < i; j++) {
			if ((j & 0x1) == 0) {
				int temp = card[j] + card[j];
				sum += temp % 10 + temp / 10;
			} else {
				sum += card[j];
			}
		}

		int verifyNum = (10 - sum % 10) % 10;
		checkedCode = new StringBuilder(String.valueOf(checkedCode))
				.append(verifyNum).toString();
		val = FM_Bytes.bytesToLong(cosnum);
		i = 1;
		// Each of the five passes appends the lowest remaining two-digit pair, tens first: 1234
		// yields 34, 12, 00, 00, 00, so the result is 43412000000.
		while (i < 11) {
			int n5 = (int) (val % 100L);
			checkedCode = new StringBuilder(String.valueOf(checkedCode))
					.append(n5 / 10).toString();
			checkedCode = new StringBuilder(String.valueOf(checkedCode))
					.append(n5 % 10).toString();
			val /= 100L;

			i += 2;
		}
		return checkedCode;
	}
}
