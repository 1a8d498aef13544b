/*
 * Builds a PtzLayout inside a RelativeLayout on a Robolectric activity and drives it with clicks
 * and direct calls. Each command and Bundle the bar dispatches to its CommandListener is recorded.
 * The tests then check the fast-forward and rewind speed steps, the play/pause flag taken from the
 * state the bar was last told to show, the layout row, which layouts the camera count enables,
 * which menu buttons the search state enables, and the PTZ strip.
 */
package app.event.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import command.CommandListener;

/** The playback control bar of the search screen (PtzLayout with its toolbars). */
@RunWith(RobolectricTestRunner.class)
public class PlaybackControlBarTest {
	/**
	 * dispatchCommand appends to both lists together, so index i of each list belongs to the same
	 * dispatch and the last entries are the latest one.
	 */
	private final List<Integer> commands = new ArrayList<Integer>();
	private final List<Bundle> extras = new ArrayList<Bundle>();
	private PtzLayout bar;
	private TopToolbar top;
	private BottomToolbar bottom;
	private SubToolbar layouts;

	@Before
	public void setUp() {
		// setup() takes the activity through create, start and resume, so it has a window that can
		// host the bar.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		RelativeLayout root = new RelativeLayout(activity);
		bar = new PtzLayout(activity, new CommandListener() {
			@Override
			public void dispatchCommand(int command, Bundle data) {
				commands.add(command);
				extras.add(data);
			}
		}, root, null);
		// Attaches the bar to the activity's window before any button is looked up or clicked.
		root.addView(bar);
		activity.setContentView(root);
		// The toolbars are fetched by raw view ids; top supplies the PTZ strip and layouts the row
		// whose visibility the tests check.
		top = (TopToolbar) bar.findViewById(11213600);
		bottom = (BottomToolbar) bar.findViewById(11213500);
		layouts = (SubToolbar) bar.findViewById(11213200);
	}

	/**
	 * findViewById returns null for an id that is not inside the bar, and performClick would then
	 * throw a NullPointerException.
	 */
	private void press(int id) {
		View button = bar.findViewById(id);
		button.performClick();
	}

	/**
	 * Reads the speed from the latest dispatch; with nothing dispatched, get(-1) throws, and
	 * extras without SEARCH_SPEED read as 0.
	 */
	private int lastSpeed() {
		return extras.get(extras.size() - 1).getInt("SEARCH_SPEED");
	}

	@Test
	public void repeatedFastForwardStepsUpTheSpeedAndWrapsAround() {
		// Each press moves to the next speed: 20, 40, 160, and the fourth press wraps back to 20.
		press(TopToolbar.FAST_FORWARD);
		assertEquals(20, lastSpeed());
		press(TopToolbar.FAST_FORWARD);
		assertEquals(40, lastSpeed());
		press(TopToolbar.FAST_FORWARD);
		assertEquals(160, lastSpeed());
		press(TopToolbar.FAST_FORWARD);
		assertEquals(20, lastSpeed());
		assertEquals(Integer.valueOf(TopToolbar.FAST_FORWARD), commands.get(commands.size() - 1));
	}

	@Test
	public void rewindStartsSlowAfterAnyOtherButton() {
		// Rewind runs through the negative speeds. Pressing any other top-bar button resets the
		// cycle, so the next rewind starts again at -20, and a switch to fast forward starts at
		// 20.
		press(TopToolbar.REWIND);
		assertEquals(-20, lastSpeed());
		press(TopToolbar.REWIND);
		assertEquals(-40, lastSpeed());
		press(TopToolbar.STEP_FORWARD);
		press(TopToolbar.REWIND);
		assertEquals(-20, lastSpeed());
		press(TopToolbar.FAST_FORWARD);
		assertEquals(20, lastSpeed());
	}

