/*
 * Shows an OEM-specific splash screen, asks one at a time for any required runtime permission not
 * yet granted, and then forwards the launch intent to the auth activity with a start type.
 * onCreate fills pendingPermissions through permissionCheckTask and starts permissionDialogTask.
 * That task takes one permission per run and loops through onRequestPermissionsResult until the
 * list is empty, then posts launchTask. launchTask sorts the intent into a start type and starts a
 * thread that, when a splash is shown, waits about three seconds before building and starting the
 * next activity. The static current and splashConfig are set in onCreate and read by the layout
 * code and that thread.
 */
package com.zennenor.android.rasmobile.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zennenor.android.irasmobilekorea.R;
import com.zennenor.android.rasmobile.ScreenScaler.OemCapabilities;
import com.zennenor.android.rasmobile.ScreenScaler.SplashConfig;
import com.zennenor.android.rasmobile.data.G2ClientSiteInfo;
import com.zennenor.android.rasmobile.data.SiteManager;

import java.util.ArrayList;
import java.util.List;

import app.color.FontUtils;
import app.core.AppInfo;
import app.core.OemId;
import app.device.AccountManager;
import app.device.QueryResultCache;
import app.util.DeviceInfo;
import app.util.DisplayUtils;
import app.util.IntentHelper;

public class SplashActivity extends Activity {
	private static final String TAG = SplashActivity.class.getSimpleName();
	/**
	 * Set in onCreate and used by the launch thread as the Context for the outgoing intent.
	 */
	protected static SplashActivity current;
	/**
	 * Must be assigned before buildLayout runs, because every branch there and the launch thread's
	 * wait both read it.
	 */
	protected static SplashConfig splashConfig;
	
	/**
	 * Filled by permissionCheckTask and drained from the front by permissionDialogTask, so prompts
	 * follow PermissionType declaration order.
	 */
	private List<PermissionType> pendingPermissions = new ArrayList<PermissionType>();
	
	/**
	 * Always true, so the splash wait in launchTask ends on elapsed time alone.
	 */
	static boolean isReady() {
		return alwaysReady();
	}
	private static boolean alwaysReady() {
		return true;
	}
	
	@SuppressWarnings("deprecation")
	private RelativeLayout buildLayout() {
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.FILL_PARENT);
		
		RelativeLayout layout = new RelativeLayout(this);
		layout.setLayoutParams(layoutParams);
		
