/*
 * Shows the results of a playback event search as a list that can be filtered by text. onCreate
 * reads a camera count and end time from the intent extras and builds a query condition. If
 * PlaybackSearcher holds no events, it opens SearchEventQueryActivity under request code 11;
 * otherwise it lists the stored events. Queries go out through sendQuery, and the replies arrive
 * as the two messages subscribed in onInitialize: 100160030 rebuilds the list from the searcher's
 * state, and typing in the search box refilters it. queryCondition, endDateTime, progressDialog
 * and canRefresh are shared between these callbacks, the menu and the dialogs.
 */
package com.zennenor.android.rasmobile.activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.color.FontUtils;
import app.color.ThemeColors;

import com.zennenor.android.irasmobilekorea.R;
import com.zennenor.android.rasmobile.ScreenScaler;
import com.zennenor.android.rasmobile.activity.search.EventQueryParams;
import com.zennenor.android.rasmobile.activity.view.CancelFilterTitleBar;
import com.zennenor.android.rasmobile.activity.view.SearchEditView;
import com.zennenor.android.redx.EventType;
import com.zennenor.android.redx.RDateTime;
import com.zennenor.android.redx.REvent;
import com.zennenor.android.redx.REventQueryCondition;
import com.zennenor.android.redx.util.DateTimeConverter;

