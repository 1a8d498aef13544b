/*
 * Displays one event as a list row: a title on the left and, beside it, a column with the date and
 * time above a detail line. setEvent fills the three text views from an event and records its
 * camera, time and list index for the getters. Colors are read from the theme once per class along
 * with inverted copies, which a touch listener swaps in while the row is pressed and swaps back on
 * release or cancel.
 */
package app.event.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennenor.android.redx.EventType;
import com.zennenor.android.redx.REvent;
import com.zennenor.android.redx.util.DateTimeConverter;

import java.util.Date;

import app.color.FontUtils;
import app.color.ThemeColors;
import app.core.AppInfo;
import app.core.OemId;
import app.util.DateTimeFormatter;
import app.util.DisplayUtils;
import app.util.EventTextMapper;

public class EventRowView extends LinearLayout {
	private static final int bgColor = ThemeColors.getThemeColor(11214200);
	private static final int titleColor = ThemeColors.getThemeColor(11214211);
	private static final int timeColor = ThemeColors.getThemeColor(11214212);
	private static final int detailColor = ThemeColors.getThemeColor(11214213);
	/**
	 * The inverted colors are computed once, at class load, from the theme colors above.
	 */
	private static final int invertedBgColor = invertColor(bgColor);
	private static final int invertedTitleColor = invertColor(titleColor);
	private static final int invertedTimeColor = invertColor(timeColor);
	private static final int invertedDetailColor = invertColor(detailColor);

	/**
	 * Keeps the alpha byte and subtracts the RGB part from white: for 0xFF336699 the RGB 0x336699
	 * becomes 0xFFFFFF - 0x336699 = 0xCC9966, giving 0xFFCC9966.
	 */
	public static int invertColor(int color)
	{
		int alpha	= (color & 0xFF000000);
		int rgb		= (color & 0x00FFFFFF);

		rgb = 0x00FFFFFF - rgb;
		return alpha | rgb;
	}

	
	/**
	 * Position supplied by the caller of setEvent and returned by getIndex.
	 */
	private int index;
	private int camera;
	/**
	 * Event time in milliseconds, converted from the event's date time.
	 */
	private long timeMillis;
	
	private TextView titleView;
	private TextView timeView;
	private TextView detailView;

	public int getCamera() {
		return camera;
	}

	public int getIndex() {
		return index;
	}

	public long getTime() {
		return timeMillis;
	}

	public void setEvent(REvent event, int index) {
		this.index = index;
		this.camera = event.camera();
		this.timeMillis = DateTimeConverter.dateTimeToLong(event.dateTime());

		// Only these two OEM ids get the network alarm wording and the 18-unit centred title;
		// every other OEM shows the event name and the mapped label text.
		if(AppInfo.getOemId() == OemId.OEM_ID_SCSKT || 
		   AppInfo.getOemId() == OemId.OEM_ID_IRAS_KOREA)
		{
			// Network alarm user types 100 to 115 build their detail from the network alarm
			// fields; the title is a fixed string for OEM_ID_SCSKT and the event name otherwise.
			if( event.networkAlarmUserType() >= 100 && event.networkAlarmUserType() <= 115 ) {
				if(AppInfo.getOemId() == OemId.OEM_ID_SCSKT)
					titleView.setText("이벤트 발생");
				else
					titleView.setText(EventTextMapper.getEventName(event.type()));

				titleView.setTextSize(18.0f);
				titleView.setGravity(Gravity.CENTER_VERTICAL);

				// The network alarm label is used when non-empty, otherwise the plain event label.
				String label = event.networkAlarmLabel().toString().equals("") ? 
							   event.label().toString() : event.networkAlarmLabel().toString();
				// Holds 0 for NETWORK_ALARM_ON events and 1 for all others, and is passed with the
				// user type to getNetworkAlarmUserName.
				int isNetworkAlarmOn = (event.type() == EventType.NETWORK_ALARM_ON) ? 0 : 1;

				// For user types 111 to 113 the detail is the event label with the network alarm
				// label in parentheses.
				if( event.networkAlarmUserType() >= 111 && event.networkAlarmUserType() <= 113 )
				{
					detailView.setText(event.label().toString() + " (" + 
						event.networkAlarmLabel().toString() + ")");
				}
				else
				{
					String networkAlarmUserName = EventTextMapper.getNetworkAlarmUserName(event.networkAlarmUserType(), isNetworkAlarmOn, AppInfo.getOemId());
					// An empty label leaves just the user name; a label "Door" with user name
					// "Guest" gives "Door (Guest)".
					if(label.equals(""))
						detailView.setText(networkAlarmUserName);
					else
						detailView.setText(label + " (" + networkAlarmUserName + ")");
				}
			}
			else
			{
				titleView.setText(EventTextMapper.getEventName(event.type()));
				titleView.setTextSize(18.0f);
				titleView.setGravity(Gravity.CENTER_VERTICAL);
				detailView.setText(EventTextMapper.getRStringText(event.type(), event.label()));
			}
		}
		else
		{
			titleView.setText(EventTextMapper.getEventName(event.type()));
			detailView.setText(EventTextMapper.getRStringText(event.type(), event.label()));
		}

		Date date = DateTimeConverter.dateTimeToJavaDate(event.dateTime());
		// The date uses the device's date format and the time comes from the shared
		// DateTimeFormatter, joined by two spaces.
		String dateString = 
			DateFormat.getDateFormat(getContext()).format(date) + "  " +
			DateTimeFormatter.getShared().formatTime(event.dateTime().time());
		
		timeView.setText(dateString);
	}
	
