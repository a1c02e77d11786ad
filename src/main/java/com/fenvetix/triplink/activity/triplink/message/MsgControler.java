/*
 * Process-wide coordinator for the message dialog screen. init stores the activity, navigation
 * bar, receiver view, list and compose view, then initialises each view and loads the conversation
 * for the given mobile, so that the views' own init methods can read their peers back through
 * getInstance. The current contact lives in currentMessage as a mobile plus a phone-book name, and
 * receiverMode records whether the user still has to pick a recipient. updateTitle turns that flag
 * into the title, the receiver view's visibility and the action button's visibility. Static
 * helpers build and send messages, and reset drops the singleton so the next getInstance starts
 * empty.
 */
package com.fenvetix.triplink.activity.triplink.message;

import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.fenvetix.library.util.StringUtil;
import com.fenvetix.platform.bean.Message;
import com.fenvetix.platform.bean.SortModel;
import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.platform.dao.MessageDao;
import com.fenvetix.platform.dao.PhoneBookDao;
import com.fenvetix.platform.device.lvxin.TraveRelyBusinessService;
import com.fenvetix.triplink.R;
import com.fenvetix.ui.component.NavigationBar;
import com.fenvetix.ui.dialog.AlertDialog;

public class MsgControler
{
    /**
     * Created lazily by getInstance; reset sets it back to null.
     */
    private static MsgControler instance;

    MsgDialogActivity activity;
    private RefreshListViewMsg listView;
    private ReceiverView receiverView;
    ContentView contentView;
    Resources resources;
    /**
     * Fetched in toggleSoftInput from the view's context on first use; null until then.
     */
    InputMethodManager inputMethodManager;
    /**
     * True while no valid contact has been chosen; drives updateTitle.
     */
    private boolean receiverMode = false;
    /**
     * Holds only the current contact's mobile and display name, not message content.
     */
    private Message currentMessage = new Message();
    private String contactMobile;
    private NavigationBar navBar;

    private MsgControler()
    {
    }

    /**
     * 获取单例
     */
    public static synchronized MsgControler getInstance()
    {
        // getInstance is synchronized, so concurrent first calls still create only one controller.
        if (null == instance) {
            instance = new MsgControler();
        }
        return instance;
    }

    public final void init(MsgDialogActivity activity, NavigationBar navBar, ReceiverView receiverView, RefreshListViewMsg listView, ContentView contentView, String sortKey)
    {
        // Every field is set before initViews, because ContentView.initView and the other view
        // init methods read them back through getInstance.
        this.activity = activity;
        this.navBar = navBar;
        this.receiverView = receiverView;
        this.listView = listView;
        this.contentView = contentView;
        this.resources = ApplicationEx.getInstance().getResources();
        this.contactMobile = sortKey;
        initViews();
        loadContact(this.contactMobile);
    }

    private void initViews()
    {
        // The navigation bar comes first, then the receiver view, the compose view and the list;
        // ContentView.initView reads the receiver view from this controller.
        initNavBar();
        receiverView.initViews();
        contentView.initView();
        listView.initList();
    }

    private void loadContact(String conformPhoneNum)
    {
        // A valid mobile selects that contact and leaves receiver mode; the list is loaded only if
        // the first 15 stored messages from offset 0 are not empty, and either way the input gets
        // focus without the keyboard. An invalid mobile switches to receiver mode and shows the
        // receiver input.
        if (StringUtil.isValid(conformPhoneNum)){
            setCurrentContact(conformPhoneNum);
            if (!MessageDao.getInstance().getMessagesByMobile(conformPhoneNum, 0, 15).isEmpty()){
                receiverMode = false;
                listView.loadMessages(conformPhoneNum);
                contentView.requestInputFocus(false);
            }else{
                receiverMode = false;
                contentView.requestInputFocus(false);
            }

        }else{
            receiverMode = true;
            receiverView.showInput();
        }
        updateTitle();
    }

    /**
     * 设置顶部栏
     */
    private void initNavBar()
    {
        navBar.limitTitleLength();

        navBar.setActionBackgroundRes(R.drawable.actionbar_menu);
        navBar.setOnNavBarClickListener(new NavigationBar.OnNavBarClickListener(){
            @Override
            public final void onItemClick(NavigationBar.NavigationBarItem navigationBarItem)
            {
                if (NavigationBar.NavigationBarItem.action == navigationBarItem){
                    // The keyboard state is captured before the dialog opens, so Cancel can
                    // restore it.
                    final boolean isSoftInputActive = inputMethodManager.isActive();
                    Log.e("initNavigationBar", "isSoftInputActive = " + isSoftInputActive);
                    final AlertDialog dialog = new AlertDialog();
                    dialog.setTopMessage("提示");
                    dialog.setMiddleMessage(resources.getString(R.string.remove_contact_content));
                    dialog.setButtons(new String[]{
                            resources.getString(R.string.dialog_btn_cancel),
                            resources.getString(R.string.dialog_btn_delete)
                    });
                    dialog.setDelegate(new AlertDialog.AlertDialogDelegate() {
                        @Override
                        public final void onButtonClick(AlertDialog alertDialog, View view, int buttonIndex) {
                            super.onButtonClick(alertDialog, view, buttonIndex);
                            alertDialog.dismiss();
                            // Button 0 is cancel: it refocuses the input and reopens the keyboard
                            // only if it was active. Button 1 is delete: it removes the stored
                            // messages for a valid current mobile and closes the screen.
                            switch (buttonIndex) {
                                case 0: //取消按钮
                                    dialog.dismiss();
                                    contentView.requestInputFocus(isSoftInputActive);
                                    break;
                                case 1: //删除按钮
                                    if(StringUtil.isValid(getCurrentMobile())){
                                        MessageDao.getInstance().deleteByMobile(getCurrentMobile());
                                    }
                                    activity.finish();
                                    break;
                            }
                        }
                    });
                    dialog.showDialog(activity.getSupportFragmentManager());
                }
                else if (NavigationBar.NavigationBarItem.back == navigationBarItem){
                    activity.finish();
                }
            }
        });
    }

