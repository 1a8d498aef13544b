/*
 * Tests the password lock, going through the screens it uses. The Settings row starts
 * PasswordLockSettingsActivity for a result. Its rows start PasswordLockResetActivity with a
 * LOCK_MODE extra, and there the PIN is typed and then confirmed through enter. Results are
 * checked in AppSettings and in settings.xml in the app's files directory. The last test fakes the
 * process importance through the ActivityManager shadow: Settings is stopped while the process
 * counts as cached and restarted while it counts as foreground. PasswordLockUnlockActivity must
 * then appear, refuse a wrong PIN and accept the right one.
 */
package com.zennenor.android.rasmobile.activity.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.zennenor.android.irasmobilekorea.R;
import com.zennenor.android.rasmobile.activity.SettingsActivity;
import com.zennenor.android.rasmobile.activity.SettingsTestSupport;
import com.zennenor.android.rasmobile.activity.SiteListActivity;
import com.zennenor.android.rasmobile.data.AppSettings;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import launcher.Launch;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import ui.widget.ListItem;

/** The password lock is turned on, changed and off, and asked for when the app comes back. */
@RunWith(RobolectricTestRunner.class)
public class PasswordLockTest {

	@Before
	public void setUp() {
		SettingsTestSupport.reset();
	}

	@After
	public void tearDown() {
		SettingsTestSupport.reset();
	}

	/**
	 * Puts the PIN into the field and clicks OK. One call is one entry step, so setting a PIN
	 * takes two calls: entry and confirmation.
	 */
	private static void enter(Activity a, String pin) {
		((EditText) a.findViewById(R.id.settings_lock_password)).setText(pin);
		a.findViewById(R.id.settings_lock_ok).performClick();
	}

	private static String message(Activity a) {
		return ((TextView) a.findViewById(R.id.settings_lock_message)).getText().toString();
	}

