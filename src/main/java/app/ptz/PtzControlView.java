/*
 * Builds a directional pad of eight arrow buttons, laid around the edges of an inner container,
 * for sending PTZ movement commands. The constructor creates every button once. resize and
 * applyLayout later swap the button images for the given orientation and size the outer view and
 * the inner container, while hideAnimated and showAnimated fade only the inner container. Each
 * arrow carries a command number from 0 to 7, going clockwise from up-center, and a view id that
 * PtzFlashView.showFeedback recognizes. Click, long-click and touch listeners set on this view are
 * passed on to all eight buttons, so one handler serves the whole pad.
 */
package app.ptz;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.zennenor.android.irasmobilekorea.R;

import app.util.DisplayUtils;

public class PtzControlView extends RelativeLayout {

    /**
     * Arrow buttons, created in buildButtons from the constructor and never replaced; the other
     * methods use them without null checks, so they rely on construction having finished.
     */
    private PtzButton upCenterButton = null;
    private PtzButton upRightButton = null;
    private PtzButton centerRightButton = null;
    private PtzButton downRightButton = null;
    private PtzButton downCenterButton = null;
    private PtzButton downLeftButton = null;
    private PtzButton centerLeftButton = null;
    private PtzButton upLeftButton = null;
    /**
     * Inner layout that owns the eight arrows; sizing, margins, fading and visibility act on it
     * and leave the outer view and its listeners in place.
     */
    private RelativeLayout arrowContainer = null;

    public PtzControlView(Context context) {
        super(context);
        buildButtons(context);
    }

