/*
 * Exports the site list from Settings and checks that Settings and FileProviderActivity hand out
 * the same Setup.idis file. setUp saves one site, so the written file has a known name to look
 * for. The test follows the chooser to its ACTION_SEND intent, its content URI and its read grant.
 * describe queries that URI through the content resolver, so the name and size the provider
 * reports can be compared with the file on disk.
 */
package com.zennenor.android.rasmobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.zennenor.android.irasmobilekorea.R;
import com.zennenor.android.rasmobile.data.SiteManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The site list is exported as the Setup file and handed on through the FileProvider. */
@RunWith(RobolectricTestRunner.class)
public class SettingsExportTest {

	@Before
	public void setUp() {
		// Starts from a reset app, with only the site "Front shop" saved.
		SettingsTestSupport.reset();
		Application app = RuntimeEnvironment.getApplication();
		SiteManager.getInstance().addSite(SettingsTestSupport.frontShop("Front shop"));
		SiteManager.getInstance().save(app);
	}

	@After
	public void tearDown() {
		SettingsTestSupport.reset();
	}

	/** What the provider says of the file behind a content URI: "name size". */
	private static String describe(Uri uri) {
		// try-with-resources closes the cursor; if there is no first row, assertTrue fails before
		// any column is read.
		try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null)) {
			assertTrue(c.moveToFirst());
			return c.getString(c.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)) + " "
					+ c.getLong(c.getColumnIndexOrThrow(OpenableColumns.SIZE));
		}
	}

	@Test
	public void exportWritesTheSetupFileAndSharesItsContentUri() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Write permission to external storage is granted before export is tapped.
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ActivityController<SettingsActivity> controller = SettingsTestSupport.openSettings();
		SettingsActivity settings = controller.get();

		settings.findViewById(R.id.settings_backup_export).performClick();
		ShadowActivity.IntentForResult started = shadowOf(settings).getNextStartedActivityForResult();
		assertNotNull(started);
		// The request code is the export button's own id.
		assertEquals(R.id.settings_backup_export, started.requestCode);
		assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
		Intent send = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("application/idis", send.getType());
		assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("content", uri.getScheme());
		assertEquals("com.zennenor.android.irasmobilekorea.provider", uri.getAuthority());

		// The file sits in the app's external files directory, and its byte length must equal the
		// SIZE the provider reports.
		File file = new File(app.getExternalFilesDir(null), "Setup.idis");
		assertTrue(file.exists());
		String json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		assertTrue(json, json.contains("Front shop"));
		assertEquals("Setup.idis " + file.length(), describe(uri));

		// the mail app comes back: Settings can export again
		shadowOf(settings).receiveResult(started.intent, Activity.RESULT_OK, null);
		settings.findViewById(R.id.settings_backup_export).performClick();
		assertNotNull(shadowOf(settings).getNextStartedActivityForResult());
		controller.pause().stop().destroy();

		// another app of the family asks for the Setup file
		ActivityController<FileProviderActivity> provider = Robolectric.buildActivity(FileProviderActivity.class, new Intent()).setup();
		FileProviderActivity fp = provider.get();
		assertTrue(fp.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(fp).getResultCode());
		Intent result = shadowOf(fp).getResultIntent();
		assertEquals(uri, result.getData());
		assertEquals("application/idis", result.getType());
		assertEquals("Setup.idis " + file.length(), describe(result.getData()));
	}
}
