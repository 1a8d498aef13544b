/*
 * A frame layout that shows an image and optional one-line text, and changes their look while
 * touched. buildViews creates an image view (8193) and a relative layout (8195) holding the text
 * view (8194), all hidden. setPushableViewParams then positions and reveals them from a
 * PushableViewParams. The view listens to its own touches: onTouch maps press and release to a
 * state, and applyState turns that into a bitmap swap or colour filter plus a text colour. The
 * highlighted flag is read only at that point.
 */
package com.zennenor.android.rasmobile.activity.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.color.FontUtils;

public class PushableView extends FrameLayout implements View.OnTouchListener {
	private PushableViewParams viewParams;
	
	public boolean highlighted;
	public boolean pushed;
	
	public PushableView(Context context) {
		super(context);
		
		viewParams = new PushableViewParams();
		
		highlighted = false;
		pushed = false;
		
		buildViews(context);
	}
	
	/**
	 * A state of -1 means pressed, 1 means released, and any other value changes nothing.
	 * viewParams.state picks the mode: 0 swaps bitmaps, 1 tints the image with a colour filter.
	 */
	private void applyState(int state) {		
		if(viewParams.state == 0) {
			Bitmap normalBm = viewParams.normalImage;
			Bitmap pressedBm = viewParams.pressedImage;
			
			// The alternate pair replaces both bitmaps only when it is enabled and the view is
			// highlighted.
			if(viewParams.hasAltImage && highlighted == true) {
				normalBm = viewParams.altNormalImage;
				pressedBm = viewParams.altPressedImage;
			}
			
			ImageView imageView = (ImageView)findViewById(8193);
			if(state == 1) {
				imageView.setImageBitmap(normalBm);
			}else if(state == -1) {
				imageView.setImageBitmap(pressedBm);
			}
		}else if(viewParams.state == 1) {
			ImageView imageView = (ImageView)findViewById(8193);
			if(state == 1) {
				imageView.setColorFilter(viewParams.normalColor);
			}else if(state == -1) {
				imageView.setColorFilter(viewParams.pressedColor);
			}
		}
		
		if(viewParams.hasText == true) {
			TextView textView = (TextView)findViewById(8194);
			if(textView != null) {
				if(state == 1) {
					textView.setTextColor(viewParams.textColor);
				}else if(state == -1) {
					// A pressedTextColor of 0 (transparent) keeps the current colour rather than
					// hiding the text.
					if(viewParams.pressedTextColor != 0) {
						textView.setTextColor(viewParams.pressedTextColor);
					}
				}
			}
		}
	}
	
	/**
	 * The image view and the text container start GONE; nothing shows until setPushableViewParams
	 * makes them visible.
	 */
	protected void buildViews(Context context) {		
		ImageView imageView = new ImageView(context);
		{
			imageView.setId(8193);
			imageView.setVisibility(View.GONE);
			imageView.setPadding(0, 0, 0, 0);
			
			int w = FrameLayout.LayoutParams.WRAP_CONTENT;
			int h = FrameLayout.LayoutParams.WRAP_CONTENT;
			
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h);
			
			this.addView(imageView, params);
		}
		
		RelativeLayout relativeLayout  = new RelativeLayout(context);
		{
			relativeLayout.setId(8195);
			relativeLayout.setBackgroundColor(Color.TRANSPARENT);
			relativeLayout.setVisibility(View.GONE);
			
			int w = FrameLayout.LayoutParams.WRAP_CONTENT;
			int h = FrameLayout.LayoutParams.WRAP_CONTENT;
			
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h);
			
