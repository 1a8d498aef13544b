/*
 * Holds one event query's filter: a flag per camera index, a begin and end time, and a set of
 * event ids. Event ids are edited in a sorted set and copied into the plain _events array only on
 * commit. events() commits on demand. isValid() rejects a condition with uncommitted event edits.
 * Edits to the event set, commits and set() synchronize on the instance. Camera and time edits do
 * not.
 */
package com.zennenor.android.redx;

import com.zennenor.android.redx.annotation.JNIimplement;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

@JNIimplement
public class REventQueryCondition {
	/**
	 * One flag per camera index. The length is fixed when the object is built or copied by set().
	 * addCamera and removeCamera ignore indices at or past it.
	 */
	@JNIimplement
	private boolean[] _cameras = new boolean[0];

	/* 쿼리 시작 */
	@JNIimplement
	private RDateTime _begin = new RDateTime();

	/* 쿼리 끝 */
	@JNIimplement
	private RDateTime _end = new RDateTime();


	/**
	 * Snapshot of _eventsSet as of the last commit. It can lag behind the set while edits are
	 * pending.
	 */
	@JNIimplement
	private int[] _events = new int[0];


	/**
	 * The TreeSet keeps ids sorted and drops duplicates: adding 5, 2, 5 leaves {2, 5}.
	 */
	private Set<Integer> _eventsSet = new TreeSet<Integer>();

	/**
	 * Cleared by addEvent and removeEvent. Set by commitEvent, clearEvents and the array
	 * constructor.
	 */
	private boolean _isEventsCommitted = false;
	@JNIimplement
	private REventQueryCondition() {
	}
	public static REventQueryCondition create(final int camera_count) {
		return new REventQueryCondition(camera_count);
	}
	/**
	 * All cameras start unselected, and begin and end keep their default RDateTime values.
	 */
	private REventQueryCondition(final int camera_count) {
		_cameras = new boolean[camera_count];
	}
	public static REventQueryCondition create(final REventQueryCondition src) {
		return new REventQueryCondition(src);
	}

	/**
	 * Delegates to set(), so every array and the set are copied rather than shared with src.
	 */
	private REventQueryCondition(final REventQueryCondition src) {
		set(src);
	}
	public static REventQueryCondition create(final boolean[] id_camera, final RDateTime dt_begin,
			final RDateTime dt_end, final int[] id_events){
		return new REventQueryCondition(id_camera, dt_begin, dt_end, id_events);
	}
	/**
	 * Arrays are copied, so later changes to the caller's arrays do not reach this object. _events
	 * keeps the caller's order and duplicates, while _eventsSet holds each id once. The next
	 * commit rewrites _events in sorted order.
	 */
	private REventQueryCondition(final boolean[] id_camera, final RDateTime dt_begin,
			final RDateTime dt_end, final int[] id_events) {
		_cameras = new boolean[id_camera.length];
		System.arraycopy(id_camera, 0, _cameras, 0, _cameras.length);

		_begin.set(dt_begin);
		_end.set(dt_end);

		_events = new int[id_events.length];
		System.arraycopy(id_events, 0, _events, 0, _events.length);
		for (final int event_id : _events) {
			_eventsSet.add(event_id);
		}
		_isEventsCommitted = true;
	}

	public void addCamera(final int camera) {
		if ((_cameras != null) && (_cameras.length > camera)) {
			_cameras[camera] = true;
		}
	}

	/**
	 * Only stages the id. The array changes when events() or commitEvent() runs.
	 */
	public void addEvent(final int event_id) {
		synchronized (this) {
			_isEventsCommitted = false;
			_eventsSet.add(event_id);
		}
	}
	public RDateTime begin() {
		return _begin;
	}

	public final boolean[] cameras() {
		return _cameras;
	}

	public void clearCameras() {
		Arrays.fill(_cameras, false);
	}

	public void clearEvents() {
		synchronized (this) {
			_isEventsCommitted = true;
			_eventsSet.clear();
			_events = new int[0];
		}
	}

	/**
	 * Rebuilds the array in the set's ascending order: {2, 5, 9} becomes [2, 5, 9].
	 */
	public void commitEvent() {
		synchronized (this) {
			_isEventsCommitted = true;
			_events = new int[_eventsSet.size()];
			int idx = 0;
			for (final Integer event_id : _eventsSet) {
				_events[idx] = event_id;
				idx++;
			}
		}
	}

	public RDateTime end() {
		return _end;
	}

	/**
	 * Commits pending edits first, so callers see the current set. Returns the internal array, not
	 * a copy.
	 */
	public final int[] events() {
		if (!isEventsCommitted()) {
			commitEvent();
		}
		return _events;
	}

	public void fillCameras() {
		Arrays.fill(_cameras, true);
	}

	public boolean isEventsCommitted() {
		return _isEventsCommitted;
	}

	/**
	 * After addEvent or removeEvent, this returns false until events() or commitEvent() runs.
	 */
	public boolean isValid() {
		if ((_cameras == null) || (_begin == null) || (_end == null) || (_events == null)
				|| !isEventsCommitted()) {
			return false;
		}
		return true;
	}

	public void removeCamera(final int camera) {
		if ((_cameras != null) && (_cameras.length > camera)) {
			_cameras[camera] = false;
		}
	}

	public void removeEvent(final int event_id) {
		synchronized (this) {
			_isEventsCommitted = false;
			_eventsSet.remove(event_id);
		}
	}

	/**
	 * Fixed lower bound, the counterpart of resetEnd's upper bound.
	 */
	public void resetBegin() {
		_begin.date().set(1990, 1, 1);
		_begin.time().set(0, 0, 0);
	}

	public void resetEnd() {
		_end.date().set(2037, 12, 31);
		_end.time().set(23, 59, 59);
	}

	/**
	 * Deep-copies the arrays and the set, and takes other's commit flag. Edits still pending in
	 * other therefore stay pending here.
	 */
	public void set(final REventQueryCondition other) {
		synchronized (this) {
			_cameras = new boolean[other._cameras.length];
			System.arraycopy(other._cameras, 0, _cameras, 0, _cameras.length);
			_begin.set(other._begin);
			_end.set(other._end);

			_events = new int[other._events.length];
			System.arraycopy(other._events, 0, _events, 0, _events.length);

			_eventsSet.clear();
			_eventsSet.addAll(other._eventsSet);
			_isEventsCommitted = other._isEventsCommitted;
		}
	}

	public void setBegin(final RDateTime begin_time) {
		_begin.set(begin_time);
	}

	public void setEnd(final RDateTime end_time) {
		_end.set(end_time);
	}

	/**
	 * Prints the committed _events, not pending additions in _eventsSet.
	 */
	@Override
	public String toString() {
		String out = "";
		if (_begin != null) {
			out = out + "begin = " + _begin.toString();
		}
		if (_end != null) {
			out = out + "\nend = " + _end.toString();
		}

		if (_cameras != null) {
			out = out + "\ncameras[" + _cameras.length + "] = {";
			for (final boolean camera : _cameras) {
				out = out + camera + ",";
			}
			out = out + "}";
		}
		if (_events != null) {
			out = out + "\nevents[" + _events.length + "] = {";
			for (final int event : _events) {
				out = out + event + ",";
			}
			out = out + "}";
		}
		return out;
	}
}
