/*
 * Binds each MenuMessage in the fragment's list to an inflated row showing a selection icon,
 * title, content and time. The list is the fragment's own messages list, so changes the fragment
 * makes appear after notifyDataSetChanged. Selection lives in each message's drawableId:
 * icon_selectall marks a selected row. Both the row icon's click listener here and the fragment's
 * bulk actions read and write that field. Edit mode and display density come from the fragment and
 * its activity.
 */
package com.fenvetix.triplink.activity.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvetix.library.util.StringUtil;
import com.fenvetix.platform.bean.MenuMessage;
import com.fenvetix.triplink.R;

import java.util.List;

class MessageFragment$MenuMessageAdapter extends BaseAdapter {
    final MessageFragment fragment;
    private Context context;
  
    /**
     * Held by reference, so the row count and content follow whatever the fragment puts in this
     * list.
     */
    List<MenuMessage> items;

    public MessageFragment$MenuMessageAdapter(MessageFragment fragment, Context context,
                             List<MenuMessage> items) {
        this.fragment = fragment;
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final MessageFragment$MenuMessageAdapter$Holder holder = new MessageFragment$MenuMessageAdapter$Holder();
        View itemView = LayoutInflater.from(this.context).inflate(R.layout.home_message_item,
                null);
        holder.selectIcon = ((ImageView) itemView
                .findViewById(R.id.icon));
        holder.titleView = ((TextView) itemView
                .findViewById(R.id.message_title));
        holder.contentView = ((TextView) itemView
                .findViewById(R.id.message_content));
        holder.timeView = ((TextView) itemView
                .findViewById(R.id.message_time));
        LinearLayout textLayout = (LinearLayout) itemView
                .findViewById(R.id.text_layout);
        itemView.setTag(holder);

        // In edit mode the selection icon shows and the text gets only a 10 dp right inset.
        // Otherwise the icon is gone and the text gets 25 dp on both sides; for example, density
        // 2.0 gives 50 px.
        if (this.fragment.activity.editMode) {
            holder.selectIcon.setVisibility(View.VISIBLE);
            textLayout.setPadding(0, 0, (int) (10.0F * this.fragment.density), 0);
        } else {
            holder.selectIcon.setVisibility(View.GONE);
            textLayout.setPadding((int) (25.0F * this.fragment.density),
                    0, (int) (25.0F * this.fragment.density), 0);
        }
        // Any drawableId other than icon_selectall is shown as not selected.
        if (this.items.get(position).drawableId != R.mipmap.icon_selectall) {
            holder.selectIcon
                    .setImageResource(R.mipmap.icon_not_select);
        } else {
            holder.selectIcon
                    .setImageResource(R.mipmap.icon_selectall);
        }
        // Toggles selection on the message object itself, so it survives re-binding and is seen by
        // the fragment's delete action; position is captured for this row.
        holder.selectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (items
                        .get(position).drawableId != R.mipmap.icon_selectall) {
                    items.get(position).drawableId = R.mipmap.icon_selectall;
                    holder.selectIcon
                            .setImageResource(R.mipmap.icon_selectall);
                } else {
                    items.get(position).drawableId = R.mipmap.icon_not_select;
                    holder.selectIcon
                            .setImageResource(R.mipmap.icon_not_select);
                }
            }
        });
        holder.titleView.setText(this.items.get(position).title);
        // Messages with readFlag 1 get the color_999999 title; others keep the layout's color.
        if (this.items.get(position).readFlag == 1)
            holder.titleView.setTextColor(this.fragment
                    .getResources().getColor(R.color.color_999999));
        holder.contentView
                .setText(this.items.get(position).content);
        String createTime = this.items
                .get(position).createTime;
        // For a 19-character value laid out as yyyy-MM-dd HH:mm:ss, substring(5, 16) keeps MM-dd
        // HH:mm; any other value leaves the time view as inflated.
        if (StringUtil.isValid(createTime) && (createTime.length() == 19))
            holder.timeView.setText(createTime.substring(5, 16));
        return itemView;
    }
}
