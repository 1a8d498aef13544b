/*
 * Turns a raw pixel buffer into a bitmap, then on a background AsyncTask mirrors it if flip asks,
 * scales it to the capability's size and writes it as a full-quality JPEG under Pictures in a
 * folder named for the app. It writes through MediaStore on Android Q and later, and straight to a
 * file on older versions. The background step records the outcome in the saved and status fields.
 * onPostExecute then hands the outcome and path to the SaveCallback on the main thread.
 */
package app.camera.overlay;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.zennenor.android.redx.util.DateTimeConverter;

import app.camera.preview.PageChangeCallback;
import app.core.AppInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.Buffer;

// SCREENSHOT
public class CameraSaver
{
	private final Context context;
	private final String siteName;
	private final PageChangeCallback pageCallback;
	private final CameraSession.Capability item;
	private final CameraSession.SaveCallback listener;

	public CameraSaver(Context ctx, String site, PageChangeCallback pg, CameraSession.Capability cap, CameraSession.SaveCallback lss)
	{
		this.context = ctx;
		this.item = cap;
		this.siteName = site;
		this.listener = lss;
		this.pageCallback = pg;
	}

	@SuppressLint("StaticFieldLeak")
	public void save(int width, int height, Bitmap.Config type, Buffer buf)
	{
        // The pixels are copied on the caller's thread before the task starts, so the buffer only
        // needs to stay valid until save returns; it must hold width times height pixels of the
        // given config.
        final Bitmap source = Bitmap.createBitmap(width, height, type);
        source.copyPixelsFromBuffer(buf);
		new AsyncTask<CameraSession.Capability, Void, String>()
		{
			@Override
			protected String doInBackground(CameraSession.Capability... params)
			{
				Bitmap bitmap;
				String fullPath;
				String fileName;
				CameraSession.Capability cap;
				Matrix mtx;
				float factorW;
				float factorH;

				cap = params[0];
				// For example, a capability width of 1920 with a source width of 960 gives factorW
				// 2.0.
				factorW = (float)cap.getSize().x / source.getWidth();
				factorH = (float)cap.getSize().y / source.getHeight();
				mtx = new Matrix();
				// Mirroring scales by -1 and then shifts by the width or height, so the flipped
				// pixels land back in the source's coordinate range.
				if (flip == 1)
				{
					mtx.postScale(-1, 1);
					mtx.postTranslate(source.getWidth(), 0);
				}
				else if (flip == 2)
				{
					mtx.postScale(1, -1);
					mtx.postTranslate(0, source.getHeight());
				}
				// Scaling comes after the flip, so the flip's shift is measured in source pixels.
				mtx.postScale(factorW, factorH);
				try
				{
					bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), mtx, true);
				}
				catch (Exception ignored) { bitmap = source; }
				// For example, a site named "My Site #1" becomes "My_Site__1".
				fileName = siteName.replaceAll("[^a-zA-Z0-9.-]", "_");
				if (fileName.length() == 0)
					fileName = "SiteName";
				// The camera index is zero-based, so the first camera appears as camera-1 in the
				// name.
				fileName = fileName + "_camera-" + (cap.getCameraIndex() + 1) + "_" + DateTimeConverter.longToDateTime(cap.getTimestamp()).toStringForFileName();

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
				{
					OutputStream fos;
					Uri imageUri;

					// Status 10 marks the MediaStore route and 11 the direct-file route.
					status = 10;
					ContentResolver resolver = context.getContentResolver();
					ContentValues contentValues = new ContentValues();
					contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName + ".jpg");
					contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
					contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, "Pictures/" + AppInfo.getAppName());
					imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
					try
					{
						fos = resolver.openOutputStream(imageUri);
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
						fos.flush();
						fos.close();
						saved = true;
					}
					catch (Exception e)
					{
						e.printStackTrace();
						saved = false;
					}
					// The path is relative and is returned even when the write failed.
					fullPath = "Pictures/" + AppInfo.getAppName() + "/" + fileName + ".jpg";
				}
				else
				{
					FileOutputStream fos;
					File sdCard;
					File directory;
					File file;
					String name;

					status = 11;
					sdCard = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
					directory = new File(sdCard.toString() + File.separator + AppInfo.getAppName());
					if (!directory.exists())
						directory.mkdir();
					int cnt = 1;
					name = fileName + ".jpg";
					file = new File(directory.toString(), name);
					// If the base name is taken, this tries name_02.jpg, then name_03.jpg, and so
					// on until a free name is found.
					while (file.exists())
					{
						cnt++;
						name = String.format("%s_%02d.jpg", fileName, cnt);
						file = new File(directory.toString(), name);
					}
					fullPath = sdCard.toString() + File.separator + AppInfo.getAppName() + "/" + name;
					try
					{
						fos = new FileOutputStream(file);
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
						fos.flush();
						fos.close();
						saved = true;
					}
					catch (Exception e)
					{
						e.printStackTrace();
						saved = false;
					}
				}
				return fullPath;
			}

			@Override
			protected void onPostExecute(String fullPath)
			{
				super.onPostExecute(fullPath);
				// This runs on the main thread after doInBackground has set saved and status.
				listener.onSaved(saved, fullPath, status);
			}
		}.execute(item);
	}

	// Save state
	private int flip = 0;
	/**
	 * saved and status are instance fields, so every save started on this instance writes to the
	 * same ones.
	 */
	private boolean saved = false;
	private int status = 10;

	public void reset()
	{
		pageCallback.selectCamera(0);
	}

}
