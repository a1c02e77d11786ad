/*
 * Shows one day's sport and sleep summary passed in the launching intent. initPage sets the
 * layout, onKeyboardHide binds all views, and onResendCode sets the title from the "date" extra
 * and fills both sections from the JSON in the "content" extra; this order matters because filling
 * needs the bound views. Reaching a goal colours that section and sets a flag, and
 * onWindowFocusChanged reads the flags to show the goal icon, animated unless the "read" extra is
 * true.
 */
package com.fenvetix.triplink.activity.home;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvetix.library.util.DateUtil;
import com.fenvetix.library.util.LogUtil;
import com.fenvetix.library.util.StringUtil;
import com.fenvetix.triplink.R;
import com.fenvetix.triplink.activity.AppBaseActivity;
import com.fenvetix.ui.component.TwoLineTextView;

import org.json.JSONObject;

public class HealthDetailActivity extends AppBaseActivity {
	private TwoLineTextView totalSleepView;
	private TwoLineTextView deepSleepView;
	private TwoLineTextView shallowSleepView;
	private TextView sportTitle;
	private TextView sleepTitle;
	private TextView sportContent;
	private TextView sleepContent;
	private TextView stepText;
	private TextView distanceText;
	private TextView calorieText;
	private TextView stepLabel;
	private TextView distanceLabel;
	private TextView calorieLabel;
	private ImageView sportIcon;
	private ImageView sleepIcon;
	/**
	 * Set by onResendCode when the matching section's getGoal is "1", and read in
	 * onWindowFocusChanged.
	 */
	private boolean sportGoalReached = false;
	private boolean sleepGoalReached = false;

	@Override
	protected final void initPage(Bundle savedBundle) {
		setContentView(R.layout.fragment_healthdetail);
		onKeyboardHide();
		onResendCode();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The icon fades from alpha 0 to 1 while shrinking from 3x to 1x about its centre, both
		// over 500 ms; setFillAfter keeps the end state.
		AnimationSet animationSet = new AnimationSet(true);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1.0f);
		alphaAnimation.setDuration(500);
		animationSet.addAnimation(alphaAnimation);
		ScaleAnimation scaleAnimation = new ScaleAnimation(3, 1, 3, 1,
				Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF,
				.5f);
		scaleAnimation.setDuration(500);
		animationSet.addAnimation(scaleAnimation);
		animationSet.setFillAfter(true);

