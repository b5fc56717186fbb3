/*
 * Keeps one task controller per string key. It holds the listener, notifier, message text,
 * duration and flags that the thread started by startTask works with.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

import com.quararex.cloudary.singlebook.SingleBookApplication;

import java.util.HashMap;

public final class TaskController {
	private Context context;

	boolean cancelled = false;
	CharSequence text;
	int duration;
	ProgressNotifier notifier;
	TaskListener listener;
	Handler handler;
	boolean started = false;
	/**
	 * The no-argument Handler binds to the looper of the thread that first calls getInstance for a
	 * key, so that thread needs one.
	 */
	private TaskController() {
		super();
		handler = new TaskHandler(this);
	}
	/**
	 * Raw map from key to controller. Entries are only added here, so a key keeps returning the
	 * same controller.
	 */
	static HashMap instances = new HashMap();
	static public TaskController getInstance(String key) {
		if(!instances.containsKey(key)) {
			instances.put(key, new TaskController());
		}
		return (TaskController)instances.get(key);
	}
	public void cancel() {
		cancelled = true;
	}
	public void setListener(TaskListener listener) {
		this.listener = listener;
	}
	/**
	 * Clears cancelled and marks the controller started. A null context falls back to the
	 * application context, and only an application context is kept.
	 */
	public void init(CharSequence text, int duration, Context context) {
		started = true;
		cancelled = false;
		this.text = text;
		this.duration = duration;
		if(context == null)
			context = SingleBookApplication.getAppContext();
		this.context = context.getApplicationContext();
		notifier = new ProgressNotifier(this.context);
	}
	/**
	 * setListener must be called first, because onTaskStart runs before the thread starts; a null
	 * id does nothing.
	 */
	public void startTask(String id, String name) {
		if(id != null) {
			listener.onTaskStart();
			TaskThread t = new TaskThread(this, id, name);
			t.setName(id);
			t.start();
		}
	}
}
