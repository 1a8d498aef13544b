/*
 * Drives the NSOK login screen under Robolectric and checks both outcomes. setUp empties the
 * shared NsokSession and the saved account. Each test then builds the activity and calls logIn,
 * which fills the form, clicks the log-in button and pumps the main looper until a screen is
 * started or a dialog answers. Both singletons outlive a single test, so this reset is what keeps
 * one test's login out of the next.
 */
package com.zennenor.android.rasmobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.zennenor.android.irasmobilekorea.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import app.brilerel.NsokSession;
import app.device.AccountPreferences;

/** NSOK login with the account the NSOK server knows goes on to the site list; a wrong password is refused. */
@RunWith(RobolectricTestRunner.class)
public class NSOKLoginActivityTest {

    @Before
    public void setUp() {
        // Drains main-thread work still queued from earlier tests before the reset, so none of it
        // runs against the fresh state.
        ShadowLooper.idleMainLooper();
        NsokSession.getInstance().reset();
        // A fresh AccountData is saved, so the userId check in the success test passes only if the
        // login itself stores the id.
        AccountPreferences.getInstance().updateData(new AccountPreferences.AccountData());
        AccountPreferences.getInstance().save(RuntimeEnvironment.getApplication());
    }

    /**
     * Depth-first walk that appends every view of the given type to found in tree order and
     * returns that same list; callers rely on this order to take the first and second text fields.
     */
    private static <T extends View> List<T> views(View root, Class<T> type, List<T> found) {
        if (type.isInstance(root))
            found.add(type.cast(root));
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                views(((ViewGroup) root).getChildAt(i), type, found);
        return found;
    }

    /** Types the account into the login form, taps the log-in button and waits for the answer. */
    private static Intent logIn(NSOKLoginActivity activity, String id, String password, boolean answered) throws Exception {
        View root = activity.getWindow().getDecorView();
        List<EditText> fields = views(root, EditText.class, new ArrayList<EditText>());
        // Assumes at least two EditText views, the first for the id and the second for the
        // password.
        fields.get(0).setText(id);
        fields.get(1).setText(password);
        // The button is found by its label matching the localized log-in string; when several
        // match, the last one in tree order is kept.
        Button login = null;
        for (Button b : views(root, Button.class, new ArrayList<Button>()))
            if (activity.getString(R.string.nsok_log_in).contentEquals(b.getText()))
                login = b;
        assertTrue(login.isEnabled());
        login.performClick();
        // At most 100 rounds: each advances the looper clock by 50 ms, then sleeps 20 ms of real
        // time so background work can post its result.
        for (long waited = 0; waited < 5000; waited += 50) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            Intent next = shadowOf(activity).peekNextStartedActivity();
            // A started activity ends the wait in either case, but a dialog ends it only when
            // answered is true; ProgressDialog is excluded because it is itself an AlertDialog,
            // shown while the request is pending.
            if (next != null || (answered && ShadowAlertDialog.getLatestAlertDialog() != null
                    && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)))
                break;
            Thread.sleep(20);
        }
        // The peek above leaves the intent queued, so this call both returns and removes it; it is
        // null if the loop ran out.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void loginGoesOnToTheSiteList() throws Exception {
        ActivityController<NSOKLoginActivity> controller = Robolectric.buildActivity(NSOKLoginActivity.class).setup();
        NSOKLoginActivity activity = controller.get();

        // answered is false, so only a started activity ends the wait early.
        Intent next = logIn(activity, "nsok-user", "nsok-pass", false);

        assertNotNull(next);
        assertEquals(SiteListActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertTrue(NsokSession.getInstance().isLoggedIn());
        // The session must also hold the SUCCESS code as its error code, not just the logged-in
        // flag.
        assertEquals(NsokSession.ResultCode.SUCCESS.getCode(), NsokSession.getInstance().getTotalInfo().getErrorCode());
        assertEquals("nsok-user", AccountPreferences.getInstance().copyData().userId);
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        // Clears dialogs recorded by earlier tests, so the latest alert can only come from this
        // login.
        ShadowAlertDialog.reset();
        ActivityController<NSOKLoginActivity> controller = Robolectric.buildActivity(NSOKLoginActivity.class).setup();
        NSOKLoginActivity activity = controller.get();

        Intent next = logIn(activity, "nsok-user", "not-the-password", true);

        assertNull(next);
        assertFalse(activity.isFinishing());
        assertFalse(NsokSession.getInstance().isLoggedIn());
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(refused);
        assertFalse(refused instanceof ProgressDialog);
        assertTrue(refused.isShowing());
        assertEquals("로그인 실패", shadowOf(refused).getTitle().toString());
        // fromCode turns the stored numeric code back into the enum, so the check is made against
        // LOGIN_FAILED itself.
        assertEquals(NsokSession.ResultCode.LOGIN_FAILED,
                NsokSession.ResultCode.fromCode(NsokSession.getInstance().getTotalInfo().getErrorCode()));
    }
}
