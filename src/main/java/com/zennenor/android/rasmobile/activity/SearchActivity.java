/*
 * Runs the recorded-video search screen for one site. It connects session 2 through the
 * PlaybackSearcher singleton and receives its frame, list and disconnect callbacks. Many of those
 * callbacks are re-posted as numbered messages through MessageActivity.dispatchMessage, and
 * onMessage handles the identifiers that onInitialize subscribes to. Toolbar buttons arrive in
 * dispatchCommand and become seek, step, PTZ, layout or child-screen actions. A static
 * PlaybackState integer records the last playback command, and applyState swaps it and enables or
 * disables the control bar to match. The smart filter and ROI handlers push the fields commandMode
 * and speed to RendererController as defog settings.
 */
package com.zennenor.android.rasmobile.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zennenor.android.irasmobilekorea.R;
import com.zennenor.android.rasmobile.ScreenScaler;
import com.zennenor.android.rasmobile.activity.view.DataUsageView;
import com.zennenor.android.rasmobile.activity.view.HomeCallTitleBar;
import com.zennenor.android.rasmobile.activity.view.SmartFilterView;
import com.zennenor.android.rasmobile.data.AppSettings;
import com.zennenor.android.rasmobile.data.BaseSiteEntry;
import com.zennenor.android.rasmobile.data.SiteInfo;
import com.zennenor.android.rasmobile.data.SiteManager;
import com.zennenor.android.redx.RDate;
import com.zennenor.android.redx.RDateTime;
import com.zennenor.android.redx.RDisconnectInfo;
import com.zennenor.android.redx.RMotionCommand;
import com.zennenor.android.redx.RNetworkUsage;
import com.zennenor.android.redx.RSize;
import com.zennenor.android.redx.RTime;
import com.zennenor.android.redx.RVideoDewarpInfo;
import com.zennenor.android.redx.core.RCore;
import com.zennenor.android.redx.util.DateTimeConverter;
import com.zennenor.android.redx.watcher.PTZUseCommand;

import app.event.ui.PtzLayout;
import app.event.ui.SeekSpeed;
import app.event.ui.SpeedIndicatorView;

import app.camera.overlay.CameraRegistry;
import app.camera.overlay.CameraSession;
import app.camera.overlay.PageLayout;
import app.camera.overlay.PageLayout2;
import app.camera.overlay.VideoPageView;
import app.camera.overlay.VideoRoiDelegate;
import app.camera.overlay.VideoScaleDelegate;
import app.camera.overlay.VideoScrollDelegate;

import app.device.AccountManager;
import app.device.DeviceId;
import app.device.ImageInfo;

import app.brilerel.DeviceConnector;
import app.brilerel.PlaybackSearcher;
import app.brilerel.RendererController;
import app.brilerel.VideoState;

import app.dialog.CameraListDialog;
import app.dialog.DialogManager;
import app.dialog.EmergencyCallDialog;

import app.core.AppInfo;
import app.core.FeatureFlags;
import app.core.FlagTask;
import app.core.OemId;

import app.util.DateTimeFormatter;
import app.util.DisplayUtils;
import app.util.ThroughputMeter;

import gesture.GestureHandler;

import command.CommandListener;
import events.EventBus;
import command.ToolbarHost;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Serves as its own searcher callback and renderer listener: connectToSite registers both before
 * connecting, disconnectSite clears the renderer listener, and onDestroy clears the searcher
 * callback.
 */
