/*
 * Publishes the running Application through a static getter and registers the shared
 * ActivityLifecycleTask in onCreate, so activity tracking starts before any activity exists.
 * getApplication returns null until onCreate has run.
 */
package com.obvavo.core;

import android.app.Application;

import com.obvavo.adsdk.BuildConfig;
import com.obvavo.core.tool.ActivityLifecycleTask;

import java.util.Locale;

public class AndroidApplication extends Application {

    public enum AdPlatform {
        OPPO, VIVO, HUAWEI, XIAOMI;

        public String getFlag() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    private static AndroidApplication application;

    public static AndroidApplication getApplication() {
        return application;
    }

    /**
     * Checks platforms in enum order and returns the first whose lowercase name occurs anywhere in
     * the lowercased flavor. For example, a flavor "vivoRelease" yields VIVO. The result is null
     * when no name matches.
     */
    public static AdPlatform queryAdPlatform() {
        for (AdPlatform platform : AdPlatform.values()) {
            if (BuildConfig.FLAVOR.toLowerCase(Locale.ROOT).contains(platform.getFlag())) return platform;
        }
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        registerActivityLifecycleCallbacks(ActivityLifecycleTask.getInstance());
    }
}
