/*
 * Reacts to video-panel events on the playback search screen. Screen changes toggle the aspect
 * ratio, pane selection toggles or zooms the view, a pane release opens a menu of feature actions
 * and layouts or cameras, and page changes restore the chosen camera or re-seek playback. All work
 * goes through SearchActivity's static accessors and the PlaybackSearcher singleton, and every
 * handler returns early while the activity is finishing. Delayed follow-ups are posted as small
 * Runnable tasks that hold this callback to reach the activity.
 */
package com.zennenor.android.rasmobile.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.zennenor.android.irasmobilekorea.R;
import com.zennenor.android.redx.RTime;
import com.zennenor.android.redx.util.DateTimeConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import app.core.AppInfo;
import app.core.OemId;
import app.dialog.MenuDialog;
import app.camera.overlay.PageLayout;
import app.camera.overlay.PageLayout2;
import app.brilerel.PlaybackSearcher;
import app.util.DisplayUtils;
import com.zennenor.android.rasmobile.ScreenScaler;

class PlaybackCallback extends SearchActivity.PendingTask {

	final SearchActivity activity;

	PlaybackCallback(SearchActivity activity) {
		// This is a qualified superclass call: PendingTask is an inner class of SearchActivity, so
		// it needs the activity as its enclosing instance.
		activity.super();
		this.activity = activity;
	}

	@Override
	public void onScreenChanged(int paneId, int paneCount) {
		if (this.activity.isFinishing()) {
			return;
		}
		// Nothing happens until a frame has been shown. pendingLoad alternates the two toasts:
		// when false, the screen-ratio toast shows and the flag becomes true; the next call shows
		// the video-ratio toast and sets it back to false. Each toast is cancelled after 500 ms.
		if (this.activity.noFrameShown == false) {
			if (this.activity.pendingLoad == true) {
				this.activity.videoRatioToast.show();
				Handler handler = new Handler();
				handler.postDelayed(new CancelVideoRatioToastTask(this), 500);
				this.activity.pendingLoad = false;
			} else {
				this.activity.screenRatioToast.show();
				Handler handler = new Handler();
				handler.postDelayed(new CancelScreenRatioToastTask(this), 500);
				this.activity.pendingLoad = true;
			}
			SearchActivity.getVideoPanel(this.activity).toggleAspectRatio();
		}
	}

	@Override
	public void onPaneSelected(int paneId) {
		if (this.activity.isFinishing()) {
			return;
		}
		// Page type 0 is the single-pane view. Selecting there toggles the hidden state, and in
		// portrait the control bar follows the page's first camera.
		if (SearchActivity.getVideoPanel(this.activity).getPageType() == 0) {
			SearchActivity.getVideoPanel(this.activity).toggleHiddenAndRefresh();
			if (!DisplayUtils.isLandscape()) {
				SearchActivity.getControlBar(this.activity).setSelectedChannel(SearchActivity.getVideoPanel(this.activity).getFirstCameraInCurrentPage());
			}
		} else {
			if (ScreenScaler.OemFeatures.shouldUseHdLayout()) {

				if (SearchActivity.PlaybackState.getStateCategory() != 0) {
					SearchActivity.getVideoPanel(this.activity).toggleHidden();
				}
			}

			// Only in state category 0 does selecting a pane zoom to it: the current page type is
			// saved as the back action, then page type 0 shows that pane.
			if (SearchActivity.PlaybackState.getStateCategory() == 0) {

				SearchActivity.setBackAction(this.activity, SearchActivity.getVideoPanel(this.activity).getPageType());
				SearchActivity.getVideoPanel(this.activity).updatePage(0, paneId);
			}
		}
	}

	@Override
	public void onPaneReleased(int paneId) {
		if (this.activity.isFinishing()) {
			return;
		}
		if (DisplayUtils.isLandscape()) {
			return;
		}
		if (SearchActivity.PlaybackState.getStateCategory() != 0) {
			return;
		}
		// options and map grow together. Each add is followed by a put under options.size() - 1,
		// so row indexes and map keys stay aligned for PageChoiceListener.
		List<String> options = new ArrayList<String>();
		TreeMap map = new TreeMap();

		// Feature rows are offered only when no compat layout is needed. The smart-filter label
		// gains an off suffix while the filter is on.
		if (this.activity.needsCompatLayout() == false) {
			options.add(AppInfo.getOemId() == OemId.OEM_ID_SCSKT ? "실시간" : ScreenScaler.FenStrings.getWatchOrLiveLabel());
			map.put(options.size() - 1, 1000);

			if (SearchActivity.isCaptureEnabledFor(this.activity)) {
				options.add(this.activity.getString(R.string.RS_CAPTURE));
				map.put(options.size() - 1, 1010);
			}

			if (ScreenScaler.OemFeatures.supportsSmartFilter()) {
				if (SearchActivity.isPageLoaded(this.activity)) {
					if (SearchActivity.isSmartFilterAvailable(this.activity)) {
						String string = SearchActivity.isSmartFilterOn(this.activity) == true ? this.activity
								.getString(R.string.RS_SMART_FILTER)
								+ " "
								+ this.activity.getString(R.string.RS_OFF) : this.activity
								.getString(R.string.RS_SMART_FILTER);
						options.add(string);
						map.put(options.size() - 1, 1020);
					}
				}
			}
		}
		// Layout or camera rows appear only with more than one camera. The HD layout lists page
		// types, skipping 2 and 3 for the SCSKT layout. Otherwise the rows are camera indexes: for
		// example, four cameras after a live row and a capture row give rows 2 to 5, mapped to 0
		// to 3.
		if (SearchActivity.getCameras(this.activity).length > 1) {
			if (ScreenScaler.OemFeatures.shouldUseHdLayout()) {
				for (int pageType : SearchActivity.getVideoPanel(this.activity).getAvailablePageTypes()) {
					if (ScreenScaler.OemFeatures.shouldUseScsktLayout()
							&& (pageType == 2 || pageType == 3)) {
						continue;
					}
					options.add(PageLayout.GridLayoutHelper.getLayoutName(this.activity, pageType));
					map.put(options.size() - 1, pageType);
				}
			} else {
				String[] strs = PlaybackSearcher.getInstance().getState().getActiveCameraNames();
				for (int index = 0; index < SearchActivity.getCameras(this.activity).length; ++index) {
					options.add(strs[index]);
					map.put(options.size() - 1, index);
				}
			}
		}
		int size = options.size();
		// With no rows, no dialog is shown.
		if (size == 0) {
			return;
		}
		String array[] = options.toArray(new String[size]);

		MenuDialog.showMenu(this.activity, array, new PageChoiceListener(this, map));

	}

