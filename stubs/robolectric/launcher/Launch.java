/*
 * Stand-in for the Android host that starts the app (a phone's launcher and system): under Robolectric it creates
 * the Application the manifest names, grants the permissions the manifest asks for (as the user would at the
 * prompts), starts the manifest's launcher activity, moves the main looper's clock on so that the app's delayed work
 * runs, follows each activity the app starts, destroys each that has finished (handing its result to the activity
 * that started it for a result), and prints each screen: the activity's name and the texts of its visible views.
 * Run it with `mvn -q test -Dtest=Launch`.
 */
package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;


@RunWith(RobolectricTestRunner.class)
public class Launch {

    private static final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();
    /** The activities started for a result, each with the activity that started it. */
    private static final Map<Activity, Activity> callers = new HashMap<>();

    @Test
    public void start() throws Exception {
        Activity activity = startApp();
        while (activity != null) {
            print(activity);
            activity = next(activity, 6000);
        }
    }

    /** Starts the manifest's launcher activity, with the manifest's permissions granted. */
    public static Activity startApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        return startApp(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Starts the app with an intent, with the manifest's permissions granted. */
    public static Activity startApp(Intent intent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        shadowOf(app).grantPermissions(pm.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS)
                .requestedPermissions);
        return open(intent);
    }

    /** Builds and shows the activity an intent names, as the system would. */
    public static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        controllers.put(controller.get(), controller);
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /** The controller of an activity the launcher opened, for a test to move its life cycle on as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> controller(T activity) {
        return (ActivityController<T>) controllers.get(activity);
    }

    /** Destroys the activities opened since the last call, as when the app's process ends. */
    public static void closeAll() {
        for (ActivityController<? extends Activity> controller : controllers.values()) controller.destroy();
        controllers.clear();
        callers.clear();
    }

    /** Brings an activity back to the front, as when the one it started finishes. */
    public static void resume(Activity activity) {
        controllers.get(activity).pause().resume();
        ShadowLooper.idleMainLooper();
    }

    /** Runs the app's clock for up to timeoutMs and opens the next activity it starts, or returns null. */
    public static Activity next(Activity from, long timeoutMs) throws Exception {
        for (long waited = 0; waited < timeoutMs; waited += 100) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            ShadowActivity.IntentForResult forResult = shadowOf(from).peekNextStartedActivityForResult();
            if (forResult == null || forResult.intent != started) forResult = null;
            else shadowOf(from).getNextStartedActivityForResult(); // the start is taken up from both of the host's lists
            Activity opened = started == null ? null : open(started);
            if (forResult != null && forResult.requestCode >= 0) callers.put(opened, from);
            destroyFinished();
            if (opened != null) return opened;
            Thread.sleep(100);
        }
        return null;
    }

    /** Runs the engine thread and the app's clock until done, or for timeoutMs. */
    public static void await(java.util.concurrent.Callable<Boolean> done, long timeoutMs) throws Exception {
        for (long waited = 0; waited < timeoutMs && !done.call(); waited += 20) {
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            destroyFinished();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
        destroyFinished();
    }

    /** Destroys the activities that have finished, as the system does, first handing each one's result back. */
    private static void destroyFinished() {
        for (Activity activity : new ArrayList<>(controllers.keySet())) {
            if (!activity.isFinishing()) continue;
            Activity caller = callers.remove(activity);
            if (caller != null && !caller.isDestroyed()) {
                ShadowActivity finished = shadowOf(activity);
                shadowOf(caller).receiveResult(activity.getIntent(), finished.getResultCode(), finished.getResultIntent());
            }
            controllers.remove(activity).close();
        }
    }

    /** Prints the activity's name and the texts of its visible views. */
    public static void print(Activity activity) {
        System.out.print(screen(activity));
    }

    /** The activity's name and the texts of its visible views, one a line. */
    public static String screen(Activity activity) {
        StringBuilder out = new StringBuilder("=== " + activity.getClass().getSimpleName() + "\n");
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }
}
