/*
 * Feeds the recommended-app list of BookReaderAppRecommend into a ListView, reading the activity's
 * recommendItems on each call rather than holding its own copy. Rows reuse an
 * AppRecommendViewHolder stored as the view tag. Icons go through the activity's recommendLoader,
 * whose enabled state the scroll listener toggles.
 */
package com.quararex.cloudary.singlebook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.cloudary.singlebook.book_30278_6381843.R;

import unnamed.ContentItem;

public final class AppRecommendAdapter extends BaseAdapter
{

    Context context;
    final BookReaderAppRecommend recommend;

    public AppRecommendAdapter(BookReaderAppRecommend bookReaderAppRecommend, Context context)
    {
        recommend = bookReaderAppRecommend;
        this.context = context;
    }

    /**
     * A null item list counts as empty, so the list shows no rows until the activity sets one.
     */
    public final int getCount()
    {
        int i;
        if (recommend.recommendItems != null)
        {
            i = recommend.recommendItems.size();
        } else
        {
            i = 0;
        }
        return i;
    }

    /**
     * Expects a non-null list and an index below getCount().
     */
    public final Object getItem(int i)
    {
        return recommend.recommendItems.get(i);
    }

    public final long getItemId(int i)
    {
        return (long)i;
    }

    public final View getView(int i, View view, ViewGroup parent)
    {
        ContentItem item = (ContentItem)recommend.recommendItems.get(i);
        AppRecommendViewHolder holder;
        // Child views are inflated and looked up only for new rows; recycled rows take their
        // holder from the tag.
        if (view == null)
        {
            holder = new AppRecommendViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_app_recommend, null);
            holder.icon = (ImageView)view.findViewById(R.id.app_icon);
            holder.name = (TextView)view.findViewById(R.id.app_name);
            holder.author = (TextView)view.findViewById(R.id.author_name);
            holder.recommendWords = (TextView)view.findViewById(R.id.recommend_words);
            view.setTag(holder);
        } else
        {
            holder = (AppRecommendViewHolder)view.getTag();
        }
        // The name view shows the item's summary and the words view shows its title.
        holder.name.setText(item.summary);
        holder.author.setText(item.author);
        holder.recommendWords.setText(item.title);
        recommend.recommendLoader.loadImage(item.imageUrl, holder.icon);
        // Clears any click listener a recycled row may carry.
        view.setOnClickListener(null);
        return view;
    }
}
