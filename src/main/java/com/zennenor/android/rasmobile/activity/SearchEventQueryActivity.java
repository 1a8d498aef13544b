/*
 * Lets the user edit an event search (time range, cameras and event types) and returns it to the
 * caller. onCreate reads an EventQueryParams parcel from the launching intent and builds a
 * scrolling column of section labels, two date pickers, a camera selector and an event filter,
 * each seeded from that parcel. The title bar's search button reads the widgets back into the same
 * params object, validates them and returns it with RESULT_OK. The other title button and onResume
 * close the screen without a result, so the caller's search stays unchanged.
 */
package com.zennenor.android.rasmobile.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.zennenor.android.irasmobilekorea.R;
import com.zennenor.android.rasmobile.ScreenScaler.OemCapabilities;
import com.zennenor.android.rasmobile.activity.search.EventQueryParams;
import com.zennenor.android.rasmobile.activity.view.EventSearchTitleBar;
import com.zennenor.android.redx.RDate;
import com.zennenor.android.redx.RDateTime;
import com.zennenor.android.redx.util.DateTimeConverter;

import app.event.ui.CameraSelectView;
import app.event.ui.EventFilterView;
import app.event.ui.ScheduleDateTimeView;

import app.brilerel.PlaybackSearcher;

import app.util.DeviceInfo;

import ui.widget.TextItem;

import java.util.Calendar;
import java.util.List;

public class SearchEventQueryActivity extends BaseActivity {
	/**
	 * Set true in onCreate and false in onDestroy, and static so it is shared by every instance of
	 * this activity.
	 */
	private static boolean running = false;

	/**
	 * Only a placeholder until onCreate replaces it with the parcel from the intent, and the
	 * search handler then writes into that same instance.
	 */
	private EventQueryParams queryParams = new EventQueryParams();

	private ScheduleDateTimeView fromView = null;
	private ScheduleDateTimeView toView = null;

	private CameraSelectView cameraView = null;
	/**
	 * Static and overwritten by each onCreate with the number of camera selection entries in the
	 * incoming params.
	 */
	private static int cameraCount = 0;

	private EventFilterView eventView = null;

	@Override
	protected void onAppBackground() {
	}

	@Override
	protected void onAppForeground() {
	}

	@Override
	protected int getBackgroundResource() {
		// The title background depends on the OEM setting, switching between the add/edit and the
		// plain screen drawable.
		if (OemCapabilities.useAddEditTitle()) {
			return R.drawable.common_title_addedit;
		} else {
			return R.drawable.common_title_screen;
		}
	}

	@Override
	protected ViewGroup createContainer() {
		EventSearchTitleBar titleBar = new EventSearchTitleBar(this);
		titleBar.setId(R.id.event_query_title);
		titleBar.setText(getString(R.string.RS_EVENT_QUERY));
		titleBar.setBackgroundColor(Color.TRANSPARENT);
		titleBar.setOnTitleEventListener(new EventSearchTitleBar.TitleEventListener() {

			@Override
			public void onSearchClicked() {
				// When the "first" box is checked, the start is the first date in the searcher's
				// current date range at 00:00:00, otherwise it is the picker's date and time.
				queryParams.active = fromView.isChecked();
				if (queryParams.active) {
					RDate[] range = PlaybackSearcher.getInstance().getState().getDates();
					queryParams.startTime.setDate(range[0]);
					queryParams.startTime.time().set(0, 0, 0);
				} else {
					queryParams.startTime.set(fromView.getSelectedDateTime());
				}
				// When the "last" box is checked, the end is today at 23:59:59, so a search run at
				// 10:15 still covers the rest of today, otherwise it is the picker's value.
				queryParams.enabledOnly = toView.isChecked();
				if (queryParams.enabledOnly) {
					RDate date = DateTimeConverter.longToDate(Calendar.getInstance().getTime().getTime());
					queryParams.endTime.setDate(date);
					queryParams.endTime.time().set(23, 59, 59);
				} else {
					queryParams.endTime.set(toView.getSelectedDateTime());
				}
				
				// Each validation failure shows a toast and returns before setResult, so the
				// screen stays open with the edits intact.
				if ( cameraView.isNoneSelected() ) {
					Toast.makeText(SearchEventQueryActivity.this, getString(R.string.RS_NO_CAMERA_SELECTED),Toast.LENGTH_SHORT).show();
					return;
				} else {
					queryParams.selections = cameraView.getSelectedCameraList();
				}
				
				if ( eventView.hasNoSelection() ) {
					Toast.makeText(SearchEventQueryActivity.this, getString(R.string.RS_NO_EVENT_SELECTED),Toast.LENGTH_SHORT).show();
					return;
				} else {
					queryParams.targetIds = eventView.getEvents();
				}

				// The result carries the edited params under the same TAG key the caller used to
				// send them.
				Intent i = new Intent();
				Bundle b = new Bundle();
				b.putParcelable(EventQueryParams.TAG, queryParams);
				i.putExtras(b);
				setResult(RESULT_OK, i);
				finish();
			}

			@Override
			public void onEventClicked() {
				// Finishing without setResult gives the caller RESULT_CANCELED.
				finish();
			}
		});
		return titleBar;
	}

