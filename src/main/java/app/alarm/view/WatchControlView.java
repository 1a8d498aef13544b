/*
 * Builds and drives a PTZ control overlay. Inside this layout, a preset toolbar and a control pad
 * sit above a bottom toolbar. A touch-feedback overlay, a PTZ button controller and a compact PTZ
 * launcher are added to a container the caller supplies. Toolbar selections arrive through
 * onItemSelected and onItemDeselected, which toggle panel visibility, track whether PTZ is active
 * and pass command ids to dispatchCommand; that method shows touch feedback and then forwards the
 * ids to the external CommandListener. sendCommand works the other way: it replays a selection by
 * clicking the matching button, or the launcher in portrait, while showWatchControl and
 * updateLayout swap which of this view and the launcher is visible.
 */
package app.alarm.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.zennenor.android.irasmobilekorea.R;
import com.zennenor.android.rasmobile.activity.view.SegmentedButtonBar;
import com.zennenor.android.rasmobile.activity.view.ToolbarButton;
import com.zennenor.android.rasmobile.activity.view.ViewAnimations;
import com.zennenor.android.rasmobile.ScreenScaler.OemCapabilities;
import com.zennenor.android.rasmobile.ScreenScaler.OemFeatures;
import app.ptz.PtzButtonController;
import app.ptz.PtzControlView;
import app.ptz.PtzFlashView;
import app.event.ui.SubToolbar;
import app.ptz.PtzScrollView;
import app.ptz.PtzToolbarView;
import app.util.DisplayUtils;
import command.CommandListener;
import command.ToolbarHost;

