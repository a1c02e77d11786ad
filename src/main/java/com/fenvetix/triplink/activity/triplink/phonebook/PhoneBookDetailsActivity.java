/*
 * Shows one phone book contact: an avatar loaded by name, the name, the primary number as
 * subtitle, every number in a list stretched to its full height, and a switch reflecting the
 * frequent-contact value. initPage binds the views first and only then loads the contact from the
 * launching intent, because showContact writes into those views. The edit action opens the edit
 * screen with request code 200 and reloads the contact from PhoneBookDao on return. The delete
 * button builds a bottom popup whose confirm button deletes the contact, returns result code 300
 * and closes the screen.
 */
package com.fenvetix.triplink.activity.triplink.phonebook;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenvetix.platform.activity.common.PhoneBookHeadManager;
import com.fenvetix.platform.bean.PhoneBookSearchResult;
import com.fenvetix.platform.bean.SortModel;
import com.fenvetix.platform.dao.PhoneBookDao;
import com.fenvetix.triplink.R;
import com.fenvetix.triplink.activity.AppBaseActivity;
import com.fenvetix.triplink.adapter.PhoneDetailAdapter;
import com.fenvetix.ui.component.CircleImageView;
import com.fenvetix.ui.component.LabelSwitch;
import com.fenvetix.ui.component.NavigationBar.NavigationBarItem;
import com.fenvetix.ui.component.NavigationBar.OnNavBarClickListener;

/**
 * 通讯录详情
 */
