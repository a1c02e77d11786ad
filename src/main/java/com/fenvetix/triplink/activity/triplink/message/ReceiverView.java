/*
 * A compound view for entering the recipient number of a message. It inflates its own layout.
 * initViews must run before the other methods, since it takes the list, content view and
 * navigation bar from the MsgControler singleton and wires editText's text, focus and clear-button
 * listeners. Focus changes set an edit state, and onTextChanged branches on that state. While
 * editing, it filters contacts. Once editing is done, it loads that number's messages and shows
 * the content view. On re-edit, it replaces the field with only the newly typed text.
 */
package com.fenvetix.triplink.activity.triplink.message;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenvetix.library.util.StringUtil;
import com.fenvetix.triplink.R;
import com.fenvetix.triplink.activity.triplink.phonebook.AllPhoneBookActivity;
import com.fenvetix.ui.component.NavigationBar;

public class ReceiverView extends LinearLayout implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener {
    EditText editText;
    private ReceiverView$OnReceiverListener listener;
    private MsgControler msgControler;
    private ContentView contentView;
    private RefreshListViewMsg listView;
    private NavigationBar navigationBar;

    // 关联手机号按钮
    private ImageView clearButton;

    /**
     * Drives the branch taken in onTextChanged; changed by onFocusChange and setEditState.
     */
    private ReceicerEditState editState = ReceicerEditState.receiverEditting;

    private Context context;
    private void inflateLayout(ViewGroup group) {
        LayoutInflater.from(context).inflate(R.layout.fragment_message_receiver, group);
    }
    public ReceiverView(Context context) {
        this(context,null);
    }

    public ReceiverView(Context context,AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflateLayout(this);
    }

    /**
     * Must be called once before showInput or any text or focus event, because those use
     * msgControler, listView and contentView set here.
     */
    public final void initViews() {
        msgControler = MsgControler.getInstance();
        navigationBar = msgControler.getNavBar();
        listView = msgControler.getListView();
        contentView = msgControler.getContentView();

        editText = (EditText) findViewById(R.id.editText);
        clearButton = (ImageView) findViewById(R.id.clearButton);

        editText.addTextChangedListener(this);
        editText.setOnFocusChangeListener(this);
        clearButton.setOnClickListener(this);
    }

    /**
     * Relies on initViews having set msgControler.
     */
    public final void showInput() {
        msgControler.focusInput(editText, true);
    }

    public final void setText(String number)
	{
		editText.setText(number);
	}

    public final EditText getEditText()
	{
		return editText;
	}
    
    // 点击通讯录
    @Override
    public void onClick(View view) {
        // Opens the phone book with request code 0; the result is delivered to that activity's
        // onActivityResult, not to this view.
        msgControler.getActivity()
                .startActivityForResult(new Intent(msgControler.getActivity(),
                        AllPhoneBookActivity.class), 0);

    }

    // TextWatcher  ///////////////////////////////

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        String s = charSequence.toString().trim();

        Log.e("onTextChanged","s = "+charSequence.toString()+", start = "+start+", before = "+before+", count = "+count);

        // While editing, every keystroke updates the current contact and filters the contact list
        // by the trimmed text.
        if (this.editState == ReceicerEditState.receiverEditting) {

            msgControler.setCurrentContact(s);
            listView.filterContacts(s);

        } else if (this.editState == ReceicerEditState.receiverEditComplete) {

            // After editing, a text change such as a number set from the phone book loads that
            // number's messages and moves focus to the content input.
            listView.setOnScrollListener(null);

            listView.loadMessages(s);

            this.contentView.setVisibility(View.VISIBLE);
            this.contentView.requestInputFocus(true);

        }  else if (this.editState == ReceicerEditState.receiverReedit) {

            // The state must become editing before setNumber, because setNumber's setText fires
            // onTextChanged again and that nested call must take the editing branch (filter
            // contacts, refresh send colour).
            setEditState(ReceicerEditState.receiverEditting );

            setNormalTextColor();

            // count 0 means characters were only deleted, so the whole field is cleared, not just
            // the deleted part.
            if (count==0) {
                setNumber("");

            } else {

                // Keeps only the inserted text; for a paste of "5" at start 3, count 1 gives the
                // range (3,4).
                setNumber(String.valueOf(charSequence.subSequence(start, start+count)));

            }
            // Skips refreshSendColor here because the nested onTextChanged fired by setNumber
            // already ran it in the editing branch.
            return;
        }

        this.contentView.refreshSendColor();
    }

    @Override
    public void afterTextChanged(Editable s) {}

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        String number = editText.getText().toString().trim();

        if (hasFocus) {

            if (StringUtil.isBlank(number)) {

                editState = ReceicerEditState.receiverEditting;

            } else {

                // Refocusing a field that already holds a number enters re-edit, so the next
                // keystroke replaces the whole number.
                editState = ReceicerEditState.receiverReedit;


                // Puts the cursor at the trimmed length; for "123  " that is position 3, before
                // the trailing spaces.
                editText.setSelection(editText.getText().toString().trim().length());

            }

            // The clear button shows only while the field has focus and is hidden again on blur.
            clearButton.setVisibility(View.VISIBLE);

            // 延迟弹出软键盘
            editText.postDelayed(new ReceiverView$ShowKeyboardTask(this), 300);

        } else {

            // Losing focus marks the number as complete and switches to the done text colour;
            // setNormalTextColor restores the normal colour on re-edit.
            editState = ReceicerEditState.receiverEditComplete;

            clearButton.setVisibility(View.INVISIBLE);

            editText.setTextColor(getResources().getColor(R.color.msg_receiver_done_text));

        }

        if (listener != null) {
            number = editText.getText().toString().trim();
        }
    }

    // SET

    private void setNumber(String number) {
        // setText fires onTextChanged, so this re-enters the text watcher with the current
        // editState.
        editText.setText(number);

        // The cursor moves to the end only when StringUtil.isValid accepts the number; an empty
        // string leaves the selection as setText left it.
        if (StringUtil.isValid(number))
            editText.setSelection(editText.getText().toString().trim().length());
    }

    private void setNormalTextColor() {
        editText.setTextColor(getResources().getColor(R.color.ui_g1));
    }

    public final void setEditState(ReceicerEditState state) {
        this.editState = state;
    }


    /**
     * Recipient edit states; the shown code assigns every state except receiverHide.
     */
    public enum ReceicerEditState
    {
        receiverHide, receiverEditting, receiverReedit, receiverEditComplete;
    }

}