public class SearchActivity extends ConnectionActivity implements CommandListener,
        PlaybackSearcher.PlaybackCallback, RendererController.RendererCallback {

	private static final String TAG3 = "SearchActivity";
	private static final ViewMode defaultMode = ViewMode.WATCH;
	/**
	 * Static, so every instance shares it. While it is false, dispatchCommand and the date and
	 * time list messages return at once. It is set false when a child screen is launched or the
	 * screen is left, and set true again in onResume and onActivityResult.
	 */
	private static boolean resumed = true;
	public static boolean searchEnabled = true;
	Toast videoRatioToast;
	/**
	 * Filled from the event-list result (request code 10) and read only through getSearchTime.
	 */
	private RDateTime searchTime;
	/**
	 * Created in setupLayout. Every start call first checks that idleTimeout is not 0, so a
	 * zero-length timer is never started.
	 */
	private CountDownTimer idleTimer;
	Toast screenRatioToast;
	/**
	 * Idle limit in minutes, read from AppSettings in setupLayout; 0 turns the idle countdown off.
	 */
	private int idleTimeout = 0;
	boolean pendingLoad = false;
	/**
	 * Set true by onNoFrameLoaded and cleared by the next onFrame.
	 */
	boolean noFrameShown = false;
	private HomeCallTitleBar titleView = null;
	private DataUsageView dataUsageView = null;
	private PtzLayout controlBar = null;
	private View bottomSpacer = null;
	private SpeedIndicatorView speedView = null;
	/**
	 * Stays empty until the first camera-count message; ensureCameraList then fills it with
	 * 0..count-1, and applyStateInternal uses its length to decide whether date and speed tools
	 * apply.
	 */
	private int[] cameras = new int[0];
	private SiteInfo site = null;
	private RDate selectedDate = null;
	/**
	 * Taken from isSupported(1) when the camera count arrives, and combined with date availability
	 * into hasMedia in applyStateInternal.
	 */
	private boolean mediaReady = true;
	/**
	 * True while the app is in the background or a child screen is open. onDestroy uses it to
	 * forward onAppBackground to the parent class.
	 */
	private boolean suspended = false;
	/**
	 * Seeded from INITIAL_CAMERA (default -1) and reset to 0 by the camera-count message when it
	 * is past the camera range.
	 */
	private int selectedCamera = -1;
	/**
	 * Cleared by the first onTextureUpdated. Until then onFrame takes its first-load path, which
	 * ends with moveToLast.
	 */
	private boolean firstFrame = true;
	private boolean pendingRestore = false;
	/**
	 * Set by selectFirstCameras so that onNoFrameLoaded falls back to selecting every camera at
	 * most once.
	 */
	private boolean layoutApplied = false;
	private ThroughputMeter throughputMeter = new ThroughputMeter();
	/**
	 * True while a child activity or a permission request is in front, so onPause does not tear
	 * the session down. onResume clears it.
	 */
	private boolean transitioning = false;
	/**
	 * Set when the launch extras name a gateway URI source. onFrame uses initialCamera once to
	 * choose the first page and then clears this flag.
	 */
	private boolean fromGateway = false;
	private int initialCamera = 0;
	/**
	 * While true, the skip and camera-list commands first request the day's time list and park
	 * themselves in pendingCommand.
	 */
	private boolean skipRequired = false;
	/**
	 * Toolbar command id waiting to be replayed by message 100160040 or 100160050; 0 means nothing
	 * is pending.
	 */
	private int pendingCommand = 0;
	private boolean dewarpMode = false;
	/**
	 * Target of the PTZ and playback-PTZ commands. It stays -1 until the dewarp toggle stores the
	 * first camera of the page.
	 */
	private int currentCamera = -1;
	private boolean captureEnabled = false;
	/**
	 * Computed in the -10 branch of applyStateInternal and gates the smart filter menu item.
	 */
	private boolean smartFilterAvailable = false;
	/**
	 * Set by every onFrame and cleared by layout changes, back navigation and onNoFrameLoaded. It
	 * also gates the smart filter menu item.
	 */
	private boolean pageLoaded = false;
	private boolean smartFilterOn = false;
	private final int defaultSpeed = 100;
	/**
	 * Defog strength sent to RendererController as a byte. It is reset to defaultSpeed's value of
	 * 100 whenever the filter state is reset, and read as the command in onPtzRelease.
	 */
	private int speed = 100;
	/**
	 * Defog mode passed to setDefogMode. Resets set it to 0, the menu's filter-off path sends -1,
	 * and onModeSelected stores the chosen value.
	 */
	private int commandMode = -1;
	private boolean resultReceived = false;
	private ToolbarHost gestureListener = null;
	private VideoPageView videoPanel = null;
	/**
	 * Page-change listener created in initListeners. The same-page branch of the event-list result
	 * calls it directly.
	 */
	private PendingTask screenListener = null;
	private VideoScaleDelegate scaleDelegate = null;
	private VideoRoiDelegate roiDelegate = null;
	private VideoScrollDelegate scrollDelegate = null;
	private SmartFilterView.FilterListener filterListener = null;
	/**
	 * Layout requested at launch. When PageLayout.GridLayoutHelper rejects it, the camera-count
	 * message uses plain setPanes instead of setPanesWithPage.
	 */
	private int initialLayout = -1;
	/**
	 * Layout index 0..3 that the next back press switches to. Each layout command in
	 * dispatchCommand clears it to -1.
	 */
	private int backAction = -1;
	/**
	 * Keeps the home button's exit sequence from starting twice; this class clears it only through
	 * setTitleVideoPlaying.
	 */
	private boolean titleVideoPlaying = false;
	/**
	 * Second connector used only for two-factor verification. It is created lazily in
	 * onReceiveWaitingForTwoFactorAuthenticationVerification and destroyed in onDestroy.
	 */
	DeviceConnector twoFactorVerifier = null;
	/**
	 * Once connected, sends this device's id and name for verification. When the result arrives,
	 * it shows a failure message for any result other than 1 and disconnects in every case.
	 */
	DeviceConnector.ConnectionListener verifyListener = new DeviceConnector.ConnectionListener() {
		@Override
		public void onTwoFactorVerificationResult(final int result, int code) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (1 != result) {
						setProgressMessage(getString(R.string.RS_TFA_WAITING_MSG_IF_VERIFICATION_FAILED));
					}
				}
			});
			// The field is read once so that the null check and the disconnect act on the same
			// reference.
			DeviceConnector verifier = twoFactorVerifier;
			if (verifier != null) {
				verifier.disconnect();
			}
		}

		@Override
		public void onConnected() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Runs on the UI thread and relies on twoFactorVerifier still being set when
					// the connect callback arrives.
					twoFactorVerifier.sendTwoFactorVerification(DeviceId.getDeviceId(SearchActivity.this),
							AppSettings.getInstance().getDeviceName());
				}
			});
		}

		@Override
		public void onDisconnected(int reason, int code, RDisconnectInfo info) {
		}

		@Override
		public void onReceiveTwoFactorAuthenticationRegisterResult(int result, int code) {
		}
	};

	@Override
	protected void onAppBackground() {
		suspended = true;
	}

	@Override
	protected void onAppForeground() {
		suspended = false;
	}

	@Override
	protected int getBackgroundResource() {
		return R.drawable.common_title_screen;
	}

	/**
	 * Builds the title bar used as this screen's container. Home starts a guarded exit sequence,
	 * and call opens the emergency call dialog.
	 */
	@Override
	protected ViewGroup createContainer() {
		titleView = new HomeCallTitleBar(this);
		titleView.setId(11210100);
        titleView.setOnTitleVideoListener(new HomeCallTitleBar.TitleVideoListener() {

			@Override
			public void onHomeClicked() {
	            if(!titleVideoPlaying){
	            	titleVideoPlaying=true;
	            	// Stops any pinch-scale and clears any smart-filter ROI before leaving.
	            	if(scaleDelegate!=null)scaleDelegate.isActive();
	            	if(roiDelegate!=null)roiDelegate.isActive();
		            // During continuous playback or seeking (category 2), presses the play/pause
		            // button id so that playback stops first.
		            if (PlaybackState.getStateCategory() == 2) {
		                controlBar.onButtonPress(11213614);
		            }
	            	// A background thread polls PlaybackState every 10 ms until it reads -10 or
	            	// -100, the idle or disabled states, and only then posts 100160100, which
	            	// onMessage handles by leaving the screen. Until one of those values appears,
	            	// the thread keeps polling.
	            	new Thread(new Runnable() {
						@Override
						public void run() {
							// wait until playback has settled before going home
				            while(true){
				            	if(PlaybackState.getState()!=-10 &&
				            			PlaybackState.getState()!=-100){
				            		try {
				            			Thread.yield();
				            		    Thread.sleep(10L);
				            		} catch(InterruptedException ex) {
				            			ex.printStackTrace();
				            		}
				            	}else break;
				            }
				            MessageActivity.dispatchMessage(100160100, null);
					 	}
	            	  }).start();
	            }
			}

			@Override
			public void onCallClicked() {
				new EmergencyCallDialog(SearchActivity.this).show();
			}
		});

		return titleView;
	}

	@Override
	protected void onReleaseResources() {
		// The list must match the one in onInitialize, or a message stays subscribed after release
		// or is never received.
		unsubscribe(100160001);
		unsubscribe(100160002);
		unsubscribe(100160003);
		unsubscribe(100160010);
		unsubscribe(100160020);
		unsubscribe(100160030);
		unsubscribe(100160040);
		unsubscribe(100160050);
		unsubscribe(100160060);
		unsubscribe(100160070);
		unsubscribe(100160100);
	}

	@Override
	public void onInitialize() {
		// Registers every message id this screen reacts to; onReleaseResources removes the same
		// list.
		subscribe(100160001);
		subscribe(100160002);
		subscribe(100160003);
		subscribe(100160010);
		subscribe(100160020);
		subscribe(100160030);
		subscribe(100160040);
		subscribe(100160050);
		subscribe(100160060);
		subscribe(100160070);
		subscribe(100160100);
	}

	/**
	 * Cases that return keep the current control state. Cases that break fall through to
	 * applyState(-100) at the end, which disables navigation and leaves only the toolbar tools
	 * that the available data allows.
	 */
	@Override
	public void onMessage(int messageId, Bundle extras) {
		switch (messageId) {
			case 100160001: {
				// For a gateway launch, an initial camera beyond the reported camera count falls
				// back to camera 0.
				if (fromGateway && selectedCamera > PlaybackSearcher.getInstance().getCameraCount()) {
					selectedCamera = 0;
					initialCamera = 0;
				}

				// With a count, this builds the camera list, panes and titles and returns. Without
				// extras it breaks and the controls drop to -100.
				if (extras != null) {
					int countUpdate = extras.getInt("CAMERA_COUNT");
					ensureCameraList(countUpdate);

					mediaReady = PlaybackSearcher.getInstance().isSupported(1);

                    // Clamps a stale selection: with 4 cameras, a selectedCamera of 5 becomes 0,
                    // while -1 passes through unchanged.
                    selectedCamera = selectedCamera >= cameras.length ? 0 : selectedCamera;
                    if (!PageLayout.GridLayoutHelper.isValidLayout(initialLayout)) {
                        videoPanel.setPanes(cameras);
                    } else {
                        videoPanel.setPanesWithPage(cameras, initialLayout, selectedCamera);
                    }

                    // Titles are the camera label plus a 1-based number, so camera 0 is shown with
                    // the suffix 1.
                    String[] titles = new String[cameras.length];

                    for (int i = 0; i < cameras.length; i++) {
                        titles[i] = getString(R.string.RS_CAM) + (1 + i);
                    }

                    videoPanel.setCameraNames(titles);
					return;
				}
				break;
			}
			case 100160002: {
				// Connection lost: stops the usage counter and closes the event or calendar child
				// screen if it is on top, using the request codes 10 and 20 it was started with.
				dataUsageView.stopUpdating();
				ActivityManager manager = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
				ActivityManager.RunningTaskInfo task = manager.getRunningTasks(1).iterator().next();
				if (task.topActivity.getClassName().equals(SearchEventQueryActivity.class.getName())
						|| task.topActivity.getClassName().equals(SearchEventListActivity.class.getName())) {
					finishActivity(10);
				}
				if (task.topActivity.getClassName().equals(SearchCalendarActivity.class.getName())) {
					finishActivity(20);
				}

				int reason = 0;
				RDisconnectInfo info = null;
				if (extras != null) {
					reason = extras.getInt("DISCONNECTED_REASON");
					info = extras.getParcelable("DISCONNECTED_INFO_ATTACHMENT");
				}

				// Hands the reason and details to the parent's disconnect handling for session 2,
				// then disables the controls and shows a toast on the UI thread.
				handleDisconnect(2, reason, info);

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						applyState(-200);
						Toast.makeText(SearchActivity.this,
								getString(R.string.RS_SEARCH_CONNECTION_CLOSED), Toast.LENGTH_SHORT).show();
					}
				});
				return;
			}
			// Posted when the searcher reports it was kicked. It closes any child screen, aborts
			// the session and finishes without showing a reconnect message.
			case 100160003: {
				ActivityManager manager = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
				ActivityManager.RunningTaskInfo task = manager.getRunningTasks(1).iterator().next();
				if (task.topActivity.getClassName().equals(SearchEventQueryActivity.class.getName())
						|| task.topActivity.getClassName().equals(SearchEventListActivity.class.getName())) {
					finishActivity(10);
				}
				if (task.topActivity.getClassName().equals(SearchCalendarActivity.class.getName())) {
					finishActivity(20);
				}
				abortConnect(2);
				finish();
				return;
			}
			case 100160010: {
				// List messages are ignored while a child screen is in front; the list is read
				// again after return.
				if (!resumed) {
			        return;
				}
				// With recorded dates the current state is kept; with none the case breaks and the
				// controls drop to -100.
				boolean hasDates = (PlaybackSearcher.getInstance().getState().getDates().length > 0);
				if (hasDates)
			        return;
				break;
			}
			case 100160020: {
				if (!resumed) {
			        return;
			    }
			    // The time list counts as empty only when every hour flag is false; one true hour
			    // keeps the current state.
			    boolean hasEvent = false;
			    boolean[] eventFlags = PlaybackSearcher.getInstance().getState().getHourFlags();
			    for (boolean b : eventFlags) {
			    	if (b) {
			    		hasEvent = true;
			    		break;
					}
			    }

			    if (hasEvent)
			        return;
			    break;
			}
			case 100160040: {
			    // Playback stopped: returns the controls to idle, offers capture only on a
			    // single-pane page, then continues into the reserved-command case below.
			    applyState(-10);
			    updateCaptureAvailable(videoPanel.getPageType() == 0);
			}
			// falls through to run the reserved command
			case 100160050: {
				// Replays the deferred toolbar command with RESERVED set and clears it.
				// dispatchCommand ignores the replay while resumed is false, but the command is
				// cleared anyway.
				int command = getPendingCommand();
				if (command > 0) {
		            Bundle bundle = new Bundle();
		            bundle.putBoolean("RESERVED", true);
		            dispatchCommand(command, bundle);
		            setPendingCommand(0);
				}
				return;
			}
			case 100160070:
			case 100160080: {
				// Resets the smart filter state to its defaults before clearing every pane of the
				// current page.
				roiDelegate.isActive();

		        smartFilterOn = false;
		        speed = 100;
		        commandMode = 0;
		        RendererController.getInstance().clearScreen(videoPanel.getSessionId());

		        // Walks from the page's first camera through its count, for example cameras 4..7
		        // for a four-pane page starting at 4, clearing each pane.
		        for (int camera = videoPanel.getFirstCameraInCurrentPage();
		        		camera < videoPanel.getFirstCameraInCurrentPage() + videoPanel.getCameraListInCurrentPage().length; camera++) {
		            videoPanel.notifyCameraChanged(camera);
		            videoPanel.clearScreen();
		        }

				applyState(-10);
				return;
			}

			case 100160100: {
	            // Outside immersive mode the auth screen is opened first. The session is then
	            // aborted and the parent's back handling runs directly, skipping this class's
	            // onBackPressed checks.
	            if(!BaseActivity.isImmersiveMode()){
	                Intent intent = new Intent(this, BaseActivity.getAuthActivityClass());
	                startActivity(intent);
	                SearchActivity.resumed = false;
	            }
	            abortConnect(2);
                super.onBackPressed();
                return;
			}
			default:
				return;
		}
		applyState(-100);
	}

	@Override
	public void onFrame(final ImageInfo info) {
		noFrameShown = false;
		// The throughput meter starts on the first frame and stays running across later frames.
		if (FeatureFlags.throughputEnabled && !throughputMeter.isStarted()) {
            throughputMeter.start();
		}
		videoPanel.setCameraName(info.index, info.name);
		videoPanel.setCameraOption(info.index, VideoState.ACTIVE);

		videoPanel.setEventCallback(info);
		videoPanel.showOverlay(info.index);

        RendererController.getInstance().setCaptureSize(info.originalSize.width(), info.originalSize.height());

        final int firstCameraInPage = videoPanel.getFirstCameraInCurrentPage();
        int capacity = videoPanel.getPaneCapacityInCurrentPage();
		final int lastCommand = PlaybackState.getState();
		int index = info.index;

        // A camera is off the page when it lies outside first..first+capacity-1. For a four-pane
        // page starting at 4, index 9 is off the page and index 5 is on it.
        if (firstCameraInPage != index &&
                (index >= capacity + firstCameraInPage || index < firstCameraInPage)) {
            // State -200 means the screen is still starting up, so only the visible camera
            // selection is resent.
            if (lastCommand == -200) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshVisibleCameras();
                    }
                });
            } else if (lastCommand == 100) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int page;
                        if (videoPanel.getPageType() != 0) {
                            page = PageLayout2.getPageIndexOf(videoPanel.getPageType(),
                                    videoPanel.getFirstPaneInCurrentPage());
                        } else if (fromGateway) {
                            page = PageLayout2.getPageIndexOf(videoPanel.getPageType(), initialCamera);
                            fromGateway = false;
                        } else {
                            page = PageLayout2.getPageIndexOf(videoPanel.getPageType(), info.index);
                        }
                        videoPanel.updatePage(videoPanel.getPageType(), page);
                        // The 150 ms delay lets the page update settle before the visible cameras
                        // are reselected and playback is moved to that camera's frame time.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                refreshVisibleCameras();
                                PlaybackSearcher.getInstance().moveTo(
                                        DateTimeConverter.longToTime(videoPanel.getFrameTime(info.index)));
                            }
                        }, 150L);
                    }
                });
            }
        } else if (lastCommand == -4 ||
                lastCommand == -1 ||
                lastCommand == 1 ||
                lastCommand == 4 ||
                lastCommand == 100 ||
                lastCommand == 101 ||
                lastCommand == -200) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // On the first load, the progress is closed and the visible cameras are
                    // selected. The state becomes 101 and playback jumps to the latest recording.
                    if (firstFrame) {
                        cancelConnect(2);
                        refreshVisibleCameras();
                        applyState(101);

                        PlaybackSearcher.getInstance().moveToLast();

                    } else {
                        // After a forward step (1) the camera list is not resent; after any other
                        // listed command it is.
                        if (lastCommand != 1) {
                            refreshVisibleCameras();
                        }
                        applyState(-10);

                        updateCaptureAvailable(videoPanel.getPageType() == 0);

                        cancelConnect(2);
                    }
                }
            });
        }
        // Every frame marks the page as loaded and rebuilds the menu, so the smart filter item can
        // appear.
        pageLoaded = true;
        invalidateOptionsMenu();
	}

	@Override
	public void onCameraCountReady(final int count) {
		if(FeatureFlags.throughputEnabled) {
		    throughputMeter.reset();
		}

        if (idleTimeout != 0 && idleTimer != null)
            idleTimer.start();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (AppInfo.getOemId() != OemId.OEM_ID_KT) {
					PlaybackSearcher.getInstance().selectCamera(0);

					applyState(100);
				}
            }
        });

		Bundle extras = new Bundle();
		extras.putInt("CAMERA_COUNT", count);
		MessageActivity.dispatchMessage(100160001, extras);
	}

	@Override
	public void onDateSelected(final RDate date) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String info = String.format("%s\nzf%s",
						getString(R.string.RS_NO_RECORDED_DATA),
						DateTimeFormatter.getShared().formatDate(date));
				Toast.makeText(SearchActivity.this, info, Toast.LENGTH_LONG).show();

                updateCaptureAvailable(false);
			}
		});
		onNoFrameLoaded();
	}

	@Override
	public boolean connectToSite(BaseSiteEntry entry, int session) {
		if (session != 2) {
			return false;
		}

		if (entry.getSource() != BaseSiteEntry.SourceType.DEVICE) {
			return false;
		}
		SiteInfo info = (SiteInfo)entry;

		// Both callbacks are registered before connect so that callbacks fired during the
		// connection reach this activity.
		PlaybackSearcher.getInstance().setCallback(this);
        RendererController.getInstance().setListener(videoPanel.getSessionId(), this);
		int err = PlaybackSearcher.getInstance().connect(info, getIntent().getExtras());
		// A negative result disconnects at once. For sites where isUseFen is false the reported
		// error becomes 0, and false tells the caller that the connection failed.
		if (err < 0) {
			PlaybackSearcher.getInstance().disconnect();

			if (!info.isUseFen()) {
				err = 0;
			}
			setDisconnectInfo(session, err, null);

			return false;
		}

		return true;
	}

	@Override
	public void onFrameSkipped(int frameTime) {
		MessageActivity.dispatchMessage(100160050, null);
	}

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        super.dispatchTouchEvent(ev);

        if (ev.getAction() == MotionEvent.ACTION_UP && idleTimeout != 0) {
            idleTimer.cancel();
            idleTimer.start();
        }

        return true;
    }

    @Override
    public void onHdrDetected() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showAlert(SearchActivity.this,
                        getString(R.string.RS_CONNECTION_FAILED),
                        getString(R.string.RS_REMOTE_HOST_NOT_SUPPORT_SEARCH),
                        new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        abortConnect(2);
                        onBackPressed();
                    }
                });
            }
        });
    }

	@Override
	public void onEventListReceived() {
		MessageActivity.dispatchMessage(100160030, null);
	}

	@Override
	public boolean disconnectSite(int session) {
		if (session != 2) {
			return false;
		}

        RendererController.getInstance().setListener(videoPanel.getSessionId(), null);
		RendererController.getInstance().detach(videoPanel.getSessionId());

        if(RendererController.getInstance().getDewarpStore(videoPanel.getSessionId())!=null)RendererController.getInstance().getDewarpStore(videoPanel.getSessionId()).reset();

        if (PlaybackSearcher.getInstance().isConnected() ||
            PlaybackSearcher.getInstance().isConnecting()) {
			PlaybackSearcher.getInstance().disconnect();
			return true;
		}
		return false;
	}

	@Override
	public void onDateListReceived() {
		MessageActivity.dispatchMessage(100160010, null);
	}

	@Override
	public void onNoFrame() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissProgress();
				showAlert(SearchActivity.this, "", getString(R.string.RS_NO_RECORDED_DATA),
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						abortConnect(2);
						onBackPressed();
					}
				});
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		resumed = true;
		suspended = false;
		switch (requestCode) {
			// Event list result: jump to the chosen event's camera and time.
			case 10:
				if (resultCode == RESULT_OK) {
					resultReceived=true;
					Bundle extras=new Bundle();
					extras.putInt("SCREEN_ATTACHMENT", requestCode);
					extras.putAll(data.getExtras());

					int cameraIndex = data.getExtras().getInt("SEARCH_EVENT_RESULT_CAMERA");
					data.getExtras().getInt("SEARCH_EVENT_RESULT_INDEX");
					long time = data.getExtras().getLong("SEARCH_EVENT_RESULT_TIME");
					// Stored for other classes through getSearchTime; this method does not seek to
					// it directly.
					searchTime = DateTimeConverter.longToDateTime(time);

                    RendererController.getInstance().clearScreen(videoPanel.getSessionId());
					for(int camera = videoPanel.getFirstCameraInCurrentPage();
							camera < videoPanel.getFirstCameraInCurrentPage() + videoPanel.getCameraListInCurrentPage().length; camera++){
						videoPanel.notifyCameraChanged(camera);
						videoPanel.clearScreen();
					}
					// Three paths follow. A different page index puts the state at 100 and moves
					// single-pane view there. A multi-pane layout switches to single-pane page 0.
					// Otherwise the state is marked 101 and the page-change listener is told
					// directly.
					if (cameraIndex != videoPanel.getCurrentPage()) {
						applyState(100);
						videoPanel.updatePage(0, cameraIndex);
					} else if (videoPanel.getPageType() != 0) {
						applyState(100);
						videoPanel.setPage(0);
					} else {
						applyState(101);
						screenListener.onPageChanged(0, cameraIndex, false);
					}

					roiDelegate.isActive();

			        smartFilterOn = false;
			        speed = 100;
			        commandMode = 0;
				}
				break;
			case 20:
				// Calendar result: clear the panes, reset the filter state and seek to the
				// returned hour, minute and second under state 101.
				if (resultCode == RESULT_OK) {
			        RendererController.getInstance().clearScreen(videoPanel.getSessionId());
					for(int camera = videoPanel.getFirstCameraInCurrentPage();
							camera < videoPanel.getFirstCameraInCurrentPage() + videoPanel.getCameraListInCurrentPage().length; camera++){
						videoPanel.notifyCameraChanged(camera);
						videoPanel.clearScreen();
					}

					RTime time = new RTime();

					time.set(data.getExtras().getInt("SEARCH_TIME_HOUR"),
			        		data.getExtras().getInt("SEARCH_TIME_MINUTES"),
			        		data.getExtras().getInt("SEARCH_TIME_SECONDS"));

					roiDelegate.isActive();

			        smartFilterOn = false;
			        speed = 100;
			        commandMode = 0;

			        applyState(101);

			        PlaybackSearcher.getInstance().seekTo(time);
				} else {
					PlaybackSearcher.getInstance().requestTimeList(DateTimeConverter.longToDate(videoPanel.getLastFrameTime()), false); // a day browsed on the calendar moved the engine's day
				}
				break;
		}
	}

	@Override
	public void onBackPressed() {
		if (scaleDelegate != null && videoPanel.isSpecialCamera()) {
			scaleDelegate.isActive();
			return;
		}

		if (controlBar.isSubToolbarShown()) {
			controlBar.refreshState();
			return;
		}

		if (PlaybackState.getStateCategory() == 2) {
			controlBar.onButtonPress(11213614);
			return;
		}

		// backAction 0..3 maps to the four layout button ids. dispatchCommand's handlers for those
		// ids clear backAction, so the next back press can leave the screen.
		if (PageLayout.GridLayoutHelper.isValidLayout(backAction)) {
			switch (backAction) {
				case 0:
					controlBar.onButtonPress(11213210);
					break;
				case 1:
					controlBar.onButtonPress(11213211);
					break;
				case 2:
					controlBar.onButtonPress(11213212);
					break;
				case 3:
					controlBar.onButtonPress(11213213);
					break;
			}
		} else {
            // The filter state is reset only when the ROI delegate still exists; the watch menu
            // item sets it to null.
            if (roiDelegate != null) {
                roiDelegate.isActive();
                smartFilterOn = false;
                pageLoaded = false;
                speed = 100;
                commandMode = -1;
            }

			abortConnect(2);
			super.onBackPressed();
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Portrait shows the usage bar and spacer and keeps video out of fullscreen. Landscape
		// hides both and uses fullscreen only for the single-pane page. Any other orientation
		// returns before the control bar is told.
		super.onConfigurationChanged(newConfig);

		switch (newConfig.orientation) {
		case Configuration.ORIENTATION_PORTRAIT:
			setFullscreen(true);

			if (idleTimeout != 0) {
			 	idleTimer.cancel();
			 	idleTimer.start();
		 	}

			videoPanel.setOnLongClickListener(null);
			dataUsageView.setVisibility(View.VISIBLE);
			bottomSpacer.setVisibility(View.VISIBLE);

			videoPanel.setFullscreenVideo(false);
			break;

        case Configuration.ORIENTATION_LANDSCAPE:
        	setFullscreen(false);

        	if (idleTimeout != 0) {
        		idleTimer.cancel();
        		idleTimer.start();
			}

			dataUsageView.setVisibility(View.GONE);
			bottomSpacer.setVisibility(View.GONE);

			videoPanel.setFullscreenVideo(videoPanel.getPageType() == 0);
            break;

        default:
            return;
        }

		controlBar.onOrientationChanged(newConfig.orientation);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		PlaybackSearcher.getInstance().initSearcher();

		initListeners();

		if (getIntent() != null) {
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				String siteKey = extras.getString("SITE_INFO_SITEKEY");

				initialCamera = selectedCamera = extras.getInt("INITIAL_CAMERA", -1);
				// OEMs without layout change always start with layout 0; the others take
				// INITIAL_LAYOUT, default -1.
				initialLayout = ScreenScaler.OemFeatures.supportsLayoutChange() ?
						extras.getInt("INITIAL_LAYOUT", -1) :
						0;
				// Temporary devices come from the account manager. Any other source is looked up
				// by site key, and a gateway URI source also sets fromGateway.
				if (BaseSiteEntry.SourceType.TEMPORAL_DEVICE.name().equalsIgnoreCase(extras.getString("HOST_INFO_TYPE"))) {
					site = AccountManager.getInstance().getSiteInfo();
				} else {
					if (BaseSiteEntry.SourceType.G2CLIENT_URI.name().equalsIgnoreCase(extras.getString("HOST_INFO_TYPE"))) {
						fromGateway = true;
					}
					site = SiteManager.getInstance().getSite(siteKey);
				}
			}
		}

		setupLayout();
		// A missing or temporary site gets an empty title.
		titleView.setText(site == null || site.isTemporary() ? "" : site.getName());

		controlBar.setAllToolbarsEnabled(false);

		// Disables all controls while connecting; setupLayout has just reset the state to 0.
		applyState(-200);

		// Connects only when the site supports search; otherwise an alert sends the user back.
		if (site != null && site.isSupportSearch()) {
			startConnect(this, 2, site);
			setInfoProvider(new ConnectionActivity.NatTypeProvider() {
				@Override
				public int getLocalNatType() {
					return RCore.getInstance().getLocalNatType(site.getAddress());
				}

				@Override
				public int getPeerNatType() {
					return RCore.getInstance().getNatType();
				}
			});
		} else {
			showAlert(this, getString(R.string.RS_CONNECTION_FAILED),
					getString(R.string.RS_UNSUPPORTED_PRODUCT),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							onBackPressed();
						}
					});
		}
	}

	@Override
	protected void onDestroy() {
		if (PlaybackSearcher.getInstance().isConnected() ||
				PlaybackSearcher.getInstance().isConnecting()) {
			abortConnect(2);
		}
		PlaybackSearcher.getInstance().release();
		if (idleTimeout != 0 && idleTimer != null) {
			idleTimer.cancel();
		}
		idleTimer = null;
		if (scaleDelegate != null)
			scaleDelegate.isActive();
		if (roiDelegate != null) {
			roiDelegate.isActive();
			roiDelegate = null;
		}

		PlaybackSearcher.getInstance().setCallback(null);

		if (twoFactorVerifier != null) {
			twoFactorVerifier.setListener(null);
			twoFactorVerifier.destroy();
			twoFactorVerifier = null;
		}

		if (suspended) {
			super.onAppBackground();
		}

		videoPanel.release();

		super.onDestroy();
	}

	@Override
	public void onDisconnected(int reason, int attempts, RDisconnectInfo info) {
		int messageId;
		Bundle extras;

		if (reason == 1 && PlaybackSearcher.getInstance().isKicked()) {
			messageId = 100160003;
			extras = null;
		} else {
			int code = reason == 4 && attempts >= 5 ? 2000 : reason;

			extras = new Bundle();
			extras.putInt("DISCONNECTED_REASON", code);
			if (info != null) {
				extras.putParcelable("DISCONNECTED_INFO_ATTACHMENT", info);
			}
			messageId = 100160002;
		}

		MessageActivity.dispatchMessage(messageId, extras);

		if (FeatureFlags.throughputEnabled) {
		    throughputMeter.reset();
		}
	}

	@Override
	public void onFrameStopped(int frameTime) {
		if (FeatureFlags.throughputEnabled) {
		    throughputMeter.reset();
		}

		MessageActivity.dispatchMessage(100160040, null);
	}

	@Override
	public void onNoFrameLoaded() {
        pageLoaded = false;
		noFrameShown = true;

		final int lastCommand = PlaybackState.getState();
		// This first branch leaves the progress indicator open; only the else path dismisses it.
		if (lastCommand == 100 && !layoutApplied && cameras.length > 1) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					selectFirstCameras(cameras.length);
				}
			});
		} else{
			if (lastCommand == -1 ||
					lastCommand == 1 ||
					lastCommand == 2 ||
					lastCommand == 3 ||
					lastCommand == -3) {
				PlaybackSearcher.getInstance().moveTo(DateTimeConverter.longToTime(videoPanel.getLastFrameTime()));
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(SearchActivity.this, R.string.RS_NO_RECORDED_DATA, Toast.LENGTH_SHORT).show();

						applyState(-10);

                        updateCaptureAvailable(false);
					}
				});
			} else {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(SearchActivity.this, R.string.RS_NO_RECORDED_DATA, Toast.LENGTH_SHORT).show();

						applyState(-100);

                        updateCaptureAvailable(false);
					}
				});
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dismissProgress();
				}
			});
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Menu ids this screen knows are handled here; other ids go to the parent.
		return !dispatchMenuItem(item.getItemId()) ? super.onOptionsItemSelected(item) : true;
	}

	@Override
	public void onPause() {
		super.onPause();

		if (!isFinishing() && !transitioning ) {
            if (scaleDelegate != null)
                scaleDelegate.isActive();
			abortConnect(2);
			finish();
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
        menu.clear();
		// One OEM gets a fixed literal label; all others take the watch-or-live label from
		// ScreenScaler.
		menu.add(Menu.NONE, 1000, 0, AppInfo.getOemId() == OemId.OEM_ID_SCSKT ?
				"\uc2e4\uc2dc\uac04" : ScreenScaler.FenStrings.getWatchOrLiveLabel())
				.setIcon(R.drawable.common_menu_watch);

		if (videoPanel.getPageType() == 0 && isCaptureEnabled()) {
			menu.add(Menu.NONE, 1010, 0, getString(R.string.RS_CAPTURE))
					.setIcon(R.drawable.common_menu_capture);
		}

		PlaybackState.getState();
		if (ScreenScaler.OemFeatures.supportsSmartFilter() && smartFilterAvailable && pageLoaded) {
			// The same item toggles, and its label gets the Off suffix while the filter is on.
			menu.add(Menu.NONE, 1020, 0, (!smartFilterOn ?
                    getString(R.string.RS_SMART_FILTER) :
                    getString(R.string.RS_SMART_FILTER) + " " + getString(R.string.RS_OFF)));
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onReceiveWaitingForTwoFactorAuthenticationVerification(final int session, int param) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SiteInfo info = PlaybackSearcher.getInstance().getState().getSiteInfo();

				if (defaultMode.equals(ViewMode.NONE)) {
					setProgressMessage(getString(R.string.RS_TFA_WAITING_MSG_IF_NOT_REGISTERED));
				} else {
					if (DeviceConnector.TfaMode.fromCode(info.getStatusTfa()) == DeviceConnector.TfaMode.Verify) {
						if (twoFactorVerifier == null) {
							twoFactorVerifier = new DeviceConnector();
						}
						twoFactorVerifier.setListener(verifyListener);
						twoFactorVerifier.connect(PlaybackSearcher.getInstance().getState().getSiteInfo());

					} else {
						setProgressMessage(getString(R.string.RS_TFA_WAITING_MSG_IF_NOT_REGISTERED));
					}
				}
			}
		});
	}

	@Override
	public void onRenderStatusLoaded(int texture, int status) {
		videoPanel.onPaneStateChanged(texture, status);
	}

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        Log.i(TAG3, "onRequestPermissionsResult");
        switch (requestCode) {
            case 1010:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Log.i(TAG3, "onRequestPermissionsResult granted");
                    saveCurrentImage();

                } else if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    Log.i(TAG3, "onRequestPermissionsResult denied");
                }
                return;
        }
    }

	@Override
	public void onResume() {
		super.onResume();

		SearchActivity.resumed = true;
		transitioning = false;
	}

	@Override
	public void onScreenCaptured(int cameraId, long targetTime, int imageQuality, RSize origSize) {
		videoPanel.onSnapshotReady(cameraId, targetTime, imageQuality, origSize);
	}

	@Override
	public void onTextureUpdateFailed(final int cameraId) {
		final int curCommand = PlaybackState.getStateCategory();
		final int lastCommand = PlaybackState.getState();
		Log.e(TAG3, "onTextureUpdateFailed " + cameraId + " status = " + curCommand + ", lastCommand = " + lastCommand);
		if (curCommand == 0 && lastCommand == 101) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Log.e(TAG3, "onTextureUpdateFailed : moveTo again for " + cameraId);
					PlaybackSearcher.getInstance().moveTo(DateTimeConverter.longToTime(videoPanel.getFrameTime(cameraId)));
				}
			});
		}
	}

	@Override
	public void onTextureUpdated(int cameraId) {
		firstFrame = false;
		videoPanel.showOverlay(cameraId);
	}

	@Override
	public void onVideoDewarpInfoLoaded(int dewarpType, RVideoDewarpInfo info) {
		if (ScreenScaler.OemFeatures.supportsDewarp()) {
			videoPanel.setDewarpInfo(dewarpType, info);
			MessageActivity.dispatchMessage(100160060, null);
		}
	}

	@Override
	public void onConnectResult(int session, int errorCode) {
		if (session != 2) {
			return;
		}
		dismissProgress();
	}

	@Override
	public void runCommand(Runnable pendingCommand) {
	    if (pendingCommand != null)
		    runOnUiThread(pendingCommand);
	}

    @Override
    public void onConnectSuccess(int session) {
    	if (session != 2) {
            return;
        }
        dataUsageView.startUpdating();
		dismissProgress();
    }

    @Override
    public void onTimeListReceived() {
    	MessageActivity.dispatchMessage(100160020, null);
    }

    @SuppressLint("NewApi")
    protected void setupLayout() {
    	PlaybackState.reset();

        RelativeLayout root = new RelativeLayout(this);

        if (ScreenScaler.OemCapabilities.isCustomTheme() && !ScreenScaler.OemCapabilities.isPlainBackground()) {
            root.setBackgroundColor(Color.TRANSPARENT);
            root.setBackgroundResource(R.drawable.live_p_back);
        } else {
            root.setBackgroundColor(Color.BLACK);
        }

        setContentView(root);

        final float density = getResources().getDisplayMetrics().density;

        bottomSpacer = new View(this);
        bottomSpacer.setId(99);
        bottomSpacer.setBackgroundColor(Color.TRANSPARENT);
        RelativeLayout.LayoutParams spacerParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (PtzLayout.getFixedHeight() * density));
        spacerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        root.addView(bottomSpacer, spacerParams);

        RelativeLayout content = new RelativeLayout(this);
        RelativeLayout.LayoutParams contentParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        contentParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        contentParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        contentParams.addRule(RelativeLayout.ABOVE, bottomSpacer.getId());
        root.addView(content, contentParams);

        RelativeLayout.LayoutParams containerParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        containerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Allocates the pane id shared by the video panel and the renderer;
        // videoPanel.getSessionId() is passed to RendererController throughout.
        int cameraPaneId = CameraRegistry.getInstance().allocate(this);
        RendererController.getInstance().setActiveId(cameraPaneId);
        videoPanel = new VideoPageView(cameraPaneId, this);
        videoPanel.setBackgroundColor(Color.TRANSPARENT);
        // These delegates are null unless initListeners ran first.
        videoPanel.setOnVideoScreenChangedListener(screenListener);
        videoPanel.setVideoScaleDelegate(scaleDelegate);
        videoPanel.setVideoRoiDelegate(roiDelegate);
        videoPanel.setVideoScrollDelegate(scrollDelegate);

        videoPanel.setId(100);
        content.addView(videoPanel, containerParams);

        RelativeLayout.LayoutParams speedParams =
                new RelativeLayout.LayoutParams(0, 0);
        speedParams.addRule(RelativeLayout.ALIGN_LEFT, videoPanel.getId());
        speedParams.addRule(RelativeLayout.ALIGN_TOP, videoPanel.getId());
        speedParams.addRule(RelativeLayout.ALIGN_RIGHT, videoPanel.getId());
        speedParams.addRule(RelativeLayout.ALIGN_BOTTOM, videoPanel.getId());

        speedView = new SpeedIndicatorView(this);

        content.addView(speedView, speedParams);

        RelativeLayout footer = new RelativeLayout(this);
        RelativeLayout.LayoutParams footerParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        footerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        content.addView(footer, footerParams);

        RelativeLayout.LayoutParams ptzParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        ptzParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        controlBar = new PtzLayout(this, this, footer, gestureListener);
        root.addView(controlBar, ptzParams);

        dataUsageView = new DataUsageView(this);
        dataUsageView.setDataUsageUpdateDelegate(new DataUsageView.DataUsageDelegate() {
            float lastRate = 0.0F;
            RNetworkUsage usage = new RNetworkUsage();

            @Override
            public int getConnectionType() {
                // Sites using Fen report RCore's last connection type; all others report 1.
                return site.isUseFen() ?
                        RCore.getInstance().getLastConnectionType() :
                        1;
            }

            @Override
            public long getTotalBytes() {
                // Reports 0 bytes when the usage query fails.
                return PlaybackSearcher.getInstance().getNetworkUsage(usage) ?
                        usage.bytes() : 0L;
            }

            @Override
            public float getSpeed() {
                // A zero rate keeps the last nonzero value, so rates of 1.5, 0, 0 keep showing
                // 1.5.
                float current = throughputMeter.getRate();
                if (current != 0.0F) {
                    lastRate = current;
                }

                return lastRate;
            }
        });

        RelativeLayout.LayoutParams warningParams =
                new RelativeLayout.LayoutParams(DisplayUtils.getScreenWidth(), DisplayUtils.dipToPixels(20.0F));
        warningParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        warningParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        root.addView(dataUsageView, warningParams);

        EventBus.getInstance().register(FlagTask.tag, FlagTask.task);
        dataUsageView.setClickable(true);
        dataUsageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String tag = FlagTask.tag;
				// A click posts the flag tag only while it is not registered on the bus.
				if(EventBus.getInstance().isRegistered(tag))return;
				EventBus.getInstance().post(tag);
			}
		});

        // Applies the same orientation layout as onConfigurationChanged for the orientation the
        // screen starts in.
        if (!DisplayUtils.isPortrait()) {
            setFullscreen(false);
            bottomSpacer.setVisibility(View.GONE);
            dataUsageView.setVisibility(View.GONE);
            videoPanel.setFullscreenVideo(videoPanel.getPageType() == 0);
            controlBar.onOrientationChanged(Configuration.ORIENTATION_LANDSCAPE);
        } else {
            dataUsageView.setVisibility(View.VISIBLE);
            bottomSpacer.setVisibility(View.VISIBLE);
            videoPanel.setFullscreenVideo(false);
            videoPanel.setOnLongClickListener(null);
            controlBar.onOrientationChanged(Configuration.ORIENTATION_PORTRAIT);
        }

        videoPanel.setScrollLock(true);

		idleTimeout = AppSettings.getInstance().getTimeInterval();
		// The duration is minutes x 60 x 1000 ms with one-second ticks, so a setting of 10 runs
		// for 600000 ms.
		idleTimer = new CountDownTimer(idleTimeout * 60 * 1000, 1000L) {

			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				int type = getNetworkType(getBaseContext());
				// on mobile data the idle session is closed
				if (type == 2) {
					abortConnect(2);
					setResult(11218127);
					finish();
				} else if (idleTimeout != 0) {
                    idleTimer.cancel();
                    idleTimer.start();
				}
			}
		};

        screenRatioToast = Toast.makeText(getBaseContext(), R.string.RS_SCREEN_RATIO, Toast.LENGTH_SHORT);
        videoRatioToast = Toast.makeText(getBaseContext(), R.string.RS_VIDEO_RATIO, Toast.LENGTH_SHORT);
    }

	public static int getNetworkType(Context context) {
		// Returns 1 for Wi-Fi, 2 for mobile data, and 3 for any other network type or when there
		// is no active network.
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info != null) {
			if (info.getType() == ConnectivityManager.TYPE_WIFI)
				return 1;
			else if (info.getType() == ConnectivityManager.TYPE_MOBILE)
				return 2;
		}
		return 3;
	}

	private void initListeners() {
		// Builds the gesture, scale, smart filter, ROI and scroll handlers that setupLayout
		// attaches to the panel and control bar. Each one acts on the first pane or camera of the
		// current page.
		screenListener = new PlaybackCallback(this);
        gestureListener = new ToolbarHost() {
            @Override
            public void onDragEnd(CommandListener listener) {
            }

            @Override
            public boolean onMotion(RMotionCommand command) {
                int pane = videoPanel.getFirstPaneInCurrentPage();
                // Motion is normalized to the panel's screen size before it goes to the page's
                // first pane.
                command.normalize(videoPanel.getScreenWidth(), videoPanel.getScreenHeight());
                return PlaybackSearcher.getInstance().setMotionCommand(pane, command);
            }

            @Override
            public boolean onLongPress() {
                videoPanel.toggleZoom();
                return true;
            }

            @Override
            public boolean onPtzStart(int direction, boolean longPressed, CommandListener listener) {
                int pane = videoPanel.getFirstPaneInCurrentPage();
				// A long press keeps the direction button highlighted; a short press clears the
				// highlight with -1. The highlight changes only when the searcher accepts the
				// command.
				boolean ok = PlaybackSearcher.getInstance().usePtz(pane, direction, longPressed ? 1 : 0);
                if(ok)controlBar.setSelectedButton(longPressed ? direction : -1);
                return ok;
            }

            @Override
            public boolean onPtzDrag(int direction, boolean longPressed, CommandListener listener) {
                int pane = videoPanel.getFirstPaneInCurrentPage();
				boolean ok = PlaybackSearcher.getInstance().movePtz(pane, direction, longPressed ? 1 : 0);
                if(ok)controlBar.setSelectedButton(longPressed ? direction : -1);
                return ok;
            }

            @Override
            public boolean onPtzRelease() {
                int pane = videoPanel.getFirstPaneInCurrentPage();
                int command = getSpeed(SearchActivity.this);
				return PlaybackSearcher.getInstance().movePtz(pane, command, 0);
            }
        };

        scaleDelegate = new VideoScaleDelegate() {
            @Override
            public boolean isEnabled() {
                boolean enabled;
                // Special cameras refuse scaling. For others, scrolling is unlocked only while
                // idle (category 0).
                if(videoPanel.isSpecialCamera())
                	enabled=false;
                else {
                    enabled=true;
                	if(PlaybackState.getStateCategory() == 0)
                		videoPanel.setScrollLock(false);
                }

                return enabled;
            }

            @Override
            public boolean isActive() {
                // Sends a scale-stop motion command to the first camera of the page. The rest of
                // the class calls this to end any pinch zoom.
                int camera = videoPanel.getFirstCameraInCurrentPage();
                RMotionCommand command = RMotionCommand.createScaleStopCommand();
                return PlaybackSearcher.getInstance().setMotionCommand(camera, command);
            }

            @Override
            public boolean onScaleChanged(GestureHandler.TouchPoint src, GestureHandler.TouchPoint dst) {
                int camera = videoPanel.getFirstCameraInCurrentPage();
                // The scale command carries the start and end touch distances, normalized to the
                // panel size.
                RMotionCommand command = RMotionCommand.createScaleCommand(src.getDistance(), dst.getDistance());
                command.normalize(videoPanel.getScreenWidth(), videoPanel.getScreenHeight());
                return PlaybackSearcher.getInstance().setMotionCommand(camera, command);
            }
        };

        // Each filter change sets the renderer's defog parameters for this session, refreshes the
        // page's first camera texture and notifies its pane so the change is redrawn.
        filterListener = new SmartFilterView.FilterListener() {
            @Override
            public void onRoiToggled() {
                videoPanel.toggleRoi(videoPanel.getFirstCameraInCurrentPage());
                videoPanel.updateRoi(videoPanel.getFirstCameraInCurrentPage());

                RendererController.getInstance().refreshTextureInfo(videoPanel.getFirstCameraInCurrentPage());

                videoPanel.notifyCameraChanged(videoPanel.getFirstCameraInCurrentPage());
            }

            @Override
            public void onModeSelected(int which) {
                // Modes -1, 0 and 1 pass through unchanged; any other value is sent as 2, so 5
                // becomes 2.
                switch (which) {
                case -1:
                    RendererController.getInstance().setDefogMode(videoPanel.getSessionId(), -1);
                    break;
                case 0:
                    RendererController.getInstance().setDefogMode(videoPanel.getSessionId(), 0);
                    break;
                case 1:
                    RendererController.getInstance().setDefogMode(videoPanel.getSessionId(), 1);
                    break;
                default:
                    RendererController.getInstance().setDefogMode(videoPanel.getSessionId(), 2);
                    break;
                }

                commandMode = which;

                for (int i = 0; i < 2; i++) {
                    RendererController.getInstance().refreshTextureInfo(videoPanel.getFirstCameraInCurrentPage());
				}

                videoPanel.notifyCameraChanged(videoPanel.getFirstCameraInCurrentPage());
            }

            @Override
            public void onRoiCleared() {
                RendererController.getInstance().setDefogMode(videoPanel.getSessionId(), commandMode);

                RendererController.getInstance().setDefogStrength(videoPanel.getSessionId(), (byte)speed);
                // A zero rectangle with zero aspect ratio removes the defog region.
                RendererController.getInstance().setDefogROI(videoPanel.getSessionId(), 0, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f);

				videoPanel.clearRoi(videoPanel.getFirstCameraInCurrentPage());

                for (int i = 0; i < 2; i++) {
                	RendererController.getInstance().refreshTextureInfo(videoPanel.getFirstCameraInCurrentPage());
                }

                videoPanel.notifyCameraChanged(videoPanel.getFirstCameraInCurrentPage());
			}

            @Override
            public void onProgressChanged(int progress) {
				RendererController.getInstance().setDefogMode(videoPanel.getSessionId(), commandMode);

                RendererController.getInstance().setDefogStrength(videoPanel.getSessionId(), (byte) progress);
                // The slider value becomes the saved strength, reused by later ROI and mode calls.
                speed = progress;

                RendererController.getInstance().refreshTextureInfo(videoPanel.getFirstCameraInCurrentPage());

                videoPanel.notifyCameraChanged(videoPanel.getFirstCameraInCurrentPage());
            }
        };

        roiDelegate = new VideoRoiDelegate() {
            @Override
            public boolean onRoiChanged(float left, float top, float right, float bottom, int src, int dst) {
                // Float division, so 1920 by 1080 gives about 1.78; a zero dst gives infinity
                // rather than an exception.
                float ar = (float) src / dst;

                RendererController.getInstance().setDefogMode(videoPanel.getSessionId(), commandMode);

                RendererController.getInstance().setDefogStrength(videoPanel.getSessionId(), (byte)speed);
                // Corners become origin plus size: left 0.2, top 0.1, right 0.6, bottom 0.5 gives
                // width 0.4 and height 0.4.
                RendererController.getInstance().setDefogROI(videoPanel.getSessionId(), 0, left, top, right - left, bottom - top, ar);

                for (int i = 0; i < 2; i++) {
                	RendererController.getInstance().refreshTextureInfo(videoPanel.getFirstCameraInCurrentPage());
				}

				videoPanel.notifyCameraChanged(videoPanel.getFirstCameraInCurrentPage());

                return false;
            }

            @Override
            public boolean isEnabled() {
                RendererController.getInstance().setDefogMode(videoPanel.getSessionId(), commandMode);

                RendererController.getInstance().setDefogStrength(videoPanel.getSessionId(), (byte)speed);
                RendererController.getInstance().refreshTextureInfo(videoPanel.getFirstCameraInCurrentPage());

                videoPanel.notifyCameraChanged(videoPanel.getFirstCameraInCurrentPage());

                return false;
            }

            @Override
            public boolean isActive() {
            	videoPanel.setScrollLock(false);
				videoPanel.resetRoi();
                RendererController.getInstance().setDefogMode(videoPanel.getSessionId(), -1);
                RendererController.getInstance().refreshTextureInfo(videoPanel.getFirstCameraInCurrentPage());

				videoPanel.notifyCameraChanged(videoPanel.getFirstCameraInCurrentPage());

                return false;
            }
        };

        scrollDelegate = new VideoScrollDelegate() {
            @Override
            public boolean onScrollStarted() {
                // Scrolling through time puts the controls in the idle state.
                applyState(-10);
                return false;
            }

            @Override
            public boolean onScrollEnded() {
                // Passes destroy as true, so every button is disabled without changing the stored
                // state; the PTZ button is hidden too.
                applyCurrentState();
                controlBar.setPtzButtonVisible(false);
                return false;
            }
        };
    }

	@Override
	public void dispatchCommand(int messageId, Bundle extras) {
		// Commands are dropped while a child screen is in front, including reserved replays.
		if (!resumed) {
			return;
		}

		switch (messageId) {
			case 11213338:
				// With REPEAT false, sendPtzCommand turns index 17 into its stop command.
				sendPtzCommand(currentCamera, 17, extras);
				return;

			case 11213360:
				videoPanel.toggleZoom();
				return;

			// Each layout button resets the filter state and backAction. It acts only when the
			// layout differs, marking the state 101 before the page changes. Only the single-pane
			// layout uses fullscreen, and only in landscape.
			case 11213210: {
				roiDelegate.isActive();
				smartFilterOn = false;
				pageLoaded = false;
				speed = 100;
				commandMode = 0;
				backAction = -1;
				if (videoPanel.getPageType() != 0) {
					applyState(101);
					videoPanel.setFullscreenVideo(!DisplayUtils.isPortrait());
					moveToPage(0);
				}
				return;
			}

			case 11213211: {
				roiDelegate.isActive();
				smartFilterOn = false;
				pageLoaded = false;
				speed = 100;
				commandMode = 0;
				backAction = -1;
				if (videoPanel.getPageType() != 1) {
					applyState(101);
					videoPanel.setFullscreenVideo(false);
					moveToPage(1);
				}
				return;
			}

			case 11213212: {
				roiDelegate.isActive();
				smartFilterOn = false;
				pageLoaded = false;
				speed = 100;
				commandMode = 0;
				backAction = -1;
				if (videoPanel.getPageType() != 2) {
					applyState(101);
					videoPanel.setFullscreenVideo(false);
					moveToPage(2);
				}
				return;
			}

			case 11213213: {
				roiDelegate.isActive();
				smartFilterOn = false;
				pageLoaded = false;
				speed = 100;
				commandMode = 0;
				backAction = -1;
				if (videoPanel.getPageType() != 3) {
					applyState(101);
					videoPanel.setFullscreenVideo(false);
					moveToPage(3);
				}
				return;
			}

			// Buttons 11213311..11213319 send playback-PTZ indices 0..8 to the current camera.
			case 11213311:
				sendPlaybackCommand(currentCamera, 0, extras);
				return;
			case 11213312:
				sendPlaybackCommand(currentCamera, 1, extras);
				return;
			case 11213313:
				sendPlaybackCommand(currentCamera, 2, extras);
				return;
			case 11213314:
				sendPlaybackCommand(currentCamera, 3, extras);
				return;
			case 11213315:
				sendPlaybackCommand(currentCamera, 4, extras);
				return;
			case 11213316:
				sendPlaybackCommand(currentCamera, 5, extras);
				return;
			case 11213317:
				sendPlaybackCommand(currentCamera, 6, extras);
				return;
			case 11213318:
				sendPlaybackCommand(currentCamera, 7, extras);
				return;
			case 11213319:
				sendPlaybackCommand(currentCamera, 8, extras);
				return;

			case 11213331:
				sendPtzCommand(currentCamera, 11, extras);
				return;
			case 11213332:
				sendPtzCommand(currentCamera, 10, extras);
				return;

			case 11213512: {
				// transitioning keeps onPause from finishing the screen, and resumed false blocks
				// commands until onActivityResult. The child gets the camera count and the last
				// frame time.
				transitioning = true;
				suspended = true;
		        Intent intent = new Intent(this, SearchEventListActivity.class);
		        intent.putExtra("EVENT_SEARCH_CAMERA_COUNT", cameras.length);
		        intent.putExtra("EVENT_SEARCH_END_TIME_ID", videoPanel.getLastFrameTime());
		        startActivityForResult(intent, 10);
		        if (scaleDelegate != null) {
		        	scaleDelegate.isActive();
		        	resumed = false;
		           	return;
		        }
		        resumed = false;
				return;
			}

			case 11213513: {
				transitioning = true;
				suspended = true;
				// The calendar opens on the date of the last shown frame.
				selectedDate = DateTimeConverter.longToDate(videoPanel.getLastFrameTime());
		        Intent intent = new Intent(this, SearchCalendarActivity.class);
		        intent.putExtra("SEARCH_DATE_YEAR", selectedDate.year());
		        intent.putExtra("SEARCH_DATE_MONTH", selectedDate.month());
		        intent.putExtra("SEARCH_DATE_DAY", selectedDate.day());
		        startActivityForResult(intent, 20);
		        if (scaleDelegate != null) {
		        	scaleDelegate.isActive();
		        	resumed = false;
		            return;
		        }
		        resumed = false;
				return;
			}

			case 11213514: {
				// The deferred command is replayed after the time list arrives; the flag is
				// cleared now.
				if (skipRequired) {
					Log.i(TAG3, "_skipRequired");
					setPendingCommand(11213514);
					PlaybackSearcher.getInstance().requestTimeList(DateTimeConverter.longToDate(videoPanel.getLastFrameTime()), true);
					skipRequired = false;
					return;
				}

				CameraListDialog.showCameraList(this, videoPanel.getFirstPaneInCurrentPage(), videoPanel.getPaneListInCurrentPage().length, PlaybackSearcher.getInstance().getState().getActiveCameraNames(), new CameraListDialog.CameraSelectionListener() {
					@Override
					public void onCancel() {
					}

					@Override
					public void onCameraSelected(int pageType, int cameraIndex) {
						// Picking a camera on another page disables capture, clears the controls
						// and moves the page; the filter state is reset either way.
						if (videoPanel.getCurrentPage() != pageType) {
                            updateCaptureAvailable(false);
							applyState(101);
							applyCurrentState();
							videoPanel.updatePage(videoPanel.getPageType(), pageType);
						}

						roiDelegate.isActive();
						smartFilterOn = false;
				        speed = 100;
				        commandMode = 0;
					}
				});

				return;
			}

			case 11213515: {
				// Entering dewarp mode locks scrolling. Leaving it unlocks scrolling unless a
				// step, skip or continuous command is running.
				dewarpMode = !dewarpMode;
				videoPanel.setScrollLock(dewarpMode);
				boolean lock = true;
				if (!dewarpMode) {
					if (PlaybackState.getStateCategory() != 1 && PlaybackState.getStateCategory() != 2) {
						lock = false;
					}
				}
				videoPanel.setScrollLock(lock);
				int camera = currentCamera = videoPanel.getFirstCameraInCurrentPage();
				// Only dewarping cameras get a stop: a dewarp stop when entering the mode, a scale
				// stop when leaving it.
				if (RendererController.getInstance().getDewarpStore(videoPanel.getSessionId()).isDewarpingEnabled(camera)) {
					RMotionCommand command = !dewarpMode ?
							RMotionCommand.createScaleStopCommand() : RMotionCommand.createDewarpStopCommand();
					gestureListener.onMotion(command);
				}
				return;
			}

			case 11213611: {
				// A replay carries extras (RESERVED) and runs the skip. A first press without
				// extras sets -4 and defers itself until the time list arrives.
				if (skipRequired) {
					if (extras != null) {
						PlaybackSearcher.getInstance().moveToFirst();
						skipRequired = false;
						return;
					}

					applyState(-4);
					setPendingCommand(11213611);
					PlaybackSearcher.getInstance().requestTimeList(DateTimeConverter.longToDate(videoPanel.getLastFrameTime()), true);
					return;
				}

				applyState(-4);
				PlaybackSearcher.getInstance().moveToFirst();
				return;
			}

			case 11213612: {
				applyState(-1);
				PlaybackSearcher.getInstance().moveToPrevious();
				return;
			}

			case 11213613: {
				// The previous state must be read before applyState overwrites it. The first press
				// (state not yet -3) seeks to the last frame time and starts rewinding, and later
				// presses only change the speed, which defaults to -20.
				int curCommand = PlaybackState.getState();
				applyState(-3);
				int seekSpeed;
				if (extras != null) {
					seekSpeed = extras.getInt("SEARCH_SPEED");
					speedView.showSpeed(SeekSpeed.fromSpeed(seekSpeed), super.getMainHandler());
				} else {
					seekSpeed = -20;
				}
				if (curCommand != -3) {
					PlaybackSearcher.getInstance().moveTo(DateTimeConverter.longToTime(videoPanel.getLastFrameTime()));
					PlaybackSearcher.getInstance().rewind();
					if (FeatureFlags.throughputEnabled) {
					    throughputMeter.start();
					}
					return;
				}
				PlaybackSearcher.getInstance().setSpeed(seekSpeed);
				return;
			}

			case 11213614: {
				// SEARCH_PLAY_OR_PAUSE true plays under state 2; false stops under state 0 and
				// resets throughput. Missing extras stop playback and disable navigation.
				if (extras != null) {
					if (extras.getBoolean("SEARCH_PLAY_OR_PAUSE")) {
						applyState(2);
						PlaybackSearcher.getInstance().play();
						if (FeatureFlags.throughputEnabled) {
						    throughputMeter.start();
						}
						return;
					}

					applyState(0);
					PlaybackSearcher.getInstance().stop();
					if (FeatureFlags.throughputEnabled) {
					    throughputMeter.reset();
					}
					return;
				}
				Toast.makeText(this, "What?", Toast.LENGTH_SHORT).show();
				applyState(-100);
				PlaybackSearcher.getInstance().stop();
				return;
			}

			case 11213615: {
				// Like rewind: the first press (state not yet 3) starts fast-forward from the last
				// frame time, and later presses set the speed, default 20.
				int curCommand = PlaybackState.getState();
				applyState(3);
				int seekSpeed = 20;
				if (extras != null) {
					seekSpeed = extras.getInt("SEARCH_SPEED");
					speedView.showSpeed(SeekSpeed.fromSpeed(seekSpeed), super.getMainHandler());
				}
				if (curCommand != 3) {
					PlaybackSearcher.getInstance().moveTo(DateTimeConverter.longToTime(videoPanel.getLastFrameTime()));
					PlaybackSearcher.getInstance().fastForward();
					if (FeatureFlags.throughputEnabled) {
					    throughputMeter.start();
					}
					return;
				}
				PlaybackSearcher.getInstance().setSpeed(seekSpeed);
				return;
			}

			case 11213616: {
				applyState(1);
				PlaybackSearcher.getInstance().moveToNext();
				return;
			}

			case 11213617: {
				// A first press without extras defers itself. The replay with extras clears the
				// flag and skips without setting state 4 again, which the deferral already set.
				if (skipRequired) {
					if (extras == null) {
						applyState(4);
						setPendingCommand(11213617);
						PlaybackSearcher.getInstance().requestTimeList(DateTimeConverter.longToDate(videoPanel.getLastFrameTime()), true);
						return;
					}
					skipRequired = false;
				} else {
					applyState(4);
				}
				PlaybackSearcher.getInstance().moveToLast();
				return;
			}

			default:
				return;
		}
	}

	private void sendPlaybackCommand(int camera, int commandIndex, Bundle extras) {

		if (extras != null && extras.containsKey("REPEAT")) {
			boolean repeat = extras.getBoolean("REPEAT");
			if (repeat && commandIndex != 8) {
				PlaybackSearcher.getInstance().movePtz(camera, commandIndex, 1);
			} else {
				PlaybackSearcher.getInstance().movePtz(camera, 8, 0);
			}
		} else {
			PlaybackSearcher.getInstance().movePtz(camera, commandIndex, 0);
		}

	}

	private void sendPtzCommand(int camera, int commandIndex, Bundle extras) {
		// Same scheme with 17 as the stop index. A release sends PTZUseCommand's stop command for
		// the pressed index with flag 0.
		if (extras != null && extras.containsKey("REPEAT")) {
			boolean repeat = extras.getBoolean("REPEAT");
			if (repeat && commandIndex != 17) {
				PlaybackSearcher.getInstance().usePtz(camera, commandIndex, 1);
			} else {
				PlaybackSearcher.getInstance().usePtz(camera, PTZUseCommand.getStopCommand(commandIndex), 0);
			}
		} else {
			PlaybackSearcher.getInstance().usePtz(camera, commandIndex, 0);
		}
	}

    private void ensureCameraList(int count) {

		if (cameras.length == 0) {
			cameras = new int[count];
	        for (int i = 0; i < count; i++) {
	            cameras[i] = i;
	        }
		}
    }

	private boolean dispatchMenuItem(int item) {
		// Returns true for the capture, watch, smart filter and speed ids it handles, and false
		// for anything else.
		switch (item) {
            case 1010: {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.RS_ANDROID_PERMISSION_DENIED);
				builder.setMessage(R.string.RS_ANDROID_PERMISSION_WRITE_EXTERNAL_STORAGE_MSG);
				builder.setPositiveButton(R.string.RS_OK, null);
				// transitioning covers the permission dialog so onPause keeps the session. When
				// requestPermissionIfNeeded returns true the image is saved now; otherwise
				// onRequestPermissionsResult with code 1010 does it.
				transitioning = true;
				if (requestPermissionIfNeeded(Manifest.permission.WRITE_EXTERNAL_STORAGE, 1010, builder.create())) {
					transitioning = false;
					saveCurrentImage();
				}
				break;
            }
            case 1000: {
                PlaybackSearcher.getInstance().stop();
				// The site name is used as the key. No site gives an empty key, which leads to the
				// auth screen instead of WatchActivity.
				String siteKey = site != null ? site.getName() : "";
				Intent intent;
				if (siteKey.length() > 0) {
					int camera = videoPanel.getFirstCameraInCurrentPage();
                    intent = new Intent(this, WatchActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("SITE_INFO_SITEKEY", siteKey);
					bundle.putString("HOST_INFO_TYPE",
						(site.isTemporary() ?
								BaseSiteEntry.SourceType.TEMPORAL_DEVICE :
								site.getSource()).name());

					bundle.putInt("INITIAL_CAMERA", camera);
					bundle.putInt("INITIAL_LAYOUT", -1);
                    intent.putExtras(bundle);
				} else {
					intent = new Intent(this, BaseActivity.getAuthActivityClass());
				}
				// Delegates are stopped and set to null before the panel is released, so onDestroy
				// skips them later.
				if (roiDelegate != null) {
					roiDelegate.isActive();
					roiDelegate = null;
				}
				if (scaleDelegate != null) {
					scaleDelegate.isActive();
					scaleDelegate = null;
				}
                videoPanel.release();
				startActivity(intent);
				resumed = false;
				abortConnect(2);
				finish();
				break;
            }

            case 1020: {
    			Resources res = getResources();
    			res.getDisplayMetrics();
                // Turning on sets mode 0, locks scrolling and pushes mode and strength. Turning
                // off sends -1, clears the ROI and unlocks scrolling except during play (state 2).
                if (!smartFilterOn) {
	                commandMode = 0;
	                videoPanel.setScrollLock(true);

	    	        RendererController.getInstance().setDefogMode(videoPanel.getSessionId(), commandMode);
	    	        RendererController.getInstance().setDefogStrength(videoPanel.getSessionId(), (byte)speed);
                } else {
    	            commandMode = -1;
                    if(PlaybackState.getState()!=2)videoPanel.setScrollLock(false);
    	            RendererController.getInstance().setDefogMode(videoPanel.getSessionId(), -1);
    				videoPanel.resetRoi();
                }

                RendererController.getInstance().refreshTextureInfo(videoPanel.getFirstCameraInCurrentPage());
                videoPanel.notifyCameraChanged(videoPanel.getFirstCameraInCurrentPage());

                smartFilterOn = !smartFilterOn;
                videoPanel.setSmartFilterMode(smartFilterOn);

                // For dewarping cameras the PTZ button is hidden only in landscape with the filter
                // on.
                if (RendererController.getInstance().getDewarpStore(videoPanel.getSessionId()).isDewarpingEnabled(videoPanel.getFirstCameraInCurrentPage())) {
                    if (res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                            && smartFilterOn) {
                        controlBar.setPtzButtonVisible(false);
                    } else {
	                    controlBar.setPtzButtonVisible(true);
                    }
                }

                videoPanel.showSmartFilter(videoPanel.getFirstCameraInCurrentPage(), filterListener);
                break;
            }

            case 1130: {
            	String[] speedArray = new String[] {
            			"HALF", "x1", "x2", "x4", "x8", "x16"
	            };

                DialogManager.getInstance().showDialog(new SpeedDialogBuilder(this, speedArray));

				break;
            }

            default:
                return false;
		}

		return true;
	}

	private void saveCurrentImage() {
	    // Needs a site for the file's server name. Capture stays disabled until the save callback
	    // runs.
	    String server = site.getName();
	    videoPanel.startVideoRender(this, server, new CameraSession.SaveCallback() {
			@Override
			public void onSaved(final boolean succeeded, String filename, int screenType) {
				final Toast successMsg = Toast.makeText(SearchActivity.this, filename, Toast.LENGTH_SHORT);
				final Toast failMsg = Toast.makeText(SearchActivity.this,
						getString(succeeded ? R.string.RS_SAVE_IMAGE_SUCCESS : R.string.RS_SAVE_IMAGE_FAIL),
						Toast.LENGTH_SHORT);
				// A successful save shows the filename. For screen type 11 it also broadcasts a
				// media-scan request for the file. After 2 s the filename toast is replaced by the
				// success message; a failure shows the failure message at once.
				if (succeeded) {
					successMsg.show();
					if (screenType == 11) {
						Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						intent.setData(Uri.fromFile(new File(filename)));
						sendBroadcast(intent);
					}
				}
				if (succeeded) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							successMsg.cancel();
							failMsg.show();
						}
					}, 2000L);
				} else {
					failMsg.show();
				}
				captureEnabled = true;
            	invalidateOptionsMenu();
			}
		});
	    captureEnabled = false;
		invalidateOptionsMenu();
	}

	/**
	 * Synchronized with applyStateInternal, so a state swap and its button updates are not
	 * interleaved with another call.
	 */
	private synchronized void applyState(int state) {
		applyStateInternal(state, false);
	}

	private synchronized void applyStateInternal(int state, boolean destroy) {
		// Destroy mode disables every button and returns before the stored state is touched.
		if (destroy) {
	        controlBar.setSkipBackwardEnabled(false);
	        controlBar.setRewindEnabled(false);
	        controlBar.setStepBackwardEnabled(false);
	        controlBar.setPlayEnabled(false);
	        controlBar.setStepForwardEnabled(false);
	        controlBar.setFastForwardEnabled(false);
	        controlBar.setSkipForwardEnabled(false);
	        controlBar.setAllToolbarsEnabled(false);
	        return;
		}

		// The state is swapped, and result holds the previous value, which the idle branch uses to
		// pick the play or pause look.
		int result = PlaybackState.exchangeState(state);

		RDate[] dates = PlaybackSearcher.getInstance().getState().getDates();
		boolean hasDates = dates != null && dates.length > 0;
        // With 4 cameras, dates present and mediaReady, all four flags are true. With 1 camera,
        // dateEnabled and speedEnabled are false.
        boolean hasMedia = mediaReady && hasDates;

		boolean dateEnabled = cameras.length > 1 && hasDates;
		boolean speedEnabled = ScreenScaler.OemFeatures.supportsLayoutChange() && dateEnabled;

		switch (state) {
			// Disabled: no navigation, toolbar tools only as the data allows, and scrolling locked
			// unless there are several cameras with dates.
			case -100: {
				controlBar.setSkipBackwardEnabled(false);
		        controlBar.setRewindEnabled(false);
		        controlBar.setStepBackwardEnabled(false);
		        controlBar.setStepForwardEnabled(false);
		        controlBar.setFastForwardEnabled(false);
		        controlBar.setSkipForwardEnabled(false);
		        controlBar.setPlayEnabled(false);

		        controlBar.setToolbarButtons(hasMedia, hasDates, dateEnabled, speedEnabled);
		        if (speedEnabled) {
		        	controlBar.setSubToolbarState(cameras.length);
		        }

                videoPanel.setScrollLock(!dateEnabled);
				return;
			}

			// Idle: navigation is enabled. The previous state picks the play look after a step,
			// skip, load or stop, or the pause look after continuous playback; any other previous
			// state leaves the look unchanged.
			case -10: {
		        controlBar.setSkipBackwardEnabled(true);
		        controlBar.setRewindEnabled(true);
		        controlBar.setStepBackwardEnabled(true);
		        controlBar.setPlayEnabled(true);

				if (result == -4 ||
					result == -1 ||
					result == 1 ||
					result == 4 ||
					result == 0 ||
					result == -10 ||
					result == 100 ||
					result == 101) {
					controlBar.showPlayState();
				} else if (result == 2 ||
						result == 3 ||
						result == -3) {
					controlBar.showPauseState();
				}

		        controlBar.setStepForwardEnabled(true);
		        controlBar.setFastForwardEnabled(true);
		        controlBar.setSkipForwardEnabled(true);

		        controlBar.setToolbarButtons(hasMedia, hasDates, dateEnabled, speedEnabled);
		        if (speedEnabled) {
		        	controlBar.setSubToolbarState(cameras.length);
		        }

		        if (!smartFilterOn) videoPanel.setScrollLock(false);

                boolean dewarp;
				// Dewarping counts only when connected, supported by the OEM and on the
				// single-pane page. The smart filter is available only on that page without
				// dewarping, and the PTZ button shows only with dewarping.
				if (PlaybackSearcher.getInstance().isConnected() && ScreenScaler.OemFeatures.supportsDewarp() &&
                        videoPanel.getPageType() == 0) {
                    dewarp = RendererController.getInstance().getDewarpStore(videoPanel.getSessionId()).isDewarpingEnabled(videoPanel.getFirstCameraInCurrentPage());
					smartFilterAvailable = !dewarp;
				} else {
                    dewarp = false;
                }

                smartFilterAvailable = videoPanel.getPageType() == 0 && !dewarp;
                controlBar.setPtzButtonVisible(dewarp);
                controlBar.setPtzEnabled(dewarp);
				return;
			}

			// While a step or skip runs, everything is disabled and scrolling stays unlocked.
			case -4:
			case -1:
			case 1:
			case 4: {
		        controlBar.setSkipBackwardEnabled(false);
		        controlBar.setRewindEnabled(false);
		        controlBar.setStepBackwardEnabled(false);
		        controlBar.setPlayEnabled(false);
		        controlBar.setStepForwardEnabled(false);
		        controlBar.setFastForwardEnabled(false);
		        controlBar.setSkipForwardEnabled(false);
		        controlBar.setAllToolbarsEnabled(false);

                videoPanel.setScrollLock(false);
				return;
			}

			// During continuous playback only the running direction stays enabled: rewind for -3,
			// fast-forward for 3. The play button is not touched, and scrolling is locked.
			case -3:
			case 2:
			case 3: {
		        controlBar.setSkipBackwardEnabled(false);
		        controlBar.setRewindEnabled(state == -3);
		        controlBar.setStepBackwardEnabled(false);
		        controlBar.setStepForwardEnabled(false);
		        controlBar.setFastForwardEnabled(state == 3);
		        controlBar.setSkipForwardEnabled(false);
		        controlBar.setAllToolbarsEnabled(false);

                videoPanel.setScrollLock(true);
				return;
			}

			// Stop changes buttons only after continuous playback, disabling rewind, fast-forward
			// and play; otherwise it leaves them unchanged.
			case 0: {
				if (result == 2 ||
						result == 3 ||
						result == -3) {
					controlBar.setRewindEnabled(false);
					controlBar.setFastForwardEnabled(false);
					controlBar.setPlayEnabled(false);
		        }
				return;
			}

			// Startup (-200) and camera selection (100) also hide the PTZ button. They and every
			// other state, such as 101, then disable everything and lock scrolling.
			case -200:
			case 100:
	        	controlBar.setPtzButtonVisible(false);
	        	controlBar.setPtzEnabled(false);
	            break;

			default:
				break;
		}

        controlBar.setSkipBackwardEnabled(false);
        controlBar.setRewindEnabled(false);
        controlBar.setStepBackwardEnabled(false);
        controlBar.setPlayEnabled(false);
        controlBar.setStepForwardEnabled(false);
        controlBar.setFastForwardEnabled(false);
        controlBar.setSkipForwardEnabled(false);
        controlBar.setAllToolbarsEnabled(false);

        videoPanel.setScrollLock(true);
	}

	/**
	 * Package-private static accessors: each reads or writes one private field of the given
	 * instance or forwards to one private method.
	 */
	static boolean isFromGateway(SearchActivity instance) {
		return instance.fromGateway;
	}

    static int[] getCameras(SearchActivity instance) {
		return instance.cameras;
    }

	static PtzLayout getControlBar(SearchActivity instance) {
		return instance.controlBar;
	}

	static RDateTime getSearchTime(SearchActivity instance){
		return instance.searchTime;
	}

	static boolean isFirstFrame(SearchActivity instance) {
		return instance.firstFrame;
	}

	static int getInitialCamera(SearchActivity instance) {
		return instance.initialCamera;
	}

	static CountDownTimer getIdleTimer(SearchActivity instance) {
		return instance.idleTimer;
	}

    static int getIdleTimeout(SearchActivity instance) {
        return instance.idleTimeout;
    }

	static SiteInfo getSite(SearchActivity instance) {
		return instance.site;
	}

	static int getSelectedCamera(SearchActivity instance) {
		return instance.selectedCamera;
	}

    static ThroughputMeter getFpsCounter(SearchActivity instance) {
        return instance.throughputMeter;
    }

	static boolean isResultReceived(SearchActivity instance) {
		return instance.resultReceived;
	}

	static boolean isPageLoaded(SearchActivity instance) {
		return instance.pageLoaded;
	}

	static boolean isSmartFilterAvailable(SearchActivity instance) {
		return instance.smartFilterAvailable;
	}

	static boolean isTitleVideoPlaying(SearchActivity instance) {
		return instance.titleVideoPlaying;
	}

	static boolean isSmartFilterOn(SearchActivity instance) {
		return instance.smartFilterOn;
	}

	/**
	 * Also read by onPtzRelease to build its command.
	 */
	static int getSpeed(SearchActivity instance) {
		return instance.speed;
	}

	static int getCommandMode(SearchActivity instance) {
		return instance.commandMode;
	}

	static VideoPageView getVideoPanel(SearchActivity instance) {
		return instance.videoPanel;
	}

	static boolean isPendingRestore(SearchActivity instance) {
		return instance.pendingRestore;
	}

	static VideoRoiDelegate getRoiDelegate(SearchActivity instance) {
		return instance.roiDelegate;
	}

	static VideoScaleDelegate getScaleDelegate(SearchActivity instance) {
		return instance.scaleDelegate;
	}

	static void setFromGateway(SearchActivity instance, boolean flag) {
		instance.fromGateway = flag;
	}

	static void setResultReceived(SearchActivity instance, boolean flag) {
		instance.resultReceived = flag;
	}

	static void setCaptureEnabled(SearchActivity instance, boolean flag) {
		instance.captureEnabled = flag;
	}

	static void setPageLoaded(SearchActivity instance, boolean flag) {
		instance.pageLoaded = flag;
	}

	static void setTitleVideoPlaying(SearchActivity instance, boolean flag) {
		instance.titleVideoPlaying = flag;
	}

	static void setSmartFilterOn(SearchActivity instance, boolean flag) {
		instance.smartFilterOn = flag;
	}

	static void setSpeed(SearchActivity instance, int speed) {
		instance.speed = speed;
	}

	static void setCommandMode(SearchActivity instance, int commandMode) {
		instance.commandMode = commandMode;
	}

	static void setBackAction(SearchActivity instance, int backAction) {
		instance.backAction = backAction;
	}

	static void setPendingRestore(SearchActivity instance, boolean flag) {
		instance.pendingRestore = flag;
	}

	static void refreshControls(SearchActivity instance) {
		instance.applyCurrentState();
	}

	static void applyStateOf(SearchActivity instance,int state){
		instance.applyState(state);
	}

	static boolean updateCaptureMenu(SearchActivity instance, boolean capturable) {
		return instance.updateCaptureAvailable(capturable);
	}

	static boolean isCaptureEnabledFor(SearchActivity instance) {
		return instance.isCaptureEnabled();
	}

	static boolean handleMenuItem(SearchActivity instance, int item) {
		return instance.dispatchMenuItem(item);
	}

	static void updateCameraSelection(SearchActivity instance) {
		instance.refreshVisibleCameras();
	}

	static void selectAllCameras(SearchActivity instance, int cameraCount) {
		instance.selectFirstCameras(cameraCount);
	}

	static String getLogTag() {
		return TAG3;
	}

	static ViewMode getDefaultMode() {
		return defaultMode;
	}

    private boolean isCaptureEnabled() {
		return captureEnabled;
    }

	private void applyCurrentState() {
		// Uses the current state with destroy set, so it only disables the controls.
		applyStateInternal(PlaybackState.getState(), true);
	}

	private boolean updateCaptureAvailable(boolean contentAvailable) {
        // Acts only when the request differs from the current flag, and capture also requires the
        // single-pane page. A request of true on a grid page leaves it false but still rebuilds
        // the menu. Always returns true.
        if (contentAvailable != captureEnabled) {
            captureEnabled = contentAvailable && videoPanel.getPageType() == 0;
        	invalidateOptionsMenu();
        }

		return true;
	}

	private void refreshVisibleCameras() {
		// Marks the state 100 and sends a mask of cameras.length flags with the current page's
		// cameras set. With 8 cameras and page [4, 5, 6, 7] it is four false then four true. Page
		// camera indices must be below cameras.length.
		applyState(100);

		int[] pageCameras = videoPanel.getCameraListInCurrentPage();
		boolean[] selection = new boolean[cameras.length];
		Arrays.fill(selection, false);
		for (int camera : pageCameras) {
			selection[camera] = true;
		}
		PlaybackSearcher.getInstance().setCameraList(selection);

		if (FeatureFlags.throughputEnabled) {
		    throughputMeter.reset();
		    throughputMeter.start();
		}
	}

	private void selectFirstCameras(int cameraCount) {
		// Selects every camera, jumps to the latest recording and restarts throughput;
		// layoutApplied keeps onNoFrameLoaded from doing this again.
		layoutApplied = true;

		boolean[] all = new boolean[cameraCount];
		Arrays.fill(all, true);

		PlaybackSearcher.getInstance().setCameraList(all);
		PlaybackSearcher.getInstance().moveToLast();

		if (FeatureFlags.throughputEnabled) {
		    throughputMeter.reset();
		    throughputMeter.start();
		}
	}

	private int getPendingCommand() {
		return pendingCommand;
	}

	private void setPendingCommand(int command) {
		pendingCommand = command;
	}

	private void moveToPage(int pageType) {
		// Finds the page of the new layout that holds the current first pane, so the same camera
		// stays in view after the switch.
		int start = videoPanel.getFirstPaneInCurrentPage();
		int targetPane = PageLayout2.getPageIndexOf(pageType, start);
		videoPanel.clearScreen();
		videoPanel.updatePage(pageType, targetPane);
	}

	/**
	 * Holds at most one deferred Runnable. runPending takes and clears it under the lock and runs
	 * it outside the lock, returning whether anything ran.
	 */
	abstract class PendingTask implements VideoPageView.ScreenChangedListener {
		private Runnable pending = null;

		protected boolean runPending() {
			Runnable command;
			synchronized (this) {
				command = pending;
				pending = null;
			}
			if (command == null) {
				return false;
			} else {
				command.run();
				return true;
			}
		}
	}

	static class PlaybackState {
	    /**
	     * Static, so it is shared across instances. It starts at -200 until setupLayout resets it
	     * to 0. Positive and negative values encode the last playback command, and exchangeState
	     * returns the previous value.
	     */
	    private static AtomicInteger state = new AtomicInteger(-200);

		public static void reset() {
			state.set(0);
		}

		public static int exchangeState(int newState) {
			return state.getAndSet(newState);
		}

		public static int getState() {
			return state.get();
		}

		// 1: stepping or skipping, 2: continuous playback or seeking, 0: anything else
		public static int getStateCategory() {
			switch (state.get()) {
                case -4:
                case -1:
                case 1:
                case 4:
                    return 1;
                case -3:
                case 2:
                case 3:
                    return 2;
                default:
                    return 0;
			}
		}
	}

	private enum ViewMode {
		WATCH, NONE
	}

}
