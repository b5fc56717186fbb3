/*
 * Shows a recommendation page and reports app-download progress. onCreate starts a RecommendLoader
 * backed by an ImageCache, fills recommendItems with sixteen references to one placeholder
 * ContentItem, and wires the list, logo and title-bar button to their listeners. As a
 * TaskListener, onTaskStart raises SingleBookApplication.apkInstalling. onProgress clears that
 * flag, then installs on code 0, restarts the download on -4, and otherwise shows a network-error
 * toast. onStop stops the loader.
 */
package com.quararex.cloudary.singlebook;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.quararex.cloudary.singlebook.book_30278_6381843.R;
import com.quararex.cloudary.singlebook.widget.MyListView;

import java.util.ArrayList;

import unnamed.ContentItem;
import unnamed.ImageCache;
import unnamed.RecommendLoader;
import unnamed.TaskListener;

public class BookReaderAppRecommend extends BaseActivity implements unnamed.TaskListener
{
    private MyListView appListView;
    AppRecommendAdapter appAdapter;
    private SharedPreferences preferences;
    private ImageView titleBarLeft = null;
    ScrollView contentContainer;
    private RelativeLayout recommendLogo;

    public RecommendLoader recommendLoader;
    ArrayList recommendItems;
    String apkName;

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // getStringExtra returns null when the extra is absent; onProgress later saves, installs
        // or re-downloads under this name.
        apkName = getIntent().getStringExtra("apkname");
        preferences = SingleBookApplication.getPrefs();
        setContentView(R.layout.page_app_recommend);
        recommendItems = new ArrayList();
        RecommendLoader loader = new RecommendLoader(this);
        ImageCache config = ImageCache.get(this, "test");
        loader.setConfig(config);
        recommendLoader = loader;
        // The loader is started once per creation and stopped again in onStop.
        recommendLoader.start();
        contentContainer = (ScrollView)findViewById(R.id.content_container);
        recommendLogo = (RelativeLayout)findViewById(R.id.recommand_logo);
        recommendLogo.setOnClickListener(new AppRecommendClickListener(this));
        ContentItem item = new ContentItem();
        item.imageUrl = "";
        // The unicode escapes are kept exactly as they are in the source.
        item.summary = "\u5475\u5475\u5475\u5475\u5475\u5475";
        item.author = "\u4F5C\u8005";
        item.title = "\u63A8\u8350\u8BED";
        // The URL is copied only when it is set; otherwise item.url keeps whatever ContentItem's
        // constructor gave it.
        if(SingleBookApplication.cloudaryAppUrl != null)
        {
            item.url = SingleBookApplication.cloudaryAppUrl;
        }
        // The same instance is added sixteen times, so every entry is one shared object and
        // changing one changes them all.
        recommendItems.add(item);
        recommendItems.add(item);
        recommendItems.add(item);
        recommendItems.add(item);
        recommendItems.add(item);
        recommendItems.add(item);
        recommendItems.add(item);
        recommendItems.add(item);
        recommendItems.add(item);
        recommendItems.add(item);
        recommendItems.add(item);
        recommendItems.add(item);
        recommendItems.add(item);
        recommendItems.add(item);
        recommendItems.add(item);
        recommendItems.add(item);
        appAdapter = new AppRecommendAdapter(this, this);
        appListView = (MyListView)findViewById(R.id.app_list);
        appListView.setAdapter(appAdapter);
        appListView.setOnScrollListener(new AppRecommendScrollListener(this));
        titleBarLeft = (ImageView)findViewById(R.id.common_titlebar_left);
        titleBarLeft.setOnClickListener(new AppRecommendCloseListener(this));
    }

    @Override
    public final void onProgress(int i)
    {
        // The flag raised in onTaskStart is cleared before any branch, so a failed or finished
        // task never leaves it set.
        SingleBookApplication.apkInstalling = false;
        if(i == 0)
        {
            // On code 0 the name is persisted under the same "apkname" key that the intent used,
            // then installed.
            preferences.edit().putString("apkname", apkName).commit();
            SingleBookApplication.installApk(apkName, this);
            return;
        }
        // Code -4 restarts the download from the application's stored app URL with this activity
        // passed twice. Any other nonzero code only toasts.
        if(i == -4)
        {
            SingleBookApplication.downloadApk(SingleBookApplication.cloudaryAppUrl, this, this, apkName);
            return;
        } else
        {
            Toast.makeText(this, getString(R.string.text_recommand_network_error), Toast.LENGTH_LONG).show();
            return;
        }
    }

    @Override
    public final void onTaskStart()
    {
        SingleBookApplication.apkInstalling = true;
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        if(recommendLoader != null)
        {
            recommendLoader.stop();
        }
    }
}
