/*
 * Shows DeviceListItem rows in a RecyclerView as checkable text, where each item's favorite flag
 * is its checked state. The adapter keeps a reference to the caller's list and changes favorite
 * flags on those items in place. A text filter produces a list of positions into that list, and
 * once a filter result is published, every position-based method maps through filteredIndices.
 * Each toggle redraws the whole list with notifyDataSetChanged.
 */
package com.zennenor.android.rasmobile.activity.site;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import app.device.DeviceListItem;

import java.util.ArrayList;

public class CheckListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
	implements Filterable
{
	private ArrayList<DeviceListItem> items;
	private Context context;
	private int layoutResId;
	/**
	 * Positions in items of the rows that matched the last filter, kept in their original order.
	 * This list is read only while isFiltered is true.
	 */
	private ArrayList<Integer> filteredIndices = new ArrayList<>();
	private boolean isFiltered = false;
	
	/**
	 * Scans the full items list and ignores the filter, so checked items hidden by a filter are
	 * still returned.
	 */
	public ArrayList<DeviceListItem> getCheckedItems ()
	{
		final ArrayList<DeviceListItem> checked = new ArrayList<> ();
		
		for (DeviceListItem item : items)
		{
			if (item.getFavorite ())
			{
				checked.add (item);
			}
		}
		
		return checked;
	}
	
	/**
	 * Set all items to be favorite or non-favorite.
	 */
	public void toggleAll ()
	{
		// Counts checked items among the visible rows only.
		int checked = 0;
		
		for (int i = 0; i < getItemCount (); i += 1)
		{
			if (items.get (isFiltered ? filteredIndices.get (i) : i).getFavorite ())
			{
				checked += 1;
			}
		}
		
		// Example: with 3 visible rows all checked, the count 3 equals getItemCount, so all three
		// are unchecked. With 2 of 3 checked, all three become checked. Rows hidden by the filter
		// keep their state either way.
		if (checked == getItemCount ())
		{
			// If the all items are checked, uncheck all of them.
			for (int i = 0; i < getItemCount (); i += 1)
			{
				items.get (isFiltered ? filteredIndices.get (i) : i).setFavorite (false);
			}
		}
		else
		{
			// Otherwise, check all of them no matter if they are checked or not.
			for (int i = 0; i < getItemCount (); i += 1)
			{
				items.get (isFiltered ? filteredIndices.get (i) : i).setFavorite (true);
			}
		}
		
		notifyDataSetChanged ();
	}
	
	/**
	 * Uses pos directly as an index into the full items list, not as an adapter position.
	 * View.NO_ID (-1) marks a holder that was never bound.
	 */
	public void toggleItem (int pos)
	{
		if (pos != View.NO_ID)
		{
			final DeviceListItem item = items.get (pos);
			item.setFavorite (!item.getFavorite ());
			notifyDataSetChanged ();
		}
	}

	private class CheckViewHolder extends RecyclerView.ViewHolder
	{
		private View rowView;
		/**
		 * Index taken from the last bound item. The click listener reads it at click time, so
		 * rebinding the holder changes which item is toggled.
		 */
		private int position = View.NO_ID;
		
		public CheckViewHolder (View itemView)
		{
			super (itemView);
			rowView = itemView;
		}

		public void bind (DeviceListItem item)
		{
			final CheckedTextView check = (CheckedTextView) rowView.findViewById (android.R.id.text1);
			position = item.getIndex ();
			check.setText (item.getLabel ());
			check.setChecked (item.getFavorite ());
			
			// A new listener replaces the previous one on every bind.
			check.setOnClickListener (new View.OnClickListener ()
			{
				@Override
				public void onClick (View v)
				{
					toggleItem (position);
				}
			});
		}
	}
	
	public CheckListAdapter (Context context, int resId, ArrayList<DeviceListItem> deviceGroups)
	{
		this.context = context;
		this.layoutResId = resId;
		this.items = deviceGroups;
		filteredIndices.clear ();
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder (ViewGroup parent, int viewType)
	{
		final View rowView = LayoutInflater.from (context).inflate (layoutResId, parent, false);
        return new CheckViewHolder (rowView);
	}

	@Override
	public void onBindViewHolder (RecyclerView.ViewHolder holder, int position)
	{
		final CheckViewHolder myHolder = (CheckViewHolder) holder;
		
		// Maps the adapter position through filteredIndices so the row shows the matching item
		// from the full list.
		if (isFiltered)
		{
			myHolder.bind (items.get (filteredIndices.get (position)));
		}
		else
		{
			myHolder.bind (items.get (position));
		}
	}

	@Override
	public int getItemCount ()
	{
		return isFiltered
				? filteredIndices.size ()
				: items.size ();
	}

	@Override
	public Filter getFilter ()
	{
		return new Filter ()
		{
			@Override
			protected FilterResults performFiltering (CharSequence constraint)
			{
				final FilterResults results = new FilterResults ();
				
				// A null constraint leaves results.values null, so publishResults keeps the
				// current filter state unchanged.
				if (constraint != null)
				{
					final ArrayList<DeviceListItem> filtered = new ArrayList<>();
					final ArrayList<Integer> indices = new ArrayList<>();
					
					for (int i = 0; i < items.size (); i += 1)
					{
						// Case-insensitive substring match on the label. For example, "pump"
						// matches "Main Pump", and an empty constraint matches every item.
						if (items.get (i).getLabel ().toLowerCase ().contains (constraint.toString ().toLowerCase ()))
						{
							filtered.add (items.get (i));
							indices.add (i);
						}
					}
					
					results.values = indices;
					results.count = filtered.size ();
				}
				
				return results;
			}

			@Override
			protected void publishResults (CharSequence constraint, FilterResults results)
			{
				if (results.values != null)
				{
					// An empty match list still turns filtering on, so no rows are shown. No code
					// in this class sets isFiltered back to false, so later passes only replace
					// the indices.
					filteredIndices = (ArrayList<Integer>) results.values;
					isFiltered = true;
				}
				// The list is redrawn even when no new results were applied.
				notifyDataSetChanged ();
			}
		};
	}
}
