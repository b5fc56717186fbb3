/*
 * Shows short text toasts. From Ice Cream Sandwich on, each call makes a new toast; on earlier
 * versions one static toast is reused, so a new message replaces the one on screen.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import com.quararex.cloudary.singlebook.SingleBookApplication;

public final class ToastUtil {

	static private Toast toast;

	public static void showToast(Context context, String content) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			Toast.makeText(context, content, Toast.LENGTH_SHORT).show(); 
		}else {
			// The shared toast keeps the context from its first creation; later calls change only
			// its text and duration.
			if (toast == null) {
				toast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
			}
			if (toast != null) {
				toast.cancel();
				toast.setText(content);
				toast.setDuration(Toast.LENGTH_SHORT);
				toast.show();
			}
		}
	}
	public static void showToastWithDuration(String content, int duration) {
		Context context = SingleBookApplication.getAppContext();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			Toast.makeText(context, content, duration).show(); 
		}else {
			if (toast == null) {
				toast = Toast.makeText(context, content, duration);
			}
			if (toast != null) {
				toast.cancel();
				toast.setText(content);
				toast.setDuration(duration);
				toast.show();
			}
		}
	}
	
}