    /**
     * Creates the container and the eight arrows, giving each a command number, a view id and an
     * anchor rule inside the container; for example, up-right gets command 1 and id 11213312 and
     * is pinned to the top and right edges.
     */
    private void buildButtons(Context context) {
        // Orientation is read only once, here; later orientation changes reach the buttons only
        // through the isLandscape argument of applyLayout.
        final boolean isLandscape = DisplayUtils.isLandscape();

        // Landscape selects the live_p_ arrow drawables and portrait the live_l_ ones; applyLayout
        // repeats this same mapping.
        final int UP_CENTER_RES =
                isLandscape ? R.drawable.live_p_ptz_arrow_upc : R.drawable.live_l_ptz_arrow_upc;
        final int UP_RIGHT_RES =
                isLandscape ? R.drawable.live_p_ptz_arrow_upr : R.drawable.live_l_ptz_arrow_upr;
        final int CENTER_RIGHT_RES =
                isLandscape ? R.drawable.live_p_ptz_arrow_cr : R.drawable.live_l_ptz_arrow_cr;
        final int DOWN_RIGHT_RES =
                isLandscape ? R.drawable.live_p_ptz_arrow_downr : R.drawable.live_l_ptz_arrow_downr;
        final int DOWN_CENTER_RES =
                isLandscape ? R.drawable.live_p_ptz_arrow_downc : R.drawable.live_l_ptz_arrow_downc;
        final int DOWN_LEFT_RES =
                isLandscape ? R.drawable.live_p_ptz_arrow_downl : R.drawable.live_l_ptz_arrow_downl;
        final int CENTER_LEFT_RES =
                isLandscape ? R.drawable.live_p_ptz_arrow_cl : R.drawable.live_l_ptz_arrow_cl;
        final int UP_LEFT_RES =
                isLandscape ? R.drawable.live_p_ptz_arrow_upl : R.drawable.live_l_ptz_arrow_upl;

        // getContext() returns the context passed to super, so the container and the buttons share
        // one context.
        arrowContainer = new RelativeLayout(getContext());
        arrowContainer.setId(2749);

        // Makes the container fill this view until applyLayout replaces these params with explicit
        // sizes and margins.
        RelativeLayout.LayoutParams arrowParams =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
        arrowContainer.setLayoutParams(arrowParams);
        // The rule is added after setLayoutParams but to the same object, so it still applies at
        // the next layout pass.
        arrowParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(arrowContainer);

        // Command 0 sits at top center; going clockwise around the pad, each following button's
        // command is one higher.
        upCenterButton = new PtzButton(context);
        upCenterButton.setId(11213311);
        upCenterButton.setPtzCommand(0);
        RelativeLayout.LayoutParams buttonParams =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        buttonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        upCenterButton.setLayoutParams(buttonParams);
        Drawable buttonDrawable = context.getResources().getDrawable(UP_CENTER_RES);
        upCenterButton.setImageDrawable(buttonDrawable);
        // The button is not focusable, even in touch mode, so the first tap fires a click instead
        // of only taking focus.
        upCenterButton.setFocusable(false);
        upCenterButton.setFocusableInTouchMode(false);
        upCenterButton.setClickable(true);
        // A transparent background and zero padding make each WRAP_CONTENT button exactly the size
        // of its arrow image, with nothing drawn around it.
        upCenterButton.setBackgroundColor(Color.TRANSPARENT);
        upCenterButton.setPadding(0, 0, 0, 0);
        // Buttons go into the container rather than this view, so hiding the container hides all
        // of them together.
        arrowContainer.addView(upCenterButton);

        // Command 1, top-right corner.
        upRightButton = new PtzButton(context);
        upRightButton.setId(11213312);
        upRightButton.setPtzCommand(1);
        buttonParams =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        upRightButton.setLayoutParams(buttonParams);
        buttonDrawable = context.getResources().getDrawable(UP_RIGHT_RES);
        upRightButton.setImageDrawable(buttonDrawable);
        upRightButton.setFocusable(false);
        upRightButton.setFocusableInTouchMode(false);
        upRightButton.setClickable(true);
        upRightButton.setBackgroundColor(Color.TRANSPARENT);
        upRightButton.setPadding(0, 0, 0, 0);
        arrowContainer.addView(upRightButton);

        // Command 2, right edge, centered vertically.
        centerRightButton = new PtzButton(context);
        centerRightButton.setId(11213313);
        centerRightButton.setPtzCommand(2);
        buttonParams =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        buttonParams.addRule(RelativeLayout.CENTER_VERTICAL);
        centerRightButton.setLayoutParams(buttonParams);
        buttonDrawable = context.getResources().getDrawable(CENTER_RIGHT_RES);
        centerRightButton.setImageDrawable(buttonDrawable);
        centerRightButton.setFocusable(false);
        centerRightButton.setFocusableInTouchMode(false);
        centerRightButton.setClickable(true);
        centerRightButton.setBackgroundColor(Color.TRANSPARENT);
        centerRightButton.setPadding(0, 0, 0, 0);
        arrowContainer.addView(centerRightButton);

        // Command 3, bottom-right corner.
        downRightButton = new PtzButton(context);
        downRightButton.setId(11213314);
        downRightButton.setPtzCommand(3);
        buttonParams =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        downRightButton.setLayoutParams(buttonParams);
        buttonDrawable = context.getResources().getDrawable(DOWN_RIGHT_RES);
        downRightButton.setImageDrawable(buttonDrawable);
        downRightButton.setFocusable(false);
        downRightButton.setFocusableInTouchMode(false);
        downRightButton.setClickable(true);
        downRightButton.setBackgroundColor(Color.TRANSPARENT);
        downRightButton.setPadding(0, 0, 0, 0);
        arrowContainer.addView(downRightButton);

        // Command 4, bottom center.
        downCenterButton = new PtzButton(context);
        downCenterButton.setId(11213315);
        downCenterButton.setPtzCommand(4);
        buttonParams =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        buttonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        downCenterButton.setLayoutParams(buttonParams);
        buttonDrawable = context.getResources().getDrawable(DOWN_CENTER_RES);
        downCenterButton.setImageDrawable(buttonDrawable);
        downCenterButton.setFocusable(false);
        downCenterButton.setFocusableInTouchMode(false);
        downCenterButton.setClickable(true);
        downCenterButton.setBackgroundColor(Color.TRANSPARENT);
        downCenterButton.setPadding(0, 0, 0, 0);
        arrowContainer.addView(downCenterButton);

        // Command 5, bottom-left corner.
        downLeftButton = new PtzButton(context);
        downLeftButton.setId(11213316);
        downLeftButton.setPtzCommand(5);
        buttonParams =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        downLeftButton.setLayoutParams(buttonParams);
        buttonDrawable = context.getResources().getDrawable(DOWN_LEFT_RES);
        downLeftButton.setImageDrawable(buttonDrawable);
        downLeftButton.setFocusable(false);
        downLeftButton.setFocusableInTouchMode(false);
        downLeftButton.setClickable(true);
        downLeftButton.setBackgroundColor(Color.TRANSPARENT);
        downLeftButton.setPadding(0, 0, 0, 0);
        arrowContainer.addView(downLeftButton);

        // Command 6, left edge, centered vertically.
        centerLeftButton = new PtzButton(context);
        centerLeftButton.setId(11213317);
        centerLeftButton.setPtzCommand(6);
        buttonParams =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        buttonParams.addRule(RelativeLayout.CENTER_VERTICAL);
        centerLeftButton.setLayoutParams(buttonParams);
        buttonDrawable = context.getResources().getDrawable(CENTER_LEFT_RES);
        centerLeftButton.setImageDrawable(buttonDrawable);
        centerLeftButton.setFocusable(false);
        centerLeftButton.setFocusableInTouchMode(false);
        centerLeftButton.setClickable(true);
        centerLeftButton.setBackgroundColor(Color.TRANSPARENT);
        centerLeftButton.setPadding(0, 0, 0, 0);
        arrowContainer.addView(centerLeftButton);

        // Command 7, top-left corner, which closes the clockwise ring next to command 0.
        upLeftButton = new PtzButton(context);
        upLeftButton.setId(11213318);
        upLeftButton.setPtzCommand(7);
        buttonParams =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        upLeftButton.setLayoutParams(buttonParams);
        buttonDrawable = context.getResources().getDrawable(UP_LEFT_RES);
        upLeftButton.setImageDrawable(buttonDrawable);
        upLeftButton.setFocusable(false);
        upLeftButton.setFocusableInTouchMode(false);
        upLeftButton.setClickable(true);
        upLeftButton.setBackgroundColor(Color.TRANSPARENT);
        upLeftButton.setPadding(0, 0, 0, 0);
        arrowContainer.addView(upLeftButton);
    }