	protected CameraSelectView createCameraView(int viewId, int cameraCount, boolean[] checks) {
		CameraSelectView cameraSelect = new CameraSelectView(this, cameraCount, checks);
		ViewGroup.MarginLayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// A 1-pixel bottom margin separates the selector from the next item in the column.
		layoutParams.setMargins(0, 0, 0, 1);
		cameraSelect.setLayoutParams(layoutParams);
		return cameraSelect;
	}

	protected EventFilterView createEventView(List<Integer> checks) {
		EventFilterView eventSelect = new EventFilterView(this);
		eventSelect.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		eventSelect.setEvents(checks);
		return eventSelect;
	}

	protected TextItem createSectionLabel(int viewId, String text) {
		TextItem textView = new TextItem(this);
		textView.setId(viewId);
		textView.setText(text);
		ViewGroup.MarginLayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, 1, 0, 1);
		textView.setLayoutParams(layoutParams);
		return textView;
	}

	protected ScheduleDateTimeView createDateView(int viewId, RDateTime dateTime, String title, String checkBoxText,
			boolean checkBoxChecked) {
		ScheduleDateTimeView datePicker = new ScheduleDateTimeView(this, checkBoxChecked);
		datePicker.setTitle(title);
		datePicker.setCheckText(checkBoxText);
		// The picker starts from the date and time parts of the given RDateTime.
		datePicker.setDate(dateTime.date());
		datePicker.setTime(dateTime.time());
		ViewGroup.MarginLayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, 0, 0, 1);
		datePicker.setLayoutParams(layoutParams);
		return datePicker;
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!DeviceInfo.isTabletLayout()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		running = true;

		// The launching intent must carry EventQueryParams extras under TAG, because getExtras
		// returns null when there are none and that would throw here.
		queryParams = getIntent().getExtras().getParcelable(EventQueryParams.TAG);
		// The camera view gets one entry per selection flag, so a params object with 4 flags shows
		// 4 cameras.
		cameraCount = queryParams.selections.length;

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.rgb(0xca, 0xca, 0xca));
		setContentView(root);

		ScrollView container = new ScrollView(this);
		container.setId(70);
		container.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		container.setBackgroundColor(Color.rgb(0xe8, 0xe8, 0xe8));
		root.addView(container);

		// create the list container
		LinearLayout content = new LinearLayout(this);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setBackgroundColor(Color.rgb(0xca, 0xca, 0xca));
		container.addView(content);
		content.addView(createSectionLabel(R.id.label_range, getString(R.string.RS_SELECT_RANGE)));
		// Each checkbox starts from the params flag that onSearchClicked later overwrites from it,
		// which keeps the box state the same across a round trip.
		content.addView(fromView = createDateView(0, queryParams.startTime, getString(R.string.RS_FROM),
				getString(R.string.RS_FIRST), queryParams.active));
		content.addView(toView = createDateView(0, queryParams.endTime, getString(R.string.RS_TO),
				getString(R.string.RS_LAST), queryParams.enabledOnly));

		content.addView(createSectionLabel(R.id.label_select_cam, getString(R.string.RS_SELECT_CAMERAS)));
		content.addView(cameraView = createCameraView(0, cameraCount, queryParams.selections));

		content.addView(createSectionLabel(R.id.label_select_cam, getString(R.string.RS_SELECT_EVENTS)));
		content.addView(eventView = createEventView(queryParams.targetIds));
		
	}

	@Override
	protected void onDestroy() {
		// Cleared before the superclass teardown.
		running = false;
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Closes the screen on return if the searcher has lost its connection and is not
		// reconnecting, because the first-date range and the search both depend on it.
		if (!PlaybackSearcher.getInstance().isConnected() && !PlaybackSearcher.getInstance().isConnecting()) {
			finish();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

}
