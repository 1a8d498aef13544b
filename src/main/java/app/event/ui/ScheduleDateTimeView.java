/*
 * Builds a two-row form for picking a date and time, with a checkbox that disables both pickers
 * while it is checked. Each button opens a dialog seeded from selectedDateTime, and the dialog
 * result goes through onDateSelected or onTimeSelected, which write into selectedDateTime and
 * relabel the button. setDate and setTime take the same route for values set from code, and
 * callers read the result back through isChecked and getSelectedDateTime.
 */
package app.event.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennenor.android.irasmobilekorea.R;
import com.zennenor.android.redx.RDate;
import com.zennenor.android.redx.RDateTime;
import com.zennenor.android.redx.RTime;

import app.color.FontUtils;
import app.color.ThemeColors;
import app.dialog.DatePickerDialog;
import app.dialog.TimeSelectDialog;
import app.util.DateTimeFormatter;
import app.util.DisplayUtils;
import ui.widget.CheckBoxView;

/**
 * Suppresses the lint warning for a View without the standard (Context, AttributeSet) constructor;
 * with only the (Context, boolean) constructor this view can be created from code but not inflated
 * from XML.
 */
@SuppressLint("ViewConstructor")
public class ScheduleDateTimeView extends LinearLayout
{
	private Context context = null ;
	private boolean	checked = false ;
	
	private TextView titleView = null ;
	private CheckBoxView	checkBox = null ;
	
	private Button dateButton = null ;
	private Button timeButton = null ;
	
	/**
	 * Holds the current choice for both pickers; the field is never reassigned, only changed in
	 * place.
	 */
	private RDateTime selectedDateTime = new RDateTime() ;
	
	public ScheduleDateTimeView(Context context, boolean checked)
	{
		super(context) ;
		this.context = context ;
		this.checked = checked ;
		
		buildViews();
	}
	
