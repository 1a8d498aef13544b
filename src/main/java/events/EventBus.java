package events;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Hidden commands: each task is registered under a tag and, once fired (by a typed command
 * starting with its keyword, or by a post for tasks without a keyword), its tag stays activated.
 * The activation survives re-registering the task, so screens can show what was unlocked.
 */
public class EventBus {

	public interface EventListener {
		void onEvent(List<String> args);
	}

	public static class Task {
		private final String keyword;
		private final Runnable runnable;
		private final EventListener listener;

		public Task(Runnable runnable) {
			this(null, runnable, null);
		}

		public Task(String keyword, Runnable runnable) {
			this(keyword, runnable, null);
		}

		public Task(String keyword, EventListener listener) {
			this(keyword, null, listener);
		}

		private Task(String keyword, Runnable runnable, EventListener listener) {
			this.keyword = keyword;
			this.runnable = runnable;
			this.listener = listener;
		}

		void run(List<String> args) {
			if (listener != null) {
				listener.onEvent(args);
			} else if (runnable != null) {
				runnable.run();
			}
		}
	}

	private static final EventBus instance = new EventBus();

	private final Map<String, Task> tasks = new HashMap<String, Task>();
	private final Set<String> activated = new HashSet<String>();

	public static EventBus getInstance() {
		return instance;
	}

	public synchronized void register(String tag, Task task) {
		tasks.put(tag, task);
	}

	/** Clears the activation of the tag, so its task can be fired again. */
	public synchronized void unregister(String tag) {
		activated.remove(tag);
	}

	/** Whether the task of the tag has been fired. */
	public synchronized boolean isRegistered(String tag) {
		return activated.contains(tag);
	}

	/**
	 * Fires the task of the tag when the command starts with its keyword; the words after the
	 * keyword are handed to an EventListener.
	 */
	public void dispatch(String tag, String command) {
		Task task;
		synchronized (this) {
			task = tasks.get(tag);
		}
		if (task == null || task.keyword == null || command == null) {
			return;
		}
		String text = command.trim();
		if (!text.toLowerCase().startsWith(task.keyword.toLowerCase())) {
			return;
		}
		String rest = text.substring(task.keyword.length()).trim();
		List<String> args = rest.isEmpty() ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(rest.split("\\s+")));
		fire(tag, task, args);
	}

	/** Fires the task of the tag. */
	public void post(String tag) {
		Task task;
		synchronized (this) {
			task = tasks.get(tag);
		}
		if (task != null) {
			fire(tag, task, new ArrayList<String>());
		}
	}

	private void fire(String tag, Task task, List<String> args) {
		synchronized (this) {
			activated.add(tag);
		}
		task.run(args);
	}
}
