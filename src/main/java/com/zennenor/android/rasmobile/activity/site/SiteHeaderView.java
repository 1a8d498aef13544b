/*
 * Builds a list header row with a favorite button pinned to the right and, to its left, a themed
 * strip holding a sort-direction toggle and a label that shows the registered site count from
 * SiteManager. Clicks go to a HeaderListener. The favorite click reports the current direction
 * without changing it. The arrangement click flips the static arranged flag first, then updates
 * the toggle's highlight, then reports the new value. Because the flag is static, every header
 * shares one direction, and a new header starts out showing the last choice made.
 * refreshRegisteredText rereads the count after the site list changes.
 */
package com.zennenor.android.rasmobile.activity.site;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennenor.android.irasmobilekorea.R;
import com.zennenor.android.rasmobile.activity.view.PushableView;
import com.zennenor.android.rasmobile.activity.view.PushableView.PushableViewParams;
import com.zennenor.android.rasmobile.data.SiteManager;

import app.color.BitmapLoader;
import app.color.FontUtils;
import app.color.ThemeColors;

@SuppressLint("ViewConstructor")
public class SiteHeaderView extends RelativeLayout {
	
	/**
	 * Both callbacks receive isArranged() as it stands once the click has been handled.
	 */
	public interface HeaderListener {
		void onFavoriteChanged(boolean desc);
		void onArrangementChanged(boolean desc);
	}

	// Sort direction shared by all header instances
	private static boolean arranged = true;
	/**
	 * May be null, in which case clicks still update the toggle and flag but notify no one; click
	 * handlers copy it to a local before the null check and call.
	 */
	HeaderListener headerListener = null;
	
