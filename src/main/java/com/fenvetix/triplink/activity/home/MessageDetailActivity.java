/*
 * Shows one stored message: it sets the detail layout, then fills the title and body from the
 * intent's "title" and "content" extras, under the inbox heading.
 */
package com.fenvetix.triplink.activity.home;

import android.os.Bundle;
import android.widget.TextView;

import com.fenvetix.triplink.R;
import com.fenvetix.triplink.activity.AppBaseActivity;

/**
 * 历史消息详情<br>
 */
public class MessageDetailActivity extends AppBaseActivity
{
    private TextView titleView;
    private TextView contentView;

    @Override
    protected final void initPage(Bundle savedInstanceState) {
        setContentView(R.layout.activity_wallet_message_detail);
        onKeyboardHide();
    }

    /**
     * Must run after setContentView, since findViewById needs the inflated layout. A missing extra
     * leaves its TextView empty.
     */
    private void onKeyboardHide()
    {
        titleView = (TextView) findViewById(R.id.txv_log_title);
        contentView = (TextView) findViewById(R.id.txv_log_content);

        navigationBar.setTitle(getString(R.string.menu_inbox));

        titleView.setText(getIntent().getStringExtra("title"));
        contentView.setText(getIntent().getStringExtra("content"));
    }
}
