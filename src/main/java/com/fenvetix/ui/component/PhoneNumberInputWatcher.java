package com.fenvetix.ui.component;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;

/**
 * Formats digits as 3-4-4 groups with spaces, for example "13812345678" becomes "138 1234 5678".
 * Deleting a space also deletes the digit beside it.
 */
public class PhoneNumberInputWatcher implements TextWatcher {
	private boolean deletePending;
	private boolean deleteBackward;
	private int deletePosition;

	/**
	 * Set while this watcher edits the text, so its own changes do not re-enter the logic.
	 */
	private boolean selfChanging = false;

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		if (selfChanging) {
			return;
		}

		int selectionStart = Selection.getSelectionStart(s);
		int selectionEnd = Selection.getSelectionEnd(s);
		// Only a single-character deletion of a space with no selection counts. The cursor being
		// right after the space marks a backspace.
		if (s.length() > 1 && count == 1 && after == 0 && s.charAt(start) == ' ' && selectionStart == selectionEnd) {
			deletePending = true;
			deletePosition = start;
			if (selectionStart == start + 1) {
				deleteBackward = true;
			} else {
				deleteBackward = false;
			}
		} else {
			deletePending = false;
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (selfChanging) {
			return;
		}
		selfChanging = true;
		// Specialcase for when the user starts manually deleting a space. We
		// pull out the
		// spaces so that the backspace is consumed but the field isn't changed.
		// (If we didn't
		// do this the backspace would be consumed and one of the non-space
		// digits would be
		// deleted. We can't allow that because it would cause the space to
		// reappear.)
		if (deletePending) {
			// Check for out of date deletePending info
			if (deletePosition > 0) {
				// Going backward, delete the char before deletePosition
				if (deleteBackward) {
					// Removes the digit before the deleted space, so reformatting does not just
					// put the space back.
					if (deletePosition - 1 < s.length()) {
						s.delete(deletePosition - 1, deletePosition);
					}
				} else {
					if (deletePosition < s.length()) {
						// Going forward, delete after deletePosition
						s.delete(deletePosition, deletePosition + 1);
					}

				}
			}
		}

		formatPhoneNumber(s);
		selfChanging = false;
	}

	private static void formatPhoneNumber(Editable s) {
		int len = s.length();
		// Only lengths 4 to 14, spaces included, are reformatted. Shorter or longer text is left
		// untouched.
		if (len > 14 || len <= 3) {
			return;
		}

		// Backup the original string.
		CharSequence backup = s.subSequence(0, len);

		int i = 0;
		final int SPACE = ' ';
		final char DIGIT_MIN = '0';
		final char DIGIT_MAX = '9';
		final int LEXEME_DEFAULT = 1;
		final int LEXEME_PLUS = 2;
		final int LEXEME_DIGIT = 3;
		final int LEXEME_SPACE = 4;

		// Removes blank.
		for (i = 0; i < s.length();) {
			if (s.charAt(i) == SPACE) {
				s.delete(i, i + 1);
			} else {
				i++;
			}
		}

		len = s.length();
		int index = 0;
		int digitCount = 0;
		int state = LEXEME_DEFAULT;
		// Holds at most two positions, before the 4th and the 8th digit.
		int[] positions = new int[2];
		// Record the positions before the 4th and the 8th digit, where spaces are inserted
		for (i = 0; i < len; ++i) {
			char ch = s.charAt(i);
			switch (ch) {
			case SPACE:
				state = LEXEME_SPACE;
				break;
			case '+':
				// A '+' counts only at the start. Anywhere else it falls through to the default
				// case, is not a digit, and the text is restored.
				if (i == 0) {
					state = LEXEME_PLUS;
					break;
				}
			default:
				if (ch >= DIGIT_MIN && ch <= DIGIT_MAX) {
					// A digit right after a leading '+' aborts and restores the original text, so
					// "+" numbers are never grouped.
					if (state == LEXEME_PLUS) {
						s.replace(0, len, backup);
						return;
					} else if (state == LEXEME_DIGIT || (state != LEXEME_SPACE && (digitCount == 3 || digitCount == 7))) {
						positions[index++] = i;
					}
					state = LEXEME_DEFAULT;
					++digitCount;

				} else {
					s.replace(0, len, backup);
					return;
				}
			}
		}

		// change editable data
		for (i = 0; i < index; i++) {
			int pos = positions[i];
			// Adds i because each space inserted earlier shifts the later positions right by one.
			s.replace(pos + i, pos + i, " ");
		}

		// Trims trailing spaces.
		for (i = s.length(); i > 0; i--) {
			if (s.charAt(i - 1) == ' ') {
				s.delete(i - 1, i);
			} else {
				break;
			}
		}
	}

}
