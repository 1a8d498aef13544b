/*
 * Shows live video from one site or a layout of sites and turns the user's touches, toolbar
 * commands and menu choices into calls on the shared media session and renderer singletons.
 * onCreate resolves the site from the intent extras, builds the views and starts the connection
 * under one session id. Session and renderer callbacks arrive through the listener interfaces and
 * are mostly posted to the UI thread, where they fill the panes, pick the streamed cameras and
 * refresh the menu. The connected flag, the cameras array and currentCamera are shared state that
 * nearly every command reads. The transitioning flag decides whether onPause ends the connection
 * and finishes the activity.
 */
package com.zennenor.android.rasmobile.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zennenor.android.irasmobilekorea.R;
import com.zennenor.android.rasmobile.ScreenScaler;
import com.zennenor.android.rasmobile.activity.view.DataUsageView;
import com.zennenor.android.rasmobile.activity.view.HomeCallTitleBar;
import com.zennenor.android.rasmobile.activity.view.TouchableButton;
import com.zennenor.android.rasmobile.data.BaseSiteEntry;
import com.zennenor.android.rasmobile.data.LayoutManager;
import com.zennenor.android.rasmobile.data.SiteInfo;
import com.zennenor.android.rasmobile.data.SiteManager;
import com.zennenor.android.redx.RDisconnectInfo;
import com.zennenor.android.redx.RMotionCommand;
import com.zennenor.android.redx.RNetworkUsage;
import com.zennenor.android.redx.RSize;
import com.zennenor.android.redx.RTemperatureSensorData;
import com.zennenor.android.redx.RVideoDewarpInfo;
import com.zennenor.android.redx.core.RCore;
import com.zennenor.android.redx.watcher.PTZUseCommand;

import app.alarm.view.AlarmOutputListView;
import app.alarm.view.PushToTalkButton;
import app.alarm.view.WatchControlView;
import app.brilerel.CameraStatusCache;
import app.brilerel.FeatureSet;
import app.brilerel.MediaSessionManager;
import app.brilerel.RendererController;
import app.camera.overlay.CameraRegistry;
import app.camera.overlay.CameraSession;
import app.camera.overlay.PageLayout;
import app.camera.overlay.PageLayout2;
import app.camera.overlay.VideoPageView;
import app.camera.overlay.VideoScrollDelegate;
import app.core.FeatureFlags;
import app.core.FlagTask;
import app.device.AccountManager;
import app.device.ImageInfo;
import app.dialog.CameraListDialog;
import app.dialog.ConnectionInfoDialog;
import app.dialog.DeviceTypeDialog;
import app.dialog.EmergencyCallDialog;
import app.dialog.PresetPicker;
import app.util.DisplayUtils;
import app.util.ThroughputMeter;
import callback.SessionCallback;
import command.CommandListener;
import command.ToolbarHost;
import events.EventBus;

/**
 * Live view of a site (or of a layout of several sites): the cameras' video in 1/4/9/16 panes, PTZ, presets,
 * alarm outputs, listening and push-to-talk, still capture, connection info and data usage.
 */
