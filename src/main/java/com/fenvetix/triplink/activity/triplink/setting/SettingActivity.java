/*
 * Drives the dual-number settings screen. initPage sets the layout and sets RESULT_OK at once when
 * the "from" extra is "2". initViews wires the switches: open, shake and sound store their state
 * in preferences under LX_IS_OPEN, LX_IS_SHAKE and LX_IS_SOUND, the open switch also calls
 * enableNrs, and the device switch sends setSportsTarget to the device. On every onResume,
 * refreshVisibility picks which controls to enable and show from the saved account, state and
 * login, then loadSwitchStates reads stored values back and asks the device for the remind mode.
 * Row clicks launch other modules by name through BusinessLauncher.
 */
package com.fenvetix.triplink.activity.triplink.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvetix.library.util.StringUtil;
import com.fenvetix.platform.bean.Device;
import com.fenvetix.platform.common.LklPreferences;
import com.fenvetix.platform.device.DeviceManger;
import com.fenvetix.platform.device.ExecutingHandler;
import com.fenvetix.platform.device.lvxin.TraveRelyBusinessService;
import com.fenvetix.platform.device.lvxin.TraveRelyManger;
import com.fenvetix.platform.launcher.BusinessLauncher;
import com.fenvetix.triplink.R;
import com.fenvetix.triplink.activity.AppBaseActivity;
import com.fenvetix.ui.component.LabelSwitch;
import com.fenvetix.ui.component.LabelSwitch.ESwitchStatus;
import com.fenvetix.ui.component.NavigationBar;

/**
 * 设置Activity
 */
public class SettingActivity extends AppBaseActivity implements View.OnClickListener{
	private Context context;
	/**
	 * Replaced in initPage by the "from" extra, which is null when the extra is absent; the
	 * isValid call runs before equals.
	 */
	private String source ="";
	/**
	 * 绑定手机到按钮
	 */
	private LinearLayout openLayout;
	/**
	 * 绑定手机提示语
	 */
	private TextView accountText;
	/**
	 * SIM卡1
	 */
	private ImageButton firstButton;
	
	/**
	 * SIM卡2
	 */
	private ImageButton secondButton;
	
	/**
	 * SIM卡1
	 */
	private TextView simOneText;
	
	/**
	 * SIM卡2
	 */
	private TextView simTwoText;
	
	/**
	 * 用户指导
	 */
	private LinearLayout guideLayout;
	
	/**
	 * 提示音
	 */
	private LabelSwitch soundSwitch;
	/**
	 * 震动
	 */
	private LabelSwitch shakeSwitch;
	private LabelSwitch openSwitch;
    LabelSwitch deviceSwitch;
	