		// hasFocus is not checked, so this runs on each focus change and restarts the animation
		// each time while read is false.
		if (sportGoalReached) {
			sportIcon.setImageResource(R.drawable.health_trip);

			if (!this.getIntent().getBooleanExtra("read", false)) {
				sportIcon.startAnimation(animationSet);
			}
		}
		if (sleepGoalReached) {
			sleepIcon.setImageResource(R.drawable.health_trip);
			if (!this.getIntent().getBooleanExtra("read", false)) {
				sleepIcon.startAnimation(animationSet);
			}
		}
	}

	/**
	 * Binds every view that onResendCode and onWindowFocusChanged use; it must run after
	 * setContentView and before onResendCode.
	 */
	private void onKeyboardHide() {
		sportTitle = (TextView) findViewById(R.id.textview_sport_title);
		sleepTitle = (TextView) findViewById(R.id.textview_sleep_title);
		sportContent = (TextView) findViewById(R.id.textview_sport_content);
		sleepContent = (TextView) findViewById(R.id.textview_sleep_content);
		sportIcon = (ImageView) findViewById(R.id.imageview_sport_icon);
		sleepIcon = (ImageView) findViewById(R.id.imageview_sleep_icon);
		stepText = (TextView) findViewById(R.id.textview_health_step);
		distanceText = (TextView) findViewById(R.id.textview_health_distance);
		calorieText = (TextView) findViewById(R.id.textview_health_calorie);
		stepLabel = (TextView) findViewById(R.id.textview_health_step_text);
		distanceLabel = (TextView) findViewById(R.id.textview_health_distance_text);
		calorieLabel = (TextView) findViewById(R.id.textview_health_calorie_text);
		totalSleepView = (TwoLineTextView) findViewById(R.id.two_text_view_total_sleep);
		deepSleepView = (TwoLineTextView) findViewById(R.id.two_text_view_deep_sleep);
		shallowSleepView = (TwoLineTextView) findViewById(R.id.two_text_view_shallow_sleep);

	}

	private void onResendCode() {
		if (getIntent() == null) {
			return;
		}
		String date = getIntent().getStringExtra("date");
		if (StringUtil.isValid(date)) {
			try {
				// reformatDate turns yyyy-MM-dd into MM/dd, and a leading 0 of the month is
				// dropped next; any exception is caught below and the title keeps its default.
				String datetime = DateUtil.reformatDate(date, "yyyy-MM-dd",
						"MM/dd");
				if (datetime.startsWith("0")) {
					datetime = datetime.substring(1, datetime.length());
				}

				// drop the leading zero of the day part
				int index = datetime.lastIndexOf("0");
				// Only a 0 in the second-to-last place is removed: 10/05 has its last 0 at index
				// 3, which is length-2, and becomes 10/5, while 10/10 keeps it because its last 0
				// sits at length-1.
				if (index == datetime.length() - 2) {
					datetime = datetime.substring(0, index)
							+ datetime.substring(index + 1, datetime.length());
				}

				// care_title is used as the format string, with the shortened date as its
				// argument.
				navigationBar.setTitle(String.format(context.getResources().getString(
						R.string.care_title), datetime));
			} catch (Exception e) {
				e.getMessage();
				LogUtil.logEmpty();
			}
		}
		String jsonStr = getIntent().getStringExtra("content");
		if (StringUtil.isValid(jsonStr)) {
			try {
				// Each section is filled only when present and non-empty; an exception stops
				// parsing at that point and leaves the later views as laid out.
				JSONObject jsonObject = new JSONObject(jsonStr);
				JSONObject sportObject = jsonObject.optJSONObject("sport");
				if (sportObject != null && sportObject.length() > 0) {
					sportTitle.setText(sportObject.optString("title"));
					sportContent.setText(sportObject.optString("content"));
					String step = sportObject.optString("step");
					String distance = sportObject.optString("distance");
					String calorie = sportObject.optString("calorie");
					// Step text drops its last three characters, and distance and calorie their
					// last two, before display; a shorter value makes substring throw into the
					// catch below.
					stepText.setText(step.substring(0, step.length() - 3));
					distanceText.setText(distance.substring(0,
							distance.length() - 2));
					calorieText.setText(calorie.substring(0,
							calorie.length() - 2));
					// The goal counts as reached only when getGoal is the string "1"; otherwise
					// the section's icon is hidden.
					boolean isReach = sportObject.optString("getGoal").equals(
							"1");
					if (isReach) {
						// All sport texts and labels take the highlight colour color_dd683b.
						sportTitle
								.setTextColor(getResources().getColor(R.color.color_dd683b));
						stepText.setTextColor(getResources().getColor(R.color.color_dd683b));
						distanceText.setTextColor(getResources().getColor(R.color.color_dd683b));
						calorieText.setTextColor(getResources().getColor(R.color.color_dd683b));
						stepLabel.setTextColor(getResources().getColor(
								R.color.color_dd683b));
						distanceLabel.setTextColor(getResources().getColor( R.color.color_dd683b));
						calorieLabel.setTextColor(getResources().getColor(
								R.color.color_dd683b));
						sportGoalReached = true;
					} else {
						sportIcon.setVisibility(View.GONE);
					}
				}
				JSONObject sleepObject = jsonObject.optJSONObject("sleep");
				if (sleepObject != null && sleepObject.length() > 0) {
					sleepTitle.setText(sleepObject.optString("title"));
					sleepContent.setText(sleepObject.optString("content"));
					totalSleepView.setSecondLineText(sleepObject
							.optString("totalSleep"));
					deepSleepView.setSecondLineText(sleepObject
							.optString("deepSleep"));
					shallowSleepView.setSecondLineText(sleepObject
							.optString("shallowSleep"));
					boolean isReach = sleepObject.optString("getGoal").equals(
							"1");
					if (isReach) {
						sleepGoalReached = true;
						sleepTitle
								.setTextColor(getResources().getColor(R.color.color_dd683b));
						// The same highlight colour is passed to setLeftIconVisibility on each of
						// the three sleep rows.
						totalSleepView.setLeftIconVisibility(getResources().getColor(R.color.color_dd683b));
						deepSleepView.setLeftIconVisibility(getResources()
								.getColor(R.color.color_dd683b));
						shallowSleepView.setLeftIconVisibility(getResources()
								.getColor(R.color.color_dd683b));
					} else {
						sleepIcon.setVisibility(View.GONE);
					}
				}
			} catch (Exception e) {
				e.getMessage();
				LogUtil.logEmpty();
			}
		}
	}
}
