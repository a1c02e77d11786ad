/*
 * Wraps an EditText whose visible text is only a row of mask characters, while the entered content
 * lives in a per-field SAKbdJniLib session. configure creates that session and must run before the
 * other public methods do anything. Touching the field or calling openKeyboard starts
 * SAKbdActivity and registers a receiver for broadcasts tagged with the session handle. Those
 * broadcasts refresh the mask, drop the receiver or show the keyboard. close unregisters the
 * receiver and destroys the session, which lets configure run again.
 */
package com.sa.isecurity.plugin;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class SAEditText extends EditText {
	
	/**
	 * closeKeyboard sends on this prefix plus the session handle; actionName plays the same role
	 * for broadcasts this field receives.
	 */
	private String actionPrefix = "SAKBD.ACTION_EDIT.HANDLE";
	String actionName = "SAET.ACTION_EDIT.HANDLE";
	private SAEditTextReceiver receiver = null;
	SAKbdJniLib kbdLib = null;
	private String editTextName = null;
	private String maskStr = "*";
	private int textColor = Color.BLACK;
	private boolean vibrator = false;
	/**
	 * Guards every public operation; set by configure and cleared by close.
	 */
	private boolean initialized = false;
	private short softkbdView = 0;
	private short softkbdType = 0;
	private boolean echoEnabled = true;
	private Context context;
	
	public SAEditText(Context context) {
		super(context);
		this.context = context;
	}

	public SAEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public SAEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}
	
	@SuppressLint("ClickableViewAccessibility")
	private void setupTouchListener() {
		this.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int inTyp = SAEditText.this.getInputType();
				// The touch is handled while the input type is TYPE_NULL, then the original type
				// is restored; returning true stops the view from running onTouchEvent a second
				// time.
				SAEditText.this.setInputType(EditorInfo.TYPE_NULL);
				SAEditText.this.onTouchEvent(event);
				SAEditText.this.setInputType(inTyp);
				return true;
			}
		});
	}
	
	public final boolean configure(final SAEditTextAttrSet attrs) {
		// Only the first call after construction or close applies attrs; later calls return true
		// and change nothing.
		if (initialized == false) {
			kbdLib = new SAKbdJniLib(attrs.title);
			
			this.setSingleLine();
   		 	this.setTextColor(attrs.textColor);
   		 	// Attributes do not map by name: kbdView sets the keyboard type, kbdType the style,
   		 	// autoShow the random flag, timeout the content type and kbdStyle the mode.
   		 	kbdLib.setKeyboardType(attrs.kbdView);
   		 	kbdLib.setKeyboardStyle(attrs.kbdType);
   		 	kbdLib.setAcceptedInput(attrs.maskPattern);
   		 	kbdLib.setMaxLength(attrs.maxLength);
   		 	kbdLib.setMinLength(attrs.minLength);
   		 	kbdLib.setRandomKeyboard(attrs.autoShow);
   		 	kbdLib.setContentType((int)attrs.timeout);
   		 	kbdLib.setKeyboardMode(attrs.kbdStyle);
   		 	
   		 	this.editTextName = attrs.title;
   		 	this.textColor = attrs.textColor;
   		 	this.vibrator = attrs.vibrator;
   		 	// The activity extras receive kbdMode as softkbdView and kbdView as softkbdType.
   		 	this.softkbdView = attrs.kbdMode;
   		 	this.softkbdType = attrs.kbdView;
   		 	this.echoEnabled = attrs.echo;
   		 	// Makes a one-character string, e.g. '*' becomes "*", which refreshMask repeats.
   		 	this.maskStr = String.format("%c", attrs.maskChar);
   		 	this.refreshMask();
   		 	this.setupTouchListener();
   		 	
   		 	initialized = true;
   		 	
			return true;
		} else {
			return true;
		}
	}
	
	public void close(){
		if (receiver != null){
			context.unregisterReceiver(receiver);
		}
		receiver = null;
		// Call only after configure, because kbdLib is created there.
		kbdLib.destroySession();
		initialized = false;
	}
		
	private void registerReceiver() {
		if (receiver == null) {
			// Handle 3 gives "SAET.ACTION_EDIT.HANDLE_3", so each field hears only its own
			// session; the null check keeps at most one receiver registered.
			String receiverName = actionName + "_" + kbdLib.handle;
			
			receiver = new SAEditTextReceiver(this);
			IntentFilter filter = new IntentFilter();
			filter.addAction(receiverName);
			context.registerReceiver(receiver, filter);
		}
	}
	
	private void unregisterReceiver() {
		if (receiver != null) {
			context.unregisterReceiver(receiver);
			receiver = null;
		}
	}
	
	@Override
	public void setHighlightColor(int color) {
		super.setHighlightColor(color);
	}

	@Override
	protected void onCreateContextMenu(ContextMenu menu) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back, home, menu and search return false so they pass on; every other key is reported as
		// handled without reaching EditText's own key handling, so text can only come through the
		// keyboard activity.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME
				|| keyCode == KeyEvent.KEYCODE_MENU
				|| keyCode == KeyEvent.KEYCODE_SEARCH) {
			return false;
		} else {
			return true;
		}
	}
	
	@Override
	public void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		// Gaining focus hides any system soft keyboard and shows the cursor; losing it hides the
		// cursor.
		if (focused) {
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(this.getWindowToken(), 0);
			this.setCursorVisible(true);
		} else {
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(this.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
			this.setCursorVisible(false);
			InputMethodManager imm2 = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm2.showSoftInput(SAEditText.this, 0);
		}
	}
 
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Before configure, touches are consumed and ignored.
		if (initialized) {
			switch(event.getAction()) {
			case MotionEvent.ACTION_UP:
				Intent activityIntent = new Intent(context, SAKbdActivity.class);
				activityIntent.putExtras(buildExtras());
				context.startActivity(activityIntent);
				// With echo on, each opening starts from empty plaintext.
				if (echoEnabled)
					kbdLib.clearPlaintext();
				refreshMask();
				registerReceiver();
				break;
			default:
				break;
			}
			// After the base handling, the cursor is forced to the end and the system soft
			// keyboard is hidden again.
			super.onTouchEvent(event);
			this.setSelection(this.length());
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(this.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		return true;
	}

	private Bundle buildExtras() {
		Bundle bundle = new Bundle();
		bundle.putString("saEditTextName", editTextName);
		bundle.putBoolean("kbdVibrator", vibrator);
		bundle.putString("maskStr", maskStr); 
		bundle.putInt("textColor", textColor);
		bundle.putShort("softkbdView", softkbdView);
		bundle.putShort("softkbdType", softkbdType);
		return bundle;
	}

	private void refreshMask() {
		String mask = "";
		// A content length of 4 with mask "*" shows "****"; the real content is only read through
		// getValue.
		for (int i=0; i<kbdLib.getContentLength(); i++) {
			mask += maskStr;
		}
		setText(mask);
		setSelection(this.length());
	}

	private void showKeyboard() {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		this.requestFocus();
		imm.showSoftInput(this, InputMethodManager.SHOW_FORCED);
	}
	
	public final String getValue() {
		return (!initialized) ? null:kbdLib.getContent();
	}
	
	public final boolean appendText(String text) {
		return !initialized ? false : kbdLib.applyPublicKey(text);
	}
	
	public final boolean verifyText(String text){
		return !initialized ? false : kbdLib.applyAppPublicKey(text);
		
	}
	
	public final void clearText() {
		if (initialized) {
			kbdLib.clearPlaintext();
			this.setText("");
		}
	}
	
	public final short getLength() {
		return (!initialized) ? (short)0 : kbdLib.getContentLength();
	}
	
	public final void openKeyboard() {
		if (initialized) {
			Intent activityIntent = new Intent(context, SAKbdActivity.class);
			activityIntent.putExtras(this.buildExtras());
			context.startActivity(activityIntent);
			// Unlike the touch path, this does not clear the plaintext first.
			refreshMask();
			registerReceiver();
		}
	}
	
	public final void closeKeyboard() {
		if (initialized) {
			Intent intent = new Intent();
			// Uses the keyboard-side prefix and handle; the receiver is dropped right after
			// sending, so this field stops getting updates.
			intent.setAction(actionPrefix + "_" + kbdLib.handle);
			intent.putExtra("SAKbdHandle", kbdLib.handle);
			intent.putExtra("SAKbdCommand", "close");
			context.sendBroadcast(intent);
			unregisterReceiver();
		}
	}

	public final void finishInput() {
		if (initialized) {
			kbdLib.resetMode();
		}
	}
	
	private static class SAEditTextReceiver extends BroadcastReceiver {
		final SAEditText editText;
		
		String info;
		
		int handle;

		String filterAction;
		String updateInfo;
		String closeInfo;
		String openInfo;
		
		private SAEditTextReceiver(SAEditText editText) {
			this.editText = editText;
			filterAction = editText.actionName + "_" + editText.kbdLib.handle;
			updateInfo = "UpdateInfo";
			closeInfo = "CloseInfo";
			openInfo = "OpenInfo";
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Both the action and the handle extra must match this session; a missing handle extra
			// reads as -1.
			if (action.equals(filterAction)) {
				handle = intent.getIntExtra("SAKbdHandle", -1);
				if (handle == (((SAEditText) editText).kbdLib.getHandle())) {
					info = intent.getStringExtra("SAKbdInfo");
					if (info != null) {
												
						// Matching ignores case: update refreshes the mask, close drops the
						// receiver and then refreshes, open focuses the field and forces the soft
						// keyboard.
						if (info.toLowerCase().compareTo(
								updateInfo.toLowerCase()) == 0) {
							editText.refreshMask();
						}
						if (info.toLowerCase().compareTo(
								closeInfo.toLowerCase()) == 0) {
							editText.unregisterReceiver();
							editText.refreshMask();
						}
						if (info.toLowerCase().compareTo(
								openInfo.toLowerCase()) == 0) {
							editText.showKeyboard();
						}
					}
				}
			}
		}
	}
}