    private void updateTitle(){
        String title;
        // Receiver mode shows a fixed prompt title; otherwise the title is the current contact's
        // name.
        if (receiverMode){
            title = resources.getString(R.string.message_receiver);
        }else{
            title = getCurrentName();
        }
        // 标题超过20个字符时截取显示
        if (null != title && title.length() > 20)
        {
            // Only titles longer than 20 characters are cut; for example, a 25-character name
            // becomes its first 16 characters plus "...", 19 in total, while exactly 20 characters
            // stay whole.
            title = title.substring(0,16) + "...";
        }
        navBar.setTitle(title);
        // Receiver mode shows the receiver view with the current name and hides the delete action;
        // otherwise the receiver view is removed from the layout and the action is shown.
        if (receiverMode){
            receiverView.setVisibility(View.VISIBLE);
            navBar.setActionVisibility(View.INVISIBLE);
            receiverView.setText(getCurrentName());
        }else{
            receiverView.setVisibility(View.GONE);
            navBar.setActionVisibility(View.VISIBLE);
        }
    }

    /**
     * 通讯录选择收件人回来后调用
     * @param mobile
     */
    public final void onContactSelected(String mobile)
    {
        // Sets the contact but does not leave receiver mode; that happens in clearReceiverMode
        // after a send.
        setCurrentContact(mobile);
        Log.e("setReceiverByContact", "name = " + currentMessage.getName() + ", mobile = " + currentMessage.getMobile());
        receiverView.setEditState(ReceiverView.ReceicerEditState.receiverEditComplete);
        receiverView.setText(getCurrentName());
    }

    /**
     * 显示或隐藏手机键盘
     * @param view
     * @param isShow
     */
    public final void toggleSoftInput(final View view, boolean isShow)
    {
        if (null == inputMethodManager){
            // Resolved from the view's context on first use and cached for later calls.
            inputMethodManager= (InputMethodManager)view.getContext().getSystemService("input_method");
        }
        if (isShow){
            // Showing is delayed by 300 ms through postDelayed, so the view has time to take
            // focus; hiding happens at once, only when the manager reports the view active, with
            // flag 2 (InputMethodManager.HIDE_NOT_ALWAYS).
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    inputMethodManager.showSoftInput(view, 0);
                }
            }, 300L);
        }else if (inputMethodManager.isActive(view)){
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 2);
        }
    }

    /**
     * 发送短信
     * @param sweetChat 发送的信息
     * @param devideid  手环id
     * @param mobile    目标手机号码
     * @param id        发送记录号
     */
    public static  void sendMessage(String sweetChat,final String devideid,String mobile,Long id){
        // Static and keeps no state: it passes the content, device id, recipient and message id
        // straight to the relay business service's sendSms.
        TraveRelyBusinessService.getInstance().sendSms(sweetChat,devideid,mobile,id);
    }

    /**
     * 将焦点指定到输入框
     * @param view
     * @param isShow
     */
    public final void  focusInput(View view, boolean isShow)
    {
        // Both focusable flags are set before requestFocus, since a view that cannot take focus in
        // touch mode would ignore the request.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        toggleSoftInput(view, isShow);
    }


    public final MsgDialogActivity getActivity()
    {
        return activity;
    }

    public final ReceiverView getReceiverView()
    {
        return receiverView;
    }

    public final RefreshListViewMsg getListView()
    {
        return listView;
    }

    public final ContentView getContentView()
    {
        return contentView;
    }

    public final NavigationBar getNavBar()
    {
        return navBar;
    }

    private String getCurrentName()
    {
        return currentMessage.getName();
    }


    /**
     * 设置当前联系人
     * @param mobile
     */
    public final void setCurrentContact(String mobile)
    {
        currentMessage.setMobile(mobile);
        SortModel contact = PhoneBookDao.getInstance().findByPhone(mobile);
        // The name comes from the phone book when a contact matches the number, falling back to
        // the number itself; for example, an unknown number shows as its digits.
        currentMessage.setName(contact != null ? contact.getName() : mobile);
    }

    public final String getCurrentMobile()
    {
        return currentMessage.getMobile();
    }

    public static void reset()
    {
        // After this, getInstance returns a new controller whose views are all null, so init has
        // to be called again.
        if (null!=instance)
            instance = null;
    }

    /**
     * 构建短信
     * @param to
     * @param content
     * @return
     */
    public static Message buildMessage(String to, String content)
    {

        // Uses the same fallback as setCurrentContact: the phone-book name when the number
        // matches, otherwise the number serves as both name and mobile.
        SortModel contact = PhoneBookDao.getInstance().findByPhone(to);
        Message message= null;
        if(contact!=null){
            message = new Message(contact.getName(),to,content);
        }else{
            message = new Message(to,to,content);
        }
        return message;
    }

    /**
     * 退出收件人输入模式
     */
    public final void clearReceiverMode()
    {
        // Acts only in receiver mode, so later sends in the same conversation don't rebuild the
        // title.
        if (receiverMode)
        {
            receiverMode = false;
            updateTitle();
        }
    }

}
