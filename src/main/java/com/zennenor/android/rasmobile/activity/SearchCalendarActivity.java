/*
 * Lets the user pick a recorded date, then a time to play back from. Choosing a date on the
 * calendar raises a wait spinner and asks PlaybackSearcher for that day's time list. Message
 * 100160020 refreshes the hour timeline and dismisses the spinner after 1.5 s. Picking an hour
 * opens a time dialog whose result goes back to the calling activity in an Intent before this
 * screen closes. On resume the screen finishes itself if the searcher is neither connected nor
 * connecting.
 */
package com.zennenor.android.rasmobile.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.color.FontUtils;
import app.color.ThemeColors;
import app.dialog.TimeSelectDialog;
import app.event.ui.CalendarView;
import app.event.ui.TimelineScrollView;
import app.brilerel.PlaybackSearcher;
import app.util.DeviceInfo;
import app.util.DisplayUtils;

import com.zennenor.android.irasmobilekorea.R;
import com.zennenor.android.rasmobile.ScreenScaler;
import com.zennenor.android.rasmobile.activity.view.RecordedTimeSelectListener;
import com.zennenor.android.rasmobile.activity.view.TitleBarBase;
import com.zennenor.android.redx.RDate;

import java.util.Timer;
import java.util.TimerTask;

public class SearchCalendarActivity extends MessageActivity implements GestureDetector.OnGestureListener {
	/**
	 * Handed to the calendar view; this activity's own gesture callbacks all decline events.
	 */
	private GestureDetector		  gestureDetector;

	Handler						  handler2			 = null;
	/**
	 * Non-null only while the wait spinner is up; the null checks keep at most one spinner
	 * showing.
	 */
	ProgressDialog				  progressDialog	 = null;

	/**
	 * The date the time list is requested for. It is seeded from the Intent extras and then
	 * replaced on each calendar pick.
	 */
	RDate						  selectedDate		 = new RDate();

	// Main content
	LinearLayout contentLayout;

	// ----------------------------------------------------> Calendar
	CalendarView calendarView;

	// ----------------------------------------------------> Timeline
	TimelineScrollView recordedTimesView;

	@Override
	protected void onAppBackground() {
	}

	@Override
	protected void onAppForeground() {
	}

	@Override
	protected int getBackgroundResource() {
		// Generic OEMs get the add/edit title drawable, and all others get the screen title
		// drawable.
		return ScreenScaler.OemCapabilities.isGenericOem() ? R.drawable.common_title_addedit : R.drawable.common_title_screen;
	}

	@Override
	protected ViewGroup createContainer() {
		String title = getString(R.string.RS_CALENDAR);

		TitleBarBase titleBar = new TitleBarBase(this);
		titleBar.setId(11210100);
		titleBar.setText(title);
		return titleBar;
	}

	@Override
	protected void onReleaseResources() {

		// These ids must mirror the ones subscribed in onInitialize, so no subscription outlives
		// the screen.
		this.unsubscribe(100160020);
		this.unsubscribe(2091772920);

	}

	@Override
	public void onInitialize() {

		this.subscribe(100160020);
		this.subscribe(2091772920);

	}

	@Override
	public void onMessage(int messageId, Bundle data) {
		switch (messageId) {
			case 100160020: {

				// A background Timer thread waits 1.5 s, then switches to the UI thread, where the
				// dialog must be dismissed. The timeline itself is refreshed right away.
				Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					public void run() {
						runOnUiThread(new Runnable() {
							public void run() {

								if (progressDialog != null) {
									progressDialog.dismiss();
									progressDialog = null;
								}

							}
						});
					}
				}, 1500);

				this.recordedTimesView.setRecordedTimes(PlaybackSearcher.getInstance().getState().getHourFlags());
			}
				break;

			case 2091772920: {

				// The null check stops repeated messages from stacking spinners. The spinner is
				// indeterminate and has an empty title.
				if (progressDialog == null) {
					progressDialog = ProgressDialog.show(this, "", getString(R.string.RS_PLEASE_WAIT_A_FEW_SECONDS), true);
				}

			}
				break;

