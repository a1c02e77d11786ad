/*
 * Hosts the message page: it looks up its list, receiver and content views, hands them with the
 * mobile number from the launching intent to the shared MsgControler singleton, and listens for
 * message broadcasts. Contacts picked on another screen are forwarded to the controller, and on
 * destroy the controller is reset and the receiver removed.
 */
package com.fenvetix.triplink.activity.triplink.message;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.fenvetix.library.util.StringUtil;
import com.fenvetix.triplink.R;
import com.fenvetix.triplink.activity.AppBaseActivity;

public class MsgDialogActivity extends AppBaseActivity
{
    private ReceiverView receiverView;
    private ContentView contentView;
    RefreshListViewMsg listView;
    private MsgDialogActivity$MessageBroadcastReceiver messageReceiver;

    @Override
    protected final void initPage(Bundle instance)
    {
        // Layout must be set and views looked up before the controller is initialised, because
        // init receives these view references and would otherwise get nulls.
        setContentView(R.layout.activity_list_message_delegate);
        registerFileReceiver();
        onResendCode();
        onKeyboardHide();
    }

    /**
     * 注册短信广播接收器
     */
    private void onKeyboardHide(){
        messageReceiver = new MsgDialogActivity$MessageBroadcastReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("messageStateUpdate");
        intentFilter.addAction("messagaereceive");
        // Only senders holding this permission can deliver the two actions, and the null handler
        // runs the receiver on the main thread.
        registerReceiver(messageReceiver, intentFilter, "com.fenvetix.triplink.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
    }

    /**
     * 初始化控制器
     */
    private void onResendCode()
    {
        Intent intent = getIntent();
        // With no intent the controller gets an empty string; with an intent lacking the extra it
        // gets null.
        String mobile = intent!=null ? intent.getStringExtra("mobile") : "";
        MsgControler.getInstance().init(this, navigationBar, receiverView, listView, contentView, mobile);
    }

    /**
     * 查找子视图
     */
    private void registerFileReceiver()
    {
        receiverView = (ReceiverView)this.findViewById(R.id.view_message_receiver);
        contentView = (ContentView)this.findViewById(R.id.view_message_content);
        listView = (RefreshListViewMsg)this.findViewById(R.id.view_message_list);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Request and result codes are not checked, so any returned intent with a non-blank
        // contact is passed on.
        if (data != null){
            String contact = data.getStringExtra("phonebookallphoneresult");
            if (!StringUtil.isBlank(contact))
                MsgControler.getInstance().onContactSelected(contact);
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Clears the singleton so the next page starts with a fresh controller instead of views
        // from this destroyed activity.
        MsgControler.reset();
        // Nulling after unregistering keeps a second destroy pass from unregistering twice, which
        // Android rejects.
        if( null != messageReceiver ){
            unregisterReceiver(messageReceiver);
            messageReceiver = null;
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        finish();
    }

}
