/*
 * Handles a pick from the pane-release menu built in PlaybackCallback. The chosen row index is
 * turned into an action code through the shared map. That code then toggles a menu feature,
 * dispatches a layout command, or resets playback state and jumps the video panel to a camera's
 * page. The dialog is dismissed after every pick.
 */
package com.zennenor.android.rasmobile.activity;

import android.content.DialogInterface;

import java.util.TreeMap;

import app.camera.overlay.PageLayout2;
import app.dialog.DialogManager;
import com.zennenor.android.rasmobile.ScreenScaler;

class PageChoiceListener implements DialogInterface.OnClickListener {

	final PlaybackCallback callback;

	/**
	 * Maps row index to action code. It is filled alongside the option list, so each shown row has
	 * exactly one entry.
	 */
	final TreeMap map;

	PageChoiceListener(PlaybackCallback callback, TreeMap map) {
		this.callback = callback;
		this.map = map;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Unboxing relies on every row index having an entry. Codes 1000, 1010 and 1020 are menu
		// actions; any other code is a page type or a camera index.
		int pageType = (Integer) map.get(which);
		switch (pageType) {
			case 1000:
			case 1010:
			case 1020:
				SearchActivity.handleMenuItem(this.callback.activity, pageType);
				this.callback.activity.invalidateOptionsMenu();
				break;

			default:
				if (ScreenScaler.OemFeatures.shouldUseHdLayout()) {
					switch (pageType) {
						case (0):
							this.callback.activity.dispatchCommand(11213210, null);
							break;
						case (1):
							this.callback.activity.dispatchCommand(11213211, null);
							break;
						case (2):
							this.callback.activity.dispatchCommand(11213212, null);
							break;
						case (3):
							this.callback.activity.dispatchCommand(11213213, null);
							break;
						default:
							break;
					}
				} else {
					SearchActivity.getRoiDelegate(this.callback.activity).isActive();
					SearchActivity.setPageLoaded(this.callback.activity, false);
					SearchActivity.setSmartFilterOn(this.callback.activity, false);
					SearchActivity.setSpeed(this.callback.activity, 100);

					SearchActivity.setCommandMode(this.callback.activity, 0);
					SearchActivity.updateCaptureMenu(this.callback.activity, false);
					SearchActivity.applyStateOf(this.callback.activity, 101);
					SearchActivity.refreshControls(this.callback.activity);
					// Here the code is a camera index, and getPageIndexOf turns it into a pane of
					// the current page type. For example, with a live row and a capture row first,
					// row 2 maps to camera 0.
					int paneId = pageType;
					paneId = PageLayout2.getPageIndexOf(SearchActivity.getVideoPanel(this.callback.activity).getPageType(), paneId);
					SearchActivity.getVideoPanel(this.callback.activity).updatePage(
							SearchActivity.getVideoPanel(this.callback.activity).getPageType(), paneId);
				}
				break;
		}

		DialogManager.getInstance().dismissDialog();
	}

}