			this.addView(relativeLayout, params);
		}
		
		TextView textView = new TextView(context, null,
				android.R.attr.textAppearanceSmall);
		{
			textView.setId(8194);
			textView.setPadding(0, 0, 0, 0);
			textView.setSingleLine();
			
			int w = RelativeLayout.LayoutParams.WRAP_CONTENT;
			int h = RelativeLayout.LayoutParams.WRAP_CONTENT;
			
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
			
			relativeLayout.addView(textView, params);
		}
		
		this.setOnTouchListener(this);
	}
	
	/**
	 * Stores the bitmap as the normal image and shows it at once. Visibility is left alone, so
	 * before setPushableViewParams runs the image stays hidden.
	 */
	public void setPushableBitmap(Bitmap bitmap) {
		ImageView imageView = (ImageView)findViewById(8193);
		if(imageView != null) {
			viewParams.normalImage = bitmap;
			imageView.setImageBitmap(bitmap);
		}
	}
	
	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}
	
	/**
	 * Applies state 1, which is the released look.
	 */
	public void press() {
		applyState(1);
	}
	
	public PushableViewParams getViewParams() {
		return viewParams;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int state = 0;
		// ACTION_DOWN gives -1 (pressed). UP or CANCEL gives 1, so a cancelled gesture still
		// restores the normal look. Any other action passes 0 and changes nothing.
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			state = -1;
		}else if(MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_CANCEL == event.getAction()) {
			state = 1;
		}
		
		applyState(state);
		
		// Returning false leaves the event unconsumed, so the view's own touch handling, such as
		// click listeners, still runs.
		return false;
	}
	
	public void setPushableViewParams(PushableViewParams pushableViewParams) {
		// A null argument keeps the current params and only applies them again.
		if(pushableViewParams != null) {
			viewParams = pushableViewParams;
		}
		// Vertical orientation forces position 0, which stacks the image and the text.
		if(viewParams.orientation == 1) {
			viewParams.position = 0;
		}
		// The sign bit of layoutFlags turns mirroring on.
		final boolean mirrored = (viewParams.layoutFlags & Integer.MIN_VALUE) != 0;
		// Spacing is in dp: an imageSpacing of 8 at density 2.0 gives a 16 px gap.
		final int imageGap = (int)(viewParams.imageSpacing * getResources().getDisplayMetrics().density);
		
		ImageView imageView = (ImageView)findViewById(8193);
		if(imageView != null) {
			imageView.setImageBitmap(viewParams.normalImage);
			
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)imageView.getLayoutParams();
			if(params == null) {
				int w = LayoutParams.WRAP_CONTENT;
				int h = LayoutParams.WRAP_CONTENT;
				
				params = new LayoutParams(w, h);
			}
			
			int gravity = 0;
			// Position 1 puts image and text side by side: with text, the image goes right (left
			// when mirrored), centred vertically. Any other position stacks them: the image goes
			// to the top (bottom when mirrored), centred horizontally. Without text the image is
			// only centred on one axis.
			gravity |= viewParams.position == 1 ? Gravity.CENTER_VERTICAL : Gravity.CENTER_HORIZONTAL;
			gravity |= viewParams.position == 1 ? (viewParams.hasText == true ? (mirrored ? Gravity.LEFT : Gravity.RIGHT) : 0) : (viewParams.hasText == true ? (mirrored ? Gravity.BOTTOM : Gravity.TOP) : 0);
			params.gravity = gravity;
			if(viewParams.hasText == true) {
				if(viewParams.position == 1) {
					// The gap is padding on the side of the image that faces the text, such as
					// left padding when the image sits on the right.
					imageView.setPadding(mirrored ? 0 : imageGap, 0, mirrored ? imageGap : 0, 0);
				} else {
					imageView.setPadding(0, mirrored ? imageGap : 0, 0, mirrored ? 0 : imageGap);
				}
			}
			
			imageView.setLayoutParams(params);
			imageView.setVisibility(View.VISIBLE);
		}
		
		if(viewParams.hasText == true) {
			TextView textView = (TextView)findViewById(8194);
			if(textView != null) {
				textView.setId(8194);
				textView.setText(viewParams.text);
				
				// A size of 0 or below keeps the size from the small text appearance.
				if(viewParams.textSize > 0f) {
					textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, viewParams.textSize);
				}
				
				textView.setTextColor(viewParams.textColor);
				textView.setTypeface(FontUtils.getTypeface(viewParams.textStyle));
				textView.setSingleLine();
				if(viewParams.textShadowColor != Color.TRANSPARENT) {
					textView.setShadowLayer(1f, 0f, 1f, viewParams.textShadowColor);
				}
				// textSpacing is dp padding added at both ends of the text.
				int textGap = (int)(viewParams.textSpacing * getResources().getDisplayMetrics().density);
				textView.setPadding(textGap, 0, textGap, 0);
				
				if(viewParams.textGravity != 0) {
					textView.setGravity(viewParams.textGravity);
				}
				
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						viewParams.width,
						viewParams.height);
				
				// A rule of 0 adds no rule; the default aligns the text to the parent's left edge.
				if(viewParams.textRule != 0) {
					params.addRule(viewParams.textRule);
				}
				
				if(viewParams.textMargins != null) {
					params.setMargins(
							viewParams.textMargins.left,
							viewParams.textMargins.top,
							viewParams.textMargins.right,
							viewParams.textMargins.bottom);
				}
				
				textView.setLayoutParams(params);
			}
			
			ViewGroup viewGroup = (RelativeLayout)findViewById(8195);
			if(viewGroup != null) {
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)viewGroup.getLayoutParams();
				if(params == null) {
					int w = LayoutParams.WRAP_CONTENT;
					int h = LayoutParams.WRAP_CONTENT;
					
					params = new LayoutParams(w, h);					
				}
				
				// The text group takes the side opposite the image: left (right when mirrored) for
				// position 1, bottom (top when mirrored) otherwise.
				params.gravity = viewParams.position == 1 ? (mirrored ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL : (mirrored ? Gravity.TOP : Gravity.BOTTOM) | Gravity.CENTER_HORIZONTAL;
				
				// With no normal image the image view is hidden and the text goes left, centred
				// vertically, whatever the position or mirroring. This runs only when hasText is
				// set.
				if(viewParams.normalImage == null) {
					ImageView imageView1 = (ImageView)findViewById(8193);
					imageView1.setVisibility(View.GONE);
					
					params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
				}
				
				viewGroup.setLayoutParams(params);
				viewGroup.setVisibility(View.VISIBLE);
			}
		}
	}
	
	public static class PushableViewParams {
		// 0 == image, 1 == color
		public int state = 0;
		/**
		 * 1 places the image beside the text; any other value stacks them.
		 */
		public int position = 0;
		public boolean hasAltImage = false;
		public Bitmap normalImage = null;
		public Bitmap pressedImage = null;
		public Bitmap altNormalImage = null;
		public Bitmap altPressedImage = null;
		public int normalColor = Color.TRANSPARENT;
		public int pressedColor = Color.parseColor("#AA111111");
		public boolean hasText = false;
		public int textColor = Color.TRANSPARENT;	
		public int pressedTextColor = Color.TRANSPARENT;
		public float textSize = 0f;
		public int textStyle = 0;
		public String text = "";
		public int textRule = RelativeLayout.ALIGN_PARENT_LEFT;
		public int textGravity = 0;
		public Rect textMargins = null;

		/**
		 * Layout size of the text view inside its relative layout, not of this view.
		 */
		public int width = LayoutParams.WRAP_CONTENT;
		public int height = LayoutParams.WRAP_CONTENT;

		// 1 (vertical) stacks the image above the text, whatever position says
		public int orientation = 0;
		// Integer.MIN_VALUE mirrors image and text
		public int layoutFlags = 0;
		public int textShadowColor = Color.TRANSPARENT;
		// dp around the text and between image and text
		public int textSpacing = 0;
		public int imageSpacing = 0;
	}
}
