/*
 * A search field: an EditText fills the frame and a clear button sits over its right edge,
 * vertically centred. The button starts invisible. When the field gains focus with text in it the
 * button is shown, and on focus loss it is hidden. Tapping it empties the field; typing alone does
 * not change the button's visibility.
 */
package com.zennenor.android.rasmobile.activity.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.zennenor.android.irasmobilekorea.R;

public class SearchEditView extends FrameLayout {
	private EditText editText;
	private ImageButton clearButton;
	
	public SearchEditView(Context context) {
		super(context);
		
		editText = null;
		clearButton = null;
		
		Resources resources = getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		
		editText = new EditText(context);
		editText.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View arg0, boolean hasFocus) {
				if(hasFocus == true) {
					EditText editText = SearchEditView.this.editText;
					if(editText.getText().length() > 0) {
						showClearButton();
					}
				}else {
					hideClearButton();
				}
			}
		});
		
		int w = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
		int h = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
		this.addView(editText, new FrameLayout.LayoutParams(w,
				h));
		
		ImageButton imageButton = new ImageButton(context);
		imageButton.setBackgroundColor(Color.TRANSPARENT);
		imageButton.setImageResource(R.drawable.mint_btn_clear);
		imageButton.setClickable(true);
		imageButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clearing the text leaves the button visible; only a focus loss or
				// hideClearButton hides it.
				editText.setText("");
			}
		});
		
		LayoutParams params;
		
		w = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
		h = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;		
		params = new FrameLayout.LayoutParams(w, h);
		params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
		// A 4 dp right margin converted to pixels, such as 8 px at density 2.0.
		params.setMargins(0, 0, (int)(metrics.density * 4f), 0);
		this.addView(imageButton, params);
		clearButton = imageButton;
		
		// INVISIBLE rather than GONE, so the button still takes part in layout while hidden.
		clearButton.setVisibility(View.INVISIBLE);
		this.setBackgroundColor(Color.TRANSPARENT);
	}
	
	public void hideClearButton() {
		clearButton.setVisibility(View.INVISIBLE);
	}
	
	public void showClearButton() {
		clearButton.setVisibility(View.VISIBLE);
	}
	
	public EditText getEditText() {
		return editText;
	}
}
