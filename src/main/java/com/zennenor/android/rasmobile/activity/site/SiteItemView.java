/*
 * Builds one row of a site list as a FrameLayout of PushableView buttons (live, play, edit and an
 * info arrow), each passing its click to an ItemActionListener. The edit button is added only when
 * editing is not restricted, so a row has three or four children. layoutButtons places children
 * through margins and gravity: all but the last get an 80dp slot spread evenly across the width,
 * and the last is pinned right. It runs once in init, when the width is still zero, and again from
 * onLayout whenever the bounds change, which gives the real positions. setNonEditable and
 * setNonSearchable hide the edit and play buttons by id while keeping their space.
 */
package com.zennenor.android.rasmobile.activity.site;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.zennenor.android.irasmobilekorea.R;
import com.zennenor.android.rasmobile.ScreenScaler;
import com.zennenor.android.rasmobile.activity.view.PushableView;
import com.zennenor.android.rasmobile.activity.view.PushableView.PushableViewParams;

import app.core.AppInfo;
import app.core.OemId;
import app.color.BitmapCache;
import app.util.DisplayUtils;

public class SiteItemView extends FrameLayout {
	/**
	 * In dp: 24 on generic or secondary OEMs, otherwise 18; used both as the side inset and as the
	 * width of the last child.
	 */
	private static final int edgePadding = ScreenScaler.OemCapabilities.isGenericOem() || ScreenScaler.OemCapabilities.isSecondaryOem() ? 24 : 18;
	/**
	 * Static, so every row shares one cache of button icons.
	 */
	private static BitmapCache iconFactory = 
		new BitmapCache();
	public interface ItemActionListener {
		void onLiveClick();
		void onPlayClick();
		void onInfoClick();
		void onEditClick();
	}
	/**
	 * May be null; each click handler checks it before calling.
	 */
	ItemActionListener action = null;
	public SiteItemView(Context context, ItemActionListener actionListener) {
		super(context);
		init(context, actionListener);
	}
	
