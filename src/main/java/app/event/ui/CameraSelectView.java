/*
 * Builds a grid of numbered toggle buttons for picking cameras, eight to a row, with an All check
 * box on top. The constructor makes each row through createButtonRow, which appends every button
 * to the shared buttons list. It then hides the spare buttons past cameraCount and applies the
 * starting selection. Button clicks go to onClick, which keeps selectedCount and the All box in
 * step, while the All box's listener selects or clears every real button at once.
 */
package app.event.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zennenor.android.irasmobilekorea.R;

import java.util.ArrayList;

import app.color.FontUtils;
import app.color.ThemeColors;
import app.util.DisplayUtils;
import ui.widget.CheckBoxView;

@SuppressLint("ViewConstructor")
public class CameraSelectView extends LinearLayout implements View.OnClickListener {

	private Context context = null;
	private int cameraCount = 0;
	/**
	 * Number of selected buttons among the first cameraCount; the All box is checked when it
	 * equals cameraCount.
	 */
	private int selectedCount = 0;
	private CheckBoxView allCheckBox = null;
	/**
	 * Every created button in label order, spare ones included; index i is labelled i + 1.
	 */
	private ArrayList<Button> buttons = new ArrayList<Button>();
	
	public CameraSelectView(Context context, int cameraCount,
			boolean[] selectedCameraList) {

		super(context);
				
		this.context = context;
		this.cameraCount = cameraCount;

		final Resources resources = getResources();
		final DisplayMetrics metrics = resources.getDisplayMetrics();

		this.setOrientation(LinearLayout.VERTICAL);
		this.setBackgroundColor(ThemeColors.getThemeColor(11212200));

		// Checking All selects every real button and sets the count to cameraCount, which the loop
		// leaves in i; unchecking deselects them and sets the count to zero.
		allCheckBox = new CheckBoxView(context, true, new CheckBoxView.OnCheckListener() {

			@Override
			public void onCheckChanged(boolean isChecked) {
				int i;
				if(isChecked) {
					for(i=0;i<cameraCount;i++) {
						buttons.get(i).setSelected(true);
					}
					selectedCount = i;
				} else {
					for(i=0;i<cameraCount;i++) {
						buttons.get(i).setSelected(false);
					}
					selectedCount = 0;
				}
			}
		});
		
		allCheckBox.setText(resources.getString(R.string.RS_ALL));
		allCheckBox.setTextColor(ThemeColors.getThemeColor(11214112));
		allCheckBox.setTextEndMargin((int)(8.0f * metrics.density));
		allCheckBox.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
		lp.setMargins(0, (int)(8.0f * metrics.density), 0, (int)(8.0f * metrics.density));
		addView(allCheckBox, lp);
		
		int leftCameraCount = cameraCount;
		
		// The do-while always builds at least one row, even for zero cameras. With 10 cameras
		// leftCameraCount goes 10, 2, -6, so two rows and 16 buttons are made.
		do {
			final int MAX_CAMERA_IN_ROW = 8;
			
			LinearLayout rowView = createButtonRow(context, buttons);
			addView(rowView);
			leftCameraCount -= MAX_CAMERA_IN_ROW;
		} while(leftCameraCount > 0);
		
		// Hide the unused buttons at the end of the last row
		int i = buttons.size() + leftCameraCount;

		// A negative leftCameraCount is the number of spare buttons: with 10 cameras i starts at
		// 16 + (-6) = 10, so buttons 10 to 15 become INVISIBLE, which keeps their space so the
		// last row lines up with the others.
		while(i < buttons.size()) {
			buttons.get(i).setVisibility(View.INVISIBLE);
			i++;
		}

		// A null selectedCameraList leaves all true, so every camera starts selected; a non-null
		// list needs at least cameraCount entries.
		boolean all = true;
		
		if(selectedCameraList != null) {
			for(i=0;i<cameraCount;i++) {
				if(!selectedCameraList[i]) {
					all = false;
					break;
				}
			}
		}

		allCheckBox.setChecked(all);

		if(allCheckBox.getChecked()) {
			for(i=0;i<cameraCount;i++) {
				buttons.get(i).setSelected(true);
			}
			selectedCount = cameraCount;
		} else {
			// Each button takes its flag from the list, then the count is rebuilt by scanning the
			// buttons.
			for(i=0;i<cameraCount;i++) {
				Button c = buttons.get(i);
				if(selectedCameraList != null)
					c.setSelected(selectedCameraList[i]);
				else
					c.setSelected(false);
			}

			selectedCount = 0;
			for(i=0;i<cameraCount;i++) {
				if(buttons.get(i).isSelected())
					selectedCount++;
			}
		}
	}

