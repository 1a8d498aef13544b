package app.event.ui;

import android.content.Context;
import android.view.View;

import com.zennenor.android.irasmobilekorea.R;
import com.zennenor.android.rasmobile.activity.view.SegmentedButtonBar;
import com.zennenor.android.rasmobile.activity.view.ToolbarButton;

import app.util.DisplayUtils;

/**
 * Split layout row: 1x1, 2x2, 3x3 and 4x4 (ids 11213210-11213213).
 */
public class SubToolbar extends SegmentedButtonBar {
	private static final int[] LAYOUT_IDS = { 11213210, 11213211, 11213212, 11213213 };
	// cameras a layout shows at most
	private static final int[] LAYOUT_PANES = { 1, 4, 9, 16 };

	public SubToolbar(Context context) {
		super(context);
		int text = R.color.mint_default_btn_text;
		addTextButton(LAYOUT_IDS[0], 0, false, context.getString(R.string.RS_LAYOUT_1X1), text);
		addTextButton(LAYOUT_IDS[1], 0, false, context.getString(R.string.RS_LAYOUT_2X2), text);
		addTextButton(LAYOUT_IDS[2], 0, false, context.getString(R.string.RS_LAYOUT_3X3), text);
		addTextButton(LAYOUT_IDS[3], 0, false, context.getString(R.string.RS_LAYOUT_4X4), text);
		layoutButtons(calculateButtonWidth(DisplayUtils.getScreenWidth(), LAYOUT_IDS.length, 0), DisplayUtils.dipToPixels(48), 0);
	}

	/** Which of 1x1, 2x2, 3x3, 4x4 can be chosen. */
	public boolean[] getEnabledLayout() {
		boolean[] enabled = new boolean[LAYOUT_IDS.length];
		for (int i = 0; i < LAYOUT_IDS.length; i++) {
			ToolbarButton button = getButtonById(LAYOUT_IDS[i]);
			enabled[i] = button != null && button.isEnabled();
		}
		return enabled;
	}

	/** Enables the layouts that make sense for cameraCount cameras: a layout needs more cameras than the one before it holds. */
	public void setPresetState(int cameraCount) {
		for (int i = 0; i < LAYOUT_IDS.length; i++) {
			setButtonEnabled(LAYOUT_IDS[i], i == 0 || cameraCount > LAYOUT_PANES[i - 1]);
		}
	}

	public void setToolbarVisible(boolean visible) {
		for (int id : LAYOUT_IDS) {
			setButtonVisibility(id, visible ? View.VISIBLE : View.INVISIBLE);
		}
	}
}
