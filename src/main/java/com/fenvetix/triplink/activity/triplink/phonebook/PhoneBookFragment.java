package com.fenvetix.triplink.activity.triplink.phonebook;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvetix.platform.activity.common.PhoneBookHeadManager;
import com.fenvetix.platform.bean.PhoneDetailNum;
import com.fenvetix.platform.bean.SortModel;
import com.fenvetix.platform.dao.PhoneBookDao;
import com.fenvetix.platform.phonebook.HanyuParser;
import com.fenvetix.triplink.R;
import com.fenvetix.triplink.external.GetPhoneBookUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 通讯录页: 按拼音首字母分组的联系人 (常用联系人另列在最后), 可按姓名、拼音或号码搜索;
 * 点开是联系人详情, "新建" 添加联系人. 有读通讯录的权限时, 手机通讯录中的联系人也导入进来.
 */
public class PhoneBookFragment extends Fragment implements AdapterView.OnItemClickListener, TextWatcher {
    /** The letter PhoneBookDao gives the second entry of a frequent contact. */
    private static final String FREQUENT = "0";

    private EditText searchEdit;
    private View emptyView;
    private final List<SortModel> contacts = new ArrayList<SortModel>();
    /** The rows shown: all contacts, or those the search matches. */
    final List<SortModel> shown = new ArrayList<SortModel>();
    private final ContactAdapter adapter = new ContactAdapter();
    private BroadcastReceiver refreshReceiver;
    private static boolean imported;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.appb_fragment_phone_book, container, false);
        searchEdit = (EditText) rootView.findViewById(R.id.phone_book_search);
        emptyView = rootView.findViewById(R.id.phone_book_empty);
        ListView listView = (ListView) rootView.findViewById(R.id.phone_book_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        searchEdit.addTextChangedListener(this);
        rootView.findViewById(R.id.phone_book_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), AddAndEditActivity.class));
            }
        });
        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshContacts();
            }
        };
        getActivity().registerReceiver(refreshReceiver, new IntentFilter("refreshPhoneBook"));
        importSystemContacts();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshContacts();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(refreshReceiver);
    }

    final void refreshContacts() {
        contacts.clear();
        contacts.addAll(PhoneBookDao.getInstance().getAllContacts());
        HanyuParser parser = new HanyuParser();
        for (SortModel contact : contacts) {
            if (contact.getPinyin() == null) {
                contact.setPinyin(contact.getName() == null ? "" : parser.toPinyin(contact.getName()));
            }
        }
        // A to Z by pinyin, "#" after them, the frequent group last.
        Collections.sort(contacts, new Comparator<SortModel>() {
            @Override
            public int compare(SortModel a, SortModel b) {
                int byGroup = groupRank(a) - groupRank(b);
                if (byGroup != 0) {
                    return byGroup;
                }
                int byLetter = a.getSortLetters().compareTo(b.getSortLetters());
                return byLetter != 0 ? byLetter : a.getPinyin().compareToIgnoreCase(b.getPinyin());
            }
        });
        filter(searchEdit.getText().toString());
    }

    private static int groupRank(SortModel contact) {
        return FREQUENT.equals(contact.getSortLetters()) ? 2 : "#".equals(contact.getSortLetters()) ? 1 : 0;
    }

    /** A contact matches when its name, its pinyin or one of its numbers holds the key. */
    final void filter(String key) {
        String lower = key.trim().toLowerCase(Locale.getDefault());
        shown.clear();
        for (SortModel contact : contacts) {
            if (lower.length() == 0) {
                shown.add(contact);
            } else if (!FREQUENT.equals(contact.getSortLetters()) && matches(contact, lower)) {
                shown.add(contact);
            }
        }
        emptyView.setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    private static boolean matches(SortModel contact, String key) {
        if (contact.getName() != null && contact.getName().toLowerCase(Locale.getDefault()).contains(key)) {
            return true;
        }
        if (contact.getPinyin().toLowerCase(Locale.getDefault()).contains(key)) {
            return true;
        }
        for (PhoneDetailNum number : numbers(contact)) {
            if (number.getLabel() != null && number.getLabel().contains(key)) {
                return true;
            }
        }
        return false;
    }

    private static List<PhoneDetailNum> numbers(SortModel contact) {
        return contact.getPhoneList() != null ? contact.getPhoneList() : new ArrayList<PhoneDetailNum>();
    }

    /** Brings in the phone's own contacts once per run, where the app may read them. */
    private void importSystemContacts() {
        final Context context = getActivity().getApplicationContext();
        if (imported || context.checkCallingOrSelfPermission(Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        imported = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    GetPhoneBookUtil.loadContacts(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), PhoneBookDetailsActivity.class);
        intent.putExtra("info", shown.get(position));
        startActivity(intent);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        filter(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    private class ContactAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return shown.size();
        }

        @Override
        public Object getItem(int position) {
            return shown.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView != null ? convertView
                    : LayoutInflater.from(getActivity()).inflate(R.layout.appb_item_contact, parent, false);
            SortModel contact = shown.get(position);
            TextView letter = (TextView) row.findViewById(R.id.contact_letter);
            String group = contact.getSortLetters();
            // The letter heads the first row of its group.
            if (position == 0 || !group.equals(shown.get(position - 1).getSortLetters())) {
                letter.setText(FREQUENT.equals(group) ? getString(R.string.appb_frequent) : group);
                letter.setVisibility(View.VISIBLE);
            } else {
                letter.setVisibility(View.GONE);
            }
            ((TextView) row.findViewById(R.id.contact_row_name)).setText(contact.getName());
            List<PhoneDetailNum> numbers = numbers(contact);
            ((TextView) row.findViewById(R.id.contact_row_number)).setText(
                    numbers.isEmpty() ? "" : numbers.get(0).getLabel());
            PhoneBookHeadManager.getInstance().loadHead(contact.getName(), (ImageView) row.findViewById(R.id.contact_head));
            return row;
        }
    }
}