		// With no splash the root is left transparent with no children, and launchTask skips its
		// wait as well.
		if (splashConfig.hasSplash) {
			layout.setBackgroundColor(splashConfig.backgroundColor);
			
			// The checks run in order, so the isNsok check wins over any OEM id match below it.
			if(OemCapabilities.isNsok()) {
				ImageView imageView2 = new ImageView(this);
				imageView2.setImageResource(R.drawable.nsok_splash_back);
				RelativeLayout.LayoutParams imageParams2 = new RelativeLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				imageParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				imageView2.setLayoutParams(imageParams2);
				
				layout.addView(imageView2);
				
				ImageView imageView1 = new ImageView(this);
				imageView1.setImageResource(R.drawable.nsok_splash_logo);
				RelativeLayout.LayoutParams imageParams1 = new RelativeLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				imageParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
				
				imageView1.setLayoutParams(imageParams1);
				
				layout.addView(imageView1);
				
			} else if(AppInfo.getOemId() == OemId.OEM_ID_SCSKT) {
				ImageView imageView2 = new ImageView(this);
				imageView2.setImageResource(R.drawable.kt_lgu_logo);
				RelativeLayout.LayoutParams imageParams2 = new RelativeLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				imageParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
				FrameLayout imageFrame = new FrameLayout(this);
				FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				// The 16dp bottom padding makes the centred frame 16dp taller than the logo, which
				// puts the logo's centre 8dp above the screen centre.
				imageFrame.setPadding(0, 0, 0, DisplayUtils.dipToPixels(16.0f));
				imageFrame.setLayoutParams(frameParams);
				imageFrame.addView(imageView2);
				layout.addView(imageFrame, imageParams2);
				
				ImageView imageView1 = new ImageView(this);
				imageView1.setImageResource(R.drawable.kt_text);
				RelativeLayout.LayoutParams imageParams1 = new RelativeLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				imageParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);
				imageParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				imageView1.setLayoutParams(imageParams1);
				
				layout.addView(imageView1);
			} else if(AppInfo.getOemId() == OemId.OEM_ID_JSS) {
				ImageView imageView = new ImageView(this);
				imageView.setImageResource(splashConfig.splashResId);
				android.widget.RelativeLayout.LayoutParams imageParams = new android.widget.RelativeLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.FILL_PARENT,
						android.view.ViewGroup.LayoutParams.FILL_PARENT);
				imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				layout.addView(imageView, imageParams);
			} else if(AppInfo.getOemId() == OemId.OEM_ID_IRAS_KOREA) {
				ImageView imageView2 = new ImageView(this);
				imageView2.setImageResource(R.drawable.splash_16_10);
				RelativeLayout.LayoutParams imageParams2 = new RelativeLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				imageParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
				FrameLayout imageFrame = new FrameLayout(this);
				FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				imageFrame.setPadding(0, 0, 0, DisplayUtils.dipToPixels(16.0f));
				imageFrame.setLayoutParams(frameParams);
				imageFrame.addView(imageView2);
				layout.addView(imageFrame, imageParams2);
				
				ImageView imageView1 = new ImageView(this);
				imageView1.setImageResource(R.drawable.splash_text);
				RelativeLayout.LayoutParams imageParams1 = new RelativeLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				imageParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);
				imageParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				imageView1.setLayoutParams(imageParams1);
				
				layout.addView(imageView1);

			} else {
				// A resource id of 0 or less adds no image, but the text label below can still be
				// added.
				if (splashConfig.splashResId > 0) {
					ImageView imageView = new ImageView(this);
					imageView.setImageResource(splashConfig.splashResId);
					android.widget.RelativeLayout.LayoutParams imageParams = new android.widget.RelativeLayout.LayoutParams(
							splashConfig.height, splashConfig.width);
							imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
							layout.addView(imageView, imageParams);
					
					}
						
					// When translucent is set, a label showing displayOptions is added at the
					// bottom, coloured with displayFlags.
					if (splashConfig.translucent) {
						TextView textView = new TextView(this);
						textView.setText(splashConfig.displayOptions);
						textView.setTextColor(splashConfig.displayFlags);
						textView.setTypeface(FontUtils.getTypeface(0));
						textView.setBackgroundColor(0x00000000);
						
						final Resources r = getResources();
						final DisplayMetrics metrics = r.getDisplayMetrics();
						
						android.widget.RelativeLayout.LayoutParams textParams = new android.widget.RelativeLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
						textParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
						textParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						// Bottom margin of 10dp in pixels; at density 2.0 this is 20px.
						textParams.setMargins(0, 0, 0, (int)(metrics.density * 10));
						layout.addView(textView, textParams);
						}
			}
		} else {
			layout.setBackgroundColor(0x00000000);
		}
		
		// On SDK 28 and later the layout is asked to lay out behind the system bars.
		if (DeviceInfo.SdkVersion.sdkInt >= 28)
			layout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);	
		return layout;
	}
	
	@Override
	public void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		SiteManager.getInstance().load(this);
		
		QueryResultCache.setContext(getApplicationContext());
		BaseActivity.ActivityStack.finishAll();
		
		current = this;
		splashConfig = SplashConfig.forCurrentOem();
		
		// Orientation and content are set before the permission tasks run, so any dialog appears
		// over the splash.
		setRequestedOrientation(splashConfig.screenOrientation);
		setContentView(buildLayout());
		// Called on the UI thread, runOnUiThread runs the task at once, so pendingPermissions is
		// fully built before permissionDialogTask reads it on the next line.
		runOnUiThread(permissionCheckTask);
		runOnUiThread(permissionDialogTask);
	}
	
	/**
	 * Back is ignored, so the splash cannot be left while permissions or the launch are still
	 * pending.
	 */
	@Override
	public void onBackPressed() {
		//	Do nothing !!!
		
	}
	
	/**
	 * Returns true only if the permission is already granted. Otherwise it starts a request,
	 * either directly or after the rationale dialog closes, and returns false. The outcome then
	 * arrives in onRequestPermissionsResult.
	 */
	boolean requestPermission(String permission, int requestCode, AlertDialog dialog) {
		if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
			Log.i(TAG, "checkSelfPermission Permission granted");
			return true;
		} else {
			// Permission is not granted
			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
				permission)) {
				// Show an explanation to the user.

				// 아래의 다이어로그를 보여준다.
				Log.i(TAG, "ActivityCompat.shouldShowRequestPermissionRationale");
				final String rationalePermission = permission;
				final int rationaleRequestCode = requestCode;
				// The request is sent on dismiss rather than on the button, so any way of closing
				// the dialog still leads to the system prompt.
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface d) {
						ActivityCompat.requestPermissions(SplashActivity.this,
							new String[]{rationalePermission},
							rationaleRequestCode);
					}
				});
				dialog.show();
			} else {
				// No explanation needed, we can request the permission.
				ActivityCompat.requestPermissions(this,
					new String[]{permission},
					requestCode);

				Log.i(TAG, "requestPermission");
			}

			return false;
		}
	}
	
	private Runnable permissionCheckTask = new Runnable() {
		@Override
		public void run() {
			// Only required permissions that are currently denied are queued. Already granted ones
			// never reach the dialog task.
			for (PermissionType permission : PermissionType.values()) {
				if (permission.isRequired() && ContextCompat.checkSelfPermission(SplashActivity.this, permission.getPermissionName()) != PackageManager.PERMISSION_GRANTED) {
						pendingPermissions.add(permission);
				}
			}
		}
	};

	private Runnable permissionDialogTask = new Runnable() {
		@Override
		public void run() {
			if (!pendingPermissions.isEmpty()) {
				PermissionType permission = pendingPermissions.get(0);
				if (permission == null) {
					return;
				}

				// Removed before asking, so a later call of this task moves on to the next
				// permission instead of asking for this one again.
				pendingPermissions.remove(0);
				AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
				builder.setTitle(R.string.RS_ANDROID_PERMISSION_DENIED);
				builder.setMessage(permission.getMessageResId());
				builder.setPositiveButton(R.string.RS_OK, null);
				// On false the chain pauses here and onRequestPermissionsResult calls this task
				// again.
				if (!requestPermission(permission.getPermissionName(), permission.getRequestCode(), builder.create())) {
					return;
				}

				// Already granted, so it goes straight to the next entry. On the UI thread this
				// runs at once, and the depth of the call chain is at most the number of queued
				// permissions.
				runOnUiThread(permissionDialogTask);
			} else {
				// An empty list, whether from the start or after the last answer, is the only
				// route to launchTask.
				runOnUiThread(launchTask);
			}
		}
	};
	
	@Override
	public void onRequestPermissionsResult(int requestCode,
	                                       String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		Log.i(TAG, "onRequestPermissionsResult");
		// Only the two request codes from PermissionType resume the chain. A grant and a denial
		// both continue, so a refused permission does not stop the launch.
		if (requestCode == PermissionType.WRITE_EXTERNAL_STORAGE.getRequestCode() || requestCode == PermissionType.RECORD_AUDIO.getRequestCode())
		{
			if( grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
				Log.i(TAG, "onRequestPermissionsResult granted");
			}
			else if( grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED){
				Log.i(TAG, "onRequestPermissionsResult denied");
			}

			runOnUiThread(permissionDialogTask);
		}
	}
	
	private Runnable launchTask = new Runnable() {
		@Override
		public void run() {
			final Intent currentIntent = getIntent();
			final String exportSetupPath = IntentHelper.copyImportFile(SplashActivity.this, currentIntent);
			final boolean intentG2Client;
			final boolean connectFromIntent;
			
			intentG2Client = IntentHelper.isG2ClientIntent(currentIntent);
			// A G2 client intent forces connectFromIntent to false, so it is never also treated as
			// a connect request.
			if (intentG2Client)
				connectFromIntent = false;
			else
				connectFromIntent = IntentHelper.connectFromIntent(currentIntent);
			
			final G2ClientSiteInfo data= IntentHelper.parseG2ClientIntent(currentIntent);
			// Runs after the IntentHelper calls have read the intent. getIntent returns the same
			// object as currentIntent, so its data is cleared too, while the extras read on the
			// next line are not.
			SplashActivity.this.getIntent().setData(null);
			final Bundle extras = currentIntent.getExtras();

			int startType;
			// Example: an import path "a.cfg" with neither a G2 nor a connect intent gives 1. A G2
			// intent with the same path gives 3, because the first test needs !intentG2Client.
			// Nothing set gives 0.
			if (exportSetupPath.length() > 0 && !connectFromIntent && !intentG2Client) {
				startType = 1;
			} else if (intentG2Client) {
				startType = 3;
			}
			else if (connectFromIntent && !intentG2Client) {
				startType = 2;
			}
			else {
				startType = 0;
			}
			final int types= startType;
			
			//	We'd like to be waited.
			new Thread ( )
			{
				public void run ( ) {

					try
					{
						if ( splashConfig.hasSplash )
						{
							//	Wait at least 3 seconds, until SplashActivity.isReady() returns true.
							int loop = 0;
							// Each pass sleeps 100ms and adds 100 to loop, so with isReady always
							// true the loop ends after 30 passes, about 3000ms.
							while( loop < 3000 || !SplashActivity.isReady()) {						
								Thread.yield( );
								Thread.sleep( 100 );
								loop += 100;
							}
						}
					}
					catch (Exception e) {}
					finally {
						// In finally, so the next activity starts even if the sleep is interrupted
						// or throws.
						feedback ( );
					}
				}
				
				public void feedback ( )
				{
					// The target class comes from BaseActivity, and START_TYPE tells it which of
					// the cases below built the intent.
					final Intent splashEndIntent = new Intent(SplashActivity.current, BaseActivity.getAuthActivityClass());
					splashEndIntent.setAction(Intent.ACTION_MAIN);
					splashEndIntent.addCategory(Intent.CATEGORY_LAUNCHER);
					splashEndIntent.putExtra("START_TYPE", types);
	
					switch(types)
					{
						// Import case: the copied file path goes along as EXPORT_SETUP_PATH.
						case 1:
							splashEndIntent.putExtra("EXPORT_SETUP_PATH", exportSetupPath);
							startActivity(splashEndIntent);
							finish();
							break;
	
						case 2:
							// Outside the REGISTER page state, site info is loaded in the
							// background before the activity is started. In the REGISTER state it
							// is started straight away.
							if(AccountManager.getInstance().getPageType() != AccountManager.AccountState.REGISTER)
							{
								AsyncTask<String, Integer, Boolean> aTask = new AsyncTask<String, Integer, Boolean>()
								{
	
									@Override
									protected Boolean doInBackground(String... params) 
									{
										return AccountManager.getInstance().loadSiteInfo();
									}
	
									@Override
									protected void onPostExecute(Boolean result) 
									{
										super.onPostExecute(result);
										// putExtra replaces the earlier value, so a failed load
										// sends START_TYPE 0 instead of 2.
										if (!result)
											splashEndIntent.putExtra("START_TYPE", 0);
										startActivity(splashEndIntent);
										finish();
									}
								};
								
								aTask.execute(new String[0]);
							}
							else
							{
								startActivity(splashEndIntent);
								finish();
							}
							break;

						case 3:
							// Passes the site info parsed before the intent data was cleared.
							splashEndIntent.putExtra("g2ClientSiteInfo", data);
							splashEndIntent.putExtra("START_TYPE", 3);
							startActivity(splashEndIntent);
							finish();
							break;
	
						default:
							// Only the default case forwards the original launch extras. The other
							// cases send just their own extras.
							if (extras != null)
							{
								splashEndIntent.putExtras(extras);
							}
							startActivity(splashEndIntent);
							finish();
							break;		
					}
				}
			}.start( );
		}
	};
	
	/**
	 * Permission types.
	 */
	enum PermissionType {
		/**
		 * Request codes 100 and 101 are the values onRequestPermissionsResult checks. The order of
		 * the constants sets the prompt order, so audio is asked for first.
		 */
		RECORD_AUDIO(Manifest.permission.RECORD_AUDIO, 100, R.string.RS_ANDROID_PERMISSION_RECORD_AUDIO_MSG, true),
		WRITE_EXTERNAL_STORAGE(Manifest.permission.WRITE_EXTERNAL_STORAGE, 101, R.string.RS_ANDROID_PERMISSION_WRITE_EXTERNAL_STORAGE_MSG, true),
		;

		private final String permissionName;
		private final int requestCode;
		private final int messageResId;
		private final boolean required;

		/**
		 * The message resource is shown as the body of the rationale dialog. Required decides
		 * whether permissionCheckTask queues the permission at all.
		 */
		PermissionType(String permissionName, int requestCode, int messageResId, boolean required) {
			this.permissionName = permissionName;
			this.requestCode = requestCode;
			this.messageResId = messageResId;
			this.required = required;
		}

		public boolean isRequired() {
			return required;
		}

		public String getPermissionName() {
			return permissionName;
		}

		public int getRequestCode() {
			return requestCode;
		}

		public int getMessageResId() {
			return messageResId;
		}
	}
}