    /**
     * Same as applyLayout with all four container margins set to zero; for example, resize(true,
     * 800, 480, 300, 300) centers a 300x300 pad with no offset inside an 800x480 view.
     */
    public void resize(final boolean isLandscape, int parentWidth, int parentHeight,
                       int arrowWidth, int arrowHeight) {
        applyLayout(isLandscape, parentWidth, parentHeight, arrowWidth, arrowHeight, 0, 0, 0, 0);
    }

    /**
     * Always reapplies the arrow images for the orientation, then rebuilds the layout params only
     * when a size or margin differs from the current value, so repeated calls with the same
     * numbers cause no extra layout pass. The four clip values become the container's left, top,
     * right and bottom margins.
     */
    public void applyLayout(final boolean isLandscape, int parentWidth, int parentHeight,
                            int arrowWidth, int arrowHeight, int arrowClipLeft,
                            int arrowClipTop, int arrowClipRight, int arrowClipBottom) {
        final int UP_CENTER_RES =
                isLandscape ? R.drawable.live_p_ptz_arrow_upc : R.drawable.live_l_ptz_arrow_upc;
        final int UP_RIGHT_RES =
                isLandscape ? R.drawable.live_p_ptz_arrow_upr : R.drawable.live_l_ptz_arrow_upr;
        final int CENTER_RIGHT_RES =
                isLandscape ? R.drawable.live_p_ptz_arrow_cr : R.drawable.live_l_ptz_arrow_cr;
        final int DOWN_RIGHT_RES =
                isLandscape ? R.drawable.live_p_ptz_arrow_downr : R.drawable.live_l_ptz_arrow_downr;
        final int DOWN_CENTER_RES =
                isLandscape ? R.drawable.live_p_ptz_arrow_downc : R.drawable.live_l_ptz_arrow_downc;
        final int DOWN_LEFT_RES =
                isLandscape ? R.drawable.live_p_ptz_arrow_downl : R.drawable.live_l_ptz_arrow_downl;
        final int CENTER_LEFT_RES =
                isLandscape ? R.drawable.live_p_ptz_arrow_cl : R.drawable.live_l_ptz_arrow_cl;
        final int UP_LEFT_RES =
                isLandscape ? R.drawable.live_p_ptz_arrow_upl : R.drawable.live_l_ptz_arrow_upl;

        // Images are set on every call, before the size check, so an orientation change with
        // unchanged sizes still switches the drawables.
        upCenterButton.setImageResource(UP_CENTER_RES);
        upRightButton.setImageResource(UP_RIGHT_RES);
        centerRightButton.setImageResource(CENTER_RIGHT_RES);
        downRightButton.setImageResource(DOWN_RIGHT_RES);
        downCenterButton.setImageResource(DOWN_CENTER_RES);
        downLeftButton.setImageResource(DOWN_LEFT_RES);
        centerLeftButton.setImageResource(CENTER_LEFT_RES);
        upLeftButton.setImageResource(UP_LEFT_RES);

        // The cast requires this view to hold RelativeLayout.LayoutParams, as it does once added
        // to a RelativeLayout; with no params set yet, reading width below would fail.
        RelativeLayout.LayoutParams currentParams = (RelativeLayout.LayoutParams) getLayoutParams();
        RelativeLayout.LayoutParams currentArrowParams =
                (RelativeLayout.LayoutParams) arrowContainer.getLayoutParams();

        // isLandscape is not compared, so the container's alignment rules are rebuilt only when
        // one of these eight numbers changes; for example, calling twice with 800x480, 300x300 and
        // zero clips replaces the params only the first time.
        if (currentParams.width != parentWidth
                || currentParams.height != parentHeight
                || currentArrowParams.width != arrowWidth
                || currentArrowParams.height != arrowHeight
                || currentArrowParams.leftMargin != arrowClipLeft
                || currentArrowParams.topMargin != arrowClipTop
                || currentArrowParams.rightMargin != arrowClipRight
                || currentArrowParams.bottomMargin != arrowClipBottom) {

            // Fresh params drop any earlier rules, so the centering and margins below are the only
            // ones in effect.
            RelativeLayout.LayoutParams parentParams =
                    new RelativeLayout.LayoutParams(parentWidth, parentHeight);
            parentParams.setMargins(0, 0, 0, 0);
            // Centers this view in its parent when that parent is a RelativeLayout.
            parentParams.addRule(RelativeLayout.CENTER_IN_PARENT);

            setLayoutParams(parentParams);

            RelativeLayout.LayoutParams arrowParams =
                    new RelativeLayout.LayoutParams(arrowWidth, arrowHeight);
            arrowParams.setMargins(arrowClipLeft, arrowClipTop, arrowClipRight, arrowClipBottom);
            // Landscape centers the pad with the margins applied; portrait pins it to the
            // bottom-right corner, where rightMargin and bottomMargin push it inward.
            if (isLandscape) {
                arrowParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            } else {
                arrowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                arrowParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }

            arrowContainer.setLayoutParams(arrowParams);
            // Asks for a new layout pass so that both new sizes are measured together.
            requestLayout();
        }
    }