	@Override
	protected final void initPage(Bundle savedInstanceState) {
		this.setContentView(R.layout.activity_lvsetting);
		context = this;
		source = getIntent().getStringExtra("from");
		if(StringUtil.isValid(source) && source.equals("2")){
			// Setting the result here, before any user action, means the caller receives RESULT_OK
			// however this screen is closed, unless it is set again later.
			setResult(RESULT_OK);
		}
		initViews();
	}
	/**
	 * 初始化UI
	 */
	private void initViews() {
		navigationBar.setTitle("双卡号设置");// 设置标题
		
		openLayout = (LinearLayout) findViewById(R.id.openLayout);
		guideLayout = (LinearLayout) findViewById(R.id.guideLayout);
		accountText = (TextView) findViewById(R.id.accountText);
		firstButton = (ImageButton) findViewById(R.id.button1);
		secondButton = (ImageButton) findViewById(R.id.button2);
		simOneText = (TextView) findViewById(R.id.simOneText);
		simTwoText = (TextView) findViewById(R.id.simTwoText);
		
		soundSwitch = (LabelSwitch) findViewById(R.id.sound_setting);
		shakeSwitch = (LabelSwitch) findViewById(R.id.shake_setting);
		openSwitch = (LabelSwitch) findViewById(R.id.open_setting);
		deviceSwitch = (LabelSwitch) findViewById(R.id.device_setting);
		navigationBar.setActionVisibility(View.VISIBLE);
		navigationBar.setActionBackgroundRes(R.drawable.ic_tvip_psx);
		// The action item opens the module registered as "lvxinGuide"; back only finishes, keeping
		// any result set in initPage.
		navigationBar.setOnNavBarClickListener(new NavigationBar.OnNavBarClickListener() {
			@Override
			public void onItemClick(NavigationBar.NavigationBarItem navigationBarItem) {
			if (navigationBarItem == NavigationBar.NavigationBarItem.action) {
				BusinessLauncher.getInstance().launch("lvxinGuide");
		    } else if (navigationBarItem == NavigationBar.NavigationBarItem.back) {
				finish();
			}
			}
		});
		secondButton.setOnClickListener(this);
		firstButton.setOnClickListener(this);
		openLayout.setOnClickListener(this);
		guideLayout.setOnClickListener(this);
		
		// Both branches do the same two things with the new value, telling the service and
		// persisting it, so loadSwitchStates shows it again on the next resume.
		openSwitch.setOnSwitchListener(new LabelSwitch.OnSwitchListener() {
			@Override
			public void onSwitchChanged(ESwitchStatus swithStatus) {
				if(ESwitchStatus.OFF == swithStatus){
					TraveRelyBusinessService.getInstance().enableNrs(false);
					LklPreferences.getInstance().putBoolean("LX_IS_OPEN", false);
				}else{
					TraveRelyBusinessService.getInstance().enableNrs(true);
					LklPreferences.getInstance().putBoolean("LX_IS_OPEN", true);
				}
			}
		});
		
		shakeSwitch.setOnSwitchListener(new LabelSwitch.OnSwitchListener() {
			@Override
			public void onSwitchChanged(ESwitchStatus swithStatus) {
				if(ESwitchStatus.OFF == swithStatus){
					LklPreferences.getInstance().putBoolean("LX_IS_SHAKE", false);
				}else{
					LklPreferences.getInstance().putBoolean("LX_IS_SHAKE", true);
				}
			}
		});
		
		deviceSwitch.setOnSwitchListener(new LabelSwitch.OnSwitchListener() {
			@Override
			public void onSwitchChanged(ESwitchStatus swithStatus) {
				if(ESwitchStatus.OFF == swithStatus){
					
					// A failed request reverts the switch to ON, since the user's change to OFF
					// did not reach the device; success only calls the base handler.
					DeviceManger.getInstance().setSportsTarget(false, 3, new ExecutingHandler<Boolean>() {
						@Override
						public void onSuccess(Device device, Boolean result) {
							handleResult(device, result);
						}
						
						private void handleResult(Device device, Boolean result) {
							super.onSuccess(device, result);
						}
						
						@Override
						public void onError(Exception e) {
							super.onError(e);
							// Restore the previous state on failure
							deviceSwitch.setSwitchStatus(ESwitchStatus.ON);
						}
					});
					
				}else{
					// Mirror of the OFF branch: on error the switch goes back to OFF.
					DeviceManger.getInstance().setSportsTarget(true, 3, new ExecutingHandler<Boolean>() {
						@Override
						public void onSuccess(Device device, Boolean result) {
							handleResult(device, result);
						}
						
						private void handleResult(Device device, Boolean result) {
							super.onSuccess(device, result);
						}
						
						@Override
						public void onError(Exception e) {
							super.onError(e);
							// Restore the previous state on failure
							deviceSwitch.setSwitchStatus(ESwitchStatus.OFF);
						}
					});
				}
			}
		});
		
		soundSwitch.setOnSwitchListener(new LabelSwitch.OnSwitchListener() {
			@Override
			public void onSwitchChanged(ESwitchStatus swithStatus) {
				if(ESwitchStatus.OFF == swithStatus){
					LklPreferences.getInstance().putBoolean("LX_IS_SOUND", false);
				}else{
					LklPreferences.getInstance().putBoolean("LX_IS_SOUND", true);
				}
			}
		});
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Both run on every resume, so changes made in screens launched from here, such as binding
		// an account, show when the user comes back.
		refreshVisibility();
		loadSwitchStates();
	}
	
