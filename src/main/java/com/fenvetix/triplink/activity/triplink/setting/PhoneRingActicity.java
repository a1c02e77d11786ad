/*
 * Shows the phone ringtone screen: initPage sets the layout, then initViews sets the title and
 * looks up the ring list view, to which no adapter is attached here.
 */
package com.fenvetix.triplink.activity.triplink.setting;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

import com.fenvetix.triplink.R;
import com.fenvetix.triplink.activity.AppBaseActivity;

/**
 * 电话铃声设置界面
 */
public class PhoneRingActicity extends AppBaseActivity{

	private Context context;
	private ListView listView;
	
	@Override
	protected final void initPage(Bundle savedInstanceState) {
		
		this.setContentView(R.layout.activity_ring);
		context = this;
		initViews();
	}
	
	/**
	 * 初始化视图
	 */
	private void initViews(){
		
		navigationBar.setTitle("电话铃声");
		listView = (ListView) findViewById(R.id.ringListView);
	}
}
