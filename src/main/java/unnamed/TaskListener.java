package unnamed;

/**
 * Callbacks for task start and for progress as a percentage.
 */
public interface TaskListener {
	void onStart();
	void onProgress(int percentage);
}
