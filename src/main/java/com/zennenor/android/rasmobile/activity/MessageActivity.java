/*
 * Activities that receive integer-keyed messages on their own Handler. In onCreate each instance
 * registers itself in a static receiver table under its hashCode, and it leaves that table in
 * onDestroy. subscribe and unsubscribe add or remove that hashCode in a per-id set.
 * dispatchMessage looks up the set for an id and posts onMessage, with the shared Bundle, for each
 * subscriber still in the receiver table.
 */
package com.zennenor.android.rasmobile.activity;

import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;

import java.util.HashSet;
import java.util.Set;

import callback.HandlerProvider;

public abstract class MessageActivity extends BaseActivity implements HandlerProvider {

	/**
	 * Bound to the looper of the thread that constructs the activity, so onMessage runs on that
	 * thread.
	 */
	private Handler handler = new Handler();


	private static class MessageRegistry {
		public static SparseArray<HandlerProvider> receivers = new SparseArray<HandlerProvider>();

	/*
	 * Map key: "messageID", value: set of "hashid of MessageActivity"
	 */
		public static SparseArray<Set<Integer>> subscriptions = new SparseArray<Set<Integer>>();
	}

	public abstract void onMessage(int messageId, Bundle message);
	public abstract void onInitialize();
	protected abstract void onReleaseResources();

	/**
	 * Subscribes for a specific unique messageId for this MessageActivity. The
	 * reason for that is, that we need to deliver broadcasted messages to a
	 * specific set of MessageActivity objects.
	 */
	public void subscribe(int id) {
		// The set is put back after adding so a newly created one is stored; subscribing twice to
		// the same id has no further effect.
		Set<Integer> subscribers = MessageRegistry.subscriptions.get(id);
		if (subscribers == null) {
			subscribers = new HashSet<Integer>();
		}

		subscribers.add(hashCode());
		MessageRegistry.subscriptions.put(id, subscribers);
	}

	public void unsubscribe(int id) {
		Set<Integer> subscribers = MessageRegistry.subscriptions.get(id);
		if (subscribers == null) {
			return;
		}

		subscribers.remove(hashCode());
		// Empty sets are deleted so dispatchMessage's null check covers the no-subscriber case.
		if (subscribers.isEmpty()) {
			MessageRegistry.subscriptions.delete(id);
		}
	}

	public static synchronized void dispatchMessage(int id, final Bundle data) {
		Set<Integer> subscribers = MessageRegistry.subscriptions.get(id);
		if (subscribers == null) {
			return; // nothing to be done
		}

		// Subscriptions left behind after onDestroy are skipped here because the receiver entry is
		// gone.
		for (Integer i : subscribers) {
			final HandlerProvider d = MessageRegistry.receivers.get(i);
			if (d == null) {
				continue;
			}
			final int messageId = id;
			// Posting delivers on each receiver's Handler thread rather than the caller's; every
			// receiver gets the same Bundle instance.
			d.getHandler().post(new Runnable() {

				@Override
				public void run() {
					((MessageActivity) d).onMessage(messageId, data);
				}
			});
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MessageRegistry.receivers.put(hashCode(), this);
		// onInitialize runs after registration, so subscriptions it makes can receive messages at
		// once.
		onInitialize();
	}

	@Override
	protected void onDestroy() {
		// Resources are released while the receiver is still registered, before BaseActivity's own
		// teardown.
		onReleaseResources();

		MessageRegistry.receivers.remove(hashCode());
		super.onDestroy();
	}

	@Override
	public final Handler getHandler() {
		return handler;
	}

}
