/*
 * Shows a dialog with optional title, message and button above a progress bar. Progress is held as
 * a fraction from 0 to 1 and mapped onto a bar with a maximum of 1000. Values set before the
 * content view exists are stored, and getContentView applies them, then animates from progress to
 * targetProgress over duration milliseconds. Each animation runs on a new thread that steps every
 * 50 ms. updateCount works as a generation number: a new animation or a forward setProgress
 * increments it, which ends any loop started earlier.
 */
package com.fenvetix.ui.dialog;

import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvetix.ui.R;

/**
 * 通用接口Dialog样式(带进度条) 添加标题 内容 进度条 按钮文本及响应回调
 */
public class ProgressBarDialog extends BaseDialog {
    
    private String title;
    private String message;
    private String buttonText;

    /**
     * 通用回调
     */
    public interface ButtonCallBack {
        void onButtonClick();
    }

    private View contentView;
    private TextView messageView;
    ProgressBarDialog.ButtonCallBack callBack;
    private Button button;
    ProgressBar progressBar;

    /**
     * Each running animation loop exits once this differs from the value it captured at start.
     */
    int updateCount = 0;
    /**
     * Fraction already shown; animation and setProgress only move it forward.
     */
    double progress = 0.0;
    double targetProgress = 0.0;
    /**
     * Default animation length in milliseconds.
     */
    double duration = 1000.0;
    
    @Override
    final int getThemeResId() {
        return R.style.dialog_normal;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (this.getDialog() != null) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            int w_screen = dm.widthPixels;
            LayoutParams lp = this.getDialog().getWindow().getAttributes();
            // Dialog takes 85% of the screen width; height follows content.
            lp.width = (int) (0.85f * w_screen);
            lp.height = LayoutParams.WRAP_CONTENT;
            this.getDialog().getWindow().setAttributes((WindowManager.LayoutParams) lp);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touching outside and the back key do not cancel this dialog.
        setCancelable(false);
    }

    @Override
    final View getContentView() {
        if (contentView != null) {
            return contentView;
        }
        contentView = View.inflate(getActivity(), R.layout.ui_progressbar_dialog_layout, null);
        TextView titleTextView = (TextView) contentView.findViewById(R.id.progressbar_dialog_layout_title);
        messageView = (TextView) contentView.findViewById(R.id.dialog_middle_text);
        progressBar = (ProgressBar) contentView.findViewById(R.id.progressBar);
        button = (Button) contentView.findViewById(R.id.button);
        View buttom_divider=contentView.findViewById(R.id.ui_dialog_bottom_divider);
        View top_divider=contentView.findViewById(R.id.ui_dialog_top_divider);

        // Title, message and button are applied only here, when the view is first built; title and
        // button text set later do not reach the screen.
        if (title != null && title != "") {
            titleTextView.setVisibility(View.VISIBLE);
            titleTextView.setText(title);
        }

        if (message != null && message != "") {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        }

        if (buttonText != null && buttonText != "") {
            button.setVisibility(View.VISIBLE);
            buttom_divider.setVisibility(View.VISIBLE);
            button.setText(buttonText);
            // The callback runs before the dialog is dismissed.
            button.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (callBack != null) {
                        callBack.onButtonClick();
                    }
                    dismiss();
                }
            });
        }
        // A maximum of 1000 gives steps of 0.1%; for example, progress 0.35 shows as 350.
        progressBar.setMax(1000);
        double progressed = progress * 1000;
        progressBar.setProgress((int) progressed);
        // Starts the animation toward any target stored before creation.
        animateProgress(progress, targetProgress, duration);

        return contentView;
    }

    private void animateProgress(final double start, final double end, double time) {
        // Equal or backward ranges produce no animation.
        if (start >= end)
            return;
        this.updateCount++;
        // Bar units per 50 ms step. For example, from 0 to 1 over 1000 ms: 1000/1000*50 = 50 per
        // step, so 20 steps.
        final double unit = (end - start) * 1000.0 / time * 50.0;
        Runnable updateProgress = new Runnable() {
            public void run() {
                int count = 1;
                // 新的动画或进度设置会改变updateCount, 使本线程退出
                int animateNo = updateCount;
                while (animateNo == updateCount) {
                    // Position after count steps, in bar units.
                    int next = (int) (start * 1000.0 + unit * count);
                    // The bar and progress only move forward, so a higher value set meanwhile is
                    // not pulled back.
                    if (next > progress * 1000) {
                        progressBar.setProgress(next);
                    }
                    if (progress < next / 1000.0) {
                        progress = next / 1000.0;
                    }
                    count++;
                    SystemClock.sleep(50);
                    // Stops once the bar reaches the end value, for example 1000 when end is 1.
                    if (progressBar.getProgress() >= (int) (end * 1000.0)) {
                        break;
                    }
                }
            }
        };
        new Thread(updateProgress).start();
    }

    public final ProgressBarDialog setMessage(String message) {
        if (contentView!=null) {
            if(messageView!=null) {
            	messageView.setText(message);
            }
        }else{
        	this.message=message;
        }
        return this;
    }

    public final ProgressBarDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public final ProgressBarDialog setProgress(double progress) {
        if (contentView!=null) {
            // After creation, values below the current progress are ignored; an accepted value
            // stops any running animation by bumping updateCount.
            int progressed = (int) (progress * 1000);
            if(progressBar != null && progressed >= this.progress * 1000){
            	updateCount++;
            	this.progress = progress;
            	progressBar.setProgress(progressed);
            }
        }else{
        	// Before creation the value becomes the animation target, so getContentView animates
        	// to it instead of jumping.
        	this.targetProgress=progress;
        }
        return this;
    }

	private ProgressBarDialog initProgress(double start, double end,
			double duration) {
		// Only reached before the content view exists, so setProgress just stores start as the
		// target, which the next lines replace with end.
		setProgress(start);
		this.progress = start;
		this.targetProgress = end;
		this.duration = duration;
		return this;
	}

    /**
     * 设置按钮文本
     */
    public final void setButtonText(String text) {
        if (text != "") {
            buttonText = text;
        }
    }

    public final void animateTo(double end, double time) {
        // After creation, animates from the current progress; before it, the range and time are
        // stored for getContentView.
        if (contentView != null) {
            animateProgress(progress, end, time);
        }else{
        	initProgress(progress, end, time);
        }
    }
    
    public final void setCallBack(ProgressBarDialog.ButtonCallBack callBack) {
        this.callBack = callBack;
    }
}
