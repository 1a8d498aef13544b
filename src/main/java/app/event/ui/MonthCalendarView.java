/*
 * Shows one month as a six-row, seven-column grid of day cells and lets the user pick one
 * available day. The constructor builds the rows and cells once, and bindDays then rebinds those
 * same cells for a given month. bindDays enables and underlines only in-month days found in the
 * availability set and marks the requested day. Cells are found again by the ids from getCellId,
 * so buildCells and bindDays must derive ids the same way. A click moves the single selection held
 * in selectedView and reports month, year and day to the listener.
 */
package app.event.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.MonthDisplayHelper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import app.util.CalendarUtils;
import app.util.CalendarUtils.WeekUtils;
import app.util.DisplayUtils;

@SuppressLint("ViewConstructor")
public class MonthCalendarView extends LinearLayout {
    public interface DaySelectListener{
        void onDaySelected(int month, int year, int day);
    }
	/**
	 * Receives selections; while it is null, clicks only change the highlight.
	 */
	private DaySelectListener monthListener = null;
	private int month = 0;
	private int year = 0;
	/**
	 * The one selected cell, or null. bindDays resets it and the click listener replaces it.
	 */
	private View selectedView = null;

	public MonthCalendarView(Context context, int month, int year) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(Color.TRANSPARENT);
		this.month = month;
		this.year = year;
		buildCells(context);
	}

	/**
	 * Every cell starts non-clickable and unselected, so bindDays must run before any day can be
	 * picked.
	 */
	private void buildCells(Context context) {
		float weekHeight = getWeekHeight();
		
		int firstDayOfWeek = CalendarUtils.getFirstDayOfWeek();		
		MonthDisplayHelper monthDisplayHelper = new MonthDisplayHelper(month, year - 1, firstDayOfWeek + 1);
		
		// The helper fills leading and trailing cells with digits from neighbouring months, which
		// isWithinCurrentMonth tells apart.
		for (int i = 0; i < 6; i++) {
			int[] digitsForRow = monthDisplayHelper.getDigitsForRow(i);
			ViewGroup layoutRow = new LinearLayout(context);
			for (int j = 0; j < 7; j++) {
				// Column j maps to a weekday counted from firstDayOfWeek: with firstDayOfWeek 1, j
				// = 6 gives (1 + 6) % 7 = 0.
				int dayOfWeek = (firstDayOfWeek + j) % 7;
				boolean isNowMonth = monthDisplayHelper.isWithinCurrentMonth(i, j);
				LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT);			
				cellParams.weight = 1.0f;		
				
				DayCellView cell = new DayCellView(context);
				// The id is keyed by weekday, not by column, so each row holds exactly one cell
				// for each weekday value 0 to 6.
				cell.setId(getCellId(i,dayOfWeek));
				cell.bind(digitsForRow[j], WeekUtils.getDayName(dayOfWeek), isNowMonth, CalendarUtils.isToday(digitsForRow[j], year - 1, month));
				cell.setClickable(false);
				cell.setFocusable(false);
				cell.setFocusableInTouchMode(false);
				cell.setSelected(false);
				cell.setUnderLined(false);
				layoutRow.addView(cell,cellParams);		
			}
			LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, (int)weekHeight);
			rowParams.weight = 1.0f;
			addView(layoutRow, rowParams);
		}
	}
	
	public static float getWeekHeight(){
		// Row height is a fixed fraction of screen height: a 1920-pixel screen gives 1920 / 10.85
		// ≈ 176.96, which becomes 176 once callers cast it to int.
		return DisplayUtils.getScreenHeight() / 10.85f;
	}
	
	// Builds a view id from the row and the day-of-week column
	public int getCellId(int row, int col){
		// The row goes into bits 8 and up and the column into the low byte, under a 0x22 top byte.
		// For example, row 2 and col 3 give 0x22000203, so rows 0–5 and columns 0–6 never collide.
		return (0x22 << 24) + ((byte)row << 8) + (byte)col;
	}
	
	public int getSelectedDay(){
		// Returns -1 when nothing is selected.
		return selectedView != null ? ((DayCellView)selectedView).getDay() : -1;
	}

    public void refreshWeekHeights(){
        float weekHeight = getWeekHeight();
        for (int i=0; i<6; i++){
            // Weekday 0 occurs in every row, so the parent of that cell is the row's layout.
            DayCellView cell = findViewById(getCellId(i,0));
            View week = (ViewGroup)cell.getParent();
            ViewGroup.LayoutParams params = week.getLayoutParams();
            params.height = (int)weekHeight;
            week.setLayoutParams(params);
        }
    }

    public void bindDays(int month, int year, int day, CalendarView.DayAvailability dayAvailability) {
        this.month = month;
        this.year = year;
        int firstDayOfWeek = CalendarUtils.getFirstDayOfWeek();
        MonthDisplayHelper monthDisplayHelper = new MonthDisplayHelper(this.month, this.year - 1, firstDayOfWeek + 1);
        // Cleared first and set again only if the requested day lands on an enabled cell. A day
        // outside the month or outside the availability set therefore leaves no selection.
        selectedView = null;
        for (int i = 0; i < 6; i++) {
            int[] digitsForRow = monthDisplayHelper.getDigitsForRow(i);
            for (int j = 0; j < 7; j++) {
                int dayOfWeek = (firstDayOfWeek + j) % 7;
                boolean isNowMonth = monthDisplayHelper.isWithinCurrentMonth(i, j);
                DayCellView cell =  findViewById(getCellId(i,dayOfWeek));
                if (cell != null) {
                    boolean dayMatchAvailable = false;
                    if (dayAvailability != null) {
                        // With null availability no cell is enabled. Digits from neighbouring
                        // months can match the set, so every flag below also requires isNowMonth.
                        dayMatchAvailable = dayAvailability.getDays().contains(digitsForRow[j]);
                    }
                    boolean isSelected = day == digitsForRow[j];
                    cell.bind(digitsForRow[j], WeekUtils.getDayName(dayOfWeek), isNowMonth, CalendarUtils.isToday(digitsForRow[j], this.year - 1, this.month));
                    cell.setEnabled(isNowMonth && dayMatchAvailable);
                    cell.setClickable(isNowMonth && dayMatchAvailable);
                    cell.setFocusable(isNowMonth && dayMatchAvailable);
                    cell.setSelected(isNowMonth && dayMatchAvailable && isSelected);
                    cell.setUnderLined(isNowMonth && dayMatchAvailable);
                    cell.setOnClickListener(isNowMonth && dayMatchAvailable ? dayClickListener : null);
                    if (isNowMonth && dayMatchAvailable && isSelected) {
                        selectedView = cell;
                    }
                }
            }
        }
    }


	
	private OnClickListener dayClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {			
			if (selectedView != null){
				// Tapping the already-selected cell returns early and fires no callback.
				if (selectedView == v) {
					return;
				} else {
					selectedView.setSelected(false);
					selectedView = null;
				}
			} 

			// v is unselected at this point, so toggling always selects it.
			v.setSelected(!v.isSelected());
			
			selectedView = v;
			
			if (monthListener != null){
				monthListener.onDaySelected(month, year, ((DayCellView)v).getDay());
			}
		}
	};
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// Both orientations change the screen height, so row heights are recomputed from it.
		switch (newConfig.orientation) {
		case Configuration.ORIENTATION_LANDSCAPE:
			refreshWeekHeights();
			break;
		case Configuration.ORIENTATION_PORTRAIT:
			refreshWeekHeights();
			break;
		}
	}

	public void setOnMintCalendarMonthListener(DaySelectListener dayListener){
		this.monthListener = dayListener;
	}
}
