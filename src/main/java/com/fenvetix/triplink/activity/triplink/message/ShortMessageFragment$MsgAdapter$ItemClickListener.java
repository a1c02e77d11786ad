/*
 * Click handler for one message row. It opens MsgDialogActivity with the message's mobile number
 * as the "mobile" extra. For an unread message, it also cancels all notifications, hides the row's
 * icon and marks the message read in MessageDao.
 */
package com.fenvetix.triplink.activity.triplink.message;

import android.content.Intent;
import android.view.View;

import com.fenvetix.platform.bean.Message;
import com.fenvetix.platform.dao.MessageDao;
import com.fenvetix.triplink.external.NotificationUtil;

class ShortMessageFragment$MsgAdapter$ItemClickListener
    implements View.OnClickListener
{

    final ShortMessageFragment$MsgAdapter adapter;
    final Message message;
    final MesListItemView view;

    ShortMessageFragment$MsgAdapter$ItemClickListener(ShortMessageFragment$MsgAdapter adapter, Message message, MesListItemView view)
    {
        this.adapter = adapter;
        this.message = message;
        this.view = view;
    }

    @Override
    public void onClick(View clickedView)
    {
        Intent intent = new Intent(adapter.fragment.context, MsgDialogActivity.class);
        intent.putExtra("mobile", message.getMobile());
        adapter.fragment.startActivity(intent);
        // The read flag comes from the Message captured when the row was bound; this method does
        // not update the bean itself.
        if(!message.isRead())
        {
            NotificationUtil.getInstance().cancelAll();
            view.setIconHidden(true);
            MessageDao.getInstance().markRead(message.getMessageId());
        }
    }

}
