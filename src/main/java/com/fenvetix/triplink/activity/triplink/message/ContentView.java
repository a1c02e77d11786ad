/*
 * Compose bar of the message screen: it inflates the send layout, and once MsgControler.init has
 * stored the activity, list and receiver views, initView reads those shared views back from the
 * singleton and wires the input box and the send label. Each text change recolours the send label
 * by whether there is text and a valid current mobile. A click on the send label runs a chain of
 * checks (band device ready, network present, relay service ready, device id stored) before it
 * builds a Message, appends it to the list, hands it to MsgControler.sendMessage and empties the
 * input.
 */
package com.fenvetix.triplink.activity.triplink.message;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvetix.library.util.StringUtil;
import com.fenvetix.platform.bean.Message;
import com.fenvetix.platform.bean.PhoneBookSearchResult;
import com.fenvetix.platform.common.LklPreferences;
import com.fenvetix.platform.dao.PhoneBookDao;
import com.fenvetix.platform.device.DeviceManger;
import com.fenvetix.platform.device.lvxin.TraveRelyManger;
import com.fenvetix.triplink.R;
import com.fenvetix.ui.dialog.AlertDialog;
import com.zalrilix.sdk.util.NetUtil;

public class ContentView extends LinearLayout implements TextWatcher, View.OnClickListener
{
    RefreshListViewMsg listView;
    EditText inputEdit;
    private Context context;
    private TextView sendView;
    private MsgDialogActivity activity;
    private MsgControler controler;
    private ReceiverView receiverView;
    /**
     * Last observed height of the input box, compared on each global layout so the list is
     * scrolled only when that height changes.
     */
    int keyboardHeight = 0;

    public ContentView(Context context)
    {
        this(context, null);
    }

