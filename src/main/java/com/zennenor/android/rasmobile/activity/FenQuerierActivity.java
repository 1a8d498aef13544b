/*
 * Builds a screen where the user enters a server address, port and name, runs a background query
 * against that server, and shows the returned addresses, ports and NAT type in read-only rows. The
 * query button checks the name and port, passes the address and port to the shared RCore instance,
 * and calls RQuerier.query. onPostExecute then fills the rows on the UI thread. Each PortRow keeps
 * the last port it was given, and its Check button tests that port against the address currently
 * shown in externalAddressRow, so a check depends on an earlier query having filled that row.
 */
package com.zennenor.android.rasmobile.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zennenor.android.irasmobilekorea.R;
import com.zennenor.android.rasmobile.activity.view.TitleBarBase;
import com.zennenor.android.rasmobile.data.AppSettings;
import com.zennenor.android.redx.RQueryResult;
import com.zennenor.android.redx.RString;
import com.zennenor.android.redx.core.RCore;
import com.zennenor.android.redx.util.DomainName;
import com.zennenor.android.redx.util.RQuerier;

import app.color.FontUtils;
import app.color.ThemeColors;
import ui.widget.EditTextItem;

public class FenQuerierActivity extends BaseActivity
{
	/**
	 * Input fields are created in onCreate and read by the query button's listener each time it is
	 * clicked.
	 */
	private EditTextItem addressField = null;
	private EditTextItem portField = null;
	private EditTextItem nameField = null;
	
	private Button queryButton = null;

	/**
	 * Result rows are null until onCreate builds them. Only onPostExecute of the query task writes
	 * to them.
	 */
	private InfoRow internalAddressRow = null;
	private InfoRow externalAddressRow = null;
	private PortRow watchPortRow = null;
	private PortRow rtspPortRow = null;
	private PortRow webPortRow = null;
	private InfoRow natTypeRow = null;
	
	/**
	 * Height is 79dp converted to pixels with the screen density, so a density of 2.0 gives 158
	 * px. The 1px bottom margin leaves a thin strip of background between stacked rows. The number
	 * and crypto modes are only switched on, never explicitly off.
	 */
	private static EditTextItem createInputField(Context context, String title, String hint, boolean isNumber, boolean isCrypto)
	{
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		
		EditTextItem item = new EditTextItem(context);
		item.setText(title);
		item.setEditTextHint(hint);

		if(isNumber)
			item.setEditTextAsNumber(true);

		if(isCrypto)
			item.setEditTextAsCrypto(true);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (79 * metrics.density));
		lp.setMargins(0, 0, 0, 1);
		item.setLayoutParams(lp);
		
