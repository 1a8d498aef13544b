/*
 * Shows a check list of event types for filtering, with an All box on top. Each of 24 rows has a
 * fixed index: toIndex and toEventType map 0 to 22 to specific types and 23 to the catch-all
 * system event row, and EnabledEventSet decides from the connected PlaybackSearcher which rows are
 * shown. Checked rows live in selectedIndices and shown rows in defaultIndices, and the row and
 * All listeners keep these sets and the boxes in step. setEvents loads a selection from event
 * integers and getEvents turns it back into them.
 */
package app.event.ui;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.zennenor.android.irasmobilekorea.R;
import com.zennenor.android.redx.EventType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.TreeSet;

import app.color.ThemeColors;
import app.brilerel.PlaybackSearcher;
import app.util.DisplayUtils;
import app.util.EventTextMapper;
import ui.widget.CheckBoxView;

public class EventFilterView extends LinearLayout {
	/**
	 * Sorted row indices, which also serve as positions in eventItems, so getEvents emits events
	 * in row order.
	 */
	private TreeSet<Integer> selectedIndices = new TreeSet<Integer>();
	/**
	 * Indices of the rows that are shown, filled by createEventItem; the All box acts only on
	 * these.
	 */
	private TreeSet<Integer> defaultIndices = new TreeSet<Integer>();
	private CheckBoxView allCheckBox = null;
	private ArrayList<EventFilterItem> eventItems = new ArrayList<EventFilterItem>();
	
	/**
	 * Must stay the inverse of toEventType and match isIndexEnabled; any type without its own row,
	 * UNKNOWN included, falls into row 23.
	 */
	public static int toIndex(EventType type) {
		switch(type) {
			case ALARM_IN:  			return 0;
			case TEXT_IN:   			return 1;
			case MOTION:   				return 2;
			case VIDEO_LOSS:  			return 3;
			case OBJECT_TRACKER_ON:  	return 4;
			case VIDEO_BLIND_ON:  		return 5;
			case AUDIO_ON:  			return 6;
			case TRIPZONE_ON:   		return 7;
			case TAMPER_ON:   			return 8;
			case FACE_DETECTION_ON:  	return 9;
			case CAMERA_RECORD_BAD_ON:	return 10;
			case CAMERA_FAN_ERROR_ON:  	return 11;
			case VIDEO_ANALYTICS_ON:   	return 12;
			case NETWORK_ALARM_ON:   	return 13;
			case VA_QUEUE_MAX_OBJECT_EXCEED_ON:  		return 14;
			case VA_QUEUE_MAX_WAIT_TIME_EXCEED_ON:		return 15;
			case VA_LOSS_ON:  			return 16;
			case PIR_ON:				return 17;
			case AUTO_TRACKING_ON:		return 18;
			case VA_LINE_CROSSING_ON:	return 19;
			case VA_LOITERING_ON:		return 20;
			case ALARMBOX_LOSS_ON:		return 21;
			case ANPR_ON:				return 22;
		}

		return 23;
	}

	public static EventType toEventType(int index) {
		switch(index) {
			case 0: return EventType.ALARM_IN;
			case 1: return EventType.TEXT_IN;
			case 2: return EventType.MOTION;
			case 3: return EventType.VIDEO_LOSS;
			case 4: return EventType.OBJECT_TRACKER_ON;
			case 5: return EventType.VIDEO_BLIND_ON;
			case 6: return EventType.AUDIO_ON;
			case 7: return EventType.TRIPZONE_ON;
			case 8: return EventType.TAMPER_ON;
			case 9: return EventType.FACE_DETECTION_ON;
			case 10: return EventType.CAMERA_RECORD_BAD_ON;
			case 11: return EventType.CAMERA_FAN_ERROR_ON;
			case 12: return EventType.VIDEO_ANALYTICS_ON;
			case 13: return EventType.NETWORK_ALARM_ON;
			case 14: return EventType.VA_QUEUE_MAX_OBJECT_EXCEED_ON;
			case 15: return EventType.VA_QUEUE_MAX_WAIT_TIME_EXCEED_ON;
			case 16: return EventType.VA_LOSS_ON;		
			case 17: return EventType.PIR_ON;
			case 18: return EventType.AUTO_TRACKING_ON;
			case 19: return EventType.VA_LINE_CROSSING_ON;
			case 20: return EventType.VA_LOITERING_ON;
			case 21: return EventType.ALARMBOX_LOSS_ON;
			case 22: return EventType.ANPR_ON;
			default: return EventType.UNKNOWN;
		}
	}

