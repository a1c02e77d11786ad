/*
 * Fragment listing recent short messages in a list without pull refresh, with an empty-state view
 * and a write button. onCreateView stores the activity as context, inflates the layout and wires
 * the views. It also registers a receiver for the "messagaereceive" action, which onDestroyView
 * unregisters. refreshData reloads from MessageDao on every resume and on each broadcast received
 * while the app is on top. It then toggles the empty view and tells the adapter to redraw.
 */
package com.fenvetix.triplink.activity.triplink.message;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fenvetix.platform.bean.Message;
import com.fenvetix.platform.dao.MessageDao;
import com.fenvetix.triplink.R;
import com.fenvetix.ui.module.refreshlistview.RefreshListView;

import java.util.ArrayList;

public class ShortMessageFragment extends Fragment
{

    private RefreshListView listView;
    private ShortMessageFragment$MsgAdapter adapter;
    private LinearLayout writeLayout;
    private View emptyView;
    private View rootView;

    // 短信相关
    private ShortMessageFragment$MessageReceiver receiver;
    /**
     * Read directly by the adapter; null until the first refreshData, which the adapter treats as
     * zero rows.
     */
    ArrayList<Message> messages = null;

    Context context;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        rootView = inflater.inflate(R.layout.fragment_message_short, null);

        initViews();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        refreshData();
    }

    final void refreshData() {

        messages = MessageDao.getInstance().getRecentMessages();

        // A null or empty result shows the empty view; INVISIBLE keeps the empty view's layout
        // space while rows are shown.
        emptyView.setVisibility( (messages == null || messages.size() == 0)?View.VISIBLE:View.INVISIBLE);

        adapter.notifyDataSetChanged();
    }



    private void initViews() {
        
        listView = (RefreshListView) rootView.findViewById(R.id.listView);
        // Pull refresh and pull load are both off, so the list changes only through refreshData.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);

        // ADAPTER
        initAdapter();

        emptyView = rootView.findViewById(R.id.emptyView);
        writeLayout = (LinearLayout) rootView.findViewById(R.id.writeLayout);
        writeLayout.setOnClickListener(new ShortMessageFragment$WriteClickListener(this));
        // Registered per created view so it pairs with the unregister in onDestroyView; each
        // onCreateView makes a new receiver.
        registerMessageReceiver();
    }

    private void initAdapter() {
        // The adapter survives view recreation with the fragment instance and is re-attached to
        // the new list view.
        if (adapter == null) {
            adapter = new ShortMessageFragment$MsgAdapter(this);
        }

        listView.setAdapter(adapter);
    }

    @Override
    public void onDestroyView() {
        Log.e("ShortMessageFragment", "onDestroyView");

        super.onDestroyView();

        context.unregisterReceiver(this.receiver);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public final void openMessageDialog() {
        // Starts the dialog without the "mobile" extra that row clicks pass, so it opens with no
        // recipient filled in.
        startActivity(new Intent(context, MsgDialogActivity.class));
        return;
    }

    private void registerMessageReceiver() {
        receiver = new ShortMessageFragment$MessageReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("messagaereceive");
        context.registerReceiver(this.receiver, filter);
    }

}
