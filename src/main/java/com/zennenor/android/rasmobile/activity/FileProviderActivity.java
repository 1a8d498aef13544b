/*
 * A screenless activity that hands one file back to its caller as the activity result. It looks in
 * the app's external files directory for a file named "Setup." plus the id from OemFeatures. If it
 * exists, it exposes the file through the app's FileProvider and returns it with the OEM mime
 * type. It then finishes at once.
 */
package com.zennenor.android.rasmobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.zennenor.android.rasmobile.ScreenScaler.OemFeatures;

import java.io.File;

import app.core.AppInfo;

public final class FileProviderActivity extends Activity
{
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		Intent intent = new Intent(AppInfo.getAppPackageName() + ".ACTION_RETURN_FILE");
		
		// Cancel is set first, so any exception below leaves the caller with RESULT_CANCELED.
		setResult(RESULT_CANCELED, null);
		
		// If the setup file is missing, the OK result still carries this intent, with no data URI.
		intent.setDataAndType(null, "");
		
		try
		{
			File exfile = new File(getExternalFilesDir(null), "");
			String oemId = OemFeatures.getOemId();
			String mimeType = OemFeatures.getMimeType();
			String packageName = OemFeatures.getPackageName();
			
			File updateTarget = new File(exfile.getAbsolutePath() + "/Setup." + oemId);
			
			if (updateTarget.exists())
			{
				Uri content = FileProvider.getUriForFile(this, AppInfo.getAppPackageName() + ".provider", updateTarget);
				
				// Read access to the content URI is granted only to the package that OemFeatures
				// reports.
				grantUriPermission(packageName, content, Intent.FLAG_GRANT_READ_URI_PERMISSION);
				
				intent.setDataAndType(content, mimeType);
			}
			
			setResult(RESULT_OK, intent);
		}
		catch (Exception e)
		{
			// The canceled result set above is kept.
		}
		
		// Runs on every path, so the activity never stays on screen.
		finish();
	}
}
