/*
 * Opens Settings and clicks three rows in turn. For each one it follows the launched page and
 * checks its class, the asset URL its WebView last loaded, and that the asset file contains the
 * expected title, then finishes the page. SettingsTestSupport.reset runs before and after each
 * test.
 */
package com.zennenor.android.rasmobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.zennenor.android.irasmobilekorea.R;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import launcher.Launch;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The EULA, licences and how-to rows of Settings show their asset pages. */
@RunWith(RobolectricTestRunner.class)
public class AboutPagesTest {

	@Before
	public void setUp() {
		SettingsTestSupport.reset();
	}

	@After
	public void tearDown() {
		SettingsTestSupport.reset();
	}

	private static void assertPage(SettingsActivity settings, int row, Class<? extends Activity> screen, String asset, String title) throws Exception {
		settings.findViewById(row).performClick();
		// The page must be of the expected activity class, and its WebView is found by a raw id.
		Activity page = Launch.next(settings, 2000);
		assertEquals(screen, page.getClass());
		WebView web = (WebView) page.findViewById(790);
		assertEquals("file:///android_asset/" + asset, shadowOf(web).getLastLoadedUrl());
		// The asset is read as UTF-8 from the page's own assets, inside try-with-resources so the
		// stream closes even when the title check fails.
		try (InputStream in = page.getAssets().open(asset)) {
			String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(html, html.contains(title));
		}
		// Each page is finished and its destruction awaited before the next row is clicked.
		page.finish();
		Launch.await(page::isDestroyed, 1000);
	}

	@Test
	public void eulaLicencesAndHowToShowTheirAssetPages() throws Exception {
		SettingsActivity settings = SettingsTestSupport.openSettings().get();
		assertPage(settings, R.id.settings_about_eula, EndUserLicenseAgreementActivity.class, "eula.html", "End User License Agreement");
		assertPage(settings, R.id.settings_about_licences, OpenSourceLicensesActivity.class, "open_source_licenses.html", "Open Source Licenses");
		assertPage(settings, R.id.settings_how_to_use_guide, HowToUseActivity.class, "HowToUse.htm", "How to Use");
	}
}
