package com.zennenor.android.rasmobile.activity;

import static com.zennenor.android.rasmobile.activity.SearchTestSupport.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Date;
import java.util.List;

import app.brilerel.PlaybackSearcher;

@RunWith(RobolectricTestRunner.class)
public class SearchProbeTest {
	static void p(String what, SearchActivity a) throws Exception {
		run(() -> false, 1500);
		System.out.println(what + ": state=" + SearchActivity.PlaybackState.getState() + " last=" + new Date(panel(a).getLastFrameTime())
			+ " page=" + panel(a).getPageType() + "/" + panel(a).getCurrentPage() + " texts=" + texts(panel(a)));
	}
	static android.widget.ListView find(View v) {
		if (v instanceof android.widget.ListView) return (android.widget.ListView) v;
		if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) { android.widget.ListView l = find(((android.view.ViewGroup) v).getChildAt(i)); if (l != null) return l; }
		return null;
	}
	static void collect(View v, java.util.List<View> out) {
		if (v instanceof app.camera.overlay.CameraOverlayView) out.add(v);
		if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), out);
	}
	@Test
	public void probe() throws Exception {
		ActivityController<SearchActivity> c = openPlayback();
		SearchActivity a = c.get();
		p("open", a);
		java.util.List<View> overlays = new java.util.ArrayList<>();
		collect(a.getWindow().getDecorView(), overlays);
		View pane0 = null;
		for (View o : overlays) if (((app.camera.overlay.CameraOverlayView) o).getCameraIndex() == 0 && o.isShown()) pane0 = o;
		long t0 = android.os.SystemClock.uptimeMillis();
		boolean r = pane0.dispatchTouchEvent(android.view.MotionEvent.obtain(t0, t0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
		System.out.println("down handled " + r + " next task " + shadowOf(android.os.Looper.getMainLooper()).getNextScheduledTaskTime() + " now " + android.os.SystemClock.uptimeMillis());
		run(() -> false, 1500);
		System.out.println("state cat " + SearchActivity.PlaybackState.getStateCategory() + " landscape " + app.util.DisplayUtils.isLandscape() + " dlg " + app.dialog.DialogManager.getInstance().isDialogShowing());
		pane0.dispatchTouchEvent(android.view.MotionEvent.obtain(t0, t0 + 1500, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
		run(() -> false, 300);
		android.app.AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("longpress menu " + (menu != null && menu.isShowing()));
		if (!a.isDestroyed()) c.pause().stop().destroy();
	}
}
