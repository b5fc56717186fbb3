/*
 * Holds a chapter row's child views in the view tag, so recycled rows skip findViewById.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

final class ChapterViewHolder {

	ImageView lockIcon;
	TextView nameText;
	TextView dateText;
	ImageView downloadSuccessIcon;
	ImageView downloadFailIcon;

	ChapterViewHolder() {
	}
}
