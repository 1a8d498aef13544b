/*
 * Lets the user pick saved sites and layouts from a multi-select list and delete them after a
 * confirmation dialog. onCreate builds the whole screen: a select-all checkbox on top, a ListView
 * of layouts followed by sites, and a bottom bar with delete and cancel buttons. Methods find
 * these views again by numeric id: 500 for the list, 700 for delete and 710 for cancel. Row clicks
 * and the select-all box both recount the checked rows, then refresh the delete button's enabled
 * state and its "(n)" label. Confirming removes each checked entry from the site or layout
 * manager, saves both managers and rebuilds the list. The screen finishes once no site or layout
 * is left.
 */
package com.zennenor.android.rasmobile.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zennenor.android.irasmobilekorea.R;
import com.zennenor.android.rasmobile.activity.site.SiteListAdapter;
import com.zennenor.android.rasmobile.activity.view.TitleBarBase;
import com.zennenor.android.rasmobile.data.BaseSiteEntry;
import com.zennenor.android.rasmobile.data.LayoutManager;
import com.zennenor.android.rasmobile.data.SiteManager;
import com.zennenor.android.rasmobile.data.SiteSorter;

import java.util.ArrayList;
import java.util.List;

import app.color.ThemeColors;
import app.dialog.DialogManager;
import app.util.DeviceInfo;
import app.util.DisplayUtils;
import ui.widget.CheckBoxView;

public class DeleteSiteActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener
{
	/**
	 * Created in onCreate. The list itself holds the check state: the adapter's isChecked and the
	 * select-all callback both read it from here.
	 */
	private ListView 		listView 	= null;
	private SiteListAdapter	siteAdapter = null;
	
	/**
	 * Kept so onItemClick can keep the box in step with whether every row is checked.
	 */
	private CheckBoxView 	selectAllBox = null;
	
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
		container.setText(getString(R.string.RS_DELETE_SITE));
		
