/*
 * Row view of the conversation list: initViews inflates the row layout and caches its unread icon,
 * avatar, name, content and time views, and setMessage binds a Message to them. The unread icon is
 * hidden for read messages, a message in state 0 shows a failure string in place of its text, and
 * the time reads as hours and minutes for today or as a short date otherwise.
 */
package com.fenvetix.triplink.activity.triplink.message;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvetix.library.util.DateUtil;
import com.fenvetix.platform.bean.Message;
import com.fenvetix.triplink.R;
import com.fenvetix.ui.component.BaseItemView;

public class MesListItemView extends BaseItemView
{
    private ImageView checkIcon;
    private ImageView avatarImage;
    private TextView nameText;
    private TextView contentText;
    private TextView timeText;
    private Message message;
    private Context context;

    public MesListItemView(Context context)
    {
        super(context);
        this.context = context;
    }

    public MesListItemView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected final void applyAttributes(AttributeSet attrs)
    {
        super.applyAttributes(attrs);
        getContext().obtainStyledAttributes(attrs, R.styleable.BaseItemView);
    }

    public final void setMessage(Message message)
    {
        this.message = message;
        bindData();
    }

    private void bindData()
    {
        // Needs initViews to have run so the cached views are set; the sample avatar is applied
        // only when the message has no avatar, otherwise the image view is left as it was.
        if (null == message.getAvatar()){
            avatarImage.setImageDrawable(getResources().getDrawable(R.drawable.chat_sample_avatar));
        }
        setIconHidden(message.isRead());
        nameText.setText(message.getName());
        contentText.setText(message.getMsgState() == 0?getResources().getString(R.string.mes_list_fail):message.getContent());
        timeText.setText(formatTime(message.getTime()));
    }

    private static String formatTime(long l) {
        // Dividing both timestamps by 86,400,000 ms compares UTC day numbers: 90,000,000 is day 1,
        // which matches any current time from 86,400,000 to 172,799,999 and formats as HH:mm; an
        // earlier day formats as yy/MM/dd.
        return l / 86400000L == System.currentTimeMillis() / 86400000L ? DateUtil.formatMillis(l, "HH:mm") : DateUtil.formatMillis(l, "yy/MM/dd");
    }


    @Override
    public final void setBottomBarHeight(int hasLineHeight)
    {
        // A zero or negative height hides the divider; a positive height shows it at that height,
        // with a 60-pixel left indent and the split-line colour.
        if (hasLineHeight <= 0){
            bottomColorBar.setVisibility(View.GONE);
        }else{
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT
            );
            params.setMargins(60,0,0,0);
            params.height = hasLineHeight;
            bottomColorBar.setLayoutParams(params);
            bottomColorBar.setVisibility(View.VISIBLE);
            bottomColorBar.setBackgroundColor(getResources().getColor(R.color.splitLine));
        }
    }

    @Override
    protected final ViewGroup initViews(ViewGroup containerView)
    {
        containerView = super.initViews(containerView);
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.activity_list_message_item, containerView);
        checkIcon = (ImageView) contentView.findViewById(R.id.activity_list_message_item_state_icon);
        avatarImage = (ImageView) contentView.findViewById(R.id.iv_avatar);
        nameText = (TextView) contentView.findViewById(R.id.activity_list_message_item_name);
        contentText = (TextView) contentView.findViewById(R.id.activity_list_message_item_content);
        timeText = (TextView) contentView.findViewById(R.id.activity_list_message_item_time);
        return  null;
    }

    public final void setIconHidden( boolean visibility)
    {
        // true hides the icon but keeps its space (INVISIBLE); false shows it.
        checkIcon.setVisibility(visibility?View.INVISIBLE:View.VISIBLE);
    }

}
