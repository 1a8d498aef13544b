/*
 * A button that keeps its own checked flag and copies it into the view's selected state on every
 * change, so the background drawable can show it.
 */
package com.zennenor.android.rasmobile.activity.view;

import android.content.Context;
import android.widget.Button;

import com.zennenor.android.irasmobilekorea.R;

public class CheckBox2 extends Button {
	private boolean checked = false;

	@SuppressWarnings({ "deprecation" })
	public CheckBox2(Context context) {
		super(context);
		setBackgroundResource(R.drawable.mint_check_box);
	}

	public boolean isChecked() {
		return checked;
	}

	public void toggle() {
		setChecked(!checked);
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
		this.setSelected(checked);
	}
}
