/*
 * Collects FeatureType flags in a TreeSet guarded by the instance lock; null arguments are ignored
 * and contains(null) returns false.
 */
package app.brilerel;

import java.util.Set;
import java.util.TreeSet;

public final class FeatureSet {
	
	public enum FeatureType {
		PUSH_NOTIFICATION(0),
		EVENT_SEARCH(1),
		AUDIO(2),
		AUDIO_SYNC(3),
		ALARM_OUT(4),
		ALARM_OUT_BEEP(5),
		PASSWORD_REISSUE(6),
		REMOTE_UPGRADE(7),
		AUDIO_EXTRA_CHANNEL_IN(8),
		AUDIO_EXTRA_CHANNEL_OUT(9),
		PTZ_VELOCITY_MOVE(101),
		AUTHORITY_AUDIO(102),
		AUTHORITY_ALARM_OUT_CONTROL(103),
		REMOTE_STATUS_ON_WATCH(107),
		NONE(-1);

		private int code;

		FeatureType(int code) {
			this.code = code;
		}

		public int getCode() {
			return code;
		}
	}
	
	/**
	 * TreeSet orders entries by enum declaration order, not by their numeric codes.
	 */
	private Set<FeatureType> set = new TreeSet<FeatureType>();
	
	public void add(FeatureType query) {
		synchronized(this) {
			if (query != null) {
				set.add(query);
			}
		}
	}
	
	public void addAll(FeatureSet featureSet) {
		synchronized(this) {
			if (featureSet != null) {
				set.addAll(featureSet.set);
			}
		}
	}
	
	public boolean contains(FeatureType query) {
		synchronized(this) {
			if (query != null) {
				return set.contains(query);
			}
		}
		return false;
	}
}
