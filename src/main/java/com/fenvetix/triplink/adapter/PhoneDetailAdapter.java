/*
 * Lists a contact's phone numbers, each row showing the label with a call button and a message
 * button. getView reuses rows through a tagged holder, then rebinds the label and replaces both
 * click listeners on every call. Both buttons first check that TraveRelyManger reports ready, and
 * otherwise show a toast. The message button opens MsgDialogActivity; the call button hands an
 * intent to BusinessLauncher under the name call.
 */
package com.fenvetix.triplink.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenvetix.platform.bean.PhoneDetailNum;
import com.fenvetix.platform.device.lvxin.TraveRelyManger;
import com.fenvetix.platform.launcher.BusinessLauncher;
import com.fenvetix.library.util.ToastUtil;
import com.fenvetix.triplink.R;
import com.fenvetix.triplink.activity.triplink.message.MsgDialogActivity;

import java.util.ArrayList;
import java.util.List;

public class PhoneDetailAdapter extends BaseAdapter {
	/**
	 * Kept by reference; null is replaced with an empty list so getCount returns 0.
	 */
	private List<PhoneDetailNum> numbers;
	private LayoutInflater inflater;

	/**
	 * Package-visible so the click listeners below can start activities and show toasts with it.
	 */
	Context context;

	public PhoneDetailAdapter(Context context, List<PhoneDetailNum> numbers) {
		this.context = context;
		if (numbers == null) {
			this.numbers = new ArrayList<PhoneDetailNum>();
		} else {
			this.numbers = numbers;
		}
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return numbers.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the PhoneDetailNum that getView casts back; a position outside the list throws.
		return numbers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		View view = null;

		if (convertview == null) {
			view = inflater.inflate(R.layout.item_phone_detail, null);
			PhoneDetailAdapter$HolderView holderView = new PhoneDetailAdapter$HolderView(
					this);
			holderView.title = ((TextView) view
					.findViewById(R.id.tv_phone_book_home_number));
			holderView.callButton = ((ImageButton) view
					.findViewById(R.id.imgbt_phone_book_home_listen_call));
			holderView.messageButton = ((ImageButton) view
					.findViewById(R.id.imgbt_phone_book_home_listen_message));
			view.setTag(holderView);
		} else {
			view = convertview;
		}

		final PhoneDetailAdapter$HolderView holderView = (PhoneDetailAdapter$HolderView) view
				.getTag();
		final PhoneDetailNum item = (PhoneDetailNum) getItem(position);
		holderView.title.setText(item.getLabel());

		// Set anew on each bind, because a recycled row would otherwise keep a listener holding
		// the item from its old position.
		holderView.messageButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TraveRelyManger.getInstance().isReady()) {

					Intent intent = new Intent(context, MsgDialogActivity.class);
					// MsgDialogActivity reads the lowercase key "mobile", CallActivity "Mobile".
					intent.putExtra("mobile", item.getLabel());
					context.startActivity(intent);
				} else {
					ToastUtil.showToast(context, "业务状态不可用,请返回首页开通业务");
				}
			}
		});
		holderView.callButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TraveRelyManger.getInstance().isReady()) {
					Intent intent = new Intent();
					// The number travels under the key Mobile with State set to 1; the launcher
					// picks the target from the name call rather than from an explicit class.
					intent.putExtra("Mobile", item.getLabel());
					intent.putExtra("State", "1");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					BusinessLauncher.getInstance().launch("call", intent);
				} else {
					ToastUtil.showToast(context, "业务状态不可用,请返回首页开通业务");
				}
			}
		});
		return view;
	}

}
