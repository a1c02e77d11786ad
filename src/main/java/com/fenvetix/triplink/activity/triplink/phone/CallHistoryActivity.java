/*
 * Detail screen for one caller, opened with a CallRecord in the Record extra. It shows the
 * caller's name and number and lists every saved call that shares the record's show id. It offers
 * message, call-back and add-contact buttons, and its nav-bar action calls deleteRecord with that
 * show id. onResume reloads the list and checks the phonebook again on each return, so a contact
 * added from here replaces the stored name and hides the add button.
 */
package com.fenvetix.triplink.activity.triplink.phone;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvetix.library.util.StringUtil;
import com.fenvetix.library.util.ToastUtil;
import com.fenvetix.platform.bean.PhoneDetailNum;
import com.fenvetix.platform.bean.SortModel;
import com.fenvetix.platform.dao.PhoneBookDao;
import com.fenvetix.platform.device.lvxin.TraveRelyManger;
import com.fenvetix.triplink.R;
import com.fenvetix.triplink.activity.AppBaseActivity;
import com.fenvetix.triplink.activity.triplink.message.MsgDialogActivity;
import com.fenvetix.triplink.activity.triplink.phonebook.AddAndEditActivity;
import com.fenvetix.ui.component.NavigationBar.NavigationBarItem;
import com.fenvetix.ui.component.NavigationBar.OnNavBarClickListener;

import java.util.ArrayList;
import java.util.List;

public class CallHistoryActivity extends AppBaseActivity implements
		View.OnClickListener, OnNavBarClickListener {

	private ImageView avatarView;
	private ImageButton dialButton;
	private ImageButton messageButton;
	private TextView nameView;
	private TextView numberView;
	private ListView historyList;
	private CallRecord record;
	private Button addContactButton;
	/**
	 * Package-private because the adapter reads its rows from this list directly.
	 */
	ArrayList<CallRecord> records;

	@Override
	protected final void initPage(Bundle savedInstanceState) {
		setContentView(R.layout.callhistory_layout);

		Intent i = getIntent();
		// getExtras is read without a null check, so the launching intent must carry Record.
		record = (CallRecord) i.getExtras().get("Record");

		onKeyboardHide();
	}

	private void onKeyboardHide() {

		navigationBar.setTitleRes(R.string.calllog_detail);
		addContactButton = (Button) findViewById(R.id.addContact_button);
		navigationBar.setActionBackgroundRes(R.drawable.deleteicon);

		avatarView = (ImageView) findViewById(R.id.history_contact_icon);
		nameView = (TextView) findViewById(R.id.contact_name);
		numberView = (TextView) findViewById(R.id.contact_number);
		messageButton = (ImageButton) findViewById(R.id.message_btn);
		dialButton = (ImageButton) findViewById(R.id.dial_btn);
		historyList = (ListView) findViewById(R.id.history_list);

		messageButton.setOnClickListener(this);
		dialButton.setOnClickListener(this);
		addContactButton.setOnClickListener(this);
		// The add button shows when no name was stored, or when the name equals the number, which
		// is what CallActivity saves when the phonebook gives no usable name.
		if (StringUtil.isBlank(record.getContactName())
				|| record.getContactName().equals(record.getMobile())) {
			addContactButton.setVisibility(View.VISIBLE);
		} else {
			addContactButton.setVisibility(View.GONE);
		}
		nameView.setText(record.getContactName());
		numberView.setText(record.getMobile());

	}

	@Override
	public final void onItemClick(NavigationBarItem navigationBarItem) {
		super.onItemClick(navigationBarItem);
		if (navigationBarItem == NavigationBarItem.back) {
			finish();
		} else if (navigationBarItem == NavigationBarItem.action) {
			// Deletes by show id and closes at once, with no confirmation step.
			CallRecordDao.getInstance().deleteRecord(record.getShowRecordId());
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.message_btn:
			// Opens the message screen for the number, only while the relay is ready.
			if (TraveRelyManger.getInstance().isReady()) {
				Intent intent = new Intent(this, MsgDialogActivity.class);
				intent.putExtra("mobile", record.getMobile());
				startActivity(intent);
			} else {
				ToastUtil.showToast(this, "业务状态不可用，请检查设备状态");
			}
			break;
		case R.id.dial_btn:
			// Dialing needs the relay to be ready; State "1" sends CallActivity down its outgoing
			// path.
			if (TraveRelyManger.getInstance().isReady()) {
				Intent intent = new Intent(this, CallActivity.class);
				intent.putExtra("Mobile", record.getMobile());
				intent.putExtra("State", "1");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				startActivity(intent);
			} else {
				ToastUtil.showToast(this, "业务状态不可用，请检查设备状态");
			}
			break;
		case R.id.addContact_button:
			// Only a valid number opens the contact editor, which is prefilled with a one-entry
			// phone list built from this record and opened with request code 300.
			if (StringUtil.isValid(record.getMobile())) {
				final Intent intent = new Intent(this, AddAndEditActivity.class);
				SortModel sortModel = new SortModel();
				sortModel.setAlways(1);
				PhoneDetailNum detailNum = new PhoneDetailNum();
				detailNum.setLabel(record.getMobile());
				detailNum.setNumber(record.getRecordId());
				List<PhoneDetailNum> list = new ArrayList<PhoneDetailNum>();
				list.add(detailNum);
				sortModel.setPhoneList(list);
				intent.putExtra("edit", sortModel);
				startActivityForResult(intent, 300);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {

		super.onResume();
		// Reloaded on every resume; a null result leaves the previous adapter in place.
		records = CallRecordDao.getInstance().getRecordsByShowId(
				record.getShowRecordId());
		if (records != null) {
			CallHistoryActivity$HistoryAdapter adapter = new CallHistoryActivity$HistoryAdapter(this, this, records);
			historyList.setAdapter(adapter);
		}
		// The phonebook is checked again here, so the name and the add button set in initPage are
		// refreshed after returning from the editor.
		SortModel sortModel = PhoneBookDao.getInstance().findByPhone(
				record.getMobile());
		if (sortModel == null) {
			addContactButton.setVisibility(View.VISIBLE);
			nameView.setText(record.getContactName());
		} else {
			addContactButton.setVisibility(View.GONE);
			nameView.setText(sortModel.getName());
		}
		numberView.setText(record.getMobile());

	}
}
