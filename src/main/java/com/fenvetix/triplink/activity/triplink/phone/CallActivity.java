/*
 * Full-screen call screen that runs one incoming or outgoing call through the relay service and
 * records it. onCreate fills a fresh CallRecord from the launching intent's Mobile and State
 * extras and picks the button panel. It then either alerts the device to the incoming call or
 * starts the outgoing one. Button presses here and the receiver's broadcasts fill in that record,
 * save it when the call ends, and move the static currentState. A background timer thread posts
 * ticks while timerRunning is set, and uiHandler message 2 is what finishes the screen.
 */
package com.fenvetix.triplink.activity.triplink.phone;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvetix.core.base.LKLActionBarActivity;
import com.fenvetix.core.base.LKLActivityDelegate;
import com.fenvetix.library.util.DateUtil;
import com.fenvetix.library.util.StringUtil;
import com.fenvetix.platform.bean.SortModel;
import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.platform.dao.PhoneBookDao;
import com.fenvetix.platform.device.DeviceManger;
import com.fenvetix.platform.device.ExecutingHandler;
import com.fenvetix.platform.device.lvxin.TraveRelyBusinessService;
import com.fenvetix.platform.device.lvxin.TraveRelyManger;
import com.fenvetix.platform.utils.LXUtil;
import com.fenvetix.triplink.R;
import com.fenvetix.triplink.external.LoudSpeakerAndVoiceUtil;
import com.fenvetix.ui.dialkeyboard.KeyboardUtil;
import com.fenvetix.ui.dialkeyboard.MyKeyboardView;
import com.zalrilix.sdk.util.NetUtil;

