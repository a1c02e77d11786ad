package com.fenvetix.triplink.activity.triplink.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvetix.library.util.PhoneNumberUtil;
import com.fenvetix.library.util.StringUtil;
import com.fenvetix.library.util.ToastUtil;
import com.fenvetix.platform.device.lvxin.TraveRelyManger;
import com.fenvetix.triplink.R;
import com.fenvetix.triplink.activity.AppBaseActivity;
import com.fenvetix.triplink.bean.AreaCodeBean;
import com.zalrilix.sdk.glms.SDK.CallBack;
import com.zalrilix.sdk.glms.SDK.Utils.TRLoginType;

/**
 * 通讯账号登录Activity (业务键 "open"): 选区号, 输入手机号, 登录通讯服务后由盒子验证
 */
public class OpenActivity extends AppBaseActivity {

	private static final int REQUEST_AREA_CODE = 1;

	private String source = "";

	/**
	 * 区号
	 */
	private TextView areaCodeText;

	/**
	 * 手机号
	 */
	private EditText phoneEdit;

	/**
	 * 选中的区号, 如 +86
	 */
	private String ext;

	@Override
	protected final void initPage(Bundle savedInstanceState) {
		this.setContentView(R.layout.activity_open);
		source = getIntent().getStringExtra("from");
		// As in SettingActivity: opened with "from" "2" (the phone page), RESULT_OK is set at once.
		if (StringUtil.isValid(source) && source.equals("2")) {
			setResult(RESULT_OK);
		}
		navigationBar.setTitle(getString(R.string.app_account_label));
		areaCodeText = (TextView) findViewById(R.id.areaCodeText);
		phoneEdit = (EditText) findViewById(R.id.phoneEdit);
		setAreaCode(getResources().getStringArray(R.array.city_with_area_code)[0]);
		areaCodeText.setOnClickListener(this);
		findViewById(R.id.loginButton).setOnClickListener(this);
	}

	/**
	 * 显示区号条目, 取其中的区号 ("香港 +852" 的 "+852")
	 */
	private void setAreaCode(String name) {
		areaCodeText.setText(name);
		ext = name.substring(name.lastIndexOf(' ') + 1);
	}

	@Override
	protected void onViewClick(View view) {
		switch (view.getId()) {
		case R.id.areaCodeText:
			startActivityForResult(new Intent(this, AreaCodeActivity.class), REQUEST_AREA_CODE);
			break;
		case R.id.loginButton:
			login();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_AREA_CODE && resultCode == RESULT_OK && data != null) {
			setAreaCode(((AreaCodeBean) data.getSerializableExtra("return")).getName());
		}
	}

	/**
	 * 登录通讯服务; 成功后 TraveRelyManger 保存号码并开始盒子验证
	 */
	private void login() {
		String tel = StringUtil.removeSeparators(phoneEdit.getText().toString().trim());
		if (StringUtil.isBlank(tel)) {
			ToastUtil.showToast(this, R.string.plat_plese_input_your_phonenumber);
			return;
		} else if (!PhoneNumberUtil.isValidPhoneNumber(tel)) {
			ToastUtil.showToast(this, R.string.plat_plese_input_your_phonenumber_error);
			return;
		}
		TraveRelyManger.getInstance().login(ext, tel, TRLoginType.TR_LOGIN_NORMAL, new CallBack() {
			@Override
			public void onSuccess(String s) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				});
			}

			@Override
			public void onFailure(final String s) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ToastUtil.showToast(OpenActivity.this, s);
					}
				});
			}
		});
	}
}
