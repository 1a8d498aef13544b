/*
 * Static builders for labelled form rows in a LinearLayout. Each row gets an ID, a label and full
 * width, with a 1-pixel bottom margin that leaves a gap below it. Text rows wrap their content,
 * while check rows and edit rows get fixed heights of 64 and 100 dip, converted to pixels through
 * DisplayUtils.
 */
package com.zennenor.android.rasmobile.activity.site;

import android.content.Context;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.util.DisplayUtils;

import ui.widget.CheckBoxView;
import ui.widget.EditTextItem;
import ui.widget.TextItem;

public class SiteViewFactory
{
	public static TextItem createTextRow (Context context, int id, String text)
	{
		final TextItem item = new TextItem (context);
		
		item.setId (id);
		item.setText (text);
		
		final ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Margins are raw pixels, so the gap stays at 1 pixel at every density, unlike the
		// dip-based heights.
		params.setMargins (0, 0, 0, 1);
		item.setLayoutParams (params);
		
		return item;
	}
	
	public static CheckBoxView createCheckRow (Context context, int id, String text, boolean isChecked, CheckBoxView.OnCheckListener listener)
	{
		final CheckBoxView item = new CheckBoxView (context, isChecked, listener);
		
		item.setId (id);
		item.setText (text);
		
		final ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dipToPixels (64.0f));
		params.setMargins (0, 0, 0, 1);
		item.setLayoutParams (params);
		
		return item;
	}
	
	/**
	 * Same as createEditRowFull with plain text input, neither number nor crypto.
	 */
	public static EditTextItem createEditRow (Context context, int id, String text, String hint, TextWatcher watcher)
	{
		return createEditRowFull (context, id, text, hint, false, false, watcher);
	}
	
	public static EditTextItem createEditRowFull (Context context, int id, String text, String hint, boolean isNumber, boolean isCrypto, TextWatcher watcher)
	{
		final EditTextItem item = new EditTextItem (context);
		
		item.setId (id);
		item.setText (text);
		item.setEditTextHint (hint);
		
		// These flags can only switch the modes on. Passing false leaves the EditTextItem defaults
		// untouched.
		if (isNumber)
		{
			item.setEditTextAsNumber (true);
		}
		
		if (isCrypto)
		{
			item.setEditTextAsCrypto (true);
		}
		
		// The watcher is optional, and passing null attaches nothing.
		if (watcher != null)
		{
			item.addEditTextWatcher (watcher);
		}
		
		final ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dipToPixels (100.0f));
		params.setMargins (0, 0, 0, 1);
		item.setLayoutParams (params);
		
		return item;
	}
}
