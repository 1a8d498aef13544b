/*
 * Runs one-shot view animations that combine an alpha fade with a translation measured in
 * multiples of the view's own size, always over 500 ms. slideHorizontal and slideVertical work out
 * the start and end values for sliding in or out, then pass them to fadeAndTranslate.
 */
package com.zennenor.android.rasmobile.activity.view;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

/**
 * Fade and slide animations for views.
 */
public class ViewAnimations {

	public static void fadeAndTranslate(View aView, float aAlphaFrom,
			float aAlphaTo, float aXFrom, float aXTo, float aYFrom, float aYTo) {
		// false lets each child keep its own interpolator; the duration set on the set below
		// applies to both children.
		AnimationSet set = new AnimationSet(false);

		Animation alpha = new AlphaAnimation(aAlphaFrom, aAlphaTo);
		set.addAnimation(alpha);

		// RELATIVE_TO_SELF makes each value a fraction of the view's own width for x or height for
		// y, so 1.0 moves the view by one full width.
		Animation translate = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, aXFrom,
				TranslateAnimation.RELATIVE_TO_SELF, aXTo,
				TranslateAnimation.RELATIVE_TO_SELF, aYFrom,
				TranslateAnimation.RELATIVE_TO_SELF, aYTo);
		set.addAnimation(translate);

		set.setDuration(500);
		aView.startAnimation(set);
	}

	public static void slideHorizontal(View aView, boolean aSlideIn,
			int aTranslateXBy) {
		float alphaFrom, alphaTo;
		float xFrom, xTo;

		if (aSlideIn) {
			alphaFrom = 0;
			alphaTo = 1;
			// Sliding in starts aTranslateXBy widths away and ends at the layout position. With 1
			// the view enters from one width to the right; with -1 it enters from the left.
			xFrom = aTranslateXBy * 1.0f;
			xTo = 0;
		} else {
			alphaFrom = 1;
			alphaTo = 0;
			xFrom = 0.0f;
			xTo = aTranslateXBy * 1.0f;
		}

		fadeAndTranslate(aView, /* view */
		alphaFrom, alphaTo, /* alpha */
		xFrom, xTo, /* translate x */
		0, 0); /* translate y */
	}

	public static void slideVertical(View aView, boolean aSlideIn,
			int aTranslateYBy) {
		float alphaFrom, alphaTo;
		float yFrom, yTo;

		// A GONE view keeps alpha 0 from start to end, so nothing becomes visible while the
		// translation runs.
		if (aView.getVisibility() == View.GONE) {
			alphaFrom = 0;
			alphaTo = 0;
		} else {
			if (aSlideIn) {
				alphaFrom = 0;
				alphaTo = 1;
			} else {
				alphaFrom = 1;
				alphaTo = 0;
			}
		}

		if (aSlideIn) {
			// The value is negated, so a positive aTranslateYBy slides in from above and slides
			// out upward; with 1 the view starts one height above its place.
			yFrom = -(aTranslateYBy * 1.0f);
			yTo = 0;
		} else {
			yFrom = 0.0f;
			yTo = -(aTranslateYBy * 1.0f);
		}

		fadeAndTranslate(aView, /* view */
		alphaFrom, alphaTo, /* alpha */
		0, 0, /* translate x */
		yFrom, yTo); /* translate y */
	}

}