    /** Marks the arrow of that PTZ command (0-7) as pressed; any other value clears the marks. */
    public void setSelectedCommand(int ptzCommand) {
        // Array order doesn't matter, because each button is matched by the command stored on it
        // in buildButtons.
        PtzButton[] buttons = { upCenterButton, upRightButton, centerRightButton, downRightButton,
                downCenterButton, downLeftButton, centerLeftButton, upLeftButton };
        for (PtzButton button : buttons) {
            // Every button is set, so the old mark clears in the same pass; for example, 3 selects
            // only downRightButton and deselects the other seven.
            button.setSelected(button.getPtzCommand() == ptzCommand);
        }
    }

    /**
     * Hides the pad at once, with no fade.
     */
    public void hide() {
        hideAnimated(false);
    }

    public void hideAnimated(boolean isAnimated) {
        // If the container is already hidden, only a running animation is cancelled, so a second
        // hide doesn't restart the fade.
        if (arrowContainer.getVisibility() != View.VISIBLE) {
            arrowContainer.clearAnimation();
            return;
        }

        if (isAnimated) {
            // Fades from full to zero opacity over 250 ms.
            Animation outAnimation = new AlphaAnimation(1.0f, 0.0f);
            outAnimation.setDuration(250);
            outAnimation.setAnimationListener(
                    new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {}

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Clearing the finished animation stops the parent from drawing the
                            // now-invisible container.
                            arrowContainer.clearAnimation();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {}
                    });
            arrowContainer.startAnimation(outAnimation);
        } else {
            // Without a fade, any running fade-in is cancelled so the container hides at once.
            arrowContainer.clearAnimation();
        }