			default:
				break;
		}

	}

	// Opens a time picker starting at the chosen hour; the picked time is returned to the caller
	RecordedTimeSelectListener createTimeSelectListener() {
		return new RecordedTimeSelectListener() {
			@Override
			public void onValueChanged(int hour) {

				// The dialog starts at the tapped hour, with minutes and seconds at 0. The
				// searcher's current hour flags are passed on to it.
				TimeSelectDialog goToDialog = new TimeSelectDialog(SearchCalendarActivity.this,
										hour,
										0,
										0,
										SearchCalendarActivity.this.getString(R.string.RS_GOTO),
										new TimeSelectDialog.TimeListener() {
											@Override
											public void onTimeSet(int hour, int min, int sec) {
												// These three keys carry the picked time back to the
												// caller.
												Bundle data = new Bundle();
												data.putInt("SEARCH_TIME_HOUR", hour);
												data.putInt("SEARCH_TIME_MINUTES", min);
												data.putInt("SEARCH_TIME_SECONDS", sec);

												Intent intent = new Intent();
												intent.putExtras(data);
												// The result must be set before going back, because
												// it is delivered when the activity finishes.
												setResult(Activity.RESULT_OK, intent);
												onBackPressed();
											}
										},
										PlaybackSearcher.getInstance().getState().getHourFlags());
				goToDialog.show();
			}

		};
	}

	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		int orientation = newConfig.orientation;

	}

	// ////////////////////////////////////////////////////////////////////
	// ----------------------------------------------------> Life Cycle
	// ////////////////////////////////////////////////////////////////////

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstState) {
		super.onCreate(savedInstState);
		// Phones are locked to portrait; tablet layouts may rotate.
		if (!DeviceInfo.isTabletLayout())
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		handler2 = new Handler();

		gestureDetector = new GestureDetector(this, this);

		// ----------------------------------------------------> Main content
		contentLayout = new LinearLayout(this);
		contentLayout.setId(11214300);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setBackgroundColor(ThemeColors.getThemeColor(contentLayout.getId()));

		// ----------------------------------------------------> Calendar
		RDate[] recordedDates = PlaybackSearcher.getInstance().getState().getDates();

		// Without extras the date stays a fresh RDate. With extras, any missing key reads as 0
		// through Bundle.getInt.
		selectedDate = new RDate();
		if (getIntent() != null) {
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				int pickedYear = bundle.getInt("SEARCH_DATE_YEAR");
				int pickedMonth = bundle.getInt("SEARCH_DATE_MONTH");
				int pickedDay = bundle.getInt("SEARCH_DATE_DAY");
				selectedDate.set(pickedYear, pickedMonth, pickedDay);
			}
		}

		// 월/달력 컨트롤
		calendarView = new CalendarView(this, recordedDates);
		// The calendar opens on the selected date.
		calendarView.setDate(selectedDate.year(), selectedDate.month(), selectedDate.day());
		calendarView.setGestureDetector(gestureDetector);
		calendarView.setOnMintCalendarListener(new CalendarView.DateSelectListener() {
			@Override
			public void onDateSet(int year, int month, int day) {
				SearchCalendarActivity.this.selectedDate.set(year, month, day);
				// The spinner goes up first, then the request is sent. The spinner stays until
				// message 100160020 arrives.
				MessageActivity.dispatchMessage(2091772920, null);
				MessageActivity.dispatchMessage(100160070, null);
				PlaybackSearcher.getInstance().requestTimeList(SearchCalendarActivity.this.selectedDate, false);
			}
		});

		contentLayout.addView(calendarView);

		// ----------------------------------------------------> Timeline list
		LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

		LinearLayout timelineLayout = new LinearLayout(this);
		timelineLayout.setOrientation(LinearLayout.VERTICAL);

		// Bottom gravity places the label and timeline at the bottom of the space left below the
		// calendar.
		timelineLayout.setGravity(Gravity.BOTTOM);
		// A color of 0 is fully transparent, so the content background shows through.
		timelineLayout.setBackgroundColor(0); // 투명

		contentLayout.addView(timelineLayout, contentParams);

		// 녹화 타임라인 레이블
		DisplayMetrics metrics = getResources().getDisplayMetrics();

		LinearLayout.LayoutParams labelParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		// Left margin of 8 dp converted to pixels; for example, 16 px at density 2.0.
		labelParam.setMargins((int) (8.0f * metrics.density), 0, 0, 0);

		TextView timelapseLabel = new TextView(this);
		timelapseLabel.setId(11214315);
		timelapseLabel.setText(R.string.RS_TIME_LAPSE);
		timelapseLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19.0f);
		timelapseLabel.setTypeface(FontUtils.getTypeface(0));
		timelapseLabel.setPadding(DisplayUtils.dpToPixels(6.0f), DisplayUtils.dpToPixels(18.0f), 0, 0);
		timelapseLabel.setTextColor(ThemeColors.getThemeColor(timelapseLabel.getId()));
		timelapseLabel.setBackgroundColor(0); // 투명
		timelapseLabel.setLayoutParams(labelParam);
		timelapseLabel.setGravity(Gravity.BOTTOM);

		timelineLayout.addView(timelapseLabel);

		// 타임라인 컨트롤
		boolean[] recordedTimes = PlaybackSearcher.getInstance().getState().getHourFlags();

		recordedTimesView = new TimelineScrollView(this);
		// The initial timeline comes from the searcher's current hour flags; onMessage refreshes
		// it on message 100160020.
		recordedTimesView.setRecordedTimes(recordedTimes);
		recordedTimesView.setOnRecodedTimeSelect(createTimeSelectListener());

		LinearLayout.LayoutParams timelineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		recordedTimesView.setLayoutParams(timelineParams);

		timelineLayout.addView(recordedTimesView, timelineParams);

		// set content
		LinearLayout frameLayout = new LinearLayout(this);
		// The outer wrapper uses the same theme background color as the content.
		frameLayout.addView(contentLayout);
		frameLayout.setBackgroundColor(ThemeColors.getThemeColor(contentLayout.getId()));

		this.setContentView(frameLayout);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public boolean onDown(MotionEvent event) {
		// Every gesture callback returns false or does nothing, so the activity claims no gesture
		// itself.
		return false;
	}

	@Override
	public boolean onFling(MotionEvent fromEvent, MotionEvent toEvent, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent event) {
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		if (PlaybackSearcher.getInstance().isConnected() == false &&
							PlaybackSearcher.getInstance().isConnecting() == false) {
			finish();
		}
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent event) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		return false;
	}

}