	public boolean isNoneSelected() {

		for(int i = 0 ; i< cameraCount; i++) {
			Button c = buttons.get(i);
			if(c.isSelected()) return false;
		}

		return true;
	}

	public LinearLayout createButtonRow(Context context, ArrayList<Button> buttons) {

		final int MAX_CAMERA_IN_ROW = 8;
		final Resources resources = getResources();
		final DisplayMetrics metrics = resources.getDisplayMetrics();
		// The 32dp matches the two 16dp row margins and the 8dp the two 4dp button margins. On a
		// 1080-pixel screen where dipToPixels(32) is 96 and dipToPixels(8) is 24, each button is
		// (1080 - 96) / 8 - 24 = 99 pixels square.
		final int buttonSize = 
				(DisplayUtils.getScreenWidth() - DisplayUtils.dipToPixels(32))
				/ MAX_CAMERA_IN_ROW - DisplayUtils.dipToPixels(8);
		
		LinearLayout rowView = new LinearLayout(context);

		// Labels continue from the buttons already made, so the second row reads 9 to 16.
		int cameraIndex = buttons.size() + 1;
		
		for(int i = 0; i < MAX_CAMERA_IN_ROW; i++, cameraIndex++) {
			Button b = new Button(context, null, android.R.attr.textAppearanceButton);
			b.setBackgroundResource(R.drawable.mint_default_btn);
			b.setTextColor(getResources().getColorStateList(R.color.mint_default_btn_text));
			b.setClickable(true);
			b.setFocusable(true);
			b.setSingleLine();
			b.setFocusableInTouchMode(false);
			b.setSelected(false);
			b.setTypeface(FontUtils.getTypeface(Typeface.NORMAL));
			b.setGravity(Gravity.CENTER);
			b.setText("" + cameraIndex);
			b.setOnClickListener(this);

			LayoutParams lp = new LayoutParams(buttonSize, buttonSize);

			lp.weight = 1.0f;
			lp.gravity = Gravity.CENTER;
			lp.setMargins(
				(int)(4.0f*metrics.density), 0,
				(int)(4.0f*metrics.density), 0);
			
			b.setPadding(0, 0, 0, 0);
			b.setLayoutParams(lp);
			
			rowView.addView(b);
			buttons.add(b);
		}
		
		LayoutParams rowParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		rowParams.setMargins(
				(int)(16.0f * metrics.density), 0,
				(int)(16.0f * metrics.density), (int)(8.0f * metrics.density));
		rowView.setLayoutParams(rowParams);
		return rowView;
	}

	public boolean [] getSelectedCameraList()
	{
		int i;
		// A fresh array each call, one flag per real camera, read from the buttons.
		boolean selectedCameraList [] = new boolean[cameraCount];
		
		for( i=0;i<cameraCount;i++)
			selectedCameraList[i] = buttons.get(i).isSelected();
		
		return selectedCameraList;
	}
	@Override
	public void onClick(View v) {
		// The count changes before the All box is synced, so the box matches the state after this
		// click.
		boolean isSelected = !v.isSelected();
		if(isSelected)
			selectedCount ++;
		else
			selectedCount --;
		
		allCheckBox.setChecked(selectedCount == cameraCount);
		v.setSelected(isSelected);
	}
	public void setCheckText(String text) {
		if(allCheckBox == null) return;
		allCheckBox.setText(text);
	}
}
