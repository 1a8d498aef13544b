/*
 * Draws a horizontally scrolling 24-hour timeline: a row of hour labels 0 to 23 above a row of 24
 * recording cells of equal width. setRecordedTimes shows or hides each cell from a flag array
 * indexed by hour, and a click on a cell reports its hour to the registered
 * RecordedTimeSelectListener. Cells are found and mapped back to hours only through their view
 * ids, a fixed base plus the hour index.
 */
package app.event.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennenor.android.irasmobilekorea.R;
import com.zennenor.android.rasmobile.activity.view.RecordedTimeSelectListener;

import app.color.FontUtils;
import app.color.ThemeColors;

public class TimelineScrollView extends HorizontalScrollView
{
	RecordedTimeSelectListener onTimeSelectListener = null ;
	
	public TimelineScrollView(Context context)
	{
		super(context) ;
		DisplayMetrics dm = getResources().getDisplayMetrics() ;
		
		LinearLayout.LayoutParams linearParam ;
		
		LinearLayout container = new LinearLayout(context) ;
		container.setOrientation(LinearLayout.VERTICAL) ;
		addView(container) ;
		
		// Time Info Group
		LinearLayout timeGroup = new LinearLayout(context);
		timeGroup.setBackgroundColor(Color.TRANSPARENT);
		
		// Recorded Info Group
		LinearLayout recordedGroup = new LinearLayout(context);
		recordedGroup.setBackgroundResource(R.drawable.play_timelap_back);
		
		for ( int loop = 0 ; loop < 24 ; loop ++ )
		{
			TextView timeText = new TextView(context) ;
			// All labels share one id, used as the key for ThemeColors.getThemeColor on the next
			// line.
			timeText.setId(11214511);
			timeText.setTypeface(FontUtils.getTypeface(Typeface.NORMAL)) ;
			timeText.setTextColor(ThemeColors.getThemeColor(timeText.getId())) ;
			timeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			timeText.setGravity(Gravity.BOTTOM);
			timeText.setText(String.format("%d", loop)) ;
			linearParam = new LinearLayout.LayoutParams((int)(44*dm.density), LinearLayout.LayoutParams.WRAP_CONTENT);
			timeGroup.addView(timeText,linearParam) ;
			
			ImageView recorded = new ImageView(context) ;
			// The id is the base plus the hour, so id 1045504 + 5 is the cell for hour 5;
			// setRecordedTimes and cellClickListener both rely on this.
			recorded.setId(1045504+loop);
			recorded.setImageResource(R.drawable.mint_timeline_recorded);
			recorded.setClickable(true);
	        recorded.setFocusable(true);
	        recorded.setFocusableInTouchMode(false);
	        recorded.setScaleType(ImageView.ScaleType.FIT_XY);
	        recorded.setOnClickListener(cellClickListener);
			linearParam = new LinearLayout.LayoutParams((int)(44*dm.density), LinearLayout.LayoutParams.MATCH_PARENT);
			recordedGroup.addView(recorded,linearParam) ;
		}
		
		// 24 cells of 44 dip fill 1056 dip of this 1064 dip width; both rows use the same width
		// and side margins so the labels line up over the cells.
		linearParam = new LinearLayout.LayoutParams((int)(1064*dm.density), LinearLayout.LayoutParams.WRAP_CONTENT);
		linearParam.setMargins((int)(8 * dm.density), 0, (int)(8 * dm.density), 0) ;
		container.addView(timeGroup,linearParam);
		
		linearParam = new LinearLayout.LayoutParams((int)(1064*dm.density), (int)(40*dm.density));
		linearParam.setMargins((int)(8 * dm.density), 0, (int)(8 * dm.density), 0) ;
		container.addView(recordedGroup,linearParam);
	}
	
	public void setOnRecodedTimeSelect(RecordedTimeSelectListener listener)
	{
		onTimeSelectListener = listener ;
	}
	
	public void setRecordedTimes(boolean[] recordedTimes)
	{
		if (recordedTimes == null) return ;
		
		// Entries past index 23 find no cell and are skipped, and a shorter array leaves the
		// remaining cells as they were; INVISIBLE keeps each slot so the cells don't shift.
		for (int loop = 0 ; loop < recordedTimes.length ; loop ++)
		{
			ImageView recorded = (ImageView)findViewById(1045504+loop) ;
			if ( recorded == null ) continue ;
			
			if (recordedTimes[loop])
				recorded.setVisibility(View.VISIBLE);
			else
				recorded.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Java runs field initializers before the constructor body, so this listener already exists
	 * when the constructor attaches it to each cell. Subtracting the base id turns the clicked
	 * cell back into its hour, 0 to 23; clicks are dropped while no listener is set.
	 */
	View.OnClickListener cellClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
        	if ( onTimeSelectListener != null )
        		onTimeSelectListener.onValueChanged(v.getId()-1045504);
        }
    };
}
