/*
 * Base for the app's activities that installs a title area, keeps a registry of live instances and
 * gates resumes behind a password lock. With an action bar, the title container from the subclass
 * becomes the bar's custom view. Without one, a black vertical root layout holds that container
 * above the content view. onStop records in static state whether the whole app left the
 * foreground. The next onResume uses that to restart core services, optionally redirect to an
 * authentication activity, notify the unlock listener and launch the password activity, whose
 * result is handled in onActivityResult.
 */
package com.zennenor.android.rasmobile.activity;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zennenor.android.irasmobilekorea.R;
import com.zennenor.android.rasmobile.ScreenScaler.OemCapabilities;
import com.zennenor.android.rasmobile.ScreenScaler.OemFeatures;
import com.zennenor.android.rasmobile.activity.password.PasswordLockUnlockActivity;
import com.zennenor.android.rasmobile.data.AppSettings;
import com.zennenor.android.redx.CharacterSet;
import com.zennenor.android.redx.core.RCore;

import app.dialog.DialogManager;
import app.util.DeviceInfo;
import app.util.LocaleCharsets;

import java.util.ArrayList;
import java.util.List;

import callback.SessionCallback;

public abstract class BaseActivity extends Activity {

	private static final String TAG = "a";

	/**
	 * Fixed once per process: true selects the action-bar path in onCreate, setupContainer,
	 * setContentView and setFullscreen, false selects the hand-built root layout.
	 */
	private static final boolean useActionBar = DeviceInfo.isHoneycombOrNewer();
	/**
	 * When true, needsCompatLayout returns false without checking the SDK range.
	 */
	private static final boolean legacyDevice = DeviceInfo.canUseApi14FeaturesAlt();

	/**
	 * Built once by setupContainer, which returns early when this is already set, so repeated
	 * setContentView calls never add a second title container.
	 */
	private ViewGroup contentContainer = null;
	/**
	 * Only built on the non-action-bar path; setContentView and setupContainer dereference it
	 * there, so onCreate must run before either.
	 */
	private LinearLayout rootLayout = null;
	/**
	 * When true, onDestroy dismisses the dialog held by the shared DialogManager.
	 */
	private boolean releaseOnDestroy = true;

	/**
	 * Static so it spans activities: set by onStop when the app has left the foreground and reset
	 * by the next onResume of any BaseActivity.
	 */
	private static boolean wasInBackground = false;

	// whether the password lock has to be shown on the next resume
	private static boolean lockRequired = true;

	/**
	 * Notified when the activity resumes, when the password lock is shown and
	 * when the password lock was passed.
	 */
	private SessionCallback dispatcher = null;
	/**
	 * Called from onResume after a return from the background, and only when the password lock
	 * setting is off.
	 */
	private UnlockListener unlockListener = null;

	/**
	 * Static holder written and read only through the two accessors below.
	 */
	private static Class<? extends BaseActivity> authActivityClass = null;
	/**
	 * Global flag toggled by enableImmersive and disableImmersive and read through
	 * isImmersiveMode.
	 */
	private static boolean immersive = false;

	/**
	 * Handles the third party authentication when the app switches between
	 * background and foreground.
	 */
	private static AuthenticationHandler authHandler = null;

	/**
	 * Checks the authentication when the app returns to the foreground and is
	 * told when the app went to the background.
	 */
	public interface AuthenticationHandler {
		/**
		 * Checked in onResume after a return from the background; false triggers the redirect to
		 * the authentication activity.
		 */
		boolean isAuthenticated();
		/**
		 * Its simple name is compared case-insensitively with the resuming activity's, so the
		 * authentication activity is never redirected to itself.
		 */
		Class<? extends BaseActivity> getAuthActivityClass();
		void onBackgrounded();
	}

	public static boolean isImmersiveMode() {
		return immersive;
	}

	public static void setAuthActivityClass(Class<? extends BaseActivity> cls) {
		authActivityClass = cls;
	}

	public static Class<? extends BaseActivity> getAuthActivityClass() {
		return authActivityClass;
	}

	public static void setAuthHandler(AuthenticationHandler listener) {
		authHandler = listener;
	}