public class WatchActivity extends ConnectionActivity implements CommandListener,
		MediaSessionManager.SessionListener, RendererController.RendererCallback {

	/**
	 * The only connection id this activity uses; connectToSite and disconnectSite return false for
	 * any other id.
	 */
	private static final int SESSION = 1;

	/**
	 * Resolved in onCreate from the intent extras; when it stays null, no connection starts and an
	 * alert finishes the activity.
	 */
	private BaseSiteEntry site = null;
	/**
	 * Clamped to zero or more in onCreate; it is used only if it is below the camera count that
	 * arrives with the channels.
	 */
	private int initialCamera = 0;
	/**
	 * -1 means no layout was asked for; it is used only if PageLayout.GridLayoutHelper accepts it
	 * as a valid layout.
	 */
	private int initialLayout = -1;
	/**
	 * Holds the identity list 0..count-1 once the channels are up; while it is empty, page
	 * selection returns early.
	 */
	private int[] cameras = new int[0];
	/**
	 * Target of every PTZ, motion, alarm-out and pane-mute call; set to the first camera on the
	 * shown page.
	 */
	private int currentCamera = 0;
	/**
	 * Set true when the channels arrive and false on disconnect; gates the menu items, the camera
	 * list, alarm outputs and page selection.
	 */
	private boolean connected = false;
	private boolean listening = false;
	private boolean talking = false;
	/**
	 * Chosen in showTalkButton; routes talk through the extra output channel instead of the normal
	 * audio output.
	 */
	private boolean talkToNvr = false;
	/**
	 * Set just before a permission request or a move to another screen, so that onPause does not
	 * abort the connection and finish; cleared on resume and on the permission result.
	 */
	private boolean transitioning = false;
	/**
	 * Counts one event per received image; started when the channels arrive, reset on disconnect,
	 * and read as the speed shown in the data usage strip.
	 */
	private final ThroughputMeter throughputMeter = new ThroughputMeter();

	private HomeCallTitleBar titleView = null;
	private DataUsageView dataUsageView = null;
	private WatchControlView controlView = null;
	private VideoPageView videoPanel = null;
	private PushToTalkButton talkButton = null;
	private View bottomSpacer = null;
	/**
	 * Must be built by initListeners before setupLayout hands it to the control view.
	 */
	private ToolbarHost gestureListener = null;

	@Override
	protected int getBackgroundResource() {
		return R.drawable.common_title_screen;
	}

	/**
	 * Title bar with a home button and an emergency call button; onCreate later sets its text, so
	 * this must have run before that point.
	 */
	@Override
	protected ViewGroup createContainer() {
		titleView = new HomeCallTitleBar(this);
		titleView.setId(11210100);
		titleView.setOnTitleVideoListener(new HomeCallTitleBar.TitleVideoListener() {
			@Override
			public void onHomeClicked() {
				goHome();
			}

			@Override
			public void onCallClicked() {
				new EmergencyCallDialog(WatchActivity.this).show();
			}
		});
		return titleView;
	}

	@Override
	public void onInitialize() {
	}

	@Override
	protected void onReleaseResources() {
	}

	@Override
	public void onMessage(int messageId, Bundle message) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The type extra picks where the site comes from; any other or missing type falls through
		// to the saved sites, looked up by key.
		Bundle extras = getIntent() != null ? getIntent().getExtras() : null;
		if (extras != null) {
			String siteKey = extras.getString("SITE_INFO_SITEKEY");
			String type = extras.getString("HOST_INFO_TYPE");
			// A negative or missing INITIAL_CAMERA becomes 0, e.g. -3 gives 0.
			initialCamera = Math.max(extras.getInt("INITIAL_CAMERA", 0), 0);
			// Without OEM layout-change support the extra is ignored and layout 0 is used.
			initialLayout = ScreenScaler.OemFeatures.supportsLayoutChange() ? extras.getInt("INITIAL_LAYOUT", -1) : 0;
			if (BaseSiteEntry.SourceType.TEMPORAL_DEVICE.name().equalsIgnoreCase(type)) {
				// The temporary device path ignores the site key and takes the account's single
				// site info.
				site = AccountManager.getInstance().getSiteInfo();
			} else if (BaseSiteEntry.SourceType.LAYOUT.name().equalsIgnoreCase(type)) {
				site = LayoutManager.getInstance().getLayout(siteKey);
			} else {
				site = SiteManager.getInstance().getSite(siteKey);
			}
		}

		// initListeners must run first, or setupLayout would pass a null gesture listener to the
		// control view.
		initListeners();
		setupLayout();
		// A missing or temporary site shows an empty title.
		titleView.setText(site == null || site.isTemporary() ? "" : site.getName());
		// When a password dialog appears all camera lists are cleared; after a correct password
		// the shown page's cameras are selected again so streaming resumes.
		setDispatcher(new SessionCallback() {
			@Override
			public void onPasswordDialogShown() {
				MediaSessionManager.getInstance().clearAllCameraLists();
			}

			@Override
			public void onPasswordDialogSucceeded() {
				selectPageCameras();
			}

			@Override
			public void onResume() {
			}
		});

		if (site != null) {
			startConnect(this, SESSION, site);
			// Only a SiteInfo carries an address, so only then is a NAT type provider set.
			if (site instanceof SiteInfo) {
				final SiteInfo info = (SiteInfo) site;
				setInfoProvider(new ConnectionActivity.NatTypeProvider() {
					@Override
					public int getLocalNatType() {
						return RCore.getInstance().getLocalNatType(info.getAddress());
					}

					@Override
					public int getPeerNatType() {
						return RCore.getInstance().getNatType();
					}
				});
			}
		} else {
			// Nothing to connect to: OK closes the dialog and finishes the activity.
			showAlert(this, getString(R.string.RS_CONNECTION_FAILED), getString(R.string.RS_NOT_CONNECTED),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finish();
						}
					});
		}
	}

	private void initListeners() {
		gestureListener = new ToolbarHost() {
			@Override
			public void onDragEnd(CommandListener listener) {
			}

			@Override
			public boolean onMotion(RMotionCommand command) {
				// Touch coordinates are scaled to the video panel's size before the motion is
				// sent.
				command.normalize(videoPanel.getScreenWidth(), videoPanel.getScreenHeight());
				return MediaSessionManager.getInstance().sendMotionCommand(currentCamera, command);
			}

			@Override
			public boolean onLongPress() {
				videoPanel.toggleZoom();
				return true;
			}

			@Override
			public boolean onPtzStart(int direction, boolean longPressed, CommandListener listener) {
				// A long press sends 1 for a continuous move and a short one sends 0; drag sends
				// the same command.
				return MediaSessionManager.getInstance().sendZoomCommand(currentCamera, direction, longPressed ? 1 : 0);
			}

			@Override
			public boolean onPtzDrag(int direction, boolean longPressed, CommandListener listener) {
				return MediaSessionManager.getInstance().sendZoomCommand(currentCamera, direction, longPressed ? 1 : 0);
			}

			@Override
			public boolean onPtzRelease() {
				// Direction 8 with 0 is the same stop that sendMoveCommand sends when a held
				// button is let go.
				return MediaSessionManager.getInstance().sendZoomCommand(currentCamera, 8, 0);
			}
		};
	}

	/**
	 * Builds the view tree: a black root with a fixed-height spacer at the bottom, a content area
	 * above it holding the centered video panel, a footer and the hidden talk button, the control
	 * view pinned over the bottom, and the data usage strip at the top right.
	 */
	private void setupLayout() {
		RelativeLayout root = new RelativeLayout(this);
		root.setBackgroundColor(Color.BLACK);
		setContentView(root);

		final float density = getResources().getDisplayMetrics().density;

		bottomSpacer = new View(this);
		bottomSpacer.setId(99);
		// The spacer height is the control view's fixed height in dp times the density, e.g. 100
		// at density 2.0 gives 200 px, so the video never sits under the controls.
		RelativeLayout.LayoutParams spacerParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, (int) (WatchControlView.getFixedHeight() * density));
		spacerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		root.addView(bottomSpacer, spacerParams);

		RelativeLayout content = new RelativeLayout(this);
		RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		contentParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		contentParams.addRule(RelativeLayout.ABOVE, bottomSpacer.getId());
		root.addView(content, contentParams);

		// The id allocated here is reused when connectToSite registers this activity as renderer
		// listener and when onDestroy clears it.
		int sessionId = CameraRegistry.getInstance().allocate(this);
		RendererController.getInstance().setActiveId(sessionId);
		videoPanel = new VideoPageView(sessionId, this);
		videoPanel.setId(100);
		videoPanel.setOnVideoScreenChangedListener(screenListener);
		videoPanel.setVideoScrollDelegate(new VideoScrollDelegate() {
			@Override
			public boolean onScrollStarted() {
				return false;
			}

			@Override
			public boolean onScrollEnded() {
				// Each scroll end unlocks scrolling again; both callbacks return false.
				videoPanel.setScrollLock(false);
				return false;
			}
		});
		RelativeLayout.LayoutParams panelParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		panelParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		content.addView(videoPanel, panelParams);

		RelativeLayout footer = new RelativeLayout(this);
		content.addView(footer, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

		talkButton = new PushToTalkButton(this);
		talkButton.setVisibility(View.GONE);
		talkButton.setOnTouchableButtonListener(new TouchableButton.OnTouchableButtonListener() {
			@Override
			public void onPress() {
				setTalking(true);
			}

			@Override
			public void onRelease() {
				setTalking(false);
			}
		});
		RelativeLayout.LayoutParams talkParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		talkParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		talkParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		content.addView(talkButton, talkParams);

		// The control view sends its toolbar commands back through dispatchCommand and its
		// gestures through gestureListener.
		controlView = WatchControlView.create(this, this, footer, gestureListener);
		RelativeLayout.LayoutParams controlParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		controlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		root.addView(controlView, controlParams);

		dataUsageView = new DataUsageView(this);
		dataUsageView.setDataUsageUpdateDelegate(new DataUsageView.DataUsageDelegate() {
			// One usage object is reused for every poll; getTotalBytes reports 0 when the session
			// cannot fill it.
			private final RNetworkUsage usage = new RNetworkUsage();

			@Override
			public long getTotalBytes() {
				return MediaSessionManager.getInstance().reportNetworkUsage(usage) ? usage.bytes() : 0L;
			}

			@Override
			public float getSpeed() {
				return throughputMeter.getRate();
			}

			@Override
			public int getConnectionType() {
				// The last connection type is read only for a SiteInfo that uses Fen; every other
				// site reports 1.
				return site instanceof SiteInfo && ((SiteInfo) site).isUseFen()
						? RCore.getInstance().getLastConnectionType() : 1;
			}
		});
		RelativeLayout.LayoutParams usageParams = new RelativeLayout.LayoutParams(
				DisplayUtils.getScreenWidth(), DisplayUtils.dipToPixels(20.0F));
		usageParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		usageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		root.addView(dataUsageView, usageParams);

		EventBus.getInstance().register(FlagTask.tag, FlagTask.task);
		dataUsageView.setClickable(true);
		dataUsageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!EventBus.getInstance().isRegistered(FlagTask.tag))
					EventBus.getInstance().post(FlagTask.tag);
			}
		});

		// Applied once here for the starting orientation; onConfigurationChanged only handles
		// later changes.
		applyOrientation(getResources().getConfiguration().orientation);
	}

	private void applyOrientation(int orientation) {
		boolean landscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
		// Landscape hides the data usage strip and the spacer so the video can use the whole
		// height.
		setFullscreen(!landscape);
		dataUsageView.setVisibility(landscape ? View.GONE : View.VISIBLE);
		bottomSpacer.setVisibility(landscape ? View.GONE : View.VISIBLE);
		// Fullscreen video needs both landscape and page type 0.
		videoPanel.setFullscreenVideo(landscape && videoPanel.getPageType() == 0);
		controlView.layoutForOrientation(orientation);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Other orientation values leave the layout as it is.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT
				|| newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
			applyOrientation(newConfig.orientation);
	}

	// ---- connection

	@Override
	public boolean connectToSite(BaseSiteEntry entry, int id) {
		if (id != SESSION)
			return false;
		// Both listeners are set before connectSite so that its callbacks reach this activity.
		MediaSessionManager.getInstance().setListener(this);
		RendererController.getInstance().setListener(videoPanel.getSessionId(), this);
		// A negative result records disconnect info with code 0 and no details, and the connect is
		// reported as failed.
		if (MediaSessionManager.getInstance().connectSite(entry) < 0) {
			setDisconnectInfo(id, 0, null);
			return false;
		}
		return true;
	}

	@Override
	public boolean disconnectSite(int id) {
		if (id != SESSION)
			return false;
		// Audio input and output go off through the setters first so the flags and the pane mute
		// stay in step, then the streams stop and the manager is reset.
		setListening(false);
		setTalking(false);
		MediaSessionManager.getInstance().stopAudioStreams();
		MediaSessionManager.getInstance().reset();
		connected = false;
		return true;
	}

	@Override
	public void onConnectSuccess(int id) {
		// Posted to the UI thread because it touches views; the usage strip starts polling only
		// after a successful connect.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissProgress();
				dataUsageView.startUpdating();
			}
		});
	}

	@Override
	public void onConnectResult(int id, int error) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissProgress();
			}
		});
	}

	/** The first connection of the site is up: the cameras go into the panes. */
	@Override
	public void onChannelStateChanged(final int count, FeatureSet features) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isFinishing())
					return;
				connected = true;
				// The connection is up, so the pending connect attempt is cancelled and the
				// throughput meter starts.
				cancelConnect(SESSION);
				throughputMeter.start();
				// For count 4 the cameras are {0,1,2,3}; an initialCamera of 6 then falls back to
				// 0.
				cameras = new int[count];
				for (int i = 0; i < count; i++)
					cameras[i] = i;
				int selected = initialCamera < count ? initialCamera : 0;
				controlView.setPresetState(count);
				// A valid initial layout opens that page with the selected camera; otherwise the
				// panes take their default page.
				if (PageLayout.GridLayoutHelper.isValidLayout(initialLayout))
					videoPanel.setPanesWithPage(cameras, initialLayout, selected);
				else
					videoPanel.setPanes(cameras);
				showCameraStates();
				MediaSessionManager manager = MediaSessionManager.getInstance();
				// The audio stream starts only when the device has the AUDIO feature and the user
				// has audio authority.
				if (manager.getFeatures().contains(FeatureSet.FeatureType.AUDIO) && manager.hasAudioAuthority())
					manager.startStream();
				invalidateOptionsMenu();
			}
		});
	}

	/** Camera titles and states of the device's status go onto the panes. */
	private void showCameraStates() {
		CameraStatusCache tracker = MediaSessionManager.getInstance().getStateTracker();
		// With no tracker yet, neither the pane labels nor the PTZ controls are updated.
		if (tracker == null)
			return;
		for (int i = 0; i < cameras.length; i++) {
			videoPanel.setCameraName(i, tracker.getDisplayName(this, i));
			videoPanel.setCameraOption(i, tracker.getState(i));
		}
		updatePtzControls();
	}

	private void updatePtzControls() {
		CameraStatusCache tracker = MediaSessionManager.getInstance().getStateTracker();
		// PTZ is offered only on page type 0 and only when the tracker reports a nonzero PTZ
		// capability for the current camera in this session.
		boolean ptz = tracker != null && videoPanel.getPageType() == 0
				&& tracker.getPtzCapability(videoPanel.getSessionId(), currentCamera) != 0;
		controlView.setPtzEnabled(true);
		controlView.setPtzToolbarEnabled(ptz);
		controlView.setPtzButtonVisible(true, ptz);
		// Panel and focus controls need more than one camera.
		controlView.setPanelEnabled(cameras.length > 1);
		controlView.setFocusEnabled(cameras.length > 1);
		controlView.setEptzMode(ptz, ptz, false);
		controlView.setToolbarVisible(controlView.isPtzInactive());
	}

	@Override
	public void onStatusChanged() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!isFinishing())
					showCameraStates();
			}
		});
	}

	@Override
	public void onEvent(final ImageInfo image) {
		// Counted on the calling thread, before the post, so the rate is not held up by the UI
		// queue.
		throughputMeter.addCount();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isFinishing())
					return;
				// The renderer's capture size follows the image's original size for each event.
				RendererController.getInstance().setCaptureSize(image.originalSize.width(), image.originalSize.height());
				videoPanel.setEventCallback(image);
			}
		});
	}

	@Override
	public void onText(final int slot, final String[] texts) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// An empty text array shows no dialog; otherwise the chosen position is sent with
				// the slot it came from.
				if (isFinishing() || texts.length == 0)
					return;
				PresetPicker.showPresetDialog(WatchActivity.this, texts, new PresetPicker.PresetListener() {
					@Override
					public void onItemSelected(int position) {
						MediaSessionManager.getInstance().checkCapability(slot, position);
					}
				});
			}
		});
	}

	@Override
	public void onAudioConnected() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				invalidateOptionsMenu();
			}
		});
	}

	@Override
	public void onAudioDisconnected(int reason) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The link is gone, so only local state is reset: both flags off, the talk button
				// hidden, the panel muted and the menu refreshed.
				listening = false;
				talking = false;
				talkButton.setVisibility(View.GONE);
				videoPanel.setMuted(true);
				invalidateOptionsMenu();
			}
		});
	}

	@Override
	public void onDisconnected(int reason, int detail, RDisconnectInfo info) {
		// Meter and usage polling stop before the disconnect is handed to the shared handler.
		connected = false;
		throughputMeter.reset();
		dataUsageView.stopUpdating();
		handleDisconnect(SESSION, reason, info);
	}

	@Override
	public void onReceiveSelfGuardCommandResponse(int t, int flag) {
	}

	@Override
	public void onReceiveSelfGuardStatus(int t) {
	}

	@Override
	public void onReceiveTemperatureSensorData(RTemperatureSensorData[] data) {
	}

	// ---- renderer

	@Override
	public void onTextureUpdated(final int camera) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				videoPanel.showOverlay(camera);
			}
		});
	}

	@Override
	public void onTextureUpdateFailed(int camera) {
	}

	@Override
	public void onScreenCaptured(int sessionId, long captureId, int byteSize, RSize renderSize) {
		videoPanel.onSnapshotReady(sessionId, captureId, byteSize, renderSize);
	}

	@Override
	public void onRenderStatusLoaded(final int camera, final int status) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				videoPanel.onPaneStateChanged(camera, status);
			}
		});
	}

	@Override
	public void onVideoDewarpInfoLoaded(final int camera, final RVideoDewarpInfo info) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				videoPanel.setDewarpInfo(camera, info);
			}
		});
	}

	// ---- panes and pages

	private final VideoPageView.ScreenChangedListener screenListener = new VideoPageView.ScreenChangedListener() {
		@Override
		public void onScreenChanged(int viewId, int paneIndex) {
			// A tap on a multi-pane page opens page type 0 at that pane; on page type 0 it toggles
			// zoom.
			if (videoPanel.getPageType() != 0)
				videoPanel.updatePage(0, paneIndex);
			else
				videoPanel.toggleZoom();
		}

		@Override
		public void onPageChanged(int pageType, int pageIndex, boolean pageChanged) {
			// Any page change re-selects which cameras stream.
			selectPageCameras();
		}

		@Override
		public void onPaneSelected(int index) {
			if (videoPanel.getPageType() != 0)
				videoPanel.updatePage(0, index);
		}

		@Override
		public void onPaneReleased(int viewId) {
			// Releasing a pane opens the camera list.
			showCameraList();
		}
	};

	/** Streams the cameras of the shown page only. */
	private void selectPageCameras() {
		// Example: 4 cameras with {2,3} shown give the selection [false,false,true,true]; camera
		// numbers at or above the camera count are skipped.
		if (!connected || cameras.length == 0)
			return;
		boolean[] selection = new boolean[cameras.length];
		int[] shown = videoPanel.getCameraListInCurrentPage();
		if (shown == null)
			return;
		for (int camera : shown)
			if (camera < selection.length)
				selection[camera] = true;
		currentCamera = videoPanel.getFirstCameraInCurrentPage();
		MediaSessionManager.getInstance().applyChannelSelection(selection);
		updatePtzControls();
		invalidateOptionsMenu();
	}

	private void moveToPage(int pageType) {
		// The first pane of the current page picks the page index in the new page type, so that
		// pane stays in view.
		int pane = videoPanel.getFirstPaneInCurrentPage();
		videoPanel.updatePage(pageType, PageLayout2.getPageIndexOf(pageType, pane));
		// Fullscreen video is used only for page type 0 outside portrait.
		videoPanel.setFullscreenVideo(pageType == 0 && !DisplayUtils.isPortrait());
	}

	private void showCameraList() {
		CameraStatusCache tracker = MediaSessionManager.getInstance().getStateTracker();
		if (!connected || tracker == null)
			return;
		String[] names = new String[cameras.length];
		for (int i = 0; i < names.length; i++)
			names[i] = tracker.getDisplayName(this, i);
		final int pageType = videoPanel.getPageType();
		// The current page type's stride lets the dialog group cameras the way the pages do.
		final int stride = PageLayout2.getPageConfig(pageType).pageStride;
		CameraListDialog.showCameraList(this, currentCamera, stride, names, new CameraListDialog.CameraSelectionListener() {
			@Override
			public void onCameraSelected(int cameraIndex, int groupSize) {
				// A group pick gives a page index directly; a single camera is turned into the
				// index of the page that holds it.
				videoPanel.updatePage(pageType, groupSize > 1 ? cameraIndex : PageLayout2.getPageIndexOf(pageType, cameraIndex));
			}

			@Override
			public void onCancel() {
			}
		});
	}

	// ---- toolbar and PTZ commands

	@Override
	public void dispatchCommand(int command, Bundle extras) {
		// Command codes come from the control view; any code not listed is ignored.
		switch (command) {
			case 11213111:
				showAlarmOutputs();
				return;
			case 11213112:
				showCameraList();
				return;
			case 11213113:
				updatePtzControls();
				return;
			case 11213114:
			case 11213330:
				MediaSessionManager.getInstance().requestPtzPresets();
				return;
			case 11213210:
			case 11213211:
			case 11213212:
			case 11213213:
				// Codes 11213210 to 11213213 become page types 0 to 3 by subtraction.
				moveToPage(command - 11213210);
				return;
			case 11213311:
			case 11213312:
			case 11213313:
			case 11213314:
			case 11213315:
			case 11213316:
			case 11213317:
			case 11213318:
			case 11213319:
				// Codes 11213311 to 11213319 become directions 0 to 8, where 8 is the stop
				// direction.
				sendMoveCommand(command - 11213311, extras);
				return;
			case 11213331:
				sendLensCommand(PTZUseCommand.PTZ_ZOOM_IN, extras);
				return;
			case 11213332:
				sendLensCommand(PTZUseCommand.PTZ_ZOOM_OUT, extras);
				return;
			case 11213333:
				sendLensCommand(PTZUseCommand.PTZ_FOCUS_NEAR, extras);
				return;
			case 11213334:
				sendLensCommand(PTZUseCommand.PTZ_FOCUS_FAR, extras);
				return;
			case 11213335:
				sendLensCommand(PTZUseCommand.PTZ_IRIS_OPEN, extras);
				return;
			case 11213336:
				sendLensCommand(PTZUseCommand.PTZ_IRIS_CLOSE, extras);
				return;
			case 11213337:
				sendLensCommand(PTZUseCommand.PTZ_FOCUS_ONEPUSH, extras);
				return;
			case 11213338:
				sendLensCommand(PTZUseCommand.PTZ_STOP_ZOOM, extras);
				return;
			case 11213339:
				sendLensCommand(PTZUseCommand.PTZ_ABSOLUTE_MOVE, extras);
				return;
			case 11213360:
				videoPanel.toggleZoom();
				return;
			default:
				return;
		}
	}

	/** Pan/tilt 0-7 (8 stops); a held button moves until it is let go. */
	private void sendMoveCommand(int direction, Bundle extras) {
		MediaSessionManager manager = MediaSessionManager.getInstance();
		// With REPEAT present, true starts a continuous move and false, or direction 8, sends the
		// stop; without it a single step with 0 is sent.
		if (extras != null && extras.containsKey("REPEAT")) {
			if (extras.getBoolean("REPEAT") && direction != 8)
				manager.sendZoomCommand(currentCamera, direction, 1);
			else
				manager.sendZoomCommand(currentCamera, 8, 0);
		} else {
			manager.sendZoomCommand(currentCamera, direction, 0);
		}
	}

	/** Zoom, focus, iris and the other lens commands; a held button runs until it is let go. */
	private void sendLensCommand(int command, Bundle extras) {
		MediaSessionManager manager = MediaSessionManager.getInstance();
		// Same REPEAT rule as moves, but the stop is the lens command's own stop from
		// PTZUseCommand.getStopCommand.
		if (extras != null && extras.containsKey("REPEAT")) {
			if (extras.getBoolean("REPEAT") && command != PTZUseCommand.PTZ_STOP_ZOOM)
				manager.sendPanTiltCommand(currentCamera, command, 1);
			else
				manager.sendPanTiltCommand(currentCamera, PTZUseCommand.getStopCommand(command), 0);
		} else {
			manager.sendPanTiltCommand(currentCamera, command, 0);
		}
	}

	// ---- alarm out, audio, capture

	private void showAlarmOutputs() {
		MediaSessionManager manager = MediaSessionManager.getInstance();
		CameraStatusCache tracker = manager.getStateTracker();
		// Needs a connection, a tracker and alarm-out authority; a null state array for the
		// current camera also shows nothing.
		if (!connected || tracker == null || !manager.hasAlarmOutAuthority())
			return;
		int[] states = tracker.getAlarmOuts(currentCamera);
		if (states == null)
			return;
		int[] outputs = new int[states.length];
		boolean[] on = new boolean[states.length];
		// Each output is numbered by its position, and a nonzero state counts as on.
		for (int i = 0; i < states.length; i++) {
			outputs[i] = i;
			on[i] = states[i] != 0;
		}
		// The beep toggle is offered only with the ALARM_OUT_BEEP feature; each toggle is sent at
		// once, and OK only closes the dialog.
		boolean beep = manager.getFeatures().contains(FeatureSet.FeatureType.ALARM_OUT_BEEP);
		AlarmOutputListView view = new AlarmOutputListView(this, outputs, on, beep,
				new AlarmOutputListView.OutputChangeListener() {
					@Override
					public void onOutputChanged(int index, boolean isOn) {
						MediaSessionManager.getInstance().setAlarmOut(index, isOn);
					}

					@Override
					public void onBeepChanged(boolean isOn) {
						MediaSessionManager.getInstance().setAudioMuted(isOn);
					}
				});
		new AlertDialog.Builder(this).setTitle(R.string.RS_ALARM_OUT).setView(view)
				.setPositiveButton(R.string.RS_OK, null).show();
	}

	private boolean hasAudio() {
		MediaSessionManager manager = MediaSessionManager.getInstance();
		// Gates the listen and push-to-talk menu items.
		return connected && manager.isAudioConnected() && manager.hasAudioAuthority();
	}

	private void setListening(boolean on) {
		if (listening == on)
			return;
		// Turning off always clears the flag even if the manager call fails; turning on takes
		// effect only when the call succeeds, and the current pane's mute follows the flag.
		if (MediaSessionManager.getInstance().setAudioInputEnabled(on) || !on) {
			listening = on;
			videoPanel.setPaneMute(currentCamera, !on);
		}
		invalidateOptionsMenu();
	}

	private void setTalking(boolean on) {
		if (talking == on)
			return;
		MediaSessionManager manager = MediaSessionManager.getInstance();
		// Same rule as listening: the flag turns on only when the chosen output channel accepts
		// it.
		boolean done = talkToNvr ? manager.setExtraChannelOutEnabled(on) : manager.setAudioOutputEnabled(on);
		if (done || !on)
			talking = on;
	}

	/** Shows the push-to-talk button, for the camera or, when the device has its own channel, the NVR. */
	private void startPushToTalk() {
		AlertDialog.Builder rationale = new AlertDialog.Builder(this);
		rationale.setTitle(R.string.RS_ANDROID_PERMISSION_DENIED);
		rationale.setMessage(R.string.RS_ANDROID_PERMISSION_RECORD_AUDIO_MSG);
		rationale.setPositiveButton(R.string.RS_OK, null);
		// If permission is still needed it is requested with code 1020, and
		// onRequestPermissionsResult calls this method again once it is granted.
		if (!requestPermissionIfNeeded(Manifest.permission.RECORD_AUDIO, 1020, rationale.create())) {
			transitioning = true;
			return;
		}
		// With an extra output channel the user picks NVR or camera; closing that dialog leaves
		// the talk button hidden.
		if (MediaSessionManager.getInstance().getFeatures().contains(FeatureSet.FeatureType.AUDIO_EXTRA_CHANNEL_OUT)) {
			DeviceTypeDialog.showDeviceTypeDialog(this, new DeviceTypeDialog.DeviceTypeListener() {
				@Override
				public void onNvrSelected() {
					showTalkButton(true);
				}

				@Override
				public void onCameraSelected() {
					showTalkButton(false);
				}

				@Override
				public void onDismissed() {
				}
			});
		} else {
			showTalkButton(false);
		}
	}

	private void showTalkButton(boolean nvr) {
		talkToNvr = nvr;
		talkButton.setType(nvr ? PushToTalkButton.DeviceType.NVR : PushToTalkButton.DeviceType.Camera);
		talkButton.setVisibility(View.VISIBLE);
		invalidateOptionsMenu();
	}

	private void saveCurrentImage() {
		// The toast shows the saved path on success, or a failure message.
		videoPanel.startVideoRender(this, site.getName(), new CameraSession.SaveCallback() {
			@Override
			public void onSaved(boolean saved, String path, int status) {
				Toast.makeText(WatchActivity.this,
						saved ? getString(R.string.RS_SAVE_IMAGE_SUCCESS) + "\n" + path : getString(R.string.RS_SAVE_IMAGE_FAIL),
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void showConnectionInfo() {
		// The menu offers this only for a non-temporary SiteInfo, so the cast holds on that path.
		final SiteInfo info = (SiteInfo) site;
		ConnectionInfoDialog.showConnectionDialog(this, 3, getString(R.string.RS_CONNECTION_INFO), info.getAddress(),
				info.getWatchPort(), info.getName2(), info.getPassword(), new ConnectionInfoDialog.ConnectionInfoListener() {
					@Override
					public void onConfirm(String address, int port, boolean useUnity, boolean useDvrns, String id,
							String password) {
						// The edited copy replaces the entry stored under the old name, the sites
						// are saved, and the same intent is restarted so the new settings are
						// used.
						SiteInfo changed = SiteInfo.copy(info);
						changed.setAddress(address);
						changed.setWatchPort(port);
						changed.setUnity(useUnity);
						changed.setUseFen(useDvrns);
						changed.setName2(id);
						changed.setPassword(password);
						SiteManager.getInstance().updateSite(info.getName(), changed);
						SiteManager.getInstance().save(WatchActivity.this);
						// watch again with the new connection info
						transitioning = true;
						abortConnect(SESSION);
						startActivity(getIntent());
						finish();
					}
				});
	}

	// ---- menu

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Rebuilt on each prepare, so every item reflects the current connection, page type and
		// audio state.
		menu.clear();
		boolean device = site instanceof SiteInfo && !site.isTemporary();
		if (device && ((SiteInfo) site).isSupportSearch())
			menu.add(Menu.NONE, 1000, 0, ScreenScaler.FenStrings.getSearchLabel());
		if (connected && videoPanel.getPageType() == 0)
			menu.add(Menu.NONE, 1010, 0, R.string.RS_CAPTURE).setIcon(R.drawable.common_menu_capture);
		if (connected && MediaSessionManager.getInstance().hasAlarmOutAuthority())
			menu.add(Menu.NONE, 1030, 0, R.string.RS_ALARM_OUT);
		if (hasAudio()) {
			// While listening, the label adds the off string so the item reads as a switch.
			menu.add(Menu.NONE, 1040, 0, listening ? getString(R.string.RS_AUDIO) + " " + getString(R.string.RS_OFF)
					: getString(R.string.RS_AUDIO));
			menu.add(Menu.NONE, 1050, 0, talkButton.getVisibility() == View.VISIBLE
					? getString(R.string.RS_PUSH_TO_TALK) + " " + getString(R.string.RS_OFF)
					: getString(R.string.RS_PUSH_TO_TALK));
		}
		if (connected)
			menu.add(Menu.NONE, 1070, 0, R.string.RS_CAMERA_LIST);
		if (device)
			menu.add(Menu.NONE, 1060, 0, R.string.RS_CONNECTION_INFO);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case 1000:
				openSearch();
				return true;
			case 1010: {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.RS_ANDROID_PERMISSION_DENIED);
				builder.setMessage(R.string.RS_ANDROID_PERMISSION_WRITE_EXTERNAL_STORAGE_MSG);
				builder.setPositiveButton(R.string.RS_OK, null);
				// Capture runs now only if storage permission is already held; otherwise code 1010
				// brings it back through onRequestPermissionsResult.
				if (requestPermissionIfNeeded(Manifest.permission.WRITE_EXTERNAL_STORAGE, 1010, builder.create()))
					saveCurrentImage();
				else
					transitioning = true;
				return true;
			}
			case 1030:
				showAlarmOutputs();
				return true;
			case 1040:
				setListening(!listening);
				return true;
			case 1050:
				// A visible talk button is turned off and hidden; a hidden one starts the
				// push-to-talk flow.
				if (talkButton.getVisibility() == View.VISIBLE) {
					setTalking(false);
					talkButton.setVisibility(View.GONE);
					invalidateOptionsMenu();
				} else {
					startPushToTalk();
				}
				return true;
			case 1060:
				showConnectionInfo();
				return true;
			case 1070:
				showCameraList();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Cleared first so the next pause is handled normally; a denied or empty result does
		// nothing further.
		transitioning = false;
		if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)
			return;
		if (requestCode == 1010)
			saveCurrentImage();
		else if (requestCode == 1020)
			startPushToTalk();
	}

	/** The same site's recordings; the live connection ends. */
	private void openSearch() {
		// Passes the same site key, type and current camera on to the search screen, with no
		// layout.
		Intent intent = new Intent(this, SearchActivity.class);
		intent.putExtra("SITE_INFO_SITEKEY", site.getName());
		intent.putExtra("HOST_INFO_TYPE", site.getSource().name());
		intent.putExtra("INITIAL_CAMERA", currentCamera);
		intent.putExtra("INITIAL_LAYOUT", -1);
		transitioning = true;
		abortConnect(SESSION);
		startActivity(intent);
		finish();
	}

	private void goHome() {
		Intent intent = new Intent(this, BaseActivity.getAuthActivityClass());
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Set before aborting so onPause does not abort and finish a second time.
		transitioning = true;
		abortConnect(SESSION);
		startActivity(intent);
		finish();
	}

	// ---- life cycle

	@Override
	public void onResume() {
		super.onResume();
		transitioning = false;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Leaving by any other route, such as another app coming to the front, ends the connection
		// and closes this screen.
		if (!isFinishing() && !transitioning) {
			abortConnect(SESSION);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Polling stops and both listeners are cleared before the panel is released, the renderer
		// listener under the same session id it was set with.
		dataUsageView.stopUpdating();
		MediaSessionManager.getInstance().setListener(null);
		RendererController.getInstance().setListener(videoPanel.getSessionId(), null);
		videoPanel.release();
		super.onDestroy();
	}
}