public class PhoneBookDetailsActivity extends AppBaseActivity implements View.OnClickListener,
        OnNavBarClickListener {
    private LabelSwitch statusSwitch;
    private TextView deleteButton;
    private TextView nameView;
    private TextView subtitleView;
    private TextView infoView;
    /**
     * The activity itself, used as the context for the adapter and for intents.
     */
    private Context context2;
    /**
     * Built anew by registerFileReceiver on each delete tap; its two buttons are the only source
     * of the confirm and cancel clicks.
     */
    private PopupWindow deletePopup;
    private PhoneDetailAdapter detailAdapter;
    private CircleImageView avatarView;
    private ListView detailList;
    /**
     * Contact on screen; edit and delete read its person id, so one of the two intent extras must
     * supply it.
     */
    private SortModel contact;
    private PhoneBookSearchResult searchResult;

    @Override
    protected final void initPage(Bundle bundle) {
        setContentView(R.layout.activity_phonebook_detail);
        context2 = PhoneBookDetailsActivity.this;
        // Order matters: the views are looked up before onResendCode passes data to showContact.
        onKeyboardHide();
        onResendCode();
    }

    private void onKeyboardHide() {
        navigationBar.setTitleRes(R.string.phone_book_details);
        navigationBar.setActionTextRes(R.string.phone_book_edit);
        avatarView = (CircleImageView) findViewById(R.id.contact_avatar);
        nameView = (TextView) findViewById(R.id.contact_name);
        infoView = (TextView) findViewById(R.id.contact_info);
        subtitleView = (TextView) findViewById(R.id.contact_subtitle);
        statusSwitch = (LabelSwitch) findViewById(R.id.contact_status_switch);
        deleteButton = (TextView) findViewById(R.id.contact_delete);
        detailList = (ListView) findViewById(R.id.contact_list);
        deleteButton.setOnClickListener(this);
        // Both the delete button and the navigation bar report to this activity's own handlers.
        this.navigationBar.setOnNavBarClickListener(this);
    }

    private void onResendCode() {
        // The "info" extra is shown first; if "resultinfo" is also present, the contact is looked
        // up again by its id and that result replaces it.
        contact = (SortModel) getIntent().getSerializableExtra("info");
        // When neither extra is given, nothing is shown and contact stays null.
        if (contact != null) {
            showContact(contact);
        }
        searchResult = (PhoneBookSearchResult) getIntent().getSerializableExtra("resultinfo");
        if (searchResult != null) {
            contact = PhoneBookDao.getInstance().getContact(searchResult.getPersonId());
            showContact(contact);
        }
    }

    private void showContact(SortModel sortModel) {
        // Called again after editing, so each call replaces the adapter and recomputes the list
        // height.
        PhoneBookHeadManager.getInstance().loadHead(sortModel.getName(), avatarView);
        nameView.setText(sortModel.getName());
        detailAdapter = new PhoneDetailAdapter(context2, sortModel.getPhoneList());
        detailList.setAdapter(detailAdapter);
        // Must follow setAdapter, because the height comes from the adapter's item count.
        fixListViewHeight(detailList);

        subtitleView.setText(sortModel.getPhone());
        // A frequent contact (always 0) turns the switch on, 1 turns it off; any other value
        // leaves the switch as it was.
        switch (sortModel.getAlways()) {
            case 0:
                statusSwitch.setSwitchStatus(LabelSwitch.ESwitchStatus.ON);
                break;
            case 1:
                statusSwitch.setSwitchStatus(LabelSwitch.ESwitchStatus.OFF);
                break;
        }
    }

    @Override
    public final void onItemClick(NavigationBarItem navBarItem) {
        super.onItemClick(navBarItem);
        if (navBarItem == NavigationBarItem.back) {
            finish();
        } else if (navBarItem == NavigationBarItem.action) {
            Intent intent = new Intent(context2, AddAndEditActivity.class);
            intent.putExtra("edit", contact);
            intent.putExtra("phoneBooktoEdit", true); //从通讯录页面点击编辑按钮到编辑联系人页面
            // Request code 200 is the value onActivityResult matches to reload the contact.
            startActivityForResult(intent, 200);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 200:
                // Reloads by the contact's id.
                contact = PhoneBookDao.getInstance().getContact(contact.getPersonId());
                showContact(contact);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.contact_delete:
                // The popup is created just before it is shown, full screen and anchored at the
                // bottom over contact_body.
                registerFileReceiver();
                deletePopup.showAtLocation((View) findViewById(R.id.contact_body), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.phone_delete_contact:
                deletePopup.dismiss();
                //删除通讯录
                PhoneBookDao.getInstance().deleteContact(contact.getPersonId());
                Intent intent = new Intent();
                // Result code 300 tells the caller the contact was deleted.
                setResult(300, intent);
                finish();
                break;
            case R.id.phone_delete_cancel:
                deletePopup.dismiss();
                break;
        }
    }

    /**
     * 在BaseAdapter下面，写代码动态设置ListView的高度代码
     */
    private void fixListViewHeight(ListView listView) {
        // 如果没有设置数据适配器，则ListView没有子项，返回。
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int height = 0;
        final int size = listAdapter.getCount();

        // Height is count times (item height plus divider): three numbers at density 2 with a 1 px
        // divider give 3 × (162 + 1) = 489 px; rows are never measured.
        for (int index = 0; index < size; index++) {
            // Add the divider height and the item height together
            height += getItemHeightPx(getApplicationContext()) + listView.getDividerHeight();

        }

        //根据数量计算listview的高度
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Set the Height
        params.height = height;
        listView.setLayoutParams(params);
    }

    // 每一项高度为81dp，换算为像素
    private static int getItemHeightPx(Context context) {
        Resources resources = context.getResources();
        float pixelDensity = resources.getDisplayMetrics().density;
        // The cast truncates: density 1.5 gives 121.5, stored as 121.
        int px = (int) (pixelDensity * 81.0F);
        return px;
    }

    private void registerFileReceiver() {
        // Each call replaces any earlier popup object and wires the new buttons to onClick.
        deletePopup = new PopupWindow();
        View view = LayoutInflater.from(PhoneBookDetailsActivity.this).inflate(R.layout.phone_delete_contact_popup, null);
        Button deleteButton = (Button) view.findViewById(R.id.phone_delete_contact);
        Button cancleButton = (Button) view.findViewById(R.id.phone_delete_cancel);
        deleteButton.setOnClickListener(this);
        cancleButton.setOnClickListener(this);

        deletePopup.setOutsideTouchable(true);
        deletePopup.setContentView(view);
        deletePopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        deletePopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        deletePopup.setFocusable(true);
        // Translucent black fills the screen behind the popup content.
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        deletePopup.setBackgroundDrawable(dw);
        deletePopup.setAnimationStyle(R.style.bottomDialog);
        deletePopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

    }
}
