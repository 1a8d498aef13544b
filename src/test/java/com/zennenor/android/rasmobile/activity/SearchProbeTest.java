package com.zennenor.android.rasmobile.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.zennenor.android.rasmobile.data.SiteManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;

import app.brilerel.PlaybackSearcher;
import app.camera.overlay.VideoPageView;

@RunWith(RobolectricTestRunner.class)
public class SearchProbeTest {
	@Test
	public void probe() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		SettingsTestSupport.reset();
		SiteManager.getInstance().addSite(SettingsTestSupport.frontShop("Shop"));
		SiteManager.getInstance().save(app);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		SiteListActivity home = SettingsTestSupport.home();
		List<View> plays = SettingsTestSupport.byId(home.getWindow().getDecorView(), 11211512);
		System.out.println("plays=" + plays.size());
		plays.get(0).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		System.out.println("intent=" + intent + " " + intent.getExtras());
		ActivityController<SearchActivity> c = Robolectric.buildActivity(SearchActivity.class, intent).setup();
		SearchActivity a = c.get();
		for (int i = 0; i < 100; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
			VideoPageView v = SearchActivity.getVideoPanel(a);
			System.out.println("t=" + i + " state=" + SearchActivity.PlaybackState.getState() + " conn=" + PlaybackSearcher.getInstance().isConnected()
				+ " page=" + v.getPageType() + " cur=" + v.getCurrentPage() + " last=" + new java.util.Date(v.getLastFrameTime()) + " first=" + SearchActivity.isFirstFrame(a));
		}
	}
}
