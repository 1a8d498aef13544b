package com.zennenor.android.rasmobile.data;

import app.device.SiteComparator;
import java.util.Collections;
import java.util.List;

public class SiteSorter implements SiteComparator {
	private static String zeroPad = "0000000000000000000000000000000000000000";

	public enum SortKey {
		NAME,
		FAVORITE
	};
	
	private SortKey sortKey;
	private boolean ascending;

	private SiteSorter() {
		super();
		sortKey = SortKey.NAME;
		ascending = true;
	}
	
	/**
	 * Thread-safe Singleton instance of the sorter.
	 * @return the instance of the sorter.
	 */
	public static final SiteSorter getInstance() {
		return SorterHolder.getInstance();
	}
	
	private static final class SorterHolder {
		private static final SiteSorter instance = new SiteSorter();
		
		static SiteSorter getInstance() {
			return instance;
		}
	}
	
	private String keyFor(BaseSiteEntry site, SortKey field) {
		if(field == SortKey.FAVORITE) {
			int numAtFront = site.isFavorite() ? 0 : 1;
			
			// Update the padding length if needed
			synchronized (zeroPad) {
				while(site.getName().length() >= zeroPad.length() - 1) {
					zeroPad = zeroPad + "0000000000000000000000000000000000000000";
				}
			}
			
			String padded = zeroPad;
			int padLen = site.getName().length() - 1;
			
			if(padLen > 0) {
				padded = padded.substring(padLen);
			}
			
			return "" + (ascending ? numAtFront : -numAtFront) + site.getName() + padded;
		} else {
			return site.getName();
		}
	}
	
	private static int paddingLength() {
		synchronized (zeroPad) {
			return zeroPad.length();
		}
	}
	
	@Override
	public int compare(BaseSiteEntry site1, BaseSiteEntry site2) {
		if(site1 != null && site2 != null) {
			if(site1.isReadOnly()) {
				return -1;
			}
			
			if(site2.isReadOnly()) {
				return 1;
			}
			
			String key1 = keyFor(site1, sortKey);
			String key2 = keyFor(site2, sortKey);
			
			return ascending? key1.compareTo(key2) : key2.compareTo(key1);
		}
		
		return 0;
	}
	
	/**
	 * Sort a list of siteEntries naturally.
	 * 
	 * @param items
	 *            List of site entries to perform sorting upon.
	 * @return Sorted list.
	 */
	public synchronized <T extends Comparable<? super T>> List<T> sort(List<T> items) {
		Collections.sort(items);
		
		return items;
	}

	/**
	 * Sort a list of siteEntries by a particular key.
	 * 
	 * @param items
	 *            List of site entries to perform sorting upon.
	 * @param field
	 *            Key to sort the site entries by.
	 * @param asc
	 *            Whether to sort in ascending order.
	 * @return Sorted list.
	 */
	public synchronized <T extends Comparable<? super T>> List<T> sortBy(List<T> items, SortKey field, boolean asc) {
		sortKey = field;
		ascending = asc;
		
		int origPadLen = paddingLength();
		
		Collections.sort(items);
		
		// If the padding has changed, resort for consistency's sake
		if(origPadLen != paddingLength()) {
			Collections.sort(items);
		}
		
		return items;
	}
}
