/*
 * Abstract adapter that shows site entries as check rows, each with the entry's name and, for
 * device entries, its address. Subclasses supply each row's checked state through isChecked.
 * setSites keeps its own filtered copy of the given list and drops device entries that use the
 * push service. All other entries keep their order.
 */
package com.zennenor.android.rasmobile.activity.site;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.color.ThemeColors;

import com.zennenor.android.rasmobile.data.BaseSiteEntry;
import com.zennenor.android.rasmobile.data.SiteInfo;

import java.util.ArrayList;
import java.util.List;

import ui.widget.CheckItem;

public abstract class SiteListAdapter extends BaseAdapter
{
	private Context context = null;
	
	private List<BaseSiteEntry> sites = null;
	
	public SiteListAdapter (Context context, List<BaseSiteEntry> sites)
	{
		this.context = context;
		setSites (sites);
	}
	
	public List<BaseSiteEntry> getSites ()
	{
		return sites;
	}
	
	protected abstract boolean isChecked (int position);
	
	public void setSites (List<BaseSiteEntry> sites)
	{
		final List <BaseSiteEntry> filtered = new ArrayList<>();
		
		// sites must not be null, and every DEVICE-source entry must be a SiteInfo, or the cast
		// below throws.
		for (BaseSiteEntry site : sites)
		{
			if (site.getSource () == BaseSiteEntry.SourceType.DEVICE)
			{
				final SiteInfo entry = (SiteInfo) site;
				
				if (entry.isUsePushService ())
				{
					continue;
				}
			}
			
			filtered.add (site);
		}
		
		// Positions passed to isChecked and getItem index this filtered copy, not the caller's
		// list. Later changes to the caller's list are not seen.
		this.sites = filtered;
	}

	@Override
	public int getCount ()
	{
		return sites.size ();
	}

	@Override
	public Object getItem (int position)
	{
		return sites.get (position);
	}

	@Override
	public long getItemId (int position)
	{
		return 0;
	}

	@Override
	public View getView (int position, View convertView, ViewGroup parent)
	{
		CheckItem item = null;
		
		if (convertView == null)
		{
			item = new CheckItem (context);
			// The theme background is set only on newly created rows, and recycled rows keep it.
			item.setBackgroundColor (ThemeColors.getThemeColor (11211400));
		}
		else
		{
			item = (CheckItem) convertView;
		}

		final BaseSiteEntry site = sites.get (position);
		item.getText1 ().setText (site.getName ());
		
		if (site.getSource () == BaseSiteEntry.SourceType.DEVICE)
		{
			final SiteInfo device = (SiteInfo) site;
			item.getText2 ().setText (device.getAddress ());
		}
		else
		{
			// Clears the second line because a recycled row may still show a previous device's
			// address.
			item.getText2 ().setText ("");
		}
		
		item.setChecked (isChecked (position));
		
		return item;
	}
}