		return item;
	}
	
	/**
	 * The dialog is not cancelable, so only the OK button closes it. The title is always the
	 * connection-failed string and the message is whatever reason is passed in.
	 */
	private void showError(String reason)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		builder.setCancelable(false);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setTitle(R.string.RS_CONNECTION_FAILED);
		builder.setMessage(reason);
		builder.setPositiveButton(getString(R.string.RS_OK), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		
		builder.show();
	}

	@Override
	protected int getBackgroundResource()
	{
		return R.drawable.common_title_addedit;
	}
	
	@Override
	protected ViewGroup createContainer()
	{
		TitleBarBase container = new TitleBarBase(this);

		container.setId(11210100);
		container.setText("FEN Querier");
		
		return container;
	}
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		
		// Hides the soft keyboard using the window token of nameField. The null check skips this
		// when the fields have not been built.
		if(nameField != null)
		{
			InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(nameField.getWindowToken(), 0);
		}
		
		super.onBackPressed();
	}

	@Override 
	protected void onCreate(Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);
		
		LinearLayout rootLayout = new LinearLayout(this);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setBackgroundColor(ThemeColors.getThemeColor(11212200));
		setContentView(rootLayout);

		ScrollView scrollView = new ScrollView(this);
		scrollView.setBackgroundColor(Color.TRANSPARENT);
		rootLayout.addView(scrollView);
		
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(ThemeColors.getThemeColor(11212200));
		scrollView.addView(layout);
		
		// Only portField uses numeric input. The address and name accept free text.
		addressField = FenQuerierActivity.createInputField(this, "FEN Server Address :", "Address", false, false);
		portField = FenQuerierActivity.createInputField(this, "FEN Server Port :", "Port", true, false);
		nameField = FenQuerierActivity.createInputField(this, "FEN Name :", "Name", false, false);
		
		queryButton = new Button(this);
		queryButton.setText(getString(R.string.RS_QUERY));
		queryButton.setTypeface(FontUtils.getTypeface(0));
		queryButton.setBackgroundResource(R.drawable.mint_default_btn);
		queryButton.setTextColor(getResources().getColorStateList(R.color.mint_default_btn_text));
		queryButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// An empty name ends the click silently, with no query and no message.
				String name = nameField.getEditText();
				if(name.isEmpty())
				{
					return;
				}
				
				int port;
				try
				{
					// Empty or non-numeric text such as "80a" throws NumberFormatException and the
					// click ends silently. No range is checked here, so a value like "-1" is
					// passed on unchanged.
					port = Integer.parseInt(portField.getEditText());
				}
				catch(NumberFormatException e)
				{
					return;
				}
				
				// The name and server are captured as finals before the task starts, so the
				// background thread never reads the views.
				final RString fenName = new RString();
				fenName.fromString(name);
				final String server = addressField.getEditText();
				
				// the ping and the DVRNS query wait on the network, so they run off the UI thread
				new AsyncTask<Void, Void, RQueryResult>()
				{
					@Override
					protected RQueryResult doInBackground(Void... dummy)
					{
						// Without internet the task returns null, and onPostExecute then leaves
						// every row unchanged and shows no dialog.
						if(!DomainName.isInternetAvailable()) {
							return null;
						}
						
						// The server must be set on the RCore singleton before RQuerier.query
						// runs, because the query takes its target from there.
						RCore.getInstance().setDvrnsServer(server, port);
						return RQuerier.query(fenName);
					}
					
					@Override
					protected void onPostExecute(RQueryResult result)
					{
						// Rows are filled even when the result is not SUCCESS. The error dialog
						// then shows the enum constant's name as its message.
						if(result != null)
						{
							internalAddressRow.setValue(result.addressInternal());
							externalAddressRow.setValue(result.addressExternal());
							watchPortRow.setValue(Integer.toString(result.portWatch()));
							// updatePort stores the port for the Check button and shows the button
							// only for a nonzero port. For example, a portWatch of 0 hides the
							// watch row's button with GONE.
							watchPortRow.updatePort(result.addressExternal(), result.portWatch());
							rtspPortRow.setValue(Integer.toString(result.portRTSP()));
							rtspPortRow.updatePort(result.addressExternal(), result.portRTSP());
							webPortRow.setValue(Integer.toString(result.portWeb()));
							webPortRow.updatePort(result.addressExternal(), result.portWeb());
							natTypeRow.setValue(result.natType());
							
							if(result.result() != RQueryResult.Result.SUCCESS)
							{
								showError(result.result().name());
							}
						}
					}
				}.execute();
			}
		});

		// The rows are created after the listener is attached but still inside onCreate, so they
		// exist before any click can start a query.
		internalAddressRow = new InfoRow(this, "Internal Address :");
		externalAddressRow = new InfoRow(this, "External Address :");
		watchPortRow = new PortRow(this, "Watch Port :");
		rtspPortRow = new PortRow(this, "RTSP Port :");
		webPortRow = new PortRow(this, "Web Viewer Port :");
		natTypeRow = new InfoRow(this, "NAT Type :");

		layout.addView(addressField);
		layout.addView(portField);
		layout.addView(nameField);
		layout.addView(queryButton);
		layout.addView(internalAddressRow);
		layout.addView(externalAddressRow);
		layout.addView(watchPortRow);
		layout.addView(rtspPortRow);
		layout.addView(webPortRow);
		layout.addView(natTypeRow);
		
		// Address and port start from AppSettings. The name starts empty, so a first click without
		// typing a name does nothing.
		addressField.setEditText(AppSettings.getInstance().getDvrnsAddress());
		portField.setEditText(Integer.toString(AppSettings.getInstance().getDvrnsPort()));
    }
	
	/**
	 * A 40dp row holds a horizontal LinearLayout split into two equal halves by weight 1 each: the
	 * label is right-aligned and the value is left-aligned with a 4dp gap. The RelativeLayout base
	 * lets PortRow place a button over the right edge.
	 */
	private class InfoRow extends RelativeLayout
	{
		private TextView labelView = null;
		private TextView valueView = null;
		
		public InfoRow(Context context, String titleText)
		{
			super(context);
			
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			
			setBackgroundColor(ThemeColors.getThemeColor(11212300));
			
			LinearLayout step2Column = new LinearLayout(context);
			step2Column.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, (int) (40 * metrics.density)));
			addView(step2Column);
			
			LinearLayout.LayoutParams labelLP = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
			labelLP.weight = 1;
			labelLP.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;

			labelView = new TextView(context);
			labelView.setText(titleText);
			labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, FontUtils.getTextSize(11212310));
			labelView.setTextColor(ThemeColors.getThemeColor(11212310));
			labelView.setTypeface(FontUtils.getTypeface(0));
			labelView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			labelView.setLayoutParams(labelLP);
			step2Column.addView(labelView);
			
			LinearLayout.LayoutParams valueLP = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
			valueLP.weight = 1;
			valueLP.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
			valueLP.leftMargin = (int) (4 * metrics.density);

			valueView = new TextView(context);
			valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, FontUtils.getTextSize(11212310));
			valueView.setTextColor(ThemeColors.getThemeColor(11212310));
			valueView.setTypeface(FontUtils.getTypeface(0));
			valueView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			valueView.setLayoutParams(valueLP);
			// The value view can take focus, unlike the label.
			valueView.setFocusable(true);
			step2Column.addView(valueView);
			
			// The row's own params are LinearLayout params, matching the vertical LinearLayout it
			// is added to in onCreate, with the same 1px bottom gap as the input fields.
			LinearLayout.LayoutParams rootLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (40 * metrics.density));
			rootLP.setMargins(0, 0, 0, 1);
			setLayoutParams(rootLP);
		}
		
		public String getValue()
		{
			return valueView.getText().toString();
		}
		
		public void setValue(String value)
		{
			valueView.setText(value);
		}
	}

	/**
	 * Adds a Check button pinned to the row's right edge and centred vertically. It overlays the
	 * value half rather than taking space from the label.
	 */
	private class PortRow extends InfoRow
	{
		/**
		 * Stays 0 until updatePort runs. The Check task reads it when it is clicked.
		 */
		private int port = 0;
		private Button checkButton = null;
		
		public PortRow(Context context, String titleText)
		{
			super(context, titleText);
			
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			
			RelativeLayout.LayoutParams checkButtonLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			checkButtonLP.setMargins(0, 0, (int) (4 * metrics.density), 0);
			checkButtonLP.addRule(ALIGN_PARENT_RIGHT);
			checkButtonLP.addRule(CENTER_VERTICAL);

			checkButton = new Button(context);
			checkButton.setTypeface(FontUtils.getTypeface(0));
			checkButton.setBackgroundResource(R.drawable.mint_default_btn);
			checkButton.setTextColor(getResources().getColorStateList(R.color.mint_default_btn_text));
			checkButton.setText("Check");
			// The button starts INVISIBLE and becomes visible only after a query returns a nonzero
			// port for this row.
			checkButton.setVisibility(View.INVISIBLE);
			checkButton.setLayoutParams(checkButtonLP);
			checkButton.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The address is read at click time from the outer activity's
					// externalAddressRow, so it reflects the most recent query rather than the
					// address passed to updatePort.
					final RString address = new RString();
					address.fromString(externalAddressRow.getValue());
					
					new AsyncTask<Void, Void, Boolean>()
					{
						@Override
						protected Boolean doInBackground(Void... dummy)
						{
							return RQuerier.check(address, port);
						}
						
						@Override
						protected void onPostExecute(Boolean result)
						{
							// The text shows the last check's outcome and stays until the next
							// updatePort resets it to "Check".
							if(result == true)
							{
								checkButton.setText("OK");
							}
							else
							{
								checkButton.setText("Failed");
							}
						}
					}.execute();
				}
			});
			addView(checkButton);
		}
		
		public void updatePort(String address, int port)
		{
			// Each query result replaces the stored port, so a later Check tests the new value.
			this.port = port;
			
			checkButton.setText("Check");
			checkButton.setVisibility(port != 0 ? View.VISIBLE : View.GONE);
		}
	}
}
