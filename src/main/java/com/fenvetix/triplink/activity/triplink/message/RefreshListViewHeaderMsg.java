/*
 * Pull-to-refresh header whose height is set directly by the list that owns it. It wraps an
 * inflated layout in a container that starts at height 0 and sits at the bottom of this view.
 * Growing the height therefore reveals the header from its bottom edge upward. setVisibleHeight
 * clamps negative heights to 0, and getVisibleHeight reports the container's laid-out height.
 */
package com.fenvetix.triplink.activity.triplink.message;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.fenvetix.triplink.R;

public class RefreshListViewHeaderMsg extends LinearLayout
{
    private LinearLayout container;
    private RelativeLayout headerLayout;
    private ImageView arrowImage;
    private ProgressBar progressBar;

    public RefreshListViewHeaderMsg(Context context) {
        super(context);
        initView(context);
    }

    public RefreshListViewHeaderMsg(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        //通过加载xml的形式加载一个外部布局，初始高度为0
        LinearLayout.LayoutParams refreshLP = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, 0);
        // Inflated with a null parent so the zero-height refreshLP passed to addView becomes its
        // layout params.
        container = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.nfc_message_refresh_header,null);
        addView(container, refreshLP);
        setGravity(Gravity.BOTTOM);
        headerLayout = (RelativeLayout) findViewById(R.id.pull_to_refresh_header_layout);
        arrowImage = (ImageView)findViewById(R.id.pull_to_refresh_header_arrow_image);
        progressBar = (ProgressBar)findViewById(R.id.pull_to_refresh_header_progress_bar);
    }
    
    public final void setVisibleHeight( int height )
	{
    	// Drag offsets can go negative; -15 becomes 0, fully hiding the header.
    	if (height < 0 ) {
    		height = 0;
    	}
    	
    	LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) container.getLayoutParams();
		lp.height = height;
		
		container.setLayoutParams(lp);
	}
    
    public final int getVisibleHeight()
	{
		// Returns the measured height, which can lag behind setVisibleHeight until the next layout
		// pass.
		return container.getHeight();
	}
}
