/*
 * Shows a modal notice with download and cancel buttons; download opens a store page through a
 * market URI, and cancel only closes it. Outside touches and BACK are ignored, so a button is the
 * only way out.
 */
package app.dialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.zennenor.android.irasmobilekorea.R;

public class DownloadNoticeDialog extends Dialog
{
	Button downloadButton;
	Button cancelButton;

	public DownloadNoticeDialog(@NonNull Context context)
	{
		super(context);

		// Must precede setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.popup_notice_down);

		setCanceledOnTouchOutside(false);

		// Both ids must exist in the inflated layout, or the listener calls below fail on a null
		// reference.
		downloadButton = findViewById(R.id.download);
		cancelButton = findViewById(R.id.cancel);

		downloadButton.setOnClickListener(view -> onDownloadClicked());
		cancelButton.setOnClickListener(view -> onCancelClicked());
	}

	private void onDownloadClicked()
	{
		openMarket();
	}

	private void onCancelClicked()
	{
		dismiss();
	}

	private void openMarket()
	{
		try
		{
			getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.zennenor.android.idismobile")));
		}
		catch (ActivityNotFoundException e)
		{
			// No app can open the market link on this device.
		}
		// Runs even when no app handled the link, so the popup closes in that case too.
		dismiss();
	}


	/**
	 * The notice popup is not closed by the BACK key.
	 */
	@Override
	public void onBackPressed()
	{
	}
}
