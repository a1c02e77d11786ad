package com.fenvetix.triplink.activity.triplink.phonebook;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenvetix.platform.bean.PhoneBookSearchResult;
import com.fenvetix.platform.bean.PhoneDetailNum;
import com.fenvetix.platform.bean.SortModel;
import com.fenvetix.platform.dao.PhoneBookDao;
import com.fenvetix.triplink.R;
import com.fenvetix.triplink.activity.AppBaseActivity;
import com.fenvetix.triplink.adapter.PhoneBookSearchResultAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择短信收件人: 通讯录中每个号码一行, 点选后以 extra "phonebookallphoneresult" 返回该号码.
 */
public class AllPhoneBookActivity extends AppBaseActivity implements AdapterView.OnItemClickListener {
    private PhoneBookSearchResultAdapter adapter;

    @Override
    protected void initPage(Bundle savedInstanceState) {
        setContentView(R.layout.appb_activity_all_phone_book);
        navigationBar.setTitleRes(R.string.appb_pick_receiver);
        List<PhoneBookSearchResult> rows = new ArrayList<PhoneBookSearchResult>();
        for (SortModel contact : PhoneBookDao.getInstance().getAllContacts()) {
            // A frequent contact comes a second time in the "0" group.
            if (contact.getPhoneList() == null || "0".equals(contact.getSortLetters())) {
                continue;
            }
            for (PhoneDetailNum number : contact.getPhoneList()) {
                PhoneBookSearchResult row = new PhoneBookSearchResult();
                row.setPersonId(contact.getPersonId());
                row.setName(contact.getName());
                row.setPhone(number.getLabel());
                row.setPhoneId(number.getNumber());
                rows.add(row);
            }
        }
        adapter = new PhoneBookSearchResultAdapter(this, rows);
        ListView listView = (ListView) findViewById(R.id.all_phone_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        findViewById(R.id.all_phone_empty).setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent data = new Intent();
        data.putExtra("phonebookallphoneresult", adapter.getResult(position).getPhone());
        setResult(RESULT_OK, data);
        finish();
    }
}