	/**
	 * Static set of event types the connected searcher reports as supported, shared by every
	 * filter view and rebuilt by load.
	 */
	public static class EnabledEventSet {
		private static HashSet<EventType> enabledEvents = new HashSet<EventType>();

		static void reset() {
			clear();
		}

		/**
		 * With no connected searcher the set stays empty, so only row 23 ends up visible.
		 */
		public static void load() {
			clear();
			if(PlaybackSearcher.getInstance().isConnected()) {
				List<EventType> list = PlaybackSearcher.getInstance().getSupportedEventTypes();
				enabledEvents.addAll(list);
			}
		}

		private static void clear() {
			enabledEvents =  new HashSet<EventType>();
		}

		/**
		 * Index 23 is always enabled; an index outside 0 to 23 never is.
		 */
		public static boolean isIndexEnabled(int index) {
			switch(index) {
			case 0: return isEventEnabled(EventType.ALARM_IN);
			case 1: return isEventEnabled(EventType.TEXT_IN);
			case 2: return isEventEnabled(EventType.MOTION);
			case 3: return isEventEnabled(EventType.VIDEO_LOSS);
			case 4: return isEventEnabled(EventType.OBJECT_TRACKER_ON);
			case 5: return isEventEnabled(EventType.VIDEO_BLIND_ON);
			case 6: return isEventEnabled(EventType.AUDIO_ON);
			case 7: return isEventEnabled(EventType.TRIPZONE_ON);
			case 8: return isEventEnabled(EventType.TAMPER_ON);
			case 9: return isEventEnabled(EventType.FACE_DETECTION_ON);
			case 10: return isEventEnabled(EventType.CAMERA_RECORD_BAD_ON);
			case 11: return isEventEnabled(EventType.CAMERA_FAN_ERROR_ON);
			case 12: return isEventEnabled(EventType.VIDEO_ANALYTICS_ON);
			case 13: return isEventEnabled(EventType.NETWORK_ALARM_ON);
			case 14: return isEventEnabled(EventType.VA_QUEUE_MAX_OBJECT_EXCEED_ON);
			case 15: return isEventEnabled(EventType.VA_QUEUE_MAX_WAIT_TIME_EXCEED_ON);
			case 16: return isEventEnabled(EventType.VA_LOSS_ON);
			case 17: return isEventEnabled(EventType.PIR_ON);
			case 18: return isEventEnabled(EventType.AUTO_TRACKING_ON);
			case 19: return isEventEnabled(EventType.VA_LINE_CROSSING_ON);
			case 20: return isEventEnabled(EventType.VA_LOITERING_ON);
			case 21: return isEventEnabled(EventType.ALARMBOX_LOSS_ON);
			case 22: return isEventEnabled(EventType.ANPR_ON);
			case 23: return true;
			}
			return false;

		}

		public static boolean isEventEnabled(EventType type) {
			return enabledEvents.contains(type);
		}
	}

	private class EventFilterItem extends CheckBoxView {
		private EventType eventType = EventType.UNKNOWN;