@SuppressLint("ViewConstructor")
public class WatchControlView extends RelativeLayout
        implements SegmentedButtonBar.OnToolbarSelectedListener, CommandListener {

    private static final String TAG;
    /**
     * Holds two selection flags and is shared with callers through getSelectionState. It feeds
     * isAnySelected, isShowing and refreshSelection.
     */
    private SelectionState selectionState;
    private WatchToolbar ptzToolbar;
    private PtzScrollView controlPad;
    private SubToolbar presetToolbar;
    private PtzButtonController ptzController;
    /**
     * Lives in the container passed to the constructor, not in this layout; dispatchCommand drives
     * its feedback.
     */
    private PtzFlashView touchOverlay;
    /**
     * True between the selection and deselection of item 11213113. While true,
     * setToolbarVisible(isPtzInactive()) keeps the toolbars hidden.
     */
    private boolean ptzActive;
    /**
     * Once lockLayout sets this, setToolbarVisible does nothing; nothing in this file clears it.
     */
    private boolean locked;
    private CommandListener listener;
    /**
     * When true, updateLayout and showWatchControl only hide this view. create always passes
     * false.
     */
    private final boolean alwaysHidden;
    /**
     * Compact launcher added to the container. It appears instead of this view when updateLayout
     * runs and the toolbar's PTZ button is enabled.
     */
    private PtzToolbarView ptzLauncher;

    static {
        // Log tag for the always-hidden messages.
        TAG = "b";
    }

    /**
     * Private, so create is the only way in. Children are built in a fixed order, and three of
     * them go into the external container rather than into this layout.
     */
    private WatchControlView(Context context, CommandListener commandListener, RelativeLayout container, ToolbarHost host, boolean hidden) {
        super(context);
        this.selectionState = new SelectionState();
        this.ptzToolbar = null;
        this.controlPad = null;
        this.presetToolbar = null;
        this.ptzController = null;
        this.touchOverlay = null;
        this.ptzActive = false;
        this.locked = false;
        this.ptzLauncher = null;
        this.alwaysHidden = hidden;
        this.listener = commandListener;
        setBackgroundColor(Color.TRANSPARENT);
        // The values -1 and -2 are MATCH_PARENT and WRAP_CONTENT. Rule 2 is RelativeLayout.ABOVE,
        // which places this view above id 11213100, the toolbar added later; RelativeLayout
        // resolves the rule at layout time, so the toolbar need not exist yet.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -2);
        params.addRule(2, 11213100);
        this.presetToolbar = new SubToolbar(context);
        this.presetToolbar.setId(11213200);
        this.presetToolbar.setOnToolbarSelectedListener(this);
        // Value 4 is INVISIBLE: the preset toolbar is hidden but still takes up layout space until
        // item 11213110 is selected.
        this.presetToolbar.setVisibility(4);
        addView(this.presetToolbar, params);
        RelativeLayout.LayoutParams rules = new RelativeLayout.LayoutParams(-1, -2);
        rules.addRule(2, 11213100);
        this.controlPad = new PtzScrollView(context);
        this.controlPad.setOnToolbarSelectedListener(this);
        this.controlPad.setId(11213300);
        this.controlPad.setVisibility(4);
        addView(this.controlPad, rules);
        RelativeLayout.LayoutParams rules2 = new RelativeLayout.LayoutParams(-1, -2);
        // Rule 12 is ALIGN_PARENT_BOTTOM, which pins the main toolbar to the bottom of this view.
        rules2.addRule(12);
        this.ptzToolbar = new WatchToolbar(context);
        this.ptzToolbar.setId(11213100);
        this.ptzToolbar.setOnToolbarSelectedListener(this);
        this.ptzToolbar.getId();
        addView(this.ptzToolbar, rules2);
        RelativeLayout.LayoutParams rules3 = new RelativeLayout.LayoutParams(-2, -2);
        // Rule 13 is CENTER_IN_PARENT. The overlay takes no clicks and no focus, so touches reach
        // the views beneath it.
        rules3.addRule(13);
        this.touchOverlay = new PtzFlashView(context);
        this.touchOverlay.setClickable(false);
        this.touchOverlay.setFocusable(false);
        this.touchOverlay.setFocusableInTouchMode(false);
        container.addView(this.touchOverlay, rules3);
        // Full width, with a height equal to the screen's shorter side, centred in the container.
        RelativeLayout.LayoutParams rules4 = new RelativeLayout.LayoutParams(-1, getScreenHeight());
        rules4.addRule(13);
        this.ptzController = new PtzButtonController(context, this, host);
        // Stays disabled until setEptzMode turns on auto repeat or keep-visible.
        this.ptzController.setEnabled(false);
        container.addView(this.ptzController.getView(), rules4);
        // Lets the launcher read and drive the same buttons as the full toolbar. Each PtzFunction
        // maps to one control-pad button or to the toolbar's PTZ button; values without a case do
        // nothing or report false.
        PtzToolbarView.PtzToolbarListener listener = new PtzToolbarView.PtzToolbarListener() {
            @Override
            public void setFunctionState(PtzToolbarView.PtzFunction what, boolean state) {
                ToolbarButton target;
                switch (what) {
                    case Arrow:
                        target = WatchControlView.getControlPad(WatchControlView.this).getDirectionButton();
                        break;
                    case Preset:
                        target = WatchControlView.getControlPad(WatchControlView.this).getPresetButton();
                        break;
                    case AutoFocus:
                        target = WatchControlView.getControlPad(WatchControlView.this).getAutoFocusButton();
                        break;
                    case AbsoluteMove:
                        target = WatchControlView.getControlPad(WatchControlView.this).getAbsoluteMoveButton();
                        break;
                    case ZoomIn:
                        target = WatchControlView.getControlPad(WatchControlView.this).getZoomInButton();
                        break;
                    case ZoomOut:
                        target = WatchControlView.getControlPad(WatchControlView.this).getZoomOutButton();
                        break;
                    case FocusNear:
                        target = WatchControlView.getControlPad(WatchControlView.this).getFocusInButton();
                        break;
                    case FocusFar:
                        target = WatchControlView.getControlPad(WatchControlView.this).getFocusOutButton();
                        break;
                    case IrisOpen:
                        target = WatchControlView.getControlPad(WatchControlView.this).getIrisOpenButton();
                        break;
                    case IrisClose:
                        target = WatchControlView.getControlPad(WatchControlView.this).getIrisCloseButton();
                        break;
                    case PtzToolbar:
                        target = WatchControlView.getPtzToolbar(WatchControlView.this).getPtzButton();
                        break;
                    default:
                        return;
                }
                // Only mirrors the selected state; no click handler runs.
                target.setSelected(state);
            }

            @Override
            public boolean isFunctionSelected(PtzToolbarView.PtzFunction what) {
                View target;
                switch (what) {
                    case Arrow:
                        target = WatchControlView.getControlPad(WatchControlView.this).getDirectionButton();
                        break;
                    case Preset:
                        target = WatchControlView.getControlPad(WatchControlView.this).getPresetButton();
                        break;
                    case AutoFocus:
                        target = WatchControlView.getControlPad(WatchControlView.this).getAutoFocusButton();
                        break;
                    case AbsoluteMove:
                        target = WatchControlView.getControlPad(WatchControlView.this).getAbsoluteMoveButton();
                        break;
                    case ZoomIn:
                        target = WatchControlView.getControlPad(WatchControlView.this).getZoomInButton();
                        break;
                    case ZoomOut:
                        target = WatchControlView.getControlPad(WatchControlView.this).getZoomOutButton();
                        break;
                    case FocusNear:
                        target = WatchControlView.getControlPad(WatchControlView.this).getFocusInButton();
                        break;
                    case FocusFar:
                        target = WatchControlView.getControlPad(WatchControlView.this).getFocusOutButton();
                        break;
                    case IrisOpen:
                        target = WatchControlView.getControlPad(WatchControlView.this).getIrisOpenButton();
                        break;
                    case IrisClose:
                        target = WatchControlView.getControlPad(WatchControlView.this).getIrisCloseButton();
                        break;
                    case PtzToolbar:
                        target = WatchControlView.getPtzToolbar(WatchControlView.this).getPtzButton();
                        break;
                    default:
                        return false;
                }
                return target.isSelected();
            }

            @Override
            public boolean isFunctionEnabled(PtzToolbarView.PtzFunction what) {
                View target;
                switch (what) {
                    case Arrow:
                        target = WatchControlView.getControlPad(WatchControlView.this).getDirectionButton();
                        break;
                    case Preset:
                        target = WatchControlView.getControlPad(WatchControlView.this).getPresetButton();
                        break;
                    case AutoFocus:
                        target = WatchControlView.getControlPad(WatchControlView.this).getAutoFocusButton();
                        break;
                    case AbsoluteMove:
                        target = WatchControlView.getControlPad(WatchControlView.this).getAbsoluteMoveButton();
                        break;
                    case ZoomIn:
                        target = WatchControlView.getControlPad(WatchControlView.this).getZoomInButton();
                        break;
                    case ZoomOut:
                        target = WatchControlView.getControlPad(WatchControlView.this).getZoomOutButton();
                        break;
                    case FocusNear:
                        target = WatchControlView.getControlPad(WatchControlView.this).getFocusInButton();
                        break;
                    case FocusFar:
                        target = WatchControlView.getControlPad(WatchControlView.this).getFocusOutButton();
                        break;
                    case IrisOpen:
                        target = WatchControlView.getControlPad(WatchControlView.this).getIrisOpenButton();
                        break;
                    case IrisClose:
                        target = WatchControlView.getControlPad(WatchControlView.this).getIrisCloseButton();
                        break;
                    case PtzToolbar:
                        target = WatchControlView.getPtzToolbar(WatchControlView.this).getPtzButton();
                        break;
                    default:
                        return false;
                }
                return target.isEnabled();
            }

            @Override
            public void dispatchFunction(PtzToolbarView.PtzFunction what) {
                View target;
                switch (what) {
                    case Arrow:
                        target = WatchControlView.getControlPad(WatchControlView.this).getDirectionButton();
                        break;
                    case Preset:
                        target = WatchControlView.getControlPad(WatchControlView.this).getPresetButton();
                        break;
                    case AutoFocus:
                        target = WatchControlView.getControlPad(WatchControlView.this).getAutoFocusButton();
                        break;
                    case AbsoluteMove:
                        target = WatchControlView.getControlPad(WatchControlView.this).getAbsoluteMoveButton();
                        break;
                    case ZoomIn:
                        target = WatchControlView.getControlPad(WatchControlView.this).getZoomInButton();
                        break;
                    case ZoomOut:
                        target = WatchControlView.getControlPad(WatchControlView.this).getZoomOutButton();
                        break;
                    case FocusNear:
                        target = WatchControlView.getControlPad(WatchControlView.this).getFocusInButton();
                        break;
                    case FocusFar:
                        target = WatchControlView.getControlPad(WatchControlView.this).getFocusOutButton();
                        break;
                    case IrisOpen:
                        target = WatchControlView.getControlPad(WatchControlView.this).getIrisOpenButton();
                        break;
                    case IrisClose:
                        target = WatchControlView.getControlPad(WatchControlView.this).getIrisCloseButton();
                        break;
                    case PtzToolbar:
                        target = WatchControlView.getPtzToolbar(WatchControlView.this).getPtzButton();
                        break;
                    default:
                        return;
                }
                // Simulates a tap, so the launcher goes through the same click path as the real
                // button.
                target.performClick();
            }

            @Override
            public boolean isMoving() {
                // Answers from the controller's auto-repeat flag.
                return WatchControlView.getController(WatchControlView.this).isAutoRepeat();
            }
        };
        this.ptzLauncher = new PtzToolbarView(context, listener);
        // Value 8 is GONE; setPtzButtonVisible and updateLayout decide when the launcher appears.
        this.ptzLauncher.setVisibility(8);
        container.addView(this.ptzLauncher);
        // Starts with every toolbar feature disabled and hidden, so the callers' setters alone
        // decide what appears.
        setPtzEnabled(false);
        setToolbarVisible(false);
        setFocusEnabled(false);
        setPanelEnabled(false);
        setPtzButtonVisible(false, false);
        setPtzToolbarEnabled(false);
        // In landscape the full control view shows at once; otherwise updateLayout hides it and
        // may show the launcher.
        if (DisplayUtils.isLandscape()) {
            showWatchControl();
        } else {
            updateLayout();
        }
    }

    /**
     * Static accessors the anonymous listener above uses to reach private fields.
     */
    static PtzScrollView getControlPad(WatchControlView watchControlView) {
        return watchControlView.controlPad;
    }

    static WatchToolbar getPtzToolbar(WatchControlView watchControlView) {
        return watchControlView.ptzToolbar;
    }

    static PtzButtonController getController(WatchControlView watchControlView) {
        return watchControlView.ptzController;
    }

    /**
     * A selection counts when either flag is set. Because the two flags are independent, clearing
     * one leaves the other in effect. Every access locks the instance, so isSelected reads both
     * flags under one lock.
     */
    public static class SelectionState {
        private boolean held;
        private boolean latched;

        public SelectionState() {
            this.held = false;
            this.latched = false;
        }

        public boolean isSelected() {
            boolean z;
            synchronized (this) {
                z = this.held || this.latched;
            }
            return z;
        }

        public void reset() {
            synchronized (this) {
                this.held = false;
                this.latched = false;
            }
        }

        public void setHeld(boolean set) {
            synchronized (this) {
                this.held = set;
            }
        }

        public void setLatched(boolean set) {
            synchronized (this) {
                this.latched = set;
            }
        }
    }

    // Returns the shorter side of the screen.
    private static int getScreenHeight() {
        boolean z;
        int w = DisplayUtils.getScreenWidth();
        int h = DisplayUtils.getScreenHeight();
        // z is true when the width is at most the height; multiplying both sides by 4 does not
        // change the comparison. For example, 1080x1920 gives z true and returns 1080*4/4 = 1080,
        // while 1920x1080 gives z false, sets w to 1080 and returns 1080.
        if (w * 4 <= h * 4) {
            z = true;
        } else {
            z = false;
        }
        if (!z) {
            w = h;
        }
        if (z) {
            return (w * 4) / 4;
        }
        return w;
    }

    public static int getFixedHeight() {
        // Constant height, independent of screen size and density.
        return 52;
    }

    public static final WatchControlView create(Context context, CommandListener listener,
            RelativeLayout container, ToolbarHost host) {
        // Always builds a view that can be shown, because alwaysHidden is false.
        return new WatchControlView(context, listener, container, host, false);
    }

    /**
     * Clears any running panel animations, hides this view, and shows the launcher (0 is VISIBLE,
     * 8 is GONE) only if the toolbar's PTZ button is enabled.
     */
    public void updateLayout() {
        if (this.alwaysHidden) {
            setVisibility(View.GONE);
            Log.i(TAG, "WatchControlView is always hidden!");
            return;
        }
        this.presetToolbar.clearAnimation();
        this.controlPad.clearAnimation();
        setVisibility(View.GONE);
        this.ptzLauncher.setVisibility(this.ptzToolbar.getPtzButton().isEnabled() ? 0 : 8);
    }

    /**
     * The inverse of ptzActive. It is passed straight to setToolbarVisible, so the toolbars show
     * only while PTZ mode is off.
     */
    public boolean isPtzInactive() {
        return !this.ptzActive;
    }

    public boolean isToolbarEnabled() {
        return this.ptzToolbar.isToolbarEnabled();
    }

    public boolean isAnySelected() {
        return this.selectionState.isSelected();
    }

    /**
     * A visible preset toolbar (0 is VISIBLE), active PTZ, or either selection flag counts as
     * showing.
     */
    public boolean isShowing() {
        return this.presetToolbar.getVisibility() == 0 || this.ptzActive
                || this.selectionState.isSelected();
    }

    /**
     * Counterpart of updateLayout: it shows this view and always hides the launcher, so the two
     * are not visible together after this call.
     */
    public void showWatchControl() {
        if (this.alwaysHidden) {
            setVisibility(View.GONE);
            Log.i(TAG, "WatchControlView is always hidden!");
            return;
        }
        this.presetToolbar.clearAnimation();
        this.controlPad.clearAnimation();
        setVisibility(View.VISIBLE);
        this.ptzLauncher.setVisibility(View.GONE);
    }

    /**
     * Fading in takes alpha from 0 to 1 and the offset from 1 to 0; fading out reverses both.
     */
    public void animateView(View animTarget, boolean in) {
        float fadeFrom = in ? 0.0f : 1.0f;
        float fadeTo = in ? 1.0f : 0.0f;
        float translateFrom = in ? 1.0f : 0.0f;
        float translateTo = in ? 0.0f : 1.0f;
        // The offset is zeroed, leaving a pure fade, unless the init OEM flag is set or the device
        // is neither generic nor HD pro. layoutForOrientation tests the same condition.
        if (!(OemFeatures.isInitOem() || (!OemCapabilities.isGenericOem() && !OemCapabilities.isHdpro()))) {
            translateFrom = 0.0f;
            translateTo = 0.0f;
        }
        ViewAnimations.fadeAndTranslate(animTarget, fadeFrom, fadeTo, 0.0f, 0.0f, translateFrom, translateTo);
    }

    /**
     * Replays the current state by priority. Active PTZ comes first (repeat mode picks 11213310,
     * otherwise 11213113), then a selection flag (11213112), then a visible preset toolbar
     * (11213110); if none applies, nothing is sent. For example, active PTZ with repeat mode off
     * sends 11213113, which sendCommand turns into a toolbar or launcher click.
     */
    public void refreshSelection() {
        int currentSelection = -1;
        if (this.ptzActive) {
            currentSelection = this.ptzController.isRepeatMode() ? 11213310 : 11213113;
        } else if (this.selectionState.isSelected()) {
            currentSelection = 11213112;
        } else if (this.presetToolbar.getVisibility() == 0) {
            currentSelection = 11213110;
        }
        if (currentSelection != -1) {
            sendCommand(currentSelection);
        }
    }

    @Override
    public void onItemSelected(int item) {
        // Any exception raised in the handling is logged at verbose level with the item id and
        // swallowed, so it never propagates to the toolbar that called this.
        try {
            switch (item) {
                case 11213110:
                    // Shows the preset toolbar and fades it in; no command is forwarded.
                    this.presetToolbar.setVisibility(0);
                    animateView(this.presetToolbar, true);
                    return;
                case 11213111:
                case 11213112:
                    dispatchCommand(item, null);
                    return;
                case 11213113:
                    // Set before setToolbarVisible, so isPtzInactive returns false and the
                    // toolbars hide while the control pad and controller appear.
                    this.ptzActive = true;
                    setToolbarVisible(isPtzInactive());
                    this.controlPad.setVisibility(View.VISIBLE);
                    animateView(this.controlPad, true);
                    this.ptzController.setVisibility(View.VISIBLE);
                    dispatchCommand(item, null);
                    return;
                case 11213114:
                case 11213330:
                    dispatchCommand(item, null);
                    return;
                // A preset pick forwards its command and then closes the preset toolbar if it is
                // open. If the toolbar is already hidden, only a leftover animation is cleared.
                case 11213210:
                case 11213211:
                case 11213212:
                case 11213213:
                    dispatchCommand(item, null);
                    if (this.presetToolbar.getVisibility() == 0) {
                        this.presetToolbar.setVisibility(4);
                        animateView(this.presetToolbar, false);
                        return;
                    }
                    this.presetToolbar.clearAnimation();
                    return;
                case 11213310:
                    // Turns on repeat touch without forwarding a command; deselecting this item
                    // turns drag touch on instead.
                    this.ptzController.enableRepeatTouch(true);
                    return;
                case 11213331:
                case 11213332:
                case 11213333:
                case 11213334:
                case 11213335:
                case 11213336:
                case 11213337:
                case 11213339:
                    dispatchCommand(item, null);
                    return;
                default:
                    return;
            }
        } catch (Exception exceptionCaught) {
            Log.v("Exception selected", exceptionCaught.toString() + " : " + item);
        }
    }

    @Override
    public void onItemDeselected(int item) {
        try {
            switch (item) {
                case 11213110:
                    this.presetToolbar.setVisibility(4);
                    animateView(this.presetToolbar, false);
                    return;
                case 11213112:
                    dispatchCommand(item, null);
                    return;
                // Reverses the selection of 11213113. ptzActive is cleared before
                // setToolbarVisible so that the toolbars come back, and then the command is
                // forwarded.
                case 11213113:
                    this.ptzController.setVisibility(View.GONE);
                    this.ptzController.enableDragTouch(false);
                    this.controlPad.setVisibility(4);
                    animateView(this.controlPad, false);
                    this.ptzActive = false;
                    setToolbarVisible(isPtzInactive());
                    dispatchCommand(item, null);
                    return;
                case 11213310:
                    this.ptzController.enableDragTouch(true);
                    return;
                default:
                    return;
            }
        } catch (Exception exceptionCaught) {
            Log.v("Exception deselected", exceptionCaught.toString() + " : " + item);
        }
    }

    public SelectionState getSelectionState() {
        return this.selectionState;
    }

    /**
     * Drives selection from code by clicking the button that owns the id, so state changes arrive
     * through onItemSelected or onItemDeselected rather than here. Ids 11213113 and 11213310 use
     * the full toolbar or control pad only in landscape, and the launcher's matching click
     * otherwise.
     */
    public void sendCommand(int item) {
        switch (item) {
            case 11213110:
            case 11213112:
                this.ptzToolbar.clickButtonById(item);
                return;
            case 11213113:
                if (DisplayUtils.isLandscape()) {
                    this.ptzToolbar.clickButtonById(item);
                    return;
                } else {
                    this.ptzLauncher.clickToolbar();
                    return;
                }
            case 11213210:
            case 11213211:
            case 11213212:
            case 11213213:
                this.presetToolbar.clickButtonById(item);
                return;
            case 11213310:
                if (DisplayUtils.isLandscape()) {
                    this.controlPad.setSpeed(item);
                    return;
                } else {
                    this.ptzLauncher.clickArrow();
                    return;
                }
            default:
                return;
        }
    }

    public boolean[] getEnabledLayout() {
        return this.presetToolbar.getEnabledLayout();
    }

    /**
     * Value 1 shows this view and sizes the controller to full width by the screen's shorter side,
     * with a 272x184 dp box. Value 2 hides this view through updateLayout and chooses the box by
     * the same OEM test as animateView; any other value does nothing. At density 2.0 the boxes are
     * 544x368 px or 420x420 px; the int cast truncates, so density 1.5 gives 408x276.
     */
    public void layoutForOrientation(int orientation) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        if (orientation == 1) {
            showWatchControl();
            ((PtzControlView) this.ptzController.getView()).resize(true, -1, getScreenHeight(), (int) (272.0f * dm.density), (int) (184.0f * dm.density));
            return;
        }
        if (orientation == 2) {
            updateLayout();
            if (OemFeatures.isInitOem() || (!OemCapabilities.isGenericOem() && !OemCapabilities.isHdpro())) {
                ((PtzControlView) this.ptzController.getView()).resize(false, -1, -1, (int) (210.0f * dm.density), (int) (210.0f * dm.density));
                return;
            } else {
                ((PtzControlView) this.ptzController.getView()).resize(true, -1, -1, (int) (272.0f * dm.density), (int) (184.0f * dm.density));
                return;
            }
        }
    }

    /**
     * Hides both toolbars and sets locked, so later setToolbarVisible calls cannot show them
     * again.
     */
    public void lockLayout() {
        this.locked = true;
        this.ptzToolbar.setToolbarVisible(false);
        this.presetToolbar.setToolbarVisible(false);
    }

    /**
     * These setters forward straight to the toolbar or the control pad and change no state held in
     * this class.
     */
    public void setPtzToolbarEnabled(boolean set) {
        this.ptzToolbar.setPtzToolbarEnabled(set);
    }

    public void setPanelEnabled(boolean set) {
        this.ptzToolbar.setPanelEnabled(set);
    }

    public void setFocusEnabled(boolean set) {
        this.ptzToolbar.setFocusEnabled(set);
    }

    /**
     * Ignored while locked. When hiding, an open preset toolbar is also set to GONE and its
     * animation cleared before its own toolbar visibility is updated.
     */
    public void setToolbarVisible(boolean set) {
        if (!this.locked) {
            this.ptzToolbar.setToolbarVisible(set);
            if (!set && this.presetToolbar.getVisibility() == 0) {
                this.presetToolbar.setVisibility(8);
                this.presetToolbar.clearAnimation();
            }
            this.presetToolbar.setToolbarVisible(set);
        }
    }

    public void setAutoFocusEnabled(boolean set) {
        this.controlPad.setArrowShown(set);
    }

    /**
     * The toolbar button follows ptzButton alone. The launcher is VISIBLE only when both flags are
     * true and the screen is not in landscape; otherwise it is GONE.
     */
    public void setPtzButtonVisible(boolean ptzButton, boolean ptzSupport) {
        this.ptzToolbar.setPtzButtonVisible(ptzButton);
        PtzToolbarView ptzToolbarView = this.ptzLauncher;
        int visibility = 0;
        if (!ptzButton || !ptzSupport || DisplayUtils.isLandscape()) {
            visibility = 8;
        }
        ptzToolbarView.setVisibility(visibility);
    }

    public void setAbsoluteMoveEnabled(boolean set) {
        this.controlPad.setPresetShown(set);
    }

    public void setIrisEnabled(boolean set) {
        this.controlPad.setZoomShown(set);
    }

    /**
     * Shows touch feedback for movement ids, then forwards the item and extras to the listener
     * when there is one.
     */
    @Override
    public void dispatchCommand(int item, Bundle extras) {
        switch (item) {
            // For these ids, feedback is skipped entirely in loop-repeat mode. Null extras, or
            // extras without a "REPEAT" key, call showFeedback(item, true). REPEAT false fades the
            // overlay out, and REPEAT true calls showFeedback(item, false).
            case 11213311:
            case 11213312:
            case 11213313:
            case 11213314:
            case 11213315:
            case 11213316:
            case 11213317:
            case 11213318:
            case 11213319:
                if (!this.ptzController.isLoopRepeat()) {
                    if (extras == null) {
                        this.touchOverlay.showFeedback(item, true);
                    } else if (extras.containsKey("REPEAT")) {
                        if (!extras.getBoolean("REPEAT")) {
                            this.touchOverlay.fadeOut();
                        } else {
                            this.touchOverlay.showFeedback(item, false);
                        }
                    } else {
                        this.touchOverlay.showFeedback(item, true);
                    }
                }
                break;
            // The same feedback rules apply to these ids, without the loop-repeat check.
            case 11213331:
            case 11213332:
            case 11213333:
            case 11213334:
            case 11213335:
            case 11213336:
            case 11213337:
            case 11213338:
            case 11213339:
                if (extras == null) {
                    this.touchOverlay.showFeedback(item, true);
                } else if (extras.containsKey("REPEAT")) {
                    if (!extras.getBoolean("REPEAT")) {
                        this.touchOverlay.fadeOut();
                    } else {
                        this.touchOverlay.showFeedback(item, false);
                    }
                } else {
                    this.touchOverlay.showFeedback(item, true);
                }
                break;
        }
        // Forwarding happens for every id, including ids with no feedback case and those passed up
        // from onItemSelected.
        if (this.listener != null) {
            this.listener.dispatchCommand(item, extras);
        }
    }

    public void setZoomInEnabled(boolean set) {
        this.controlPad.setIrisShown(set);
    }

    public void setZoomOutEnabled(boolean set) {
        this.controlPad.setFocusShown(set);
    }

    public void setPresetEnabled(boolean set) {
        this.controlPad.setAutoFocusShown(set);
    }

    public void setArrowEnabled(boolean set) {
        this.controlPad.setAbsoluteMoveShown(set);
    }

    /**
     * Pushes the three flags into the controller and enables it when auto repeat or keep-visible
     * is set. On generic OEM devices, the toolbar button and the launcher switch icons and label:
     * loopRepeat picks the ePTZ set, otherwise the PTZ set. Other devices keep their current
     * images.
     */
    public void setEptzMode(boolean autoRepeat, boolean keepVisible, boolean loopRepeat) {
        ToolbarButton ptzButton;
        this.ptzController.setAutoRepeat(autoRepeat);
        this.ptzController.setKeepVisible(keepVisible);
        this.ptzController.setLoopRepeat(loopRepeat);
        this.ptzController.setEnabled(autoRepeat || keepVisible);
        if (OemCapabilities.isGenericOem()) {
            ptzButton = this.ptzToolbar.getPtzButton();
            if (loopRepeat) {
                ptzButton.setButtonImageResource(R.drawable.mint_p_menu_eptz);
                this.ptzToolbar.getPtzButton().setButtonText("ePTZ");
                this.ptzLauncher.setImageResource(R.drawable.mint_l_menu_eptz);
                return;
            }
            ptzButton.setButtonImageResource(R.drawable.mint_p_menu_ptz);
            this.ptzToolbar.getPtzButton().setButtonText("PTZ");
            this.ptzLauncher.setImageResource(R.drawable.mint_l_menu_ptz);
        }
    }

    public void setPresetState(int width) {
        this.presetToolbar.setPresetState(width);
    }

    /**
     * Enables or disables the whole main toolbar view.
     */
    public void setPtzEnabled(boolean set) {
        this.ptzToolbar.setEnabled(set);
    }
}