	@Override
	public void onPageChanged(int page, int paneId, boolean touch) {
		// Total device memory, in bytes, is used below to choose between seeking now and deferring
		// the seek by one second.
		ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(memInfo);
		long totalMemory;

		totalMemory = memInfo.totalMem;

		if (this.activity.isFinishing()) {
			return;
		}
		boolean oldSinglePage = SearchActivity.getVideoPanel(this.activity).getPageType() == 0;
		SearchActivity.getVideoPanel(this.activity).refresh();
		SearchActivity.getVideoPanel(this.activity).setControlsVisible(
				(oldSinglePage == true) && (DisplayUtils.isLandscape() == false));

		// While pendingRestore is false, a page change only restores the selected camera's page.
		// -1 means no camera, and an index at or past the camera count is ignored.
		if (SearchActivity.isPendingRestore(this.activity) == false) {
			SearchActivity.setPendingRestore(this.activity, true);

			int cameraPending = SearchActivity.getSelectedCamera(this.activity);

			if ((cameraPending != -1) && (cameraPending < SearchActivity.getCameras(this.activity).length)) {

				cameraPending = PageLayout2.getPageIndexOf(
						SearchActivity.getVideoPanel(this.activity).getPageType(), cameraPending);
				SearchActivity.getVideoPanel(this.activity).updatePage(
						SearchActivity.getVideoPanel(this.activity).getPageType(), cameraPending);
			}

		} else {
			// In state 101 with category 0 and no result received, devices with at least
			// 2,000,000,000 bytes seek to the last frame time at once, unless runPending reports
			// true. Smaller devices hand off to ResumeLastFrameTask after 1000 ms.
			int playbackState = SearchActivity.PlaybackState.getState();
			if ((playbackState == 101) && (SearchActivity.PlaybackState.getStateCategory() == 0)) {

				if (SearchActivity.isResultReceived(this.activity) == false) {
					if (totalMemory >= 2 * 1000 * 1000 * 1000) {

						SearchActivity.updateCameraSelection(this.activity);
						SearchActivity.applyStateOf(this.activity, 101);

						if (this.runPending() == false) {

							long lastTime = SearchActivity.getVideoPanel(this.activity).getLastFrameTime();
							RTime moveTime = DateTimeConverter.longToTime(lastTime);

							PlaybackSearcher.getInstance().setCurrentTime(moveTime);
							PlaybackSearcher.getInstance().moveTo(moveTime);
						}
					} else {
						Handler handler = new Handler();
						handler.postDelayed(new ResumeLastFrameTask(this), 1000);
					}
					return;
				}
			} else {
				// Outside that state, only touch-driven changes act. Category 0 seeks to the last
				// frame, deferred through SeekLastFrameTask on low memory; category 2 presses a
				// control-bar button; category 1 only logs.
				if (touch == false) {
					return;
				}
				if (SearchActivity.isResultReceived(this.activity) == false) {
					if (SearchActivity.PlaybackState.getStateCategory() == 0) {

						if (totalMemory >= 2 * 1000 * 1000 * 1000) {
							SearchActivity.updateCameraSelection(this.activity);
							SearchActivity.applyStateOf(this.activity, 101);

							long lastTime = SearchActivity.getVideoPanel(this.activity).getLastFrameTime();

							RTime moveTime = DateTimeConverter.longToTime(lastTime);

							PlaybackSearcher.getInstance().moveTo(moveTime);
						} else {
							Handler handler = new Handler();
							handler.postDelayed(new SeekLastFrameTask(this), 1000);
						}
					} else {
						if (SearchActivity.PlaybackState.getStateCategory() == 2) {
							SearchActivity.getControlBar(this.activity).onButtonPress(11213614);
						} else {
							if (SearchActivity.PlaybackState.getStateCategory() == 1) {
								Log.w(SearchActivity.getLogTag(), "Busy it can't be changed");
							}
						}
					}
					return;
				}
			}

			// Reached from either branch once a search result has been received. Playback seeks to
			// the search time, and the flag is cleared so later changes take the last-frame paths
			// above.
			SearchActivity.updateCameraSelection(this.activity);
			SearchActivity.applyStateOf(this.activity, 101);
			PlaybackSearcher.getInstance().setCurrentTime(SearchActivity.getSearchTime(this.activity).time());
			PlaybackSearcher.getInstance().moveTo(SearchActivity.getSearchTime(this.activity).time());
			SearchActivity.setResultReceived(this.activity, false);
		}
	}

}