    public ContentView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        // Inflating in the constructor means the child views already exist when initView looks
        // them up with findViewById.
        inflateLayout(this);
    }

    private void inflateLayout(ViewGroup parent)
    {
        // The layout is attached to this view as its root, so findViewById on this view finds the
        // input and send views.
        LayoutInflater.from(context).inflate(R.layout.activity_list_message_sent, parent);
    }

    /**
     * Must run after MsgControler.init has stored the activity, list and receiver views;
     * MsgControler's initViews calls it at that point, after receiverView.initViews.
     */
    public final void initView()
    {
        controler = MsgControler.getInstance();
        activity = controler.getActivity();
        listView = controler.getListView();
        receiverView = controler.getReceiverView();

        inputEdit = (EditText)findViewById(R.id.activity_sent_message_input);
        sendView = (TextView)findViewById(R.id.action_text_send_message);
        inputEdit.addTextChangedListener(this);
        registerLayoutListener();

        sendView.setOnClickListener(this);

    }

    public final void refreshSendColor()
    {
        // Uses the accent colour when canSend holds, otherwise the secondary text colour.
        sendView.setTextColor(getResources().getColor(canSend()?R.color.colorAccent:R.color.secondText));
    }

    private boolean canSend()
    {
        // True only when the box holds at least one character and StringUtil.isValid accepts the
        // controller's current mobile; for example, the text "hi" with no contact chosen yet gives
        // false.
        return inputEdit.getText().length() > 0 &&  StringUtil.isValid(controler.getCurrentMobile());
    }

    public final void requestInputFocus(boolean isOpenKeyboard)
    {
        // Delegates to MsgControler.focusInput, which makes the box focusable, requests focus and
        // then shows the soft keyboard after a 300 ms delay or hides it at once.
        controler.focusInput(inputEdit, isOpenKeyboard);
    }

    private void registerLayoutListener()
    {
        inputEdit.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                // Global layout fires often; comparing heights limits the scroll to real size
                // changes of the input box, such as when it grows by a line.
                if (keyboardHeight != inputEdit.getHeight()){
                    keyboardHeight = inputEdit.getHeight();
                    // Moves the list toward its end so recent messages stay in view after the
                    // input box resizes.
                    listView.setSelectionFromTop(listView.getBottom(), -2000);
                }
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // Applies the canSend rule to the incoming text s: non-empty text and a valid current
        // mobile give the accent colour, anything else the secondary colour.
        sendView.setTextColor(getResources().getColor(!"".equals(s.toString()) && StringUtil.isValid(controler.getCurrentMobile())?R.color.colorAccent:R.color.secondText));
    }

    @Override
    public void afterTextChanged(Editable s)
    {
    }

    @Override
    public void onClick(View v)
    {
        // Checks run in order: band connected, then network, then relay service, then canSend; the
        // first three show a one-button alert and stop when they fail, while a false canSend
        // simply sends nothing.
        if (DeviceManger.getInstance().isDeviceReady()){
            // A network type of 0 is treated as no connection.
            if (NetUtil.getNetType(context) == 0){
                showAlert(context.getString(R.string.dialog_title),"请确认网络是否连接", "取消");
            }
            else {
                // Runs before the remaining checks, so the keyboard opens even when the relay
                // alert follows.
                requestInputFocus(true); //弹出手机键盘
                if (!TraveRelyManger.getInstance().isReady()){
                    showAlert(context.getString(R.string.dialog_title),context.getString(R.string.device_business_not_ready), context.getString(R.string.device_business_not_ready_btn));
                }
                else if (canSend()){
                    // The device id is read from preferences, keyed by the connected device's
                    // IMSI; an empty result abandons the send with an alert.
                    final String deviceId = LklPreferences.getInstance().getString(DeviceManger.getInstance().getDevice().getImsi());
                    if (TextUtils.isEmpty(deviceId)){
                        showAlert("错误", "电话业务未初始化", "取消");
                        return;
                    }
                    final Message message;
                    // When the phone book has a match for the current mobile, the first match's
                    // phone becomes the recipient; otherwise the raw current mobile is used.
                    if(PhoneBookDao.getInstance().search(controler.getCurrentMobile()).size() != 0){
                        message = MsgControler.buildMessage(((PhoneBookSearchResult) PhoneBookDao.getInstance().search(controler.getCurrentMobile()).get(0)).getPhone(), inputEdit.getText().toString());
                    }else message = MsgControler.buildMessage(controler.getCurrentMobile(), inputEdit.getText().toString());
                    // The message is added to the list before it is sent, so it shows at once.
                    listView.addMessage(message);
                    if (!TextUtils.isEmpty(controler.getCurrentMobile())){
                        // The message id string must parse as a long, or Long.parseLong throws
                        // before anything is sent.
                        MsgControler.sendMessage(inputEdit.getText().toString(),deviceId,controler.getCurrentMobile(),Long.valueOf(Long.parseLong(message.getMessageId())));
                    }else{
                        MsgControler.sendMessage(inputEdit.getText().toString(),deviceId,((PhoneBookSearchResult) PhoneBookDao.getInstance().search(controler.getCurrentMobile()).get(0)).getPhone(),Long.valueOf(Long.parseLong(message.getMessageId())));
                    }
                    // Leaving receiver mode rebuilds the title and hides the receiver view;
                    // clearing the text then recolours the send label through onTextChanged.
                    controler.clearReceiverMode(); //清除收件人输入模式
                    inputEdit.setText("");
                }
            }
        }else{
            showAlert(context.getString(R.string.dialog_title),"未连接手环设备，请到设备管理页搜索连接手环","取消");
        }
    }

    /**
     * Builds a one-button dialog whose button only dismisses it; context must be a
     * FragmentActivity, because its support fragment manager hosts the dialog, otherwise the cast
     * fails.
     */
    private void showAlert(String title, String content ,String btn) {
        AlertDialog dialog = new AlertDialog();
        dialog.setTopMessage(title);
        dialog.setMiddleMessage(content);
        dialog.setButtons(new String[]{btn});
        dialog.setDelegate(new AlertDialog.AlertDialogDelegate(){
            @Override
            public final void onButtonClick(AlertDialog alertDialog, View contentView, int buttonIndex)
            {
                super.onButtonClick(alertDialog, contentView, buttonIndex);
                alertDialog.dismiss();
            }
        });
        dialog.showDialog(((FragmentActivity)context).getSupportFragmentManager());
    }
}