import app.event.ui.EventRowView;
import app.brilerel.PlaybackSearcher;
import app.util.DateTimeFormatter;
import app.util.DeviceInfo;
import app.util.DisplayUtils;
import app.util.EventTextMapper;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("DefaultLocale")
public class SearchEventListActivity extends MessageActivity implements
        OnClickListener {
	private EventAdapter adapter;
	private ListView listView;
	private Button nextButton;
	private SearchEditView searchView;
	private FrameLayout footer;
	private ProgressDialog progressDialog = null;
	/**
	 * Becomes true once a usable query condition exists; onPrepareOptionsMenu adds the Refresh
	 * item (id 1000) only while it is set.
	 */
	private boolean canRefresh = false;
	/**
	 * Comes from the EVENT_SEARCH_CAMERA_COUNT extra; it is used to create conditions and is
	 * passed to the query screen as flagCount.
	 */
	private int cameraCount = 0;
	/**
	 * Holds a DateTimeConverter long value; 0 means no end time was given, and in that case
	 * onCreate resets both begin and end instead of setting them.
	 */
	private long endTime = 0;
	/**
	 * Is the end that submitCondition sends for the Next page. It is moved to events[0]'s
	 * date-time whenever a result set holds 100 or more events, and to the query end after the
	 * query screen returns.
	 */
	private RDateTime endDateTime = new RDateTime();
	/**
	 * reverseOrder and allCameras only round-trip through EventQueryParams as active and
	 * enabledOnly; this class does not otherwise read them.
	 */
	private boolean reverseOrder = true;
	private boolean allCameras = true;
	/**
	 * Stays null until onCreate receives extras or stored events; sendQuery, submitCondition and
	 * the filter action all dereference it, so they rely on one of those paths having set it.
	 */
	private REventQueryCondition queryCondition = null;

	private LinearLayout rootLayout2;

	/**
	 * The type-randomizing branch in refreshEventList runs only while this is true.
	 */
	private static boolean randomizeTypes = false;

	final boolean initialized = false;
	final String logTag = SearchEventListActivity.class.getSimpleName();
	/**
	 * Read once, when the activity is constructed, and passed to formatTimeOfDay when
	 * matchesFilter builds its timestamp text.
	 */
	private boolean use24Hour = DateTimeFormatter.getShared().isAvailable();

	/**
	 * Backs the ListView with the filtered events, in the order refreshEventList produced them.
	 */
	private class EventAdapter extends BaseAdapter {
		ArrayList<REvent> items = new ArrayList<REvent>();

		public EventAdapter() {
		}

		/**
		 * Keeps the passed list itself rather than a copy; refreshEventList builds a new list on
		 * every call, so the lists are never shared.
		 */
		public void setItems(final ArrayList<REvent> newItems) {
			items = newItems;
			notifyDataSetChanged();
		}

		public int getCount() {
			return items.size();
		}

		public Object getItem(int arg0) {
			return items.get(arg0);
		}

		/**
		 * Uses the row position as the id.
		 */
		public long getItemId(int arg0) {
			return arg0;
		}

		public View getView(int arg0, View arg1, ViewGroup arg2) {
			// Reverses the position. With 5 items, row 0 gets index 4 and row 4 gets index 0. The
			// index goes to setEvent together with the event at the unreversed position, and
			// onClick later returns it as SEARCH_EVENT_RESULT_INDEX.
			final int idx = (items.size() - 1) - arg0;

			// New rows get the activity as their click listener and a minimum height of 40dp
			// scaled by density, for example 40 * 2.0 = 80 px. Recycled rows keep their listener
			// and only receive the new event.
			if (arg1 == null) {
				final Resources res = getResources();
				final EventRowView eventRow = new EventRowView(
						SearchEventListActivity.this);

				eventRow.setOnClickListener(SearchEventListActivity.this);
				eventRow.setEvent(items.get(arg0), idx);
				eventRow.setMinimumHeight((int) (40 * res.getDisplayMetrics().density));
				eventRow.setLayoutParams(new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				arg1 = eventRow;
			} else {
				((EventRowView) arg1).setEvent(items.get(arg0), idx);
			}
			return arg1;
		}
	}

	/**
	 * Clears the field after dismissing, so a second call does nothing.
	 */
	private void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Expects text to be lowercased already, which refreshEventList does. Empty text matches every
	 * event. Otherwise it tests, in order, the event-type name, then the date plus time of day,
	 * then the label, each lowercased and matched as a substring. For example, if getEventName
	 * returns "Alarm", the text "ala" matches before the date is ever formatted.
	 */
	@SuppressLint("DefaultLocale")
	private boolean matchesFilter(final String text, final REvent e) {
		final String lower;

		if (text.length() == 0) {
			return true;
		}
		// The date part follows the device's locale date format; the timestamp is that date, a
		// space, and the time of day.
		final DateFormat localDate = android.text.format.DateFormat.getDateFormat(this);
		final String eventName = EventTextMapper
				.getEventName(e.type());

		lower = eventName.toLowerCase();
		if (lower.indexOf(text) >= 0) {
			return true;
		}

		String timestamp = null;
		timestamp = localDate.format(DateTimeConverter.dateTimeToJavaDate(e
				.dateTime()))
				+ " "
				+ DateTimeFormatter.getShared().formatTimeOfDay(
				e.dateTime().time(), use24Hour);

		timestamp = timestamp.toLowerCase();
		if (timestamp.indexOf(text) >= 0) {
			return true;
		}

		String desc = null;
		desc = e.label().toString();
		desc = desc.toLowerCase();
		if (desc.indexOf(text) >= 0) {
			return true;
		}

		return false;
	}

	/**
	 * commitEvent runs on the condition before it is handed to queryEvent; the results come back
	 * later as messages, not as a return value.
	 */
	private void sendQuery(final REventQueryCondition cond) {
		cond.commitEvent();
		PlaybackSearcher.getInstance().queryEvent(cond);
	}

	/**
	 * Copies queryCondition, so setting endDateTime affects only the copy sent for the next page
	 * and leaves the stored condition untouched. The else branch closes the dialog that the Next
	 * button opened just before.
	 */
	private void submitCondition() {
		if (queryCondition.isValid() && endDateTime != null) {
			final REventQueryCondition patch = REventQueryCondition
					.create(queryCondition);

			patch.setEnd(endDateTime);
			sendQuery(patch);
		} else {
			dismissProgressDialog();
			Toast.makeText(this, "Query is not specified yet",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The dialog is indeterminate and cancelable, and cancelling it finishes the whole activity.
	 */
	private void showProgressDialog() {

		progressDialog = ProgressDialog.show(this, "",
				getString(R.string.RS_PLEASE_WAIT_A_FEW_SECONDS), true, false,
				new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						SearchEventListActivity.this.finish();
					}
				});

	}

	@Override
	protected void onAppBackground() {

	}

	@Override
	protected void onAppForeground() {

	}

	@Override
	protected int getBackgroundResource() {
		return ScreenScaler.OemCapabilities.isGenericOem() ? R.drawable.common_title_addedit
				: R.drawable.common_title_screen;
	}

	/**
	 * Builds the title bar. Its filter action reopens the query screen, preloaded with the current
	 * condition, under the same request code 11 that onActivityResult handles.
	 */
	@Override
	protected ViewGroup createContainer() {
		final CancelFilterTitleBar titleBar = new CancelFilterTitleBar(this);

		titleBar.setId(11210100);
		titleBar.setText(getString(R.string.RS_EVENT));
		titleBar.setBackgroundColor(Color.TRANSPARENT);
		titleBar.setOnTitleEventListener(new CancelFilterTitleBar.TitleActionListener() {

			@Override
			public void onFilterClicked() {

				final Intent intent = new Intent(SearchEventListActivity.this,
						SearchEventQueryActivity.class);
				final Bundle bundle = new Bundle();

				EventQueryParams p = new EventQueryParams();
				p.flagCount = cameraCount;
				p.selections = queryCondition.cameras();
				p.active = reverseOrder;
				p.startTime = queryCondition.begin();
				p.enabledOnly = allCameras;
				p.endTime = queryCondition.end();
				// Cleared and then refilled from queryCondition.events(), so the query screen
				// starts with the current event-type selection.
				p.targetIds.clear();
				for (int id : queryCondition.events())
					p.targetIds.add(id);

				bundle.putParcelable(EventQueryParams.TAG, p);

				intent.putExtras(bundle);
				startActivityForResult(intent, 11);
			}

			@Override
			public void onCancelClicked() {
				onBackPressed();
			}
		});

		return titleBar;
	}

	@Override
	protected void onReleaseResources() {
		// Undoes the two subscriptions made in onInitialize, which are the messages onMessage
		// handles.
		unsubscribe(100160020);
		unsubscribe(100160030);
	}

	@Override
	public void onInitialize() {
		subscribe(100160020);
		subscribe(100160030);
	}

	@Override
	public void onMessage(int msg, Bundle obj) {
		switch (msg) {
			// Waits 2000 ms on a Timer thread, then switches to the UI thread. If a progress
			// dialog is still showing at that point, it is dismissed and the activity goes back;
			// if the dialog is already gone, nothing happens.
			case 100160020: {
				TimerTask t = new TimerTask() {
					@Override
					public void run() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (progressDialog != null) {
									progressDialog.dismiss();
									progressDialog = null;

									onBackPressed();
								}
							}
						});
					}
				};
				new Timer().schedule(t, 2000);
			}
			break;
			// Rebuilds the list from the searcher's new state first, then closes the waiting
			// dialog.
			case 100160030: {
				refreshEventList();
				dismissProgressDialog();
			}
			break;
			default:
				break;
		}
	}

	/**
	 * Walks the searcher's events from last to first, so the adapter list is reversed relative to
	 * the array: [A, B, C] becomes [C, B, A] when every event matches.
	 */
	public void refreshEventList() {
		final ArrayList<REvent> filteredEvents = new ArrayList<REvent>();
		final String curText = searchView.getEditText().getText().toString()
				.toLowerCase();
		final REvent[] events = PlaybackSearcher.getInstance().getState().getEvents();

		if (events != null) {
			// A full batch of 100 or more moves endDateTime to events[0], and the Next query then
			// continues from that point.
			if (events.length >= 100)
				endDateTime = events[0].dateTime();

			for (int i = events.length - 1; i >= 0; i--) {
				// Event Randomization
				REvent e = events[i];
				if (randomizeTypes) {
					final EventType eventTypes[] = { EventType.MOTION,
							EventType.ALARM_IN, EventType.TEXT_IN,
							EventType.VIDEO_LOSS, EventType.OBJECT_TRACKER_ON,
							EventType.VIDEO_BLIND_ON, EventType.AUDIO_ON,
							EventType.TRIPZONE_ON, EventType.TAMPER_ON,
							EventType.VA_LINE_CROSSING_ON,
							EventType.VA_LOITERING_ON,
							EventType.ALARMBOX_LOSS_ON,
							EventType.ANPR_ON, };
					e = new REvent() {
						@Override
						public void set(REvent o) {
							super.set(o);

							setType(eventTypes[(int) (Math.random() * (eventTypes.length - 1 - 0 + 1))]);
						}
					};
				}

				if (matchesFilter(curText, e)) {
					filteredEvents.add(e);
				}
			}

			// Visibility depends on the filtered count, not the raw one. With 150 events of which
			// only 20 match, the button is hidden. When events is null, the button is left as it
			// was and the adapter receives an empty list.
			if (filteredEvents.size() >= 100)
				nextButton.setVisibility(View.VISIBLE);
			else
				nextButton.setVisibility(View.GONE);

		}

		adapter.setItems(filteredEvents);
		refreshOptionsMenu();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Handles the query screen's result. RESULT_OK enables Refresh; if there are no extras,
		// the existing queryCondition is sent again unchanged.
		if (requestCode == 11) {
			if (resultCode == RESULT_OK) {
				canRefresh = true;
				Bundle extras = data != null ? data.getExtras() : null;

				if (extras != null) {
					EventQueryParams p = extras
							.getParcelable(EventQueryParams.TAG);
					// Converts the target-id list into the int array that
					// REventQueryCondition.create takes.
					int[] targetIds = new int[p.targetIds.size()];
					for (int i = 0; i < p.targetIds.size(); ++i)
						targetIds[i] = p.targetIds.get(i);
					reverseOrder = p.active;
					allCameras = p.enabledOnly;
					queryCondition = REventQueryCondition.create(p.selections,
							p.startTime, p.endTime, targetIds);
					// endDateTime and endTime both take the new end, so Next starts from the query
					// end until a 100+ result moves endDateTime again.
					endDateTime = queryCondition.end();
					this.endTime = DateTimeConverter.dateTimeToLong(queryCondition
							.end());
				}

				// The dialog stays up until message 100160030 dismisses it, or until the delayed
				// handler for 100160020 does.
				showProgressDialog();
				sendQuery(queryCondition);
			}
		}

	}

	/**
	 * Hides the soft keyboard before the default back handling runs.
	 */
	@Override
	public void onBackPressed() {

		if (searchView != null) {
			final View edit = searchView.getEditText();

			if (edit != null) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
			}
		}

		super.onBackPressed();
	}

	/**
	 * Only event rows register this listener, so the cast holds. The method selects the row's
	 * camera, dispatches message 100160080, requests the time list for the event's date and stores
	 * the result bundle. It does not finish the activity itself.
	 */
	@Override
	public void onClick(View v) {
		final EventRowView item = (EventRowView) v;
		final Bundle bundle = new Bundle();

		if (item != null) {
			bundle.putInt("SEARCH_EVENT_RESULT_CAMERA",
					item.getCamera());
			bundle.putInt("SEARCH_EVENT_RESULT_INDEX",
					item.getIndex());
			bundle.putLong("SEARCH_EVENT_RESULT_TIME",
					item.getTime());
			// Carries the same time as SEARCH_EVENT_RESULT_TIME, converted to the date-time form.
			bundle.putParcelable("DATE_TIME",
					DateTimeConverter.longToDateTime(item.getTime()));

			PlaybackSearcher.getInstance().selectCamera(item.getCamera());
			progressDialog = ProgressDialog.show(this, "",
					getString(R.string.RS_PLEASE_WAIT_A_FEW_SECONDS), true);

			MessageActivity.dispatchMessage(100160080, null);

			PlaybackSearcher.getInstance().requestTimeList(
					DateTimeConverter
							.longToDateTime(item.getTime()).date(), false);

			final Intent intent = new Intent();

			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);

			if (searchView != null) {
				View edit = searchView.getEditText();

				if (edit != null) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
				}
			}
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		REvent evts[];
		boolean requestAllEvents = false;
		super.onCreate(savedInstanceState);

		// Phone layouts are locked to portrait.
		if (!DeviceInfo.isTabletLayout()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		final Bundle bundle = getIntent().getExtras();

		// Without extras, queryCondition stays null unless it is later set from stored events.
		if (bundle != null) {
			cameraCount = bundle.getInt("EVENT_SEARCH_CAMERA_COUNT");
			endTime = bundle.getLong("EVENT_SEARCH_END_TIME_ID");

			queryCondition = REventQueryCondition.create(cameraCount);
			queryCondition.fillCameras();
		}

		evts = PlaybackSearcher.getInstance().getState().getEvents();
		// When the searcher already holds events, they are shown directly instead of opening the
		// query screen.
		requestAllEvents = evts == null || evts.length == 0;

		TextView textView;

		rootLayout2 = new LinearLayout(this);
		rootLayout2.setOrientation(LinearLayout.VERTICAL);
		rootLayout2.setBackgroundColor(Color.rgb(232, 232, 232));
		final LinearLayout controlLayout = new LinearLayout(this);

		textView = new TextView(this);
		textView.setText(getString(R.string.RS_SEARCH) + " : ");
		textView.setTypeface(FontUtils
				.getTypeface(0));
		textView.setTextColor(Color.rgb(108, 108, 108));
		textView.setGravity(Gravity.CENTER);

		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		params.setMargins(DisplayUtils.dipToPixels(10.0F), 0, 0, 0);
		textView.setLayoutParams(params);
		controlLayout.addView(textView);

		searchView = new SearchEditView(this);
		searchView.getEditText().setSingleLine();
		searchView.getEditText().setTypeface(
				FontUtils.getTypeface(0));
		searchView.getEditText().setTextColor(
				ThemeColors.getThemeColor(11212311));
		searchView.getEditText().setBackgroundResource(
				R.drawable.mint_editbox_background);

		params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		searchView.setLayoutParams(params);

		searchView.getEditText().addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0)
					searchView.showClearButton();
				else
					searchView.hideClearButton();

				refreshEventList();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}
		});

		controlLayout.addView(searchView);
		rootLayout2.addView(controlLayout);

		// The button stays hidden until refreshEventList finds at least 100 matches; tapping it
		// shows the dialog and submits the next page.
		nextButton = new Button(this, null, android.R.attr.textAppearanceLarge);
		nextButton.setBackgroundResource(R.drawable.mint_default_btn);
		nextButton.setTextColor(this.getResources().getColorStateList(
				R.color.mint_default_btn_text));
		nextButton.setTypeface(FontUtils
				.getTypeface(1));
		nextButton.setGravity(Gravity.CENTER);
		nextButton.setText(R.string.RS_NEXT);
		nextButton.setClickable(true);
		nextButton.setFocusable(true);
		nextButton.setFocusableInTouchMode(false);
		nextButton.setSingleLine();
		nextButton.setVisibility(View.GONE);
		nextButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showProgressDialog();
				submitCondition();
			}
		});

		FrameLayout.LayoutParams footerParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		footerParams.gravity = Gravity.CENTER;

		footer = new FrameLayout(this);

		footer.setBackgroundColor(ThemeColors
				.getThemeColor(11214200));
		footer.addView(nextButton, footerParams);

		adapter = new EventAdapter();
		listView = new ListView(this);

		// The footer is added before setAdapter; older Android versions reject addFooterView after
		// an adapter is set.
		listView.addFooterView(footer);

		listView.setFooterDividersEnabled(true);
		listView.setDivider(getResources().getDrawable(
				R.drawable.mint_list_divider));
		listView.setDividerHeight(2);
		listView.setBackgroundColor(Color.TRANSPARENT);
		listView.setAdapter(adapter);
		rootLayout2.addView(listView, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		rootLayout2.setBackgroundColor(ThemeColors
				.getThemeColor(11214200));

		setContentView(rootLayout2);

		// A nonzero endTime is used as both end and begin; otherwise both are reset. The query
		// screen then opens under request code 11, without target ids.
		if (requestAllEvents) {
			if (this.endTime != 0) {
				queryCondition.setEnd(DateTimeConverter.longToDateTime(this.endTime));
			} else {
				queryCondition.resetEnd();
			}
			if (this.endTime != 0) {
				queryCondition.setBegin(DateTimeConverter.longToDateTime(this.endTime));
			} else {
				queryCondition.resetBegin();
			}

			final Intent intent = new Intent(this,
					SearchEventQueryActivity.class);

			final Bundle b = new Bundle();

			EventQueryParams params1 = new EventQueryParams();
			params1.flagCount = cameraCount;
			params1.selections = queryCondition.cameras();
			params1.active = reverseOrder;
			params1.startTime = queryCondition.begin();
			params1.enabledOnly = allCameras;
			params1.endTime = queryCondition.end();

			b.putParcelable(EventQueryParams.TAG, params1);

			intent.putExtras(b);
			startActivityForResult(intent, 11);
		} else {
			// Shows the stored events. The searcher's stored query is reused if it exists;
			// otherwise a new condition is built spanning from the last event's date-time (begin)
			// to the first's (end).
			refreshEventList();
			if (evts != null && 0 < evts.length) {
				REventQueryCondition params2 = PlaybackSearcher.getInstance()
						.getState().getEventQuery();
				if (params2 == null) {
					queryCondition = REventQueryCondition.create(cameraCount);
					queryCondition.setEnd(evts[0].dateTime());
					queryCondition.setBegin(evts[evts.length - 1].dateTime());
				} else {
					queryCondition = params2;
				}
				canRefresh = true;
			}

		}
	}

	/**
	 * Looks at the top activity of the current task. If the query screen is on top, it is finished
	 * through request code 11 before this activity is destroyed.
	 */
	@Override
	protected void onDestroy() {
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningTaskInfo> aTasks = am.getRunningTasks(1);
		Iterator<RunningTaskInfo> aIter = aTasks.iterator();
		ComponentName oTopActivity = aIter.next().topActivity;
		if (oTopActivity.getClassName().equals(
				SearchEventQueryActivity.class.getName())) {
			finishActivity(11);
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Item 1000 is the Refresh entry from onPrepareOptionsMenu; it re-sends the current
		// condition unchanged.
		switch (item.getItemId()) {
			case 1000:
				showProgressDialog();
				sendQuery(queryCondition);
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Clearing the menu on each call keeps the Refresh item from being added twice.
		menu.clear();
		if (canRefresh) {
			menu.add(0, 1000, 0, R.string.RS_REFRESH).setIcon(
					R.drawable.common_menu_refresh);
		}

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Finishes the activity when the searcher is neither connected nor connecting, because no
		// query results could arrive.
		if (!PlaybackSearcher.getInstance().isConnected()
				&& !PlaybackSearcher.getInstance().isConnecting()) {
			finish();
		}
	}

}
