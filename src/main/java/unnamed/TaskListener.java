/*
 * Callbacks a TaskController makes when a task starts and as its percentage changes.
 */
package unnamed;

public interface TaskListener {
	void onTaskStart();
	void onProgress(int percentage);
}
