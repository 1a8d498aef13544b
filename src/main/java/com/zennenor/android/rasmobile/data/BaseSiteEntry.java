/*
 * Abstract base for site entries: records the entry's source, display name and favorite, hidden
 * and read-only flags, leaving priority to subclasses. Both constructors start with an empty name
 * and every flag false; the no-argument one picks DEVICE as source. compareTo orders entries
 * through a comparator given to setComparator, falling back to name order.
 */
package com.zennenor.android.rasmobile.data;

import app.device.SiteComparator;

public abstract class BaseSiteEntry implements Comparable<BaseSiteEntry> {
	private SourceType source;
	
	private SiteComparator comparator;
	private String name;
	private boolean favorite;
	private boolean hidden;
	private boolean readOnly;
	
	public enum SourceType {
		DEVICE,
		LAYOUT,
		TEMPORAL_DEVICE,
		G2CLIENT_URI
	};
	
	protected BaseSiteEntry() {
		source = SourceType.DEVICE;
		name = "";
		favorite = false;
		readOnly = false;
		hidden = false;
	}
	
	protected BaseSiteEntry(SourceType source) {
		this.source = source;
		
		name = "";
		favorite = false;
		readOnly = false;
		hidden = false;
	}
	
	public void setComparator(SiteComparator comparator) {
		this.comparator = comparator;
	}
	
	@Override
	public int compareTo(BaseSiteEntry other) {
		// A set comparator fully replaces the default; without one, names compare
		// case-sensitively, so "Beta" sorts before "alpha".
		if(comparator != null) {
			return comparator.compare(this, other);
		}
		
		return getName().compareTo(other.getName());
	}

	public abstract int getPriority();
	
	public boolean isFavorite() {
		return favorite;
	}
	
	public boolean isHidden() {
		return hidden;
	}
	
	/**
	 * Matches the marker name in any letter case.
	 */
	public boolean isTemporary() {
		return getName().equalsIgnoreCase("##TEMPORARY##");
	}
	
	public boolean isReadOnly() {
		return readOnly;
	}
	
	public String getName() {
		return name;
	}
	
	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}
	
	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}
	
    public SourceType getSource() {
    	return source;
    }
}
