/*
 * Backs a list of SiteListItemView rows: layouts come first when the OEM layout feature is on,
 * then sites. At most one row is expanded, and it is tracked by its name key. getView records each
 * bound row in viewsByKey, so the toggle listener can find the previously expanded row and
 * collapse it before expanding another. The constructor and reloadFiltered use the sorted,
 * filtered lists, while reload uses getAllLayouts plus getSitesSorted.
 */
package com.zennenor.android.rasmobile.activity.site;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;

import app.color.ThemeColors;

import com.zennenor.android.rasmobile.ScreenScaler;
import com.zennenor.android.rasmobile.data.BaseSiteEntry;
import com.zennenor.android.rasmobile.data.LayoutManager;
import com.zennenor.android.rasmobile.data.SiteManager;
import com.zennenor.android.rasmobile.data.SiteSorter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SiteDetailAdapter extends BaseAdapter
{
	private Context context = null;
	private List<BaseSiteEntry> items = new ArrayList<> ();
	/**
	 * Maps an entry name to the last row view bound for it. Entries are only overwritten, so
	 * duplicate names share one slot, and a recycled view can stay under its old key until the
	 * next reload.
	 */
	private HashMap<String, View> viewsByKey = new HashMap<> ();
	
	/**
	 * Name key of the expanded row, compared with each entry's name in getView. It is reset to
	 * empty on collapse or on reload(true).
	 */
	private String selectedKey = "";
	
	private SelectionListener checkAdapter = null;
	
	void setCheckAdapter (SelectionListener checkAdapter)
	{
		this.checkAdapter = checkAdapter;
	}
	
	public HashMap<String, View> getViews ()
	{
		return viewsByKey;
	}
	
	public SiteDetailAdapter (Context context, SelectionListener checkAdapter, SiteSorter.SortKey sortKey, boolean isDescending)
	{
		this.context = context;
		setCheckAdapter (checkAdapter);
		items.clear ();
		
		if (ScreenScaler.OemFeatures.isLayoutEnabled ())
		{
			items.addAll (LayoutManager.getInstance ().getLayoutsSorted (sortKey, isDescending));
		}
		
		items.addAll (SiteManager.getInstance ().getSitesFiltered (sortKey, isDescending));
	}
	
	/**
	 * With isResetRequired false, selectedKey survives, so the previously expanded entry is bound
	 * expanded again after the refresh.
	 */
	public void reload (boolean isResetRequired)
	{
		if (isResetRequired)
		{
			selectedKey = "";
		}
			
		viewsByKey.clear ();			
		items.clear ();
		
		if (ScreenScaler.OemFeatures.isLayoutEnabled ())
		{
			items.addAll (LayoutManager.getInstance ().getAllLayouts ());
		}
		
		items.addAll (SiteManager.getInstance ().getSitesSorted ());		
		notifyDataSetChanged ();
	}
	
	public void reloadFiltered (SiteSorter.SortKey sortKey, boolean isDescending)
	{
		viewsByKey.clear ();
		items.clear ();
		
		if (ScreenScaler.OemFeatures.isLayoutEnabled ())
		{
			items.addAll (LayoutManager.getInstance ().getLayoutsSorted (sortKey, isDescending));
		}
		
		items.addAll (SiteManager.getInstance ().getSitesFiltered (sortKey, isDescending));
		notifyDataSetChanged ();
	}
	
	@Override
	public int getCount ()
	{
		return items.size ();
	}

	@Override
	public Object getItem (int position)
	{
		return items.get (position);
	}

	@Override
	public long getItemId (int position)
	{
		return position;
	}

	@Override
	public View getView (int position, View convertView, ViewGroup parent)
	{
		SiteListItemView item = null;
		
		if (convertView == null)
		{
			item = new SiteListItemView (context, checkAdapter);
			convertView = item;
			item.setOnListItemToggleListener (toggleListener);
		}
		else
		{
			item = (SiteListItemView) convertView;
			items.get (position);
		}

		final BaseSiteEntry site = items.get (position);
		final String key = site.getName ();
		viewsByKey.put (key, convertView);
		
		// compareTo returning 0 means the names are equal, so only the entry whose name matches
		// selectedKey is bound in its expanded form.
		item.bind (site, (selectedKey.compareTo (key) == 0));
		return convertView;
	}
	
	private SiteListItemView.ListItemToggleListener toggleListener = new SiteListItemView.ListItemToggleListener ()
	{
		@Override
		public void onExpand (SiteListItemView selected)
		{
			// Collapse the previously expanded item first.
			onCollapse ((SiteListItemView) viewsByKey.get (selectedKey));

			// onCollapse clears selectedKey, so the new key is assigned at the end of this method,
			// not before the collapse.
			selected.getControlView ().setVisibility (View.VISIBLE);
			
			// Slides the info view from its place to one full width to the right over 500 ms as it
			// is hidden, revealing the control view beneath.
			final Animation anim = new TranslateAnimation (Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f);
			anim.setDuration (500);
			
			final View selectedView = selected.getInfoView ();
			selectedView.buildDrawingCache ();
			selectedView.startAnimation (anim);
			selectedView.setVisibility (View.GONE);
			
			if (ScreenScaler.OemCapabilities.isHighlightTheme ())
			{
				selectedView.setBackgroundColor (ThemeColors.getThemeColor (11211400));
			}
			
			// This key must match the site.getName value used as the viewsByKey key in getView, or
			// the next expand will not find this row to collapse.
			selectedKey = selected.getInfoView ().getKey ();
		}

		@Override
		public void onCollapse (SiteListItemView selected)
		{
			if (selected != null)
			{
				final View selectedInfoView = selected.getInfoView ();
				final View selectedControlView = selected.getControlView ();
			
				// Animates only a row that is really expanded, meaning its info view is hidden and
				// its control view shown. Any other row is snapped to the collapsed layout.
				if (selectedInfoView.getVisibility () != View.VISIBLE &&
						selectedControlView.getVisibility () != View.GONE)
				{
					// The reverse slide runs from one full width back to 0, and the control view
					// is hidden only when the animation ends.
					final Animation anim = new TranslateAnimation (Animation.RELATIVE_TO_SELF, 1.0f,
							Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
							Animation.RELATIVE_TO_SELF, 0.0f);
					anim.setDuration (500);

					anim.setAnimationListener (new Animation.AnimationListener ()
					{
						@Override
						public void onAnimationStart (Animation animation)
						{
						}
						
						@Override
						public void onAnimationRepeat (Animation animation)
						{
						}
						
						@Override
						public void onAnimationEnd (Animation animation)
						{
							if (selectedControlView != null)
							{
								selectedControlView.setVisibility (View.GONE);
							}
							
							if (ScreenScaler.OemCapabilities.isHighlightTheme ())
							{
								if (selectedInfoView != null)
								{
									selectedInfoView.setBackgroundColor (Color.TRANSPARENT);
								}
							}
						}
					});
					
					selectedInfoView.startAnimation (anim);
					selectedInfoView.setVisibility (View.VISIBLE);
				}
				else
				{
					selectedInfoView.setVisibility (View.VISIBLE);
					if (selectedControlView != null)
					{
						selectedControlView.setVisibility (View.GONE);
					}
				}
			}
			
			// Cleared even when selected is null, which happens when no row is expanded or the
			// expanded entry's view is not in viewsByKey.
			selectedKey = "";
		}
	};

	/**
	 * Handed to each new row view when it is created; this adapter never calls it itself.
	 */
	public interface SelectionListener
	{
		void onSelected (int pos, Bundle config);
	}
}