	private void init(Context context, ItemActionListener actionListener) {
		// Same OEM test as edgePadding; when true, every button gets layoutFlags set to
		// Integer.MIN_VALUE.
		final boolean reverseButtonOrder = 
			ScreenScaler.OemCapabilities.isGenericOem() || ScreenScaler.OemCapabilities.isSecondaryOem();
		
		action = actionListener;
		
		FrameLayout.LayoutParams flParams = 
				new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		setPadding(0, DisplayUtils.dipToPixels(4), 0, DisplayUtils.dipToPixels(4));
		setLayoutParams(flParams);
		setBackgroundResource(R.drawable.list_cell_bg);
		setId(11211500);
		
		
		PushableView pushLive = new PushableView(context);
		PushableViewParams pblParams = new PushableViewParams();
		pblParams.orientation = 1;
		if(reverseButtonOrder) {
			pblParams.layoutFlags = Integer.MIN_VALUE;
		}
		pblParams.normalImage = iconFactory.getBitmap(R.drawable.list_cell_btn_live);
		pblParams.hasText = true;
		// One OEM id gets a fixed literal label; all others take it from ScreenScaler.FenStrings.
		pblParams.text = (AppInfo.getOemId() == OemId.OEM_ID_SCSKT ? "실시간" : ScreenScaler.FenStrings.getWatchOrLiveLabel());
		// The same text and shadow colors are repeated on every labelled button, so change them
		// together.
		pblParams.textColor = -1118482;
		pblParams.textShadowColor = -1430537285;
		pushLive.setPushableViewParams(pblParams);
		pushLive.setId(11211511);
		pushLive.setBackgroundColor(Color.TRANSPARENT);
		pushLive.setClickable(true);
		pushLive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(action != null) {
					action.onLiveClick();
				}
			}
		});
		FrameLayout.LayoutParams liveParams =
			new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT, 
					FrameLayout.LayoutParams.WRAP_CONTENT
					);
		addView(pushLive, liveParams);
		
		PushableView pushPlay = new PushableView(context);
		pblParams = new PushableViewParams();
		pblParams.orientation = 1;
		if(reverseButtonOrder) {
			pblParams.layoutFlags = Integer.MIN_VALUE;
		}
		pblParams.normalImage = iconFactory.getBitmap(R.drawable.list_cell_btn_play);
		pblParams.hasText = true;
		pblParams.text = ScreenScaler.FenStrings.getSearchLabel();
		pblParams.textColor = -1118482;
		pblParams.textShadowColor = -1430537285;
		pushPlay.setPushableViewParams(pblParams);
		// setNonSearchable finds this button by this id.
		pushPlay.setId(11211512);
		pushPlay.setBackgroundColor(Color.TRANSPARENT);
		pushPlay.setClickable(true);
		pushPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(action != null) {
					action.onPlayClick();
				}
			}
		});
		FrameLayout.LayoutParams playParams =
			new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT, 
					FrameLayout.LayoutParams.WRAP_CONTENT
					);
		addView(pushPlay, playParams);
		
		// Built and wired even when it is not added below; setNonEditable then finds no view and
		// does nothing.
		PushableView pushEdit = new PushableView(context);
		pblParams = new PushableViewParams();
		pblParams.orientation = 1;
		if(reverseButtonOrder) {
			pblParams.layoutFlags = Integer.MIN_VALUE;
		}
		pblParams.normalImage = iconFactory.getBitmap(R.drawable.list_cell_btn_edit);
		pblParams.hasText = true;
		pblParams.text = context.getString(R.string.RS_EDIT);
		pblParams.textColor = -1118482;
		pblParams.textShadowColor = -1430537285;
		pushEdit.setPushableViewParams(pblParams);
		// setNonEditable finds this button by this id.
		pushEdit.setId(11211514);
		pushEdit.setBackgroundColor(Color.TRANSPARENT);
		pushEdit.setClickable(true);
		pushEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(action != null) {
					action.onEditClick();
				}
			}
		});
		// The edit button is left out where editing is restricted
		if(!ScreenScaler.OemCapabilities.isEditRestricted()) {
			FrameLayout.LayoutParams editParams =
				new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT, 
						FrameLayout.LayoutParams.WRAP_CONTENT
						);
			addView(pushEdit, editParams);
		}
		
		// The info arrow has no text and is added last, so layoutButtons pins it to the right
		// edge.
		PushableView pushInfo = new PushableView(context);
		pblParams = new PushableViewParams();
		pblParams.orientation = 1;
		if(reverseButtonOrder) {
			pblParams.layoutFlags = Integer.MIN_VALUE;
		}
		pblParams.normalImage = iconFactory.getBitmap(R.drawable.list_cell_arrow);
		pushInfo.setPushableViewParams(pblParams);
		pushInfo.setId(11211515);
		pushInfo.setBackgroundColor(Color.TRANSPARENT);
		pushInfo.setClickable(true);
		pushInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(action != null) {
					action.onInfoClick();
				}
			}
		});
		FrameLayout.LayoutParams infoParams =
			new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT, 
					FrameLayout.LayoutParams.WRAP_CONTENT
					);
		addView(pushInfo, infoParams);
		
		// getWidth() is 0 here, so these positions are placeholders until onLayout runs with real
		// bounds.
		layoutButtons();
		
	}
	
	// Spreads all children but the last evenly across the width; the last one is pinned to the right edge.
	protected void layoutButtons(){
		int totalChildren = getChildCount();
		int buttonWidthPx = DisplayUtils.dipToPixels(80);
		int edgePaddingPx = DisplayUtils.dipToPixels(edgePadding);
		// The width left after removing the inset on both sides, e.g. 400 - 2*18 = 364 pixels.
		int buttonSpacingTotal = getWidth() - (edgePaddingPx << 1);
		// Divides by the child count minus one because the last child takes no slot, e.g. 364 / 3
		// = 121 with 1 pixel left over.
		int buttonSpacingIndividual = buttonSpacingTotal / (totalChildren - 1);
		// The first left margin is the inset, plus the division remainder, plus half the slot's
		// spare space, e.g. 18 + 1 + (121 - 80) / 2 = 39.
		int buttonMarginPlacement = 
			edgePaddingPx + 
			(buttonSpacingTotal - ((totalChildren - 1) * buttonSpacingIndividual)) +
			((buttonSpacingIndividual - buttonWidthPx) >> 1);
		for(int cIdx = 0; cIdx < totalChildren; cIdx++) {
			View child = getChildAt(cIdx);
			FrameLayout.LayoutParams lParams = (LayoutParams) child.getLayoutParams();
			lParams.setMargins(0, 0, 0, 0);
			if(cIdx + 1 != totalChildren) {
				lParams.leftMargin = buttonMarginPlacement;
				lParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
				lParams.width = DisplayUtils.dipToPixels(80);
				// Moves forward one full slot, rounded down to even, e.g. 40 + 80 = 120, giving
				// margins 39, 159 and 279.
				buttonMarginPlacement += 
					(((buttonSpacingIndividual - buttonWidthPx) >> 1) << 1) + buttonWidthPx;
			} else {
				lParams.leftMargin = 0;
				lParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
				// The last child is as wide as the inset and sits in it on the right.
				lParams.width = DisplayUtils.dipToPixels(edgePadding);
			}
			child.setLayoutParams(lParams);
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Runs only when the bounds change, because layoutButtons calls setLayoutParams, which
		// asks for another layout pass that would otherwise rerun this without end.
		if(changed) {
			layoutButtons();
		}
		super.onLayout(changed, l, t, r, b);
	}
	
	/**
	 * true hides the edit button with INVISIBLE so the others keep their slots; false shows it
	 * again.
	 */
	public void setNonEditable(boolean editable) {
		View editView = findViewById(11211514);
		if(editView != null) {
			editView.setVisibility(editable ? View.INVISIBLE : View.VISIBLE);
		}
	}
	
	/**
	 * Same as setNonEditable but for the play button: true hides it and keeps its slot.
	 */
	public void setNonSearchable(boolean editable) {
		View playView = findViewById(11211512);
		if(playView != null) {
			playView.setVisibility(editable ? View.INVISIBLE : View.VISIBLE);
		}
	}
	
	@Override
	public void setVisibility(int visibility) {
		
		super.setVisibility(visibility);
	}
}
