package com.sa.isecurity.plugin;

import android.graphics.Color;

/**
 * Default settings; only fields changed before configure take effect.
 */
public class SAEditTextAttrSet {
	public String title;			// name of the keyboard session, also passed to the keyboard activity
	public int textColor;			// text color on the EditText
	public short kbdView;			// keyboard type
	public short kbdType;			// keyboard style
	public short kbdMode;			// keyboard view passed to the keyboard activity
	public short kbdStyle;			// keyboard mode
	public char maskChar;			// the charactor used for masking content
	/**
	 * Pattern of characters the keyboard accepts; the default allows any printable character.
	 */
	public String maskPattern;		// characters accepted as input
	public short maxLength;			// maximum length of the input string
	public short minLength;			// minimum length of the input string
	public boolean autoShow;		// passed to the keyboard library's random keyboard setting
	public boolean vibrator;		// enable vibrator
	public boolean hideText;
	public boolean echo;			// clear the plain text each time the keyboard opens
	public short timeout;			// passed to the keyboard library as content type
	
	public SAEditTextAttrSet() {
		title = "SA-iSecurity plugin";
		textColor = Color.BLACK;
		kbdView = 0;
		kbdType = 0;
		kbdMode = 0;
		kbdStyle = 0;
		maskChar = '*';
		maskPattern = "[:print:]+";
		// Defaults allow input from 6 to 12 characters.
		maxLength = 12;
		minLength = 6;
		autoShow = true;
		vibrator = false;
		hideText = false;
		echo = true;
		timeout = 0;
	}
}