		return container;
	}
	
	/**
	 * Toggling this box gives every row the box's new state. It then refreshes the rows and the
	 * delete button the same way onItemClick does.
	 */
	protected CheckBoxView createSelectAllBox(Context context)
	{
		CheckBoxView selectBox = new CheckBoxView(context, false, new CheckBoxView.OnCheckListener()
		{
			@Override
			public void onCheckChanged(boolean checkState)
			{
				// The box can fire before onCreate has created the list and adapter, so nothing is
				// done then.
				if(null == listView || null == siteAdapter)
					return;

				int count = siteAdapter.getCount();
				for(int i = 0; i < count; ++i)
				{
					listView.setItemChecked(i, checkState);
				}
				
				// Rows take their check mark from isChecked, so they must be redrawn after the
				// ListView's state changes.
				siteAdapter.notifyDataSetInvalidated();
				
				// update delete site label with count
				int checkedItems = countCheckedItems();

				Button deleteButton = (Button) findViewById(700);
				if(null == deleteButton)
					return;

				// For example, checking all of 5 rows enables the button and sets its label to the
				// delete text followed by " (5)".
				deleteButton.setEnabled(checkedItems > 0);
				deleteButton.setText(makeDeleteLabel(checkedItems));
			}
		});
		
		selectBox.setText(getResources().getString(R.string.RS_ALL));
		selectBox.setTextColor(ThemeColors.getThemeColor(11214112));
		selectBox.setTextEndMargin(DisplayUtils.dipToPixels(8));
		selectBox.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		selectBox.setPadding(0, DisplayUtils.dipToPixels(8), 0, DisplayUtils.dipToPixels(8));
		
		return selectBox;
	}
	
	/**
	 * Checked positions are turned into names before anything is removed, because the adapter list
	 * is indexed by position while the managers are keyed by name.
	 */
	private void deleteCheckedSites()
	{
		AbsListView table = (ListView) findViewById(500);
		if(null == table)
			return;

		SparseBooleanArray checkedItems = table.getCheckedItemPositions();
		if(null == checkedItems)
			return;

		List<BaseSiteEntry> sites = siteAdapter.getSites();
		
		// remove all checked sites.
		List<String> checkedSites = new ArrayList<String>();
		// The array can hold positions whose value is false (rows checked and then unchecked), so
		// each key's value is tested rather than its presence.
		for(int i = checkedItems.size() - 1; i >= 0; --i)
		{
			if(checkedItems.get(checkedItems.keyAt(i)))
				checkedSites.add(sites.get(checkedItems.keyAt(i)).getName());
		}
		
		for(String name : checkedSites)
		{
			// check whether it's a site or a layout.
			BaseSiteEntry entry = SiteManager.getInstance().getSite(name);
			// A name that SiteManager knows is a site: it is removed and also taken out of the
			// layouts. Any other name is removed as a layout.
			if(null != entry)
			{
				SiteManager.getInstance().removeSite(name);
				LayoutManager.getInstance().removeSiteFromLayouts(name);
			}
			else
			{
				LayoutManager.getInstance().removeLayout(name);
			}
		}

		// update apps settings
		SiteManager.getInstance().save(this);
		// Both managers are saved once, after the whole batch of removals.
		LayoutManager.getInstance().save(this);
		
		// clear selections.
		table.clearChoices();
		
		// update delete button
		Button deleteButton = (Button) findViewById(700);
		// Choices were just cleared, so the count is back to 0 and the button goes back to its
		// initial disabled state.
		if(null != deleteButton)
		{
			deleteButton.setText(makeDeleteLabel(0));
			deleteButton.setEnabled(false);
		}

		// update adapter.
		List<BaseSiteEntry> allSites = new ArrayList<BaseSiteEntry>();
		// Built with the same calls and arguments as in onCreate, so the refreshed list keeps the
		// same order: layouts first, then sites.
		allSites.addAll(LayoutManager.getInstance().getLayoutsSorted(SiteSorter.SortKey.NAME, true));
		allSites.addAll(SiteManager.getInstance().getSitesFiltered(SiteSorter.SortKey.NAME, true));
		
		if(null != siteAdapter)
		{
			siteAdapter.setSites(allSites);
			siteAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * For example, a checkCount of 3 gives the RS_DELETE string followed by " (3)".
	 */
	private String makeDeleteLabel(int checkCount)
	{
		return new StringBuilder(getString(R.string.RS_DELETE)).append(" ").append("(").append(checkCount).append(")").toString();
	}

	/**
	 * Counts the positions whose value is true. Returns 0 when the list, its checked array or the
	 * delete button can't be found, so callers then treat the selection as empty.
	 */
	private int countCheckedItems()
	{
		AbsListView table = (ListView) findViewById(500);
		if(null == table)
			return 0;

		SparseBooleanArray checkedItems = table.getCheckedItemPositions();
		if(null == checkedItems)
			return 0;

		Button deleteButton = (Button) findViewById(700);
		if(null == deleteButton)
			return 0;
		
		int checkCount = 0;
		if(checkedItems.size() > 0)
		{
			for(int i = checkedItems.size() - 1; i >= 0; --i)
			{
				if(checkedItems.get(checkedItems.keyAt(i)))
					++checkCount;
			}
		}

		return checkCount;
	}
	
	/**
	 * Delete (700) opens a confirmation dialog, and cancel (710) behaves like the back key.
	 */
	@Override
	public void onClick(View v)
	{
		int viewId = v.getId();
		switch(viewId)
		{
			case 700 :
				{
					DialogManager.getInstance().showDialog(new DialogManager.DialogFactory()
					{	
						@Override
						public Dialog create()
						{
							AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(DeleteSiteActivity.this);
							dialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
							dialogBuilder.setTitle(R.string.RS_DELETE_SITE);
							// The count is taken when the dialog is built. A count of 1 picks the
							// singular message; 2 or more picks the plural
							// RS_REMOVE_SITES_CONFIRM.
							int checkedCount = countCheckedItems();
							int msgStrId = (checkedCount > 1) ? R.string.RS_REMOVE_SITES_CONFIRM : R.string.RS_REMOVE_SITE_CONFIRM;
							dialogBuilder.setMessage(DeleteSiteActivity.this.getString(msgStrId));
							
							dialogBuilder.setPositiveButton(DeleteSiteActivity.this.getString(R.string.RS_OK), 
									new DialogInterface.OnClickListener()
									{
										public void onClick(DialogInterface dialog, int whichButton)
										{
											// Deletion happens only on the positive button.
											// Afterwards the screen closes only when both the site
											// count and the layout count are zero, since an empty
											// list leaves nothing to select.
											deleteCheckedSites();
											dialog.dismiss();
											
											// if there is no site and no layout left...
											if(0 == SiteManager.getInstance().getSiteCount() )
											{
												if(0 == LayoutManager.getInstance().count())	// check for there is any layout.
												{
													finish();
												}
											}
										}
									}
							);
							
							dialogBuilder.setNegativeButton(DeleteSiteActivity.this.getString(R.string.RS_CANCEL), 
									new DialogInterface.OnClickListener()
									{
										public void onClick(DialogInterface dialog, int whichButton)
										{
											dialog.dismiss();
										}
									}
							);
							
							return dialogBuilder.create();
						}
					});
				}
				break;
				
			case 710 :
				onBackPressed();
				break;
			default:
				break;
		}
	} 
	
	/**
	 * Builds the view tree in code inside a RelativeLayout: the select-all box is pinned to the
	 * top, the list sits below it and the button bar is pinned to the bottom.
	 */
	@SuppressLint("NewApi")
	@Override 
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Phones are locked to portrait, while tablet layouts keep any orientation.
		if(!DeviceInfo.isTabletLayout())
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		RelativeLayout baseLayout = new RelativeLayout(this);
		baseLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		baseLayout.setBackgroundColor(Color.BLACK);
		setContentView(baseLayout);
		
		selectAllBox = createSelectAllBox(this);
		selectAllBox.setId(400);
		
		RelativeLayout.LayoutParams selectAllBoxLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dipToPixels(48));
		selectAllBoxLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		selectAllBoxLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		selectAllBox.setLayoutParams(selectAllBoxLP);
		
		baseLayout.addView(selectAllBox);
		
		listView = new ListView(this);
		listView.setId(500);
		// In multiple-choice mode the ListView itself tracks checked positions, which every count
		// and the adapter's isChecked read.
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		// Rows don't take focus, so touches on them reach onItemClick.
		listView.setItemsCanFocus(false);
		listView.setDivider(getResources().getDrawable(R.drawable.mint_list_divider));
		listView.setDividerHeight(2);
		listView.setBackgroundColor(ThemeColors.getThemeColor(11212000));

		RelativeLayout.LayoutParams listLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		listView.setLayoutParams(listLP);
		listLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// 400 is the id given to selectAllBox above, so the list starts just under the box.
		listLP.addRule(RelativeLayout.BELOW, 400);
		
		baseLayout.addView(listView);
		
		List<BaseSiteEntry> allSites = new ArrayList<BaseSiteEntry>();
		allSites.addAll(LayoutManager.getInstance().getLayoutsSorted(SiteSorter.SortKey.NAME, true));
		allSites.addAll(SiteManager.getInstance().getSitesFiltered(SiteSorter.SortKey.NAME, true));
		// The adapter subclass reports each row's check state from the ListView instead of storing
		// its own.
		siteAdapter = new SiteListAdapter(this, allSites)
		{
			@Override
			protected boolean isChecked(int pos)
			{
				if(null != listView)
				{
					return listView.isItemChecked(pos);
				}
				return false;
			}
		};
		
		listView.setAdapter(siteAdapter);
		listView.setOnItemClickListener(this);
		
		LinearLayout bottomLayout = new LinearLayout(this);
		bottomLayout.setId(600);
		bottomLayout.setBackgroundResource(android.R.drawable.bottom_bar);
		bottomLayout.setPadding(DisplayUtils.dipToPixels(4), 
								DisplayUtils.dipToPixels(5), 
								DisplayUtils.dipToPixels(4), 
								DisplayUtils.dipToPixels(1));
		
		RelativeLayout.LayoutParams bottomLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		bottomLayout.setLayoutParams(bottomLP);
		
		Button button = new Button(this);
		button.setOnClickListener(this);
		button.setId(700);
		button.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		button.setText(makeDeleteLabel(0));
		// Nothing is checked yet, so the button starts at count 0 and disabled.
		button.setEnabled(false);
		bottomLayout.addView(button);
		
		button = new Button(this);
		button.setOnClickListener(this);
		button.setId(710);
		button.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		button.setText(getString(R.string.RS_CANCEL));
		bottomLayout.addView(button);
		
		baseLayout.addView(bottomLayout);
		
		// The params objects are held by reference, so rules added after the views are attached
		// still apply at the first layout pass. Placing the list above the bar keeps it from
		// running under the buttons.
		bottomLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM); 
		listLP.addRule(RelativeLayout.ABOVE, bottomLayout.getId());
		
		setTitle(getString(R.string.RS_DELETE_SITE));
	}

	/**
	 * In multiple-choice mode the ListView has already toggled the row before this listener runs,
	 * so setItemChecked here just re-applies that state.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		if(parent.getId() == 500)
		{
			ListView listView = (ListView) parent;
			listView.setItemChecked(position, listView.isItemChecked(position));
		}
		
		siteAdapter.notifyDataSetInvalidated();
		
		// update delete site label with count
		int checkedItems = countCheckedItems();

		Button deleteButton = (Button) findViewById(700);
		if(null == deleteButton)
			return;
		
		if(checkedItems > 0)
			deleteButton.setEnabled(true);
		else
			deleteButton.setEnabled(false);
		
		// The select-all box follows the selection: it is checked only when every row is checked,
		// so 4 of 4 checks it and 3 of 4 clears it. Its state is changed only when it differs.
		if(checkedItems == siteAdapter.getCount())
		{
			if(!selectAllBox.getChecked())
				selectAllBox.setChecked(true);
		}
		else
		{
			if(selectAllBox.getChecked())
				selectAllBox.setChecked(false);
		}
		
		deleteButton.setText(makeDeleteLabel(checkedItems));
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}
}
