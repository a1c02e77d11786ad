package com.fenvetix.triplink.activity.triplink.phone;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvetix.library.util.DateUtil;
import com.fenvetix.triplink.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 通话记录页: 每组通话 (同一号码同一天) 一行, 点开是这一组的通话详情.
 */
public class CallFragment extends Fragment implements AdapterView.OnItemClickListener {
    private ListView listView;
    private View emptyView;
    private View progressLayout;
    private TextView progressText;
    private final List<CallRecord> records = new ArrayList<CallRecord>();
    private final RecordAdapter adapter = new RecordAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.appb_fragment_call, container, false);
        listView = (ListView) rootView.findViewById(R.id.call_list);
        emptyView = rootView.findViewById(R.id.call_empty);
        progressLayout = rootView.findViewById(R.id.call_progress);
        progressText = (TextView) rootView.findViewById(R.id.call_progress_text);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshRecords();
    }

    final void refreshRecords() {
        records.clear();
        records.addAll(CallRecordDao.getInstance().getVisibleRecords());
        emptyView.setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    /** A line over the log while the phone service is starting. */
    public final void showProgress(boolean show, String text) {
        if (progressLayout == null) {
            return;
        }
        progressText.setText(text);
        progressLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), CallHistoryActivity.class);
        intent.putExtra("Record", records.get(position));
        startActivity(intent);
    }

    private class RecordAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public Object getItem(int position) {
            return records.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView != null ? convertView
                    : LayoutInflater.from(getActivity()).inflate(R.layout.appb_item_call_record, parent, false);
            CallRecord record = records.get(position);
            String name = record.getContactName();
            if (record.getContinueCallTimes() > 1) {
                name += " (" + record.getContinueCallTimes() + ")";
            }
            ((TextView) row.findViewById(R.id.call_name)).setText(name);
            ((TextView) row.findViewById(R.id.call_state)).setText(stateText(record));
            ((TextView) row.findViewById(R.id.call_time)).setText(
                    DateUtil.formatMillis(record.getCallInTime(), "MM/dd HH:mm"));
            return row;
        }
    }

    /** Tag 0 is incoming, answered or missed; 1 is outgoing; any other tag was cancelled. */
    static int stateText(CallRecord record) {
        if (record.getCallTag() == 0) {
            return record.isThroughState() ? R.string.appb_call_in : R.string.appb_call_missed;
        }
        return record.getCallTag() == 1 ? R.string.appb_call_out : R.string.appb_call_cancelled;
    }
}
