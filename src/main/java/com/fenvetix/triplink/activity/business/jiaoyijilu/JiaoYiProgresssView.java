/*
 * Shows the progress of a single transaction as three step icons joined by two lines, plus a
 * title, a time and a status text. Both constructors store the context and call initViews, which
 * inflates the layout into this view and caches its children. bindDetail must run after that: it
 * marks steps from the detail's status code, moving the third icon and second line to their done
 * look only for codes "00" and "03".
 */
package com.fenvetix.triplink.activity.business.jiaoyijilu;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvetix.triplink.R;

/**
 * 交易进度view
 */
public class JiaoYiProgresssView extends LinearLayout {
    private Context context;

    private ImageView firstIcon;
    private ImageView secondIcon;
    private ImageView thirdIcon;
    private TextView titleText;
    private TextView timeText;
    private TextView statusText;
    private View firstLine;
    private View secondLine;

    public JiaoYiProgresssView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public JiaoYiProgresssView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    /**
     * Inflating with this view as root attaches the layout's children directly here, so the
     * findViewById calls below search that inflated tree.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.view_jiaoyi_progress, this);
        firstIcon = (ImageView) findViewById(R.id.iv_progress_first);
        secondIcon = (ImageView) findViewById(R.id.iv_progress_second);
        thirdIcon = (ImageView) findViewById(R.id.iv_progress_third);
        titleText = (TextView) findViewById(R.id.tv_progress_title);
        timeText = (TextView) findViewById(R.id.tv_progress_time);
        statusText = (TextView) findViewById(R.id.tv_progress_status);
        firstLine = findViewById(R.id.line_progress_first);
        secondLine = findViewById(R.id.line_progress_second);
        // setLayerType exists from API level 11, hence the version check; above it both connector
        // lines are drawn in software.
        if(Build.VERSION.SDK_INT > 10){
            firstLine.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            secondLine.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * 绑定交易详情
     */
    public final void bindDetail(JiaoYiDetailBean detail) {
        if (detail == null) {
            return;
        }
        firstIcon.setImageResource(R.drawable.ic_progress);
        secondIcon.setImageResource(R.drawable.ic_progress);
        String status = detail.getStatus();
        titleText.setText(detail.getTitle());
        boolean isSuccess = status.equals("00") ||
                status.equals("03");
        if (!isSuccess) {
            // A code other than "00" or "03" shows this fixed label and leaves the third icon and
            // second line untouched.
            statusText.setText("到账");
        } else {
            if (status.equals("00")) {
                statusText.setText(detail.getAmountText());
            } else {
                statusText.setText(detail.getAmountText() + "\n" + detail.getArrivalInfo());
            }
            thirdIcon.setImageResource(R.drawable.ic_progress);
            secondLine.setBackgroundResource(R.color.jiaoyi_progress_line_done);
        }
    }
}