	public EventRowView(Context context) {
		super(context);

		titleView = new TextView(context, null, android.R.attr.textAppearanceLarge);
		// Each view id reuses the number passed to ThemeColors for that view's color.
		titleView.setId(11214211);
		titleView.setTypeface(FontUtils.getTypeface(Typeface.NORMAL));
		titleView.setTextColor(titleColor);
		titleView.setPadding(0, 0, 0, 0);
		LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		titleLp.setMargins(DisplayUtils.dipToPixels(18), 0, 0, 0);
		// The title and the content column both have weight 1 in the default horizontal row, so
		// they split the spare width.
		titleLp.weight = 1.0f;
		titleView.setGravity(Gravity.CENTER_VERTICAL);
		titleView.setLayoutParams(titleLp);
		addView(titleView);
		
		LinearLayout.LayoutParams contentLp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		contentLp.setMargins(0, 0, 0, 0);
		contentLp.weight = 1.0f;

		LinearLayout contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(VERTICAL);

		timeView = new TextView(context, null, android.R.attr.textAppearanceSmall);
		timeView.setId(11214212);
		timeView.setTypeface(FontUtils.getTypeface(Typeface.NORMAL));
		timeView.setTextColor(timeColor);
		timeView.setPadding(0, 0, 0, 0);
		LayoutParams timeLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		timeLp.setMargins(0, 0, 0, 0);
		timeView.setLayoutParams(timeLp);
		contentLayout.addView(timeView);
		
		detailView = new TextView(context, null, android.R.attr.textAppearanceSmall);
		detailView.setId(11214213);
		detailView.setTypeface(FontUtils.getTypeface(Typeface.NORMAL));
		detailView.setTextColor(detailColor);
		detailView.setEllipsize(TextUtils.TruncateAt.END);
		detailView.setPadding(0, 0, 0, 0);
		LayoutParams detailLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		detailLp.setMargins(0, 0, 0, 0);
		detailView.setLayoutParams(detailLp);
		contentLayout.addView(detailView);
		
		LinearLayout.LayoutParams contentLayoutLp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		contentLayoutLp.setMargins(DisplayUtils.dipToPixels(18), 0, 0, 0);
		contentLayoutLp.weight = 1.0f;
		contentLayout.setLayoutParams(contentLayoutLp);
		
		addView(contentLayout);
		setClickable(true);
		
		setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// ACTION_DOWN swaps in the inverted colors; UP or CANCEL restores the theme
				// colors.
				if( event.getAction() == MotionEvent.ACTION_DOWN )
				{
					getTitleView(EventRowView.this).setTextColor(getPressedTitleColor());
					getTimeView(EventRowView.this).setTextColor(getPressedTimeColor());
					getDetailView(EventRowView.this).setTextColor(getPressedDetailColor());
					v.setBackgroundColor(getPressedBgColor());
				}
				else if( event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL )
				{
					getTitleView(EventRowView.this).setTextColor(getTitleColor());
					getTimeView(EventRowView.this).setTextColor(getTimeColor());
					getDetailView(EventRowView.this).setTextColor(getDetailColor());
					v.setBackgroundColor(getBgColor());
				}
				else
				{
					return false;
				}

				// Returning false leaves the touch unconsumed, so the row's normal click handling
				// still runs.
				return false;
			}
		});

		setBackgroundColor(bgColor);
	}
	/**
	 * Static accessors used by the anonymous touch listener to reach the row's views and colors.
	 */
	static TextView getTimeView(EventRowView view)
	{
		return view.timeView;
	}
	static TextView getTitleView(EventRowView view)
	{
		return view.titleView;
	}
	static TextView getDetailView(EventRowView view)
	{
		return view.detailView;
	}
	static int getPressedBgColor()
	{
		return invertedBgColor;
	}

	static int getBgColor()
	{
		return bgColor;
	}

	static int getPressedTimeColor()
	{
		return invertedTimeColor;
	}
	
	static int getTimeColor()
	{
		return timeColor;
	}

	static int getPressedTitleColor()
	{
		return invertedTitleColor;
	}

	static int getPressedDetailColor()
	{
		return invertedDetailColor;
	}
	
	static int getDetailColor()
	{
		return detailColor;
	}

	static int getTitleColor()
	{
		return titleColor;
	}
}