	/**
	 * Picks the activity theme for the given title background, or 0 to keep
	 * the default one.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private static int resolveThemeFor(int drawableId) {

		// Example: when the first OEM check is true and drawableId is common_title_screen, the
		// dark theme (Material or Holo by SDK) is returned, and any other id yields the light
		// variant. In the other OEM branch only the deprecated drawable maps to a translucent
		// no-title theme; everything else falls through to 0.
		if (OemCapabilities.isGenericOem() || OemCapabilities.isIrasKorea()) {
			switch (drawableId) {
			case R.drawable.common_title_screen:
				return getDefaultTheme();
			default:
				return getThemeId();
			}
		} else if (OemCapabilities.isIdis()) {
			switch (drawableId) {
			case R.drawable.deprecated:
				return android.R.style.Theme_Translucent_NoTitleBar;
			}
		}

		// 0 tells onCreate not to call setTheme.
		return 0;
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private static int getThemeId() {
		if (DeviceInfo.isSdkAtLeast21()) {
			return android.R.style.Theme_Material_Light;
		} else {
			return android.R.style.Theme_Holo_Light;
		}
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private static int getDefaultTheme() {
		if (DeviceInfo.isSdkAtLeast21()) {
			return android.R.style.Theme_Material;
		} else {
			return android.R.style.Theme_Holo;
		}
	}

	protected boolean needsCompatLayout() {
		// Returns false on legacy devices; otherwise true unless DeviceInfo reports an SDK in the
		// 11 to 13 range.
		if (legacyDevice) {
			return false;
		} else {
			return !DeviceInfo.isSdkInRange11To13();
		}
	}

	/**
	 * Title background drawable; 0 means none, and the value also drives the theme choice in
	 * onCreate.
	 */
	protected abstract int getBackgroundResource();

	/**
	 * May return null, in which case setupContainer substitutes an empty transparent LinearLayout.
	 */
	protected abstract ViewGroup createContainer();

	public void setReleaseOnDestroy(boolean b) {
		this.releaseOnDestroy = b;
	}

	protected void enableImmersive() {
		immersive = true;
	}

	protected void disableImmersive() {
		immersive = false;
	}

	/**
	 * Listener that gets called when the activity resumes from the background
	 * without a password lock.
	 */

	public interface UnlockListener {
		void onUnlocked();
	}

	protected void setUnlockListener(UnlockListener l) {
		this.unlockListener = l;
	}

