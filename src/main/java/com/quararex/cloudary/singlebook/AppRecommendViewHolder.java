/*
 * Holds one recommendation row's icon and three text views, kept as the row's tag.
 */
package com.quararex.cloudary.singlebook;

import android.widget.ImageView;
import android.widget.TextView;

final class AppRecommendViewHolder
{

    ImageView icon;
    TextView name;
    TextView author;
    TextView recommendWords;
}