	@Test
	public void playButtonAlternatesPlayAndPauseFromTheShownState() {
		// On a fresh bar the first press asks to play (true) and the second asks to pause (false),
		// so each press flips the flag.
		press(TopToolbar.PLAY);
		assertTrue(extras.get(0).getBoolean("SEARCH_PLAY_OR_PAUSE"));
		press(TopToolbar.PLAY);
		assertFalse(extras.get(1).getBoolean("SEARCH_PLAY_OR_PAUSE"));
		// the screen says it is playing: the next press pauses
		bar.showPauseState();
		press(TopToolbar.PLAY);
		assertFalse(extras.get(2).getBoolean("SEARCH_PLAY_OR_PAUSE"));
		// the screen says it is paused: the next press plays
		bar.showPauseState();
		bar.showPlayState();
		press(TopToolbar.PLAY);
		assertTrue(extras.get(3).getBoolean("SEARCH_PLAY_OR_PAUSE"));
		// Each press dispatches exactly one command, whichever way the flag goes.
		assertEquals(4, commands.size());
	}

	@Test
	public void choosingALayoutSendsItClosesTheRowAndTheLayoutButtonOpensItAgain() {
		// Calling onButtonPress with the layout id opens the row without a click and marks a
		// sub-toolbar as shown.
		bar.onButtonPress(BottomToolbar.LAYOUT);
		assertEquals(View.VISIBLE, layouts.getVisibility());
		assertTrue(bar.isSubToolbarShown());
		// A layout button dispatches its own id as the command and hides the row.
		press(11213211);
		assertEquals(Integer.valueOf(11213211), commands.get(commands.size() - 1));
		assertEquals(View.GONE, layouts.getVisibility());
		// The layout button toggles the row open and shut on each press, even after a layout was
		// chosen.
		bar.onButtonPress(BottomToolbar.LAYOUT);
		assertEquals(View.VISIBLE, layouts.getVisibility());
		// pressing the layout button again closes the row
		bar.onButtonPress(BottomToolbar.LAYOUT);
		assertEquals(View.GONE, layouts.getVisibility());
	}

	@Test
	public void onlyLayoutsThatFitTheCamerasCanBeChosen() {
		// getEnabledLayout holds one flag per layout button, four in all. With 1 camera only the
		// first is enabled, with 5 the first three, and with 16 all four.
		bar.setSubToolbarState(1);
		assertArrayEquals(new boolean[] { true, false, false, false }, bar.getEnabledLayout());
		bar.setSubToolbarState(5);
		assertArrayEquals(new boolean[] { true, true, true, false }, bar.getEnabledLayout());
		bar.setSubToolbarState(16);
		assertArrayEquals(new boolean[] { true, true, true, true }, bar.getEnabledLayout());
	}

	@Test
	public void menuButtonsFollowTheSearchState() {
		// hasMedia, hasDates, cameras > 1, layout change
		bar.setToolbarButtons(true, true, false, false);
		// With media and dates but a single camera and no layout change, the event list and
		// calendar are enabled, while the camera list and layout buttons are not.
		assertTrue(bar.findViewById(BottomToolbar.EVENT_LIST).isEnabled());
		assertTrue(bar.findViewById(BottomToolbar.CALENDAR).isEnabled());
		assertFalse(bar.findViewById(BottomToolbar.CAMERA_LIST).isEnabled());
		assertFalse(bar.findViewById(BottomToolbar.LAYOUT).isEnabled());
		// setAllToolbarsEnabled(false) disables the buttons that setToolbarButtons had just
		// enabled.
		bar.setAllToolbarsEnabled(false);
		assertFalse(bar.findViewById(BottomToolbar.EVENT_LIST).isEnabled());
		assertFalse(bar.findViewById(BottomToolbar.CALENDAR).isEnabled());
	}

	@Test
	public void dewarpButtonShowsThePtzStripAndTellsTheScreen() {
		// The PTZ button is made visible first. Each press then dispatches the PTZ id and toggles
		// both the top bar's PTZ strip and isSubToolbarShown.
		bar.setPtzButtonVisible(true);
		bar.onButtonPress(BottomToolbar.PTZ);
		assertEquals(Integer.valueOf(BottomToolbar.PTZ), commands.get(commands.size() - 1));
		assertEquals(View.VISIBLE, top.getToolbarPtz().getVisibility());
		assertTrue(bar.isSubToolbarShown());
		bar.onButtonPress(BottomToolbar.PTZ);
		assertEquals(Integer.valueOf(BottomToolbar.PTZ), commands.get(commands.size() - 1));
		assertEquals(View.GONE, top.getToolbarPtz().getVisibility());
		assertFalse(bar.isSubToolbarShown());
	}
}
