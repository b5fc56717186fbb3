/*
 * Loads key-value settings from the bundled config.properties asset and serves them through a
 * lazily created static instance. Values are re-decoded from ISO-8859-1 bytes to UTF-8 text. A
 * failed load leaves the properties null, which isLoaded reports and getProperty answers with
 * null.
 */
package com.quararex.cloudary.singlebook;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Properties;

public class AppConfig
{

    public static final String TAG = AppConfig.class.getSimpleName();
    public static AppConfig instance;
    /**
     * Null when the asset could not be opened or parsed, and each reader checks for this.
     */
    private Properties properties;

    private AppConfig(Context context)
    {
        try
        {
            // Any IOException from open or load lands in the catch below, so the instance is still
            // created but holds no properties.
            InputStream inputstream = context.getAssets().open("config.properties");
            properties = new Properties();
            properties.load(inputstream);
            inputstream.close();
        }
        catch (IOException ioexception)
        {
            ioexception.printStackTrace();
            properties = null;
        }
    }

    /**
     * Built from the application context on the first call; later calls return whatever instance
     * is currently stored in the static field.
     */
    public static AppConfig getInstance()
    {
        Context context = SingleBookApplication.getAppContext();
        if (instance == null)
        {
            instance = new AppConfig(context);
            Context appContext = SingleBookApplication.getAppContext();
            instance = new AppConfig(appContext);
        }
        return instance;
    }

    public final String getProperty(String key)
    {
        String value;
        // If loading failed, a new instance replaces the static one so later getInstance callers
        // see a fresh load attempt, while this call still reads its own null properties and
        // returns null.
        if (properties == null)
        {
            Context context = SingleBookApplication.getAppContext();
            instance = new AppConfig(context);
        }
        if (properties != null)
        {
            value = properties.getProperty(key);
            if (value != null)
            {
                try
                {
                    // properties files are read as ISO-8859-1, the values are UTF-8
                    String decoded = new String(value.getBytes("ISO-8859-1"), "UTF-8");
                    value = decoded;
                }
                catch (UnsupportedEncodingException unsupportedEncodingException)
                {
                    unsupportedEncodingException.printStackTrace();
                }
            }
        } else
        {
            value = null;
        }
        return value;
    }

    public final boolean isLoaded()
    {
        boolean loaded;
        if (properties != null)
        {
            loaded = true;
        } else
        {
            loaded = false;
        }
        return loaded;
    }
}
