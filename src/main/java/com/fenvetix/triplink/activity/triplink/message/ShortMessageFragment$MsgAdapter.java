/*
 * List adapter that reads rows straight from the fragment's messages field, so the fragment
 * replaces that list and then calls notifyDataSetChanged. getCount treats a null list as empty.
 * Each row reuses a recycled convertView, binds a MesListItemView to the message and attaches a
 * click listener for that row.
 */
package com.fenvetix.triplink.activity.triplink.message;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fenvetix.platform.bean.Message;
import com.fenvetix.triplink.R;
import com.fenvetix.ui.common.ViewHolder;

class ShortMessageFragment$MsgAdapter extends BaseAdapter
{

        @Override
        public int getCount() {
            return fragment.messages != null ? fragment.messages.size():0;
        }

        @Override
        public Object getItem(int index)
        {
            // getView looks rows up by position in fragment.messages, so getItem and getItemId are
            // not used for binding.
            return null;
        }

        @Override
        public long getItemId(int index)
        {
            return 0;
        }

        @Override
        public void notifyDataSetChanged()
        {
            super.notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
        // Position comes from getCount, so it is below messages.size() as long as the list is not
        // swapped without a notify.
        Message message = fragment.messages.get(position);
            
        if(convertView == null)
                convertView = LayoutInflater.from(fragment.context).inflate(R.layout.message_listitem2, null);

        MesListItemView view = (MesListItemView)ViewHolder.findCachedView(convertView, R.id.ch_list_view);
            view.setMessage(message);
            // A new listener is set on every bind so a recycled row opens its current message, not
            // the one it showed before.
            view.setOnClickListener(new ShortMessageFragment$MsgAdapter$ItemClickListener(this, message, view));
    
        return convertView;
        }
    final ShortMessageFragment fragment;

    ShortMessageFragment$MsgAdapter(ShortMessageFragment fragment)
    {
        this.fragment = fragment;
    }
}