        // Visibility changes right after the fade starts; the parent keeps drawing a child that
        // has an animation attached, so the fade still plays before the container disappears.
        arrowContainer.setVisibility(View.INVISIBLE);
    }

    /**
     * Mirrors hideAnimated: it returns early if the pad is already visible; otherwise it forces
     * each arrow visible and, when isAnimated is true, fades the container in over 250 ms.
     */
    public void showAnimated(boolean isAnimated) {
        // If the container is already visible, clearing cancels any fade still running, so the pad
        // jumps to full opacity.
        if (arrowContainer.getVisibility() == View.VISIBLE) {
            arrowContainer.clearAnimation();
            return;
        }

        // Each arrow is set VISIBLE itself, since showing the container does not reveal children
        // whose own visibility differs.
        upCenterButton.setVisibility(View.VISIBLE);
        upRightButton.setVisibility(View.VISIBLE);
        centerRightButton.setVisibility(View.VISIBLE);
        downRightButton.setVisibility(View.VISIBLE);
        downCenterButton.setVisibility(View.VISIBLE);
        downLeftButton.setVisibility(View.VISIBLE);
        centerLeftButton.setVisibility(View.VISIBLE);
        upLeftButton.setVisibility(View.VISIBLE);

        if (isAnimated) {
            // Cancels a fade-out that may still be playing before the fade-in starts.
            arrowContainer.clearAnimation();

            Animation inAnimation = new AlphaAnimation(0.0f, 1.0f);
            inAnimation.setDuration(250);
            inAnimation.setAnimationListener(
                    new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {}

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            arrowContainer.clearAnimation();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {}
                    });
            arrowContainer.startAnimation(inAnimation);
        } else {
            arrowContainer.clearAnimation();
        }

        // This is set after the fade starts; since the container is VISIBLE, the animation draws
        // its alpha rising from 0.
        arrowContainer.setVisibility(View.VISIBLE);
    }

    /**
     * The same listener goes to this view and all eight arrows; the listener can tell them apart
     * by view id or, after a cast, by getPtzCommand. Clickable arrows consume their own taps, so
     * this view's own callback fires for taps outside them.
     */
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        super.setOnClickListener(listener);

        upCenterButton.setOnClickListener(listener);
        upRightButton.setOnClickListener(listener);
        centerRightButton.setOnClickListener(listener);
        downRightButton.setOnClickListener(listener);
        downCenterButton.setOnClickListener(listener);
        downLeftButton.setOnClickListener(listener);
        centerLeftButton.setOnClickListener(listener);
        upLeftButton.setOnClickListener(listener);
    }

    /**
     * Mirrors setOnClickListener for long presses; a listener that returns true stops the click
     * that would otherwise follow.
     */
    @Override
    public void setOnLongClickListener(View.OnLongClickListener listener) {
        super.setOnLongClickListener(listener);

        upCenterButton.setOnLongClickListener(listener);
        upRightButton.setOnLongClickListener(listener);
        centerRightButton.setOnLongClickListener(listener);
        downRightButton.setOnLongClickListener(listener);
        downCenterButton.setOnLongClickListener(listener);
        downLeftButton.setOnLongClickListener(listener);
        centerLeftButton.setOnLongClickListener(listener);
        upLeftButton.setOnLongClickListener(listener);
    }

    /**
     * Unlike the click listeners, this one is also installed on arrowContainer. A touch listener
     * that returns true consumes the event before the view's own handling, so the click and
     * long-click listeners won't fire for events it consumes.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void setOnTouchListener(View.OnTouchListener listener) {
        super.setOnTouchListener(listener);

        upCenterButton.setOnTouchListener(listener);
        upRightButton.setOnTouchListener(listener);
        centerRightButton.setOnTouchListener(listener);
        downRightButton.setOnTouchListener(listener);
        downCenterButton.setOnTouchListener(listener);
        downLeftButton.setOnTouchListener(listener);
        centerLeftButton.setOnTouchListener(listener);
        upLeftButton.setOnTouchListener(listener);
        arrowContainer.setOnTouchListener(listener);
    }
}