	/**
	 * Sets the callback that is told about resuming and the password lock.
	 *
	 * @param d
	 *            may be null.
	 */
	public void setDispatcher(SessionCallback d) {
		this.dispatcher = d;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void setFullscreen(boolean fullscreen) {

		Window window = getWindow();
		if (fullscreen) {
			window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		} else {
			window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		// With an action bar the bar is shown or hidden; otherwise the title container's
		// visibility is switched, which needs onCreate to have built it.
		if (useActionBar) {
			ActionBar actionBar = getActionBar();
			if (actionBar != null) {
				if (fullscreen) {
					actionBar.show();
				} else {
					actionBar.hide();
				}
			}
		} else {
			contentContainer.setVisibility((fullscreen) ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// result 5 of the unlock request (20480): the password lock was passed
		if (OemCapabilities.isNotNsokPlatform() && requestCode == 20480 && resultCode == 5) {
			// Clearing the static flag stops the next onResume of any activity from relaunching
			// the lock until onStop sets it again.
			lockRequired = false;

			if (dispatcher != null) {
				dispatcher.onPasswordDialogSucceeded();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before any layout work so ActivityStack.finishAll can reach this activity;
		// onDestroy unregisters it.
		ActivityStack.register(this);

		if (useActionBar) {

			// The theme is set here before any content view exists, which Android needs for the
			// theme to take effect.
			int styleId = resolveThemeFor(getBackgroundResource());
			if (styleId != 0) {
				setTheme(styleId);
			}
		} else {

			// older devices get a custom title container instead of the action bar
			requestWindowFeature(Window.FEATURE_NO_TITLE); // no caption
			rootLayout = new LinearLayout(this);
			rootLayout.setOrientation(LinearLayout.VERTICAL);
			rootLayout.setPadding(0, 0, 0, 0);
			rootLayout.setBackgroundColor(Color.BLACK);
			rootLayout.setClickable(false);
			rootLayout.setFocusable(false);
			rootLayout.setFocusableInTouchMode(false);
			rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			// super is called directly because the overridden setContentView would add rootLayout
			// into itself on this path.
			super.setContentView(rootLayout);
			// The title container becomes the first child, so content added later by
			// setContentView sits below it.
			setupContainer();
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private boolean setupContainer() {

		// False means nothing was installed: either this already ran, or no action bar is
		// available.
		if (contentContainer != null) {
			return false;
		}

		int backgroundResId = getBackgroundResource();

		contentContainer = createContainer();
		if (contentContainer == null) {
			contentContainer = new LinearLayout(this);
			contentContainer.setBackgroundColor(0);
		}

		if (useActionBar) {

			ActionBar actionBar = getActionBar();
			if (actionBar == null) {
				return false;
			}

			if (backgroundResId != 0) {
				actionBar.setBackgroundDrawable(getResources().getDrawable(backgroundResId));
			}
			// Only the custom view is displayed, replacing the bar's own title and icon.
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			actionBar.setCustomView(contentContainer,
					new ActionBar.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
		} else {

			contentContainer.setBackgroundColor(Color.BLACK);
			// The resource replaces the black color as the container's background.
			contentContainer.setBackgroundResource(backgroundResId);

			rootLayout.addView(contentContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStack.unregister(this);

		if (releaseOnDestroy) {
			DialogManager.getInstance().dismissDialog();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		/* Updating character set */
		CharacterSet characterSet = LocaleCharsets.charsetForLanguage(LocaleCharsets.getLanguage2(),
				LocaleCharsets.getLanguage2());

		// The saved code page is rewritten only on mismatch, avoiding a settings write on every
		// resume; the core's default charset is set on every resume regardless.
		if (AppSettings.getInstance().getCodePage() != characterSet.toCodePage()) {
			AppSettings.getInstance().applyCodePage(characterSet.toCodePage(), true);
		}

		RCore.getInstance().setDefaultCharSet(characterSet);

		// Runs once per return from the background because the flag is reset immediately.
		if (wasInBackground) {
			wasInBackground = false;
			// Core services are restarted only on API 23 and above, matching the stop in onStop.
			if (DeviceInfo.isSdkAtLeast23()) {
				onAppForeground();
			}
			if (OemFeatures.isNsok()) {
				if (BaseActivity.authHandler != null && !BaseActivity.authHandler.isAuthenticated()) {
					Class cls = BaseActivity.authHandler.getAuthActivityClass();
					// When this is not the authentication activity, that activity is started and
					// this one finished, returning before the unlock listener, password lock and
					// dispatcher steps.
					if (!getClass().getSimpleName().equalsIgnoreCase(cls.getSimpleName())) {
						Log.d(TAG, "start Third Party Authentication Activity");
						Intent intent = new Intent(BaseActivity.this, cls);
						startActivity(intent);
						finish();
						return;
					}
				}
			}

			if (!AppSettings.getInstance().isPasswordLock()) {
				// we dont have to wait for password dialogs to be finished.
				if (this.unlockListener != null) {
					this.unlockListener.onUnlocked();
				}
			}
		}

		// The lock is launched only if the flag is still set, the password setting is on, the app
		// is in the foreground and the subclass allows it; the isShowing check keeps two lock
		// screens from stacking.
		boolean needsUnlock = false;
		if (OemCapabilities.isNotNsokPlatform()
				&& (lockRequired && AppSettings.getInstance().isPasswordLock() && ActivityStack
						.isAppInForeground(this))) {

			PasswordLockUnlockActivity.clearFinishOnCancel();

			if (allowLockScreen() && !PasswordLockUnlockActivity.isShowing()) {
				// start the password activity and wait for a result...
				needsUnlock = true;
				Intent i = new Intent(this, PasswordLockUnlockActivity.class);
				i.putExtra("LOCK_MODE", 3);
				// The result comes back to onActivityResult under the same request code, 20480.
				startActivityForResult(i, 20480);
			}
		}

		// The dispatcher gets one call per resume that reaches here: onPasswordDialogShown when
		// the lock was launched, otherwise onResume.
		if (dispatcher != null) {
			if (needsUnlock) {
				dispatcher.onPasswordDialogShown();
			} else {
				dispatcher.onResume();
			}
		}
	}

	/**
	 * Subclasses return false to keep their own resume from launching the lock screen.
	 */
	public boolean allowLockScreen() {
		return true;
	}

	@Override
	protected void onStop() {
		super.onStop();

		// After super.onStop, the app counts as backgrounded when no foreground process carries
		// the package name; moving between the app's own activities leaves this false.
		wasInBackground = !ActivityStack.isAppInForeground(this);

		if (OemCapabilities.isNotNsokPlatform()) {
			// The lock is re-armed only by a real trip to the background; an in-app stop clears
			// it.
			lockRequired = wasInBackground;
		}

		if (wasInBackground) {
			if (DeviceInfo.isSdkAtLeast23()) {
				onAppBackground();
			}
			if (OemFeatures.isNsok() && BaseActivity.authHandler != null) {
				BaseActivity.authHandler.onBackgrounded();
			}
		}
	}

	/**
	 * Process-wide list of live BaseActivity instances; every access synchronizes on the list.
	 */
	public static class ActivityStack {

		private static ArrayList<BaseActivity> activities = new ArrayList<BaseActivity>();

		public static void register(BaseActivity o) {

			synchronized (activities) {
				activities.add(o);
			}
		}

		public static boolean isAppInForeground(Context context) {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> tasks = am.getRunningAppProcesses();
			// A null process list counts as not in the foreground.
			if (tasks == null)
				return false;

			final String packageName = context.getPackageName();
			// Only a process whose name equals the package name exactly and whose importance is
			// IMPORTANCE_FOREGROUND counts; a process named with a suffix such as ":remote" does
			// not.
			for (ActivityManager.RunningAppProcessInfo task : tasks) {
				if (task.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
						&& task.processName.equals(packageName)) {
					return true;
				}
			}
			return false;
		}

		public static void unregister(BaseActivity o) {

			synchronized (activities) {
				activities.remove(o);
			}
		}

		public static synchronized void finishAll() {

			synchronized (activities) {
				// Each activity not already finishing is finished, then the list is emptied, so
				// the later unregister calls from onDestroy find nothing to remove.
				for (Activity activity : activities) {
					if (activity != null && !activity.isFinishing()) {
						activity.finish();
					}
				}
				activities.clear();
			}
		}
	}

	@Override
	public void setContentView(View view) {

		// With an action bar the view becomes the window content and the title container is
		// attached once; otherwise the view is appended to rootLayout below the title container.
		if (useActionBar) {
			super.setContentView(view);
			setupContainer();
		} else {

			LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);

			layoutparams.setMargins(0, 0, 0, 0);
			rootLayout.addView(view, layoutparams);

		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void refreshOptionsMenu() {
		if (useActionBar) {
			super.invalidateOptionsMenu();
		}
	}

	@TargetApi(23)
	protected void onAppBackground() {
		Log.d(TAG, "onAppBackground");
		// The core client manager is stopped only when started, so repeated background events do
		// nothing extra.
		if (RCore.getInstance().isFenClientManagerStarted())
			RCore.getInstance().cleanupFenClientManager();
	}

	@TargetApi(23)
	protected void onAppForeground() {
		Log.d(TAG, "onAppForeground");
		if (!RCore.getInstance().isFenClientManagerStarted())
			RCore.getInstance().startupFenClientManager();
	}

	boolean requestPermissionIfNeeded(String permission, int requestCode, android.app.AlertDialog reqPermisssionRationale) {
		// Returns true only when the permission is already granted; otherwise it shows the
		// rationale dialog or starts the system request and returns false, leaving the outcome to
		// onRequestPermissionsResult.
		if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
			Log.i(TAG, "checkSelfPermission Permission granted");
			// You can use the API that requires the permission.
			return true;
		} else if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
			// Show the dialog that explains why the permission is needed.
			Log.i(TAG, "ActivityCompat.shouldShowRequestPermissionRationale");
			reqPermisssionRationale.show();
			return false;
		} else {
			// You can directly ask for the permission.
			ActivityCompat.requestPermissions(this, new String[] { permission }, requestCode);
			Log.i(TAG, "requestPermission");
			return false;
		}
	}

	protected ViewGroup getContainer() {
		return contentContainer;
	}

}
