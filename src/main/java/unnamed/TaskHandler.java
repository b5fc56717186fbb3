/*
 * Delivers messages to the owning controller's listener on the handler's thread: what 0 passes
 * arg1 to onProgress, and any other code is ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

final class TaskHandler extends Handler {
	final TaskController owner;
	TaskHandler(TaskController owner) {
		super();
		this.owner = owner;
	}
	@Override 
	public void handleMessage(Message msg) {
		switch(msg.what) {
			case 0 :
				owner.listener.onProgress(msg.arg1);
				break;
			case 1 :
				break;
			default :
				break;
		}
	}
}