		public EventFilterItem(Context context, boolean checked, CheckBoxView.OnCheckListener listener) {
			super(context, checked, listener);
			setFocusableInTouchMode(false);
			setFocusable(true);
			setClickable(true);

			// A click flips the check and then calls the listener itself, so the row's selection
			// update runs on every tap.
			setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean checked = !getChecked();
					setChecked(checked);
					getOnCheckListener().onCheckChanged(checked);
				}
			});
		}


		@Override
		protected int getCheckDrawable(boolean useStateList) {
			// Chooses the image from the current checked state and ignores useStateList.
			return getChecked() ?  R.drawable.common_checkmark  : R.drawable.blanked_check_off;
		}

		public EventType getEventType() {
			return eventType;
		}

		public void setEventType(EventType eventType) {
			this.eventType = eventType;
			// UNKNOWN is what toEventType gives row 23, so that row gets the system event label.
			final String text = (eventType != EventType.UNKNOWN) ? EventTextMapper.getEventName(eventType)
					: getContext().getString(R.string.RS_EVENT_SYSTEM_EVENT);
			setText(text);
		}

	}


	public EventFilterView(Context context) {
		super(context);

		// reset runs before load, though load also starts from a cleared set.
		EnabledEventSet.reset();
		EnabledEventSet.load();

		
		setBackgroundColor(0);
		setClickable(false);
		setFocusable(false);
		setFocusableInTouchMode(false);
		setPadding(0, 0, 0, 0);
		setOrientation(LinearLayout.VERTICAL);

		// The All box must exist before the rows, since each row's listener reads allCheckBox.
		allCheckBox = createAllCheckBox(context);
		addView(allCheckBox);
	
		// Index 23 is the system event entry
		for(int index = 0; index < 24; index++) {
			// Rows are added in index order, which keeps eventItems.get(index) on the row with
			// that index.
			EventFilterItem item = createEventItem(context, index, toEventType(index));
			addView(item);
		}
	}

	protected CheckBoxView createAllCheckBox(Context context) {
		CheckBoxView checkBox = new CheckBoxView(context, false, new CheckBoxView.OnCheckListener() {
			@Override
			public void onCheckChanged(boolean isChecked) {
				// Only shown rows are touched: checking All adds each default index and ticks its
				// row, unchecking removes and unticks them, and a hidden index already selected
				// stays as it is.
				for(Integer index : defaultIndices) {
					TreeSet<Integer> selectedList = selectedIndices;
					if(isChecked) {
						selectedList.add(index);
					} else {
						selectedList.remove(index);
					}
					EventFilterItem item = eventItems.get(index);
					item.setChecked(isChecked);
				}
			}
		});

		
		checkBox.setText(getResources().getString(R.string.RS_ALL));
		checkBox.setTextColor(ThemeColors.getThemeColor(11214112));
		checkBox.setTextEndMargin(DisplayUtils.dipToPixels(8));
		checkBox.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		checkBox.setPadding(0, DisplayUtils.dipToPixels(8), 0, DisplayUtils.dipToPixels(8));

		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
		lp.setMargins(0, 0, 0, 1);
		checkBox.setLayoutParams(lp);

		return checkBox;
	}
	
	protected EventFilterItem createEventItem(Context context, final int index, EventType eventType) {
		final Resources resources = getResources();
		final DisplayMetrics metrics = resources.getDisplayMetrics();
			
		EventFilterItem item = new EventFilterItem(context, false, new CheckBoxView.OnCheckListener() {
			@Override
			public void onCheckChanged(boolean isChecked) {
				if(isChecked) {
					selectedIndices.add(index);
				} else {
					selectedIndices.remove(index);
				}
				// The All box follows the selection size: with 5 shown rows, ticking the fifth
				// makes the count 5 and checks All, and unticking one drops it to 4 and clears
				// All. setChecked is skipped when nothing changes.
				boolean checked = selectedIndices.size() == defaultIndices.size();
				if(checked != allCheckBox.getChecked()) {
					allCheckBox.setChecked(checked);
				}
			}
		});
		
		// The view id equals the row index.
		item.setId(index);
		item.setEventType(eventType);

		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, (int)(64.0f * metrics.density));
		lp.setMargins(0, 0, 0, 1);
		
		item.setLayoutParams(lp);
		eventItems.add(item);

		// Rows the searcher does not report are GONE and left out of defaultIndices, so All never
		// selects them.
		final boolean enabled = EnabledEventSet.isIndexEnabled(index);
		item.setVisibility(enabled ? VISIBLE : GONE);

		if(enabled)
			defaultIndices.add(index);

		return item;
	}


	public List<Integer> getEvents() {
		List<Integer> events = new ArrayList<Integer>();

		// Row 23 expands into every EventType that is both queryable and a system event; any other
		// row gives its own type's integer. With rows 2 and 23 selected, the list holds the motion
		// integer followed by all such system types.
		for(Integer index : selectedIndices) {
			if(index == 23) {
				for(EventType type : EventType.values()) {
					if(type.isQueryable() && type.isSystemEvent()) {
						events.add(type.toInteger());
					}
				}
			} else {
				events.add(eventItems.get(index).getEventType().toInteger());
			}
		}
		return events;
	}
	
	public boolean hasNoSelection() {
		return selectedIndices.isEmpty();
	}

	public void setEvents(List<Integer> events) {
		selectedIndices.clear();

		// Each integer goes through fromInteger and toIndex, so several system event integers all
		// land on row 23 and merge into one entry. An empty list selects every shown row, and
		// events must not be null.
		if(!events.isEmpty()) {
			for(Integer e : events) {
				int index = toIndex(EventType.fromInteger(e));
				selectedIndices.add(index);
				eventItems.get(index).setChecked(true);
			}
		} else {
			for(Integer index : defaultIndices) {
				selectedIndices.add(index);
				eventItems.get(index).setChecked(true);
			}
		}

		// As in the row listener, the All box is set by comparing the two set sizes.
		allCheckBox.setChecked(selectedIndices.size() == defaultIndices.size());
	}
}
