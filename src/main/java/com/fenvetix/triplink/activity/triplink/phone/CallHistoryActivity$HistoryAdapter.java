/*
 * Builds one list row per saved call. Each row shows the date, or "今天" when the date matches today
 * in the same yyyy/MM/dd form CallActivity saves. It also shows a type label from callTag and
 * throughState, the duration from end minus start, and the start clock time. Row data is read from
 * the activity's records list, which CallHistoryActivity also passes in as the adapter's own list.
 */
package com.fenvetix.triplink.activity.triplink.phone;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvetix.library.util.DateUtil;
import com.fenvetix.library.util.StringUtil;
import com.fenvetix.triplink.R;

import java.util.ArrayList;
import java.util.List;

class CallHistoryActivity$HistoryAdapter extends BaseAdapter {
    final CallHistoryActivity activity;
    private Context context;
    private LayoutInflater inflater;
    private List<CallRecord> records;

    public CallHistoryActivity$HistoryAdapter(CallHistoryActivity activity, Context context, List records) {
        super();

        this.activity = activity;
        // A null list becomes an empty one, so getCount returns 0.
        if (records == null) {
            this.records = new ArrayList<CallRecord>();
        } else {
            this.records = records;
        }
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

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
        View v = inflater.inflate(R.layout.history_view_small, null);
        TextView callInTimeText = (TextView) v.findViewById(R.id.callInTime_view);
        TextView holdOnTimeText = (TextView) v.findViewById(R.id.holdOnTimeText);
        TextView callStateText = (TextView) v.findViewById(R.id.callState_view);
        TextView callDateText = (TextView) v.findViewById(R.id.callDate_view);
        CallRecord historyRecord = (CallRecord) activity.records.get(position);
        if(StringUtil.isBlank(historyRecord.getCallDate())) {
            callDateText.setVisibility(View.GONE);
        } else {
            callDateText.setVisibility(View.VISIBLE);
            if(historyRecord.getCallDate().equals(DateUtil.formatMillis(System.currentTimeMillis(), "yyyy/MM/dd"))) {
                callDateText.setText("今天");
            } else {
                callDateText.setText(historyRecord.getCallDate());
            }
        }

        String callState;
        // Tag 0 is an incoming call, labelled answered or missed by throughState, and tag 1 is
        // outgoing. Any other tag, such as the 2 set by the hang-up button before connection,
        // shows as cancelled.
        if(historyRecord.getCallTag() == 0) {
            callState = historyRecord.isThroughState() ? "呼入电话" : "未接来电";
        } else if(historyRecord.getCallTag() == 1) {
            callState = "呼出电话";
        } else {
            callState = "已取消的电话";
        }

        callStateText.setText(callState);
        // split the duration in seconds into hours (mi), minutes (se) and seconds (ho)
        int callDuration = (int) (historyRecord.getHoldOnTime() - historyRecord.getCallInTime()) / 1000;
        int mi = 0;
        // Example: 3725 s gives mi 1, su 125, se 2 and ho 5, shown as 1小时2分5秒; 125 s gives 2分5秒; a
        // zero-duration record shows 0秒.
        if(callDuration >= 3600) {
            mi = callDuration / 3600;
        }

        int su = callDuration - 3600 * mi;
        int se = 0;
        if(su > 60) {
            se = su / 60;
        }

        int ho = callDuration - 3600 * mi - 60 * se;
        String onlineDuration = mi > 0 ? mi + "小时" + se + "分" + ho + "秒" : (se > 0 ? se + "分" + ho + "秒" : ho + "秒");
        holdOnTimeText.setText(onlineDuration);
        // Shows the start time as HH:mm; for an unanswered call this is the moment it ended, since
        // both times were stamped then.
        String durationStr = DateUtil.formatMillis(historyRecord.getCallInTime(), "HH:mm");
        callInTimeText.setText(durationStr);
        return v;
    }
}