public class CallActivity extends LKLActionBarActivity implements
		View.OnClickListener {

	private ImageButton speakerButton;
	private ImageButton keypadButton;
	private ImageButton muteButton;
	private ImageView callIcon;
	private TextView nameText;
	private LinearLayout rejectButtonLayout;
	private LinearLayout answerButtonLayout;
	private LinearLayout hangUpButtonLayout;
	/**
	 * Package-private so the DTMF listener can show or hide it.
	 */
	RelativeLayout inputContainer;
	private RelativeLayout keyboardContainer;
	private Boolean keypadShown = false;
	private Boolean muted = false;
	/**
	 * Read by uiHandler message 1 to apply the speaker again on connection; reset in onDestroy.
	 */
	Boolean speakerOn = false;
	
	private KeyboardUtil keyboardUtil;
	private MyKeyboardView keyboardView;
	
	EditText numberInput;
	TextView statusText;
	
	String mobile = "";
	/**
	 * Phonebook name, or "" when the number has no entry; StringUtil.isValid decides whether the
	 * device is sent this name or the number.
	 */
	String contactName = "";
	/**
	 * Taken from the State extra: "0" selects the incoming layout and flow, any other value the
	 * outgoing one. It stays "" until loadCallInfo runs.
	 */
	String state = "";
	

	LoudSpeakerAndVoiceUtil loudSpeakerUtil;
	/**
	 * These name uiHandler message codes 1 to 4.
	 */
	private final int optionOne = 1;
	private final int optionTwo = 2;
	private final int optionThree = 3;
	private final int optionFour = 4;
	
	/**
	 * One record per screen, created in onCreate and filled in by clicks and broadcasts before it
	 * is saved.
	 */
	CallRecord callRecord;
	
	View outgoingPanel;
	View incomingPanel;
	View failedPanel;
	
	/**
	 * Static, so one value is shared by all instances and outlives any single screen; the ending
	 * paths in onClick and the receiver set HUNG_UP or CALL_FAIL.
	 */
	static CallActivity$PhoneCurrentState currentState = CallActivity$PhoneCurrentState.HUNG_UP;
	
	
	// 事件执行状态控制类
	final ExecutingHandler<Boolean> executingHandler = new ExecutingHandler<Boolean>();

	@Override
	protected LKLActivityDelegate delegate() {
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// These flags let the call screen appear over the lock screen, turn the display on and
		// keep it on for the call.
		this.getWindow()
				.addFlags(
						WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
								| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
								| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
								| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);
		 setContentView(R.layout.activity_call);
		// The record must exist before loadCallInfo fills it and before the buttons or the
		// receiver can touch it.
		callRecord = new CallRecord();
		// initViews must run before loadCallInfo writes to the views. Its hideKeypad call sees
		// state as "" and so shows incomingPanel until loadCallInfo sets the panels.
		initViews();
		loadCallInfo();
		// The receiver is registered last, after the call has been started or the device alerted.
		registerHungUpReceiver();
	}

	private CallActivity$HungUpReceiver hungUpReceiver;

	/**
	 * Reads Mobile and State and names the caller from the phonebook. For state "0" it shows the
	 * answer and reject panel and sends byte 0 to the device. Otherwise, given a network and a
	 * ready relay holding a saved value, it starts a call from that value to mobile; if either is
	 * missing it posts message 4 to show failure.
	 */
	private void loadCallInfo() {
		Intent intent = getIntent();
		mobile = intent.getStringExtra("Mobile");
		state = intent.getStringExtra("State");
		SortModel sortModel = PhoneBookDao.getInstance().findByPhone(mobile);
		
		callRecord.setMobile(mobile);
		if (sortModel != null) {
			
			// A blank contact name falls back to showing the number.
			contactName = sortModel.getName();
			if (!StringUtil.isBlank(contactName)) {
				nameText.setText(contactName);
				callRecord.setContactName(contactName);
			} else {
				nameText.setText(mobile);
				callRecord.setContactName(mobile);
			}
		} else {
			nameText.setText(mobile);
			callRecord.setContactName(mobile);
		}
		if (state.equals("0")) {
			outgoingPanel.setVisibility(View.VISIBLE);
			incomingPanel.setVisibility(View.INVISIBLE);
			statusText.setText("来电");
			// Tag 0 marks an incoming call; history labels it answered or missed according to
			// throughState.
			callRecord.setCallTag(0);

			DeviceManger.getInstance().setCallRemind(StringUtil.isValid(contactName) ? contactName : mobile, (byte) 0, executingHandler);
			currentState = CallActivity$PhoneCurrentState.COME_WAITING;
		} else {
			incomingPanel.setVisibility(View.VISIBLE);
			outgoingPanel.setVisibility(View.INVISIBLE);
			// A net type of 0 fails the call before any relay request is made.
			if (NetUtil.getNetType(this) == 0) {
				uiHandler.sendEmptyMessage(optionFour);
			} else {
				if (TraveRelyManger.getInstance().isReady()&&(TraveRelyManger.getInstance().getSavedValue()!=null)) {
					TraveRelyBusinessService.getInstance().startCall(TraveRelyManger.getInstance().getSavedValue(), mobile);
					statusText.setText("正在呼叫...");
					// Tag 1 marks an outgoing call in history.
					callRecord.setCallTag(1);
					currentState = CallActivity$PhoneCurrentState.GO_WAITING;

				} else {
					uiHandler.sendEmptyMessage(optionFour);
				}
			}
		}

	}

	/**
	 * Looks up the views, wires the click listeners and the dial pad, and starts with the keypad
	 * hidden.
	 */
	private void initViews() {

		callIcon = (ImageView) findViewById(R.id.contact_icon);
		nameText = (TextView) findViewById(R.id.name_text);
		statusText = (TextView) findViewById(R.id.status_text);

		muteButton = (ImageButton) findViewById(R.id.mute_btn);
		keypadButton = (ImageButton) findViewById(R.id.keypad_btn);

		speakerButton = (ImageButton) findViewById(R.id.speaker_btn);

		keyboardContainer = (RelativeLayout) findViewById(R.id.keyboard_container);
		inputContainer = (RelativeLayout) findViewById(R.id.number_container);
		numberInput = (EditText) findViewById(R.id.number_input);
		keyboardView = (MyKeyboardView) findViewById(R.id.keyboard_view);
		keyboardUtil = new KeyboardUtil(CallActivity.this, keyboardContainer, numberInput);
		// TYPE_NULL marks the field as not editable through an input method; its text arrives from
		// KeyboardUtil via the listener.
		numberInput.setInputType(InputType.TYPE_NULL);

		outgoingPanel = findViewById(R.id.outgoing_panel);
		incomingPanel = findViewById(R.id.incoming_panel);
		failedPanel = findViewById(R.id.failed_panel);
		// Answer and reject live inside outgoingPanel and hang-up inside incomingPanel; all three
		// route to onClick.
		answerButtonLayout = (LinearLayout) outgoingPanel.findViewById(R.id.answer_button_layout);
		rejectButtonLayout = (LinearLayout) outgoingPanel.findViewById(R.id.rejectButtonLayout);
		hangUpButtonLayout = (LinearLayout) incomingPanel.findViewById(R.id.hangUp_button_layout);
		answerButtonLayout.setOnClickListener(this);
		rejectButtonLayout.setOnClickListener(this);
		hangUpButtonLayout.setOnClickListener(this);

		hideKeypad();

		setupKeyboardListener();

		speakerButton.setOnClickListener(this);
		keypadButton.setOnClickListener(this);
		muteButton.setOnClickListener(this);

		loudSpeakerUtil = LoudSpeakerAndVoiceUtil.getInstance(this);

	}

	private void setupKeyboardListener() {

		keyboardUtil.setTelInputListener(new CallActivity$DtmfInputListener(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Rejects the incoming call, or ends it once answered. An unanswered call is saved with
		// throughState false, and byte 3 is sent to the device.
		case R.id.rejectButtonLayout:
			//挂断
			TraveRelyBusinessService.getInstance().hangUp();
			callRecord.setHoldOnTime(System.currentTimeMillis());
			// An answered call keeps its pickup time, so its duration is end minus pickup. An
			// unanswered call gets start and end both set to now, which gives zero duration, and
			// its ring state is cleared.
			if (callRecord.isThroughState()) {
				callRecord.setHoldOnTime(System.currentTimeMillis());
				CallRecordDao.getInstance().saveRecord(callRecord);
				setTimerRunning(false);
				currentState = CallActivity$PhoneCurrentState.HUNG_UP;
				uiHandler.sendEmptyMessageDelayed(2, 1000);
			} else {
				callRecord.setCallDate(DateUtil.formatNow("yyyy/MM/dd"));
				callRecord.setCallInTime(System.currentTimeMillis());
				callRecord.setHoldOnTime(System.currentTimeMillis());
				callRecord.setThroughState(false);
				CallRecordDao.getInstance().saveRecord(callRecord);
				LXUtil.setRingState(ApplicationEx.getInstance().getApplicationContext(), 1, false);
				
				statusText.setText("通话结束");
				currentState = CallActivity$PhoneCurrentState.HUNG_UP;
				uiHandler.sendEmptyMessageDelayed(2, 1000);
				DeviceManger.getInstance().setCallRemind(StringUtil.isValid(contactName) ? contactName : mobile, (byte) 3, executingHandler);
			}
			break;

		// Picks up the incoming call. The start time is stamped here so the timer and the saved
		// duration count from the moment of pickup.
		case R.id.answer_button_layout:
			// Ringing is stopped before the pickup request.
			LXUtil.setRingState(ApplicationEx.getInstance().getApplicationContext(), 1, false);
			TraveRelyBusinessService.getInstance().pickUp();
			answerButtonLayout.setVisibility(View.GONE);
			callRecord.setThroughState(true);
			callRecord.setCallDate(DateUtil.formatNow("yyyy/MM/dd"));
			callRecord.setCallInTime(System.currentTimeMillis());
			
			callRecord
					.setCallDate(DateUtil.formatNow("yyyy/MM/dd"));
			
			// Message 1 marks the call CALLING; the timer then ticks message 3 from the callInTime
			// set just above.
			uiHandler.sendEmptyMessage(optionOne);
			setTimerRunning(true);
			// Byte 1 reports the answered call to the device.
			DeviceManger.getInstance().setCallRemind(StringUtil.isValid(contactName) ? contactName : mobile, (byte) 1, executingHandler);
			break;
		// Ends an outgoing call. Before connection, the record gets tag 2, which history shows as
		// a cancelled call, and zero duration.
		case R.id.hangUp_button_layout:
			//挂断
			TraveRelyBusinessService.getInstance().hangUp();
			if (callRecord.isThroughState()) {
				callRecord.setHoldOnTime(System.currentTimeMillis());
				CallRecordDao.getInstance().saveRecord(callRecord);
				setTimerRunning(false);
				currentState = CallActivity$PhoneCurrentState.HUNG_UP;
				uiHandler.sendEmptyMessageDelayed(2, 1000);
			} else {
				callRecord.setCallDate(DateUtil.formatNow("yyyy/MM/dd"));
				callRecord.setCallInTime(System.currentTimeMillis());
				callRecord.setHoldOnTime(System.currentTimeMillis());
				callRecord.setCallTag(2);
				CallRecordDao.getInstance().saveRecord(callRecord);
				currentState = CallActivity$PhoneCurrentState.HUNG_UP;
				statusText.setText("通话结束");
				uiHandler.sendEmptyMessageDelayed(2, 1000);
			}
			
			break;
		// keypadShown decides which drawable to show and whether to show or hide the pad.
		case R.id.keypad_btn:
			if (keypadShown == true) {
				keypadButton.setImageResource(R.drawable.keypad_btn_selector6);
				keypadShown = false;
				hideKeypad();
			} else {
				keypadButton.setImageResource(R.drawable.keypad_btn5);
				keypadShown = true;
				showKeypad();
			}
			break;
		// muted is also read in onDestroy to restore the microphone.
		case R.id.mute_btn:
			if (muted == true) {
				loudSpeakerUtil.unmuteMicrophone();
				muted = false;
				muteButton.setImageResource(R.drawable.mute_btn5);
			} else {
				loudSpeakerUtil.muteMicrophone();
				muted = true;
				muteButton.setImageResource(R.drawable.mute_btn6);
			}
			break;
		// speakerOn is also read by message 1 and by onDestroy.
		case R.id.speaker_btn:
			if (speakerOn) {
				loudSpeakerUtil.closeSpeaker();
				speakerOn = false;
				speakerButton.setImageResource(R.drawable.speaker_btn5);
			} else {
				loudSpeakerUtil.openSpeaker();
				speakerOn = true;
				speakerButton.setImageResource(R.drawable.speaker_btn6);
			}
			break;
		default:
			break;
		}

	}
	
	/**
	 * Read by the timer thread on each loop; clearing it lets that thread exit after its current
	 * 200 ms sleep.
	 */
	boolean timerRunning = false;
	
	/**
	 * Passing true sets the flag and starts a new timer thread on every call. Passing false only
	 * clears the flag, so a running thread stops at its next check.
	 */
	final void setTimerRunning(boolean set){
		if (set){
			timerRunning = true;
			new Thread(new CallActivity$CallTimerTask(this)).start();
			
		}else{
			timerRunning = false;
		}
	}
	

	/**
	 * 显示键盘
	 */
	private void showKeypad() {

		// Clears the typed number and hides the status line and the active call panel, so the pad
		// takes their place.
		keyboardView.setVisibility(View.VISIBLE);
		numberInput.setText("");
		keyboardUtil.show();
		inputContainer.setVisibility(View.VISIBLE);
		if (state.equals("0")) {
			outgoingPanel.setVisibility(View.INVISIBLE);
		}else{
			incomingPanel.setVisibility(View.INVISIBLE);
		}
		statusText.setVisibility(View.INVISIBLE);

	}

	/** 
	 * 隐藏键盘
	 */
	protected final void hideKeypad() {
		// Restores the status line and the call panel for the current state. Message 4 also calls
		// this so the pad does not cover the failure panel.
		keyboardView.setVisibility(View.GONE);
		keyboardUtil.hideAndGetNumber();
		inputContainer.setVisibility(View.GONE);
		if (state.equals("0")) {
			outgoingPanel.setVisibility(View.VISIBLE);
		}else{
			incomingPanel.setVisibility(View.VISIBLE);
		}
		statusText.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check and reset keep the receiver from being unregistered twice.
		if (hungUpReceiver != null) {
			unregisterReceiver(hungUpReceiver);
			hungUpReceiver = null;
		}
		// Speaker and mute are switched back off and their buttons reset, so the audio changes
		// made here do not remain after the screen closes.
		if (speakerOn){
			loudSpeakerUtil.closeSpeaker();
			speakerOn = false;
			speakerButton.setImageResource(R.drawable.speaker_btn1);
		}
		if (muted){
			loudSpeakerUtil.unmuteMicrophone();
			muted = false;
			muteButton.setImageResource(R.drawable.mute_btn1);	
		}
		
	}

	/**
	 * All three actions go to one receiver, which tells them apart by action string.
	 */
	private void registerHungUpReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.fenvetix.triplink.call.hungup");
		filter.addAction("com.fenvetix.triplink.call.answer");
		filter.addAction("com.fenvetix.triplink.call.answer_fail");
		hungUpReceiver = new CallActivity$HungUpReceiver(this);
		registerReceiver(hungUpReceiver, filter);
	}

	/**
	 * Built during construction on the main thread, so every posted message, including timer ticks
	 * from the background thread, runs on the UI thread. As a field it already exists when
	 * loadCallInfo posts message 4.
	 */
	Handler uiHandler = new CallActivity$UiHandler(this);

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back is consumed, so the call screen cannot be dismissed this way; it closes through
		// message 2.
		case KeyEvent.KEYCODE_BACK:
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


}
