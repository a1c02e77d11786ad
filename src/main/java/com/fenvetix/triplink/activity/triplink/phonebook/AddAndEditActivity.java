package com.fenvetix.triplink.activity.triplink.phonebook;

import android.os.Bundle;
import android.widget.EditText;

import com.fenvetix.library.util.StringUtil;
import com.fenvetix.library.util.ToastUtil;
import com.fenvetix.platform.bean.PhoneDetailNum;
import com.fenvetix.platform.bean.SortModel;
import com.fenvetix.platform.dao.PhoneBookDao;
import com.fenvetix.platform.phonebook.HanyuParser;
import com.fenvetix.triplink.R;
import com.fenvetix.triplink.activity.AppBaseActivity;
import com.fenvetix.ui.component.NavigationBar.NavigationBarItem;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 新建或编辑联系人. extra "edit" 是要填入的联系人 (从通话记录添加时只有号码), "phoneBooktoEdit" 为
 * true 时是编辑通讯录中已有的联系人. 保存时写入 PhoneBookDao, 以 RESULT_OK 返回.
 */
public class AddAndEditActivity extends AppBaseActivity {
    private EditText nameEdit;
    private EditText numberEdit;
    private SortModel contact;
    private boolean editing;

    @Override
    protected void initPage(Bundle savedInstanceState) {
        setContentView(R.layout.appb_activity_add_contact);
        contact = (SortModel) getIntent().getSerializableExtra("edit");
        editing = getIntent().getBooleanExtra("phoneBooktoEdit", false);
        navigationBar.setTitleRes(editing ? R.string.appb_edit_contact : R.string.appb_new_contact);
        navigationBar.setActionTextRes(R.string.appb_save);
        nameEdit = (EditText) findViewById(R.id.contact_name_input);
        numberEdit = (EditText) findViewById(R.id.contact_number_input);
        if (contact != null) {
            nameEdit.setText(contact.getName());
            // The number a contact is shown and called by is its PhoneDetailNum label.
            if (contact.getPhoneList() != null && !contact.getPhoneList().isEmpty()) {
                numberEdit.setText(contact.getPhoneList().get(0).getLabel());
            }
        }
    }

    @Override
    public void onItemClick(NavigationBarItem item) {
        super.onItemClick(item);
        if (item == NavigationBarItem.action) {
            save();
        }
    }

    private void save() {
        String name = nameEdit.getText().toString().trim();
        String number = numberEdit.getText().toString().replace(" ", "");
        if (StringUtil.isBlank(name)) {
            ToastUtil.showToast(this, getString(R.string.appb_name_required));
            return;
        }
        if (StringUtil.isBlank(number)) {
            ToastUtil.showToast(this, getString(R.string.appb_number_required));
            return;
        }
        SortModel model = contact != null ? contact : new SortModel();
        if (!editing || StringUtil.isBlank(model.getPersonId())) {
            model.setPersonId(UUID.randomUUID().toString());
            model.setAlways(1);
        }
        model.setName(name);
        model.setPinyin(new HanyuParser().toPinyin(name));
        // The first number is the one edited here; any further numbers stay as they were.
        List<PhoneDetailNum> numbers = new ArrayList<PhoneDetailNum>();
        List<PhoneDetailNum> old = model.getPhoneList();
        PhoneDetailNum first = old != null && !old.isEmpty() ? old.get(0) : new PhoneDetailNum();
        if (!number.equals(first.getLabel()) || StringUtil.isBlank(first.getNumber())) {
            first.setNumber(model.getPersonId() + "_" + System.currentTimeMillis());
        }
        first.setLabel(number);
        numbers.add(first);
        if (old != null && old.size() > 1) {
            numbers.addAll(old.subList(1, old.size()));
        }
        model.setPhoneList(numbers);
        PhoneBookDao.getInstance().deletePhones(model.getPersonId());
        PhoneBookDao.getInstance().save(model);
        setResult(RESULT_OK);
        finish();
    }
}