	private void buildViews()
	{
		DisplayMetrics dm = getResources().getDisplayMetrics() ;
        
		LinearLayout.LayoutParams param ;
		setOrientation(LinearLayout.VERTICAL) ;
		setBackgroundColor(ThemeColors.getThemeColor(11212200)) ;
		
		{
			LinearLayout row = new LinearLayout(context) ;
			param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dipToPixels(45)) ;
			param.weight = 1 ;
			addView(row,param) ;
			
			titleView = new TextView(context) ;
			// The id is also the key that ThemeColors.getThemeColor uses on the next line to pick
			// the title color.
			titleView.setId(11214111);
			titleView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL) ;
			titleView.setTypeface(FontUtils.getTypeface(Typeface.BOLD)) ;
			titleView.setTextColor(ThemeColors.getThemeColor(titleView.getId())) ;
	        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.5f);
	        
	        param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT) ;
	        param.weight = 1 ;
	        // Margins convert dip to pixels by multiplying by density and truncating; at density
	        // 2.0, 20 dip gives 40 px and 8 dip gives 16 px.
	        param.setMargins((int)(20 * dm.density), (int)(8 * dm.density), 0, (int)(8 * dm.density)) ;
	        row.addView(titleView,param) ;
			
	        // Title and checkbox are both MATCH_PARENT with weight 1, so each ends up with about
	        // half the row. The listener reads dateButton and timeButton when it fires, not when
	        // it is created; those fields are assigned further down this method.
	        checkBox = new CheckBoxView(context,checked,new CheckBoxView.OnCheckListener()
			{
				@Override
				public void onCheckChanged(boolean isChecked)
				{
					// Keeps the field in step so isChecked reports the box state without asking
					// the checkbox.
					checked = isChecked ;
					
					if ( checked )
					{
						// 체크되면 Date/Time 버튼을 Disable 한다
						dateButton.setEnabled(false) ;
						timeButton.setEnabled(false) ;
					} else {
						// 체크가 해제되면 Date/Time 버튼을 Enable 한다
						dateButton.setEnabled(true) ;
						timeButton.setEnabled(true) ;
					}
				}
			}) ;
			checkBox.setTextEndMargin((int)(8 * dm.density)) ;
			checkBox.setTextGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL) ;
			checkBox.setTextColor(ThemeColors.getThemeColor(11214112)) ;
			param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT) ;
			param.weight = 1 ;
			param.gravity = Gravity.RIGHT|Gravity.CENTER_VERTICAL ;
			param.setMargins(0, (int)(8 * dm.density), 0, (int)(8 * dm.density)) ;
			row.addView(checkBox,param) ;
		}
		
		{
			LinearLayout row = new LinearLayout(context) ;
			param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dipToPixels(45)) ;
			param.weight = 1 ;
			addView(row,param) ;
			
			// Button Group
			LinearLayout buttonGroup = new LinearLayout(context) ;
			param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT) ;
			param.weight = 1 ;
			param.setMargins(0, 0, 0, (int)(10 * dm.density)) ;
			row.addView(buttonGroup,param) ;
			
			// Date Button
			dateButton = new Button(context,null,android.R.attr.textAppearanceButton) ;
			dateButton.setBackgroundResource(R.drawable.mint_default_btn);
			dateButton.setTextColor(getResources().getColorStateList(R.color.mint_default_btn_text)) ;
			dateButton.setTypeface(FontUtils.getTypeface(Typeface.NORMAL));
			dateButton.setGravity(Gravity.CENTER) ;
			dateButton.setClickable(true) ;
			dateButton.setFocusable(true) ;
			dateButton.setFocusableInTouchMode(false) ;
			dateButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// The dialog opens on the date currently held in selectedDateTime, and its
					// result comes back through onDateSelected, the same path public callers can
					// use.
					DatePickerDialog dialog = new DatePickerDialog(context,
							selectedDateTime.date().year()
							,selectedDateTime.date().month()
							,selectedDateTime.date().day()
							,getContext().getString(R.string.RS_DONE)
							,new DatePickerDialog.DateSetListener()
							{
								@Override
								public void onDateSet(int year, int monthOfYear, int dayOfMonth)
					            {
									onDateSelected(year,monthOfYear,dayOfMonth) ;
					            }
							}) ;
					
					dialog.show() ;
				}
			}) ;
			// Date and time buttons are both MATCH_PARENT with weight 1 inside the group, so they
			// split it evenly, separated by their 4 dip inner margins.
			param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT) ;
			param.weight = 1 ;
			param.gravity = Gravity.CENTER_VERTICAL ;
			param.setMargins((int)(20 * dm.density), 0, (int)(4 * dm.density), 0) ;
			buttonGroup.addView(dateButton,param) ;
			
			// Time Button
			timeButton = new Button(context,null,android.R.attr.textAppearanceButton) ;
			timeButton.setBackgroundResource(R.drawable.mint_default_btn);
			timeButton.setTextColor(getResources().getColorStateList(R.color.mint_default_btn_text)) ;
			timeButton.setTypeface(FontUtils.getTypeface(Typeface.NORMAL));
			timeButton.setGravity(Gravity.CENTER) ;
			timeButton.setClickable(true) ;
			timeButton.setFocusable(true) ;
			timeButton.setFocusableInTouchMode(false) ;
			timeButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					TimeSelectDialog dialog = new TimeSelectDialog(context
							,selectedDateTime.time().hour()
							,selectedDateTime.time().minute()
							,selectedDateTime.time().second()
							,getContext().getString(R.string.RS_DONE)
							,new TimeSelectDialog.TimeListener()
							{
								@Override
								public void onTimeSet(int hour, int minute,
										int second)
								{
									onTimeSelected(hour,minute,second) ;
								}
							}) ;
					
					dialog.show() ;
				}
			}) ;
			param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT) ;
	        param.setMargins((int)(4 * dm.density), 0, (int)(20 * dm.density), 0) ;
	        param.weight = 1 ;
	        param.gravity = Gravity.CENTER_VERTICAL ;
	        buttonGroup.addView(timeButton,param) ;
	        
	        //Spacer
	        FrameLayout spacer = new FrameLayout(context);
	        spacer.setBackgroundColor(Color.TRANSPARENT);
	        param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT) ;
	        // With both children MATCH_PARENT, LinearLayout shrinks them by weight: in a 400 px
	        // row the 400 px overflow is split 1:3, so the button group gets 400 - 100 = 300 px
	        // and the spacer 400 - 300 = 100 px.
	        param.weight = 3 ;
	        row.addView(spacer,param);
		}
		
		// checked 값에 맞게 Date/Time 버튼을 Enable/Disable 한다
		if ( checkBox.getChecked() )
		{
			dateButton.setEnabled(false) ;
			timeButton.setEnabled(false) ;
		} else {
			dateButton.setEnabled(true) ;
			timeButton.setEnabled(true) ;
		}
	}
	
	/**
	 * getSelectedDateTime returns the live object, so changes a caller makes to it do not update
	 * the button labels.
	 */
	public boolean isChecked() { return checked ; }
	public RDateTime getSelectedDateTime() { return selectedDateTime ; }
	
	/**
	 * Stores the picked date in selectedDateTime before touching the UI, so the value is kept even
	 * when the button is absent; monthOfYear is passed to RDate.set unchanged.
	 */
	public void onDateSelected(int year, int monthOfYear, int dayOfMonth)
	{
		selectedDateTime.date().set(year,monthOfYear,dayOfMonth) ;
		
		if ( dateButton == null ) return ;
		dateButton.setText(DateTimeFormatter.getShared().formatDate(selectedDateTime.date()));
	}
	
	/**
	 * Same pattern as onDateSelected: the time is stored first, then formatted by the shared
	 * DateTimeFormatter; the time button has no label until this method or setTime runs.
	 */
	public void onTimeSelected(int hour, int minute, int second)
	{
		selectedDateTime.time().set(hour, minute, second) ;
		
		if ( timeButton == null ) return ;
		timeButton.setText(DateTimeFormatter.getShared().formatTimeOfDay(selectedDateTime.time(), DateTimeFormatter.getShared().isAvailable()));
	}
	
	public void setCheckText(String text)
	{
		if ( checkBox == null ) return ;
		checkBox.setText(text) ;
	}
	
	/**
	 * Replaces the date part through RDateTime.setDate and relabels the date button, the
	 * counterpart from code of a pick in the dialog.
	 */
	public void setDate(RDate date)
	{
		selectedDateTime.setDate(date) ;
		
		if ( dateButton == null ) return ;
		dateButton.setText(DateTimeFormatter.getShared().formatDate(selectedDateTime.date()));
	}
	
	public void setTime(RTime time)
	{
		selectedDateTime.setTime(time) ;
		
		if ( timeButton == null ) return ;
		timeButton.setText(DateTimeFormatter.getShared().formatTimeOfDay(selectedDateTime.time(), DateTimeFormatter.getShared().isAvailable()));
	}
	
	public void setTitle(String title)
	{
		if ( titleView == null ) return ;
		titleView.setText(title) ;
	}
}