	private static String savedXml() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Reads settings.xml from the app's files directory as UTF-8; the read throws when the
		// file has not been written.
		return new String(Files.readAllBytes(new File(app.getFilesDir(), "settings.xml").toPath()), StandardCharsets.UTF_8);
	}

	/** Opens PasswordLockSettingsActivity from the Settings row. */
	private static ActivityController<PasswordLockSettingsActivity> openLockSettings() throws Exception {
		SettingsActivity settings = SettingsTestSupport.openSettings().get();
		settings.findViewById(R.id.settings_password_lock).performClick();
		// Settings must start the lock settings for a result, and that same intent is used to
		// build the screen.
		ShadowActivity.IntentForResult started = shadowOf(settings).getNextStartedActivityForResult();
		assertEquals(PasswordLockSettingsActivity.class.getName(), started.intent.getComponent().getClassName());
		return Robolectric.buildActivity(PasswordLockSettingsActivity.class, started.intent).setup();
	}

	/** Taps a row of the lock settings and runs the PasswordLockResetActivity it starts with the PIN entered twice. */
	private static PasswordLockResetActivity reset(PasswordLockSettingsActivity lock, int row, int mode, String pin) throws Exception {
		lock.findViewById(row).performClick();
		PasswordLockResetActivity reset = (PasswordLockResetActivity) Launch.next(lock, 2000);
		// The reset screen must carry the mode and ask for a new PIN. After the first entry it
		// asks for the confirmation, and a matching second entry finishes it with result code 5.
		assertEquals(mode, reset.getIntent().getIntExtra("LOCK_MODE", -1));
		assertEquals(lock.getString(R.string.settings_lock_enter_new), message(reset));
		enter(reset, pin);
		assertEquals(lock.getString(R.string.settings_lock_confirm_new), message(reset));
		enter(reset, pin);
		assertTrue(reset.isFinishing());
		assertEquals(5, shadowOf(reset).getResultCode());
		Launch.await(reset::isDestroyed, 1000);
		return reset;
	}

	private static String toggleText(PasswordLockSettingsActivity lock) {
		return ((ListItem) lock.findViewById(11217111)).getText().getText().toString();
	}

	@Test
	public void lockIsTurnedOnWithThePinTwiceThenChangedThenTurnedOff() throws Exception {
		ActivityController<PasswordLockSettingsActivity> controller = openLockSettings();
		PasswordLockSettingsActivity lock = controller.get();
		assertEquals(lock.getString(R.string.RS_PASSWORD_LOCK_TURN_ON), toggleText(lock));

		// Row 11217111 with mode 0 turns the lock on; afterwards the same row offers to turn it
		// off.
		reset(lock, 11217111, 0, "1234");
		assertTrue(AppSettings.getInstance().isPasswordLock());
		assertEquals("1234", AppSettings.getInstance().getPassword());
		assertEquals(lock.getString(R.string.RS_PASSWORD_LOCK_TURN_OFF), toggleText(lock));
		// The saved XML must contain this exact text after the PIN is set, so the change is
		// checked in the file and not only in memory.
		assertTrue(savedXml(), savedXml().contains("MTIzNA=="));

		// Row 11217112 with mode 1 replaces the PIN, and the saved file changes with it.
		reset(lock, 11217112, 1, "5678");
		assertEquals("5678", AppSettings.getInstance().getPassword());
		assertTrue(savedXml().contains("NTY3OA=="));

		// While the lock is on, a click on the toggle row turns it off at once, without a reset
		// screen, and clears the password to an empty string.
		lock.findViewById(11217111).performClick();
		assertFalse(AppSettings.getInstance().isPasswordLock());
		assertEquals("", AppSettings.getInstance().getPassword());
		assertEquals(lock.getString(R.string.RS_PASSWORD_LOCK_TURN_ON), toggleText(lock));
		controller.pause().stop().destroy();
	}

	@Test
	public void confirmationThatDoesNotMatchIsRefused() throws Exception {
		// The reset screen is built directly with mode 0, without the settings screen in front of
		// it.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PasswordLockResetActivity.class).putExtra("LOCK_MODE", 0);
		ActivityController<PasswordLockResetActivity> controller = Robolectric.buildActivity(PasswordLockResetActivity.class, intent).setup();
		PasswordLockResetActivity reset = controller.get();
		enter(reset, "1234");
		enter(reset, "9999");
		// A confirmation that does not match keeps the screen open with result code 2, shows the
		// mismatch message and leaves the lock off.
		assertFalse(reset.isFinishing());
		assertEquals(2, shadowOf(reset).getResultCode());
		assertEquals(reset.getString(R.string.settings_lock_mismatch), message(reset));
		assertFalse(AppSettings.getInstance().isPasswordLock());
		// entered anew, twice, it is taken
		enter(reset, "5555");
		enter(reset, "5555");
		assertEquals("5555", AppSettings.getInstance().getPassword());
		controller.pause().stop().destroy();
	}

	private static void setForeground(boolean foreground) {
		Application app = RuntimeEnvironment.getApplication();
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		// Replaces the process list that the ActivityManager shadow reports with one entry for
		// this process, foreground or cached.
		ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), android.os.Process.myPid(), null);
		info.importance = foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
				: ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf(am).setProcesses(Collections.singletonList(info));
	}

	@Test
	public void comingBackToTheAppAsksForThePinAndRefusesAWrongOne() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		AppSettings.getInstance().setPasswordLock(true);
		AppSettings.getInstance().setPassword("2580");
		AppSettings.getInstance().save(app);
		// The lock is on with PIN 2580, saved, and the process counts as foreground before
		// Settings opens.
		setForeground(true);

		ActivityController<SettingsActivity> controller = SettingsTestSupport.openSettings();
		SettingsActivity screen = controller.get();
		// the app goes to the background and comes back
		setForeground(false);
		controller.pause().stop();
		// Pops every queued started-for-result intent, so the check after the restart sees only
		// what the return to the foreground starts.
		while (shadowOf(screen).getNextStartedActivityForResult() != null) { }
		setForeground(true);
		// The restart happens with the process back in the foreground, and idling the main looper
		// runs the work that the resume posted.
		controller.restart().start().resume();
		ShadowLooper.idleMainLooper();

		PasswordLockUnlockActivity unlock = (PasswordLockUnlockActivity) Launch.next(screen, 2000);
		assertNotNull("no unlock screen", unlock);
		// The unlock screen uses mode 3 and asks for the PIN.
		assertEquals(3, unlock.getIntent().getIntExtra("LOCK_MODE", -1));
		assertEquals(unlock.getString(R.string.settings_lock_enter), message(unlock));

		enter(unlock, "0000");
		assertFalse(unlock.isFinishing());
		// A wrong PIN keeps the screen open with result code 4, shows the wrong-PIN message and
		// empties the field.
		assertEquals(4, shadowOf(unlock).getResultCode());
		assertEquals(unlock.getString(R.string.settings_lock_wrong), message(unlock));
		assertEquals("", ((EditText) unlock.findViewById(R.id.settings_lock_password)).getText().toString());

		enter(unlock, "2580");
		// The right PIN finishes the unlock screen with result code 5.
		assertTrue(unlock.isFinishing());
		assertEquals(5, shadowOf(unlock).getResultCode());
		Launch.await(unlock::isDestroyed, 1000);

		// unlocked: resuming again does not ask
		controller.pause().resume();
		ShadowLooper.idleMainLooper();
		assertEquals(null, shadowOf(screen).getNextStartedActivityForResult());
		controller.pause().stop().destroy();
	}
}