	/**
	 * 刷新视图
	 */
	private void refreshVisibility(){
		// All four switches are enabled only while a saved account exists; when it is missing,
		// accountText is left unchanged.
		String account = TraveRelyManger.getInstance().getSavedValue();
		if (StringUtil.isValid(account)) {
			accountText.setText(account);
			openSwitch.setEnabled(true);
			shakeSwitch.setEnabled(true);
			deviceSwitch.setEnabled(true);
			soundSwitch.setEnabled(true);
		}else {
			openSwitch.setEnabled(false);
			shakeSwitch.setEnabled(false);
			deviceSwitch.setEnabled(false);
			soundSwitch.setEnabled(false);
		}
		
		// Only these four states can show the open row. Example: state 12, not logged in, with a
		// valid device id shows openLayout and hides openSwitch; state 12 logged in and verified,
		// or any other state, shows openSwitch instead.
		if (TraveRelyManger.getInstance().getState() == 5 
				|| TraveRelyManger.getInstance().getState() == 12 
				|| TraveRelyManger.getInstance().getState() == 13 
				|| TraveRelyManger.getInstance().getState() == 14) {
			
			if (TraveRelyManger.getInstance().isLoggedIn() && TraveRelyManger.getInstance().isVerified()) {
				openLayout.setVisibility(View.GONE);
				openSwitch.setVisibility(View.VISIBLE);
			}else if (StringUtil.isValid(TraveRelyManger.getInstance().getDeviceId())) {
				openLayout.setVisibility(View.VISIBLE);
				openSwitch.setVisibility(View.GONE);
			}else {
				openLayout.setVisibility(View.GONE);
				openSwitch.setVisibility(View.VISIBLE);
			}
		}else {
			openLayout.setVisibility(View.GONE);
			openSwitch.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 加载开关状态
	 */
	private void loadSwitchStates(){
		// Without a device id nothing is loaded and every switch keeps its current status.
		if (!StringUtil.isBlank(TraveRelyManger.getInstance().getDeviceId())) {
			// Each stored flag defaults to true, so a key that was never written shows the switch
			// as ON.
			boolean isOpen = LklPreferences.getInstance().getBooleanWithDefault("LX_IS_OPEN", true);
			if (isOpen) {
				openSwitch.setSwitchStatus(ESwitchStatus.ON);
			}else {
				openSwitch.setSwitchStatus(ESwitchStatus.OFF);
			}
			boolean isSound = LklPreferences.getInstance().getBooleanWithDefault("LX_IS_SOUND", true);
			if (isSound) {
				soundSwitch.setSwitchStatus(ESwitchStatus.ON);
			}else {
				soundSwitch.setSwitchStatus(ESwitchStatus.OFF);
			}
			boolean isShake = LklPreferences.getInstance().getBooleanWithDefault("LX_IS_SHAKE", true);
			if (isShake) {
				shakeSwitch.setSwitchStatus(ESwitchStatus.ON);
			}else {
				shakeSwitch.setSwitchStatus(ESwitchStatus.OFF);
			}
			
			// The device switch mirrors the Boolean the device reports for setRemindMode(3, ...);
			// an error shows it as OFF rather than leaving an old value.
			DeviceManger.getInstance().setRemindMode(3, new ExecutingHandler<Boolean>() {
				@Override
				public void onSuccess(Device device, Boolean result) {
					handleResult(device, result);
				}
				
				private void handleResult(Device device, Boolean result) {
					super.onSuccess(device, result);
					if (result) {
						deviceSwitch.setSwitchStatus(ESwitchStatus.ON);
					}else {
						deviceSwitch.setSwitchStatus(ESwitchStatus.OFF);
					}
				}
				
				@Override
				public void onError(Exception e) {
					super.onError(e);
					deviceSwitch.setSwitchStatus(ESwitchStatus.OFF);
				}
			});
		}
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Only openLayout and guideLayout trigger a launch; any other id does nothing after
		// super.onClick.
		switch (v.getId()) {
		case R.id.openLayout:
			Intent i = new Intent();
			// "from" is "1" for the open module; this activity itself reacts only to "from" equal
			// to "2".
			i.putExtra("from", "1");
			BusinessLauncher.getInstance().launch("open",i);
			break;
		case R.id.guideLayout:// 用户指导
            BusinessLauncher.getInstance().launch("userguide");
			break;

		default:
			break;
		}
	}
}