	public SiteHeaderView(Context context, HeaderListener listener) {
		super(context);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// The id is assigned before the background so ThemeColors.getThemeColor(getId()) looks up
		// this id rather than the view's default one.
		setId(11211200);
		setOnHeaderListener(listener);
		setBackgroundColor(ThemeColors.getThemeColor(getId()));
		
		PushableView pushFavorite = new PushableView(context);
		PushableViewParams pblParams = new PushableViewParams();
		pblParams.normalImage = BitmapLoader.loadBitmap(R.drawable.list_btn_favorit_n);
		pblParams.pressedImage = BitmapLoader.loadBitmap(R.drawable.list_btn_favorit_f);
		pushFavorite.setPushableViewParams(pblParams);
		// The header strip's LEFT_OF rule refers to this id, so the two must stay in sync.
		pushFavorite.setId(11211216);
		pushFavorite.setBackgroundColor(Color.TRANSPARENT);
		pushFavorite.setClickable(true);
		pushFavorite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HeaderListener listener = headerListener;
				if(listener != null) {
					listener.onFavoriteChanged(isArranged());
				}
			}
		});
		// Sized in dp scaled by density, e.g. at density 2.0 this is 88 by 64 pixels.
		LayoutParams relParams = 
			new LayoutParams(
					(int)(44.0f * metrics.density), (int)(32.0f * metrics.density));
		relParams.setMargins(0, 0, 0, 0);
		relParams.addRule(ALIGN_PARENT_RIGHT, TRUE);
		addView(pushFavorite, relParams);
		
		RelativeLayout layoutHeader = new RelativeLayout(context);
		layoutHeader.setId(11211201);
		layoutHeader.setBackgroundColor(ThemeColors.getThemeColor(layoutHeader.getId()));
		LayoutParams rlParam = 
			new LayoutParams(
				LayoutParams.MATCH_PARENT, ((int)(32.0f * metrics.density) - 2));
		rlParam.setMargins(1, 1, 0, 1);
		rlParam.addRule(ALIGN_PARENT_LEFT, TRUE);
		rlParam.addRule(LEFT_OF, 11211216);
		addView(layoutHeader, rlParam);
		
		final PushableView pushArrange = new PushableView(context);
		pblParams = new PushableViewParams();
		pblParams.position = 1;
		pblParams.orientation = 0;
		pblParams.hasAltImage = true;
		pblParams.normalImage = BitmapLoader.loadBitmap(R.drawable.list_arrow_down_n);
		pblParams.pressedImage = BitmapLoader.loadBitmap(R.drawable.list_arrow_down_p);
		pblParams.altNormalImage = BitmapLoader.loadBitmap(R.drawable.list_arrow_up_n);
		pblParams.altPressedImage = BitmapLoader.loadBitmap(R.drawable.list_arrow_up_p);
		pblParams.hasText = true;
		pblParams.text = getResources().getString(R.string.RS_ARRANGEMENT);
		pblParams.textColor = ThemeColors.getThemeColor(11211213);
		pblParams.textShadowColor = ThemeColors.getThemeColor(11211214);
		pblParams.textSize = FontUtils.getTextSize(11211215);
		pblParams.textSpacing = 11;
		pblParams.imageSpacing = 5;
		pblParams.textMargins = new Rect(0, 0, (int)(16.0f * metrics.density), 0);
		pblParams.width = (int)(128.0f * metrics.density);
		pushArrange.setPushableViewParams(pblParams);
		// Highlight is the inverse of the shared flag, and press() follows each highlight change,
		// both here and in the click handler.
		pushArrange.setHighlighted(!isArranged());
		pushArrange.press();
		pushArrange.setClickable(true);
		pushArrange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag flips before the view and listener are updated, so both see the new
				// value: arranged true, a click makes it false, sets the highlight to true and
				// passes false to onArrangementChanged.
				setArranged(!isArranged());
				pushArrange.setHighlighted(!isArranged());
				pushArrange.press();
				HeaderListener listener = headerListener;
				if(listener != null) {
					listener.onArrangementChanged(isArranged());
				}
			}
		});
		rlParam = 
			new LayoutParams(
					(int)(120.0f * metrics.density), LayoutParams.MATCH_PARENT);
		// The 8dp right margin keeps the toggle off the favorite button's edge.
		rlParam.setMargins(0, 0, (int)(8.0f * metrics.density), 0);
		rlParam.addRule(CENTER_VERTICAL, TRUE);
		rlParam.addRule(ALIGN_PARENT_RIGHT, TRUE);
		layoutHeader.addView(pushArrange, rlParam);
		
		TextView textRegistered = new TextView(context);
		textRegistered.setId(11211211);
        // Text is the RS_REGISTERED string, a space and the count; refreshRegisteredText builds
        // the same format and must be kept in step.
        textRegistered.setText(
    		getResources().getString(R.string.RS_REGISTERED) + " " + 
    		SiteManager.getInstance().getSiteCount());
        // Size and color are looked up by this view's id, so setId must come first.
        textRegistered.setTextSize(FontUtils.getTextSize(textRegistered.getId()));
        textRegistered.setTextColor(ThemeColors.getThemeColor(textRegistered.getId()));
        textRegistered.setTypeface(FontUtils.getTypeface(Typeface.NORMAL));
        textRegistered.setFocusable(true);
        rlParam = 
			new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rlParam.setMargins((int)(12.0f * metrics.density), 0, 0, 0);
		rlParam.addRule(CENTER_VERTICAL, TRUE);
		rlParam.addRule(ALIGN_PARENT_LEFT, TRUE);
		rlParam.addRule(LEFT_OF, 11211215);
		layoutHeader.addView(textRegistered, rlParam);

	}
	
	/**
	 * Static, so it can be read without a header instance and gives the same answer for all of
	 * them.
	 */
	public static boolean isArranged() {
		return arranged;
	}
	
	static void setArranged(boolean value) {
		arranged = value;
	}
	
	/**
	 * Looks the label up by its id and returns silently if no such child exists.
	 */
	public void refreshRegisteredText() {
        TextView textRegistered = 
			(TextView)findViewById(11211211);
        if(textRegistered != null) {
	        textRegistered.setText(
	    		getResources().getString(R.string.RS_REGISTERED) + " " + 
	    		SiteManager.getInstance().getSiteCount());
        }
	}

	/**
	 * Replaces any earlier listener; passing null stops callbacks.
	 */
	public void setOnHeaderListener(HeaderListener listener) {
		headerListener = listener;
	}
}
