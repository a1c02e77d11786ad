/*
 * Chat bubble row of the conversation list: initViews inflates the row and caches its time label,
 * sent and received bubbles, margin spacer, progress bar and resend button. setMessage binds a
 * non-null Message and shows either the received or the sent bubble, the formatted time and the
 * send-state indicators. The resend button marks the message as sending both in storage and in the
 * list held by MsgControler, refreshes the list, then sends the content again through the relay
 * service under the same message id.
 */
package com.fenvetix.triplink.activity.triplink.message;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvetix.library.util.DateUtil;
import com.fenvetix.library.util.ToastUtil;
import com.fenvetix.platform.bean.Message;
import com.fenvetix.platform.common.LklPreferences;
import com.fenvetix.platform.dao.MessageDao;
import com.fenvetix.platform.device.DeviceManger;
import com.fenvetix.platform.device.lvxin.TraveRelyBusinessService;
import com.fenvetix.triplink.R;
import com.fenvetix.ui.component.BaseItemView;

public class MsgDialogItemView extends BaseItemView
{
    private TextView timeText;
    private TextView sentText;
    private TextView receivedText;
    private ImageView resendButton;
    private View sentLayout;
    private View receivedLayout;
    private View marginView;
    private ProgressBar sendProgress;
    Message message;
    Context context;

    public MsgDialogItemView(Context context)
    {
        super(context);
        this.context = context;
    }

    public MsgDialogItemView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected final void applyAttributes(AttributeSet attrs)
    {
        super.applyAttributes(attrs);
    }

    public final void setMessage(Message message)
    {
        // A null message is ignored, and the row keeps whatever it showed before.
        if (message != null){
            this.message = message;
            bindData();
        }
    }

    private void bindData()
    {
        boolean flag = message.isReceive();
        updateContentView(flag);
        timeText.setText(formatTime(message.getTime()));
        updateStateUi();
    }

    private void updateStateUi()
    {
        Log.e("setMsgStateUI", "message.getMsgState() = " + message.getMsgState());
        // State 0 shows the resend button, 1 shows neither indicator and 2 shows the progress bar;
        // any other value leaves both as they were.
        switch(message.getMsgState())
        {
            case 0:
                sendProgress.setVisibility(View.GONE);
                resendButton.setVisibility(View.VISIBLE);
                break;
            case 1:
                sendProgress.setVisibility(View.GONE);
                resendButton.setVisibility(View.GONE);
                break;
            case 2:
                sendProgress.setVisibility(View.VISIBLE);
                resendButton.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 文本内容处理
     * @param flag
     */
    private void updateContentView(boolean flag)
    {
        // Only one bubble is visible at a time: a received message fills the received bubble, and
        // anything else fills the sent one.
        if (flag){
            receivedText.setText(message.getContent());
            receivedLayout.setVisibility(View.VISIBLE);
            sentLayout.setVisibility(View.GONE);
        }else{
            sentText.setText(message.getContent());
            receivedLayout.setVisibility(View.GONE);
            sentLayout.setVisibility(View.VISIBLE);
        }
    }

    private static String formatTime(long l)
    {
        // Uses the same whole-UTC-day comparison as the list row; other days get the full year,
        // month and day plus HH:mm, so a message from yesterday shows both its date and its time.
        return ( l / 86400000L) == (System.currentTimeMillis() / 86400000L) ? DateUtil.formatMillis(l, "HH:mm") : DateUtil.formatMillis(l, "yyyy年MM月dd日    HH:mm");
    }

    /**
     * 设置时间显示
     * @param v
     */
    public final void setTimeVisibility(int v)
    {
        // Takes a View visibility constant such as View.VISIBLE or View.GONE.
        timeText.setVisibility(v);
    }

    /**
     * 设置边距
     * @param margin
     */
    public final void setTopMargin(int margin)
    {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // Only the spacer's top margin changes; its width fills the parent and its height wraps
        // its content.
        params.setMargins(0,margin,0,0);
        marginView.setLayoutParams(params);
    }

    public final void setTimeTopMargin()
    {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // Gives the time label a fixed 18-pixel top margin.
        params.setMargins(0,18,0,0);
        timeText.setLayoutParams(params);
    }

    @Override
    protected final ViewGroup initViews(ViewGroup containerView)
    {
        containerView = super.initViews(containerView);
        View contenView = LayoutInflater.from(getContext()).inflate(R.layout.activity_list_message_sent_item ,containerView);
        timeText = (TextView)contenView.findViewById(R.id.activity_list_message_item_time);
        sentText = (TextView)contenView.findViewById(R.id.textview_sentcontent);
        receivedText = (TextView)contenView.findViewById(R.id.textview_receivedcontent);
        resendButton = (ImageView)contenView.findViewById(R.id.imageview_resend);
        receivedLayout =  contenView.findViewById(R.id.rl_received);
        sentLayout = contenView.findViewById(R.id.rl_sent);
        marginView = contenView.findViewById(R.id.topmargin);
        sendProgress = (ProgressBar)contenView.findViewById(R.id.progressbar_sending);
        resendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Storage is set to state 2 first, so a reload also shows the message as sending.
                MessageDao.getInstance().updateState(message.getMessageId(), 2);
                for (int i = 0; i < MsgControler.getInstance().getListView().getMessages().size(); i++) {
                    // The list holds its own Message objects, so the matching entry is found by id
                    // and updated too, and notifyDataChanged runs for each match.
                    if (message.getMessageId().equals(((Message) MsgControler.getInstance().getListView().getMessages().get(i)).getMessageId())) {
                        ((Message) MsgControler.getInstance().getListView().getMessages().get(i)).setMsgState(2);
                        MsgControler.getInstance().getListView().notifyDataChanged();
                    }
                }
                // The device id is read the same way as in ContentView.onClick, from preferences
                // keyed by the device's IMSI; the message id must parse as a long.
                String deviceId = LklPreferences.getInstance().getString(DeviceManger.getInstance().getDevice().getImsi());
                TraveRelyBusinessService.getInstance().sendSms(
                        message.getContent(),
                        deviceId,
                        message.getMobile(),
                        Long.valueOf(message.getMessageId())
                );
                ToastUtil.showToast(context, "短信正在重新发送....", Toast.LENGTH_SHORT);
            }
        });
        return null;
    }

}
