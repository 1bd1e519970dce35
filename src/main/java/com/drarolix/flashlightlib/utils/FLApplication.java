/*
 * Holds, as static state, the Application and the screen size in pixels, both captured when init
 * is called. Until init runs, the width and height read 0, and getAppContext falls back to
 * FLAppContextUtils.getApplication().
 */
package com.drarolix.flashlightlib.utils;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 获取全局上下文
 */
public class FLApplication {
    private static Application mAppContext;
    private static int mSWidth;
    private static int mSHeight;

    /**
     * Falls back to FLAppContextUtils when init has not stored an Application yet.
     */
    public static Application getAppContext() {
        if (mAppContext == null)
            return FLAppContextUtils.getApplication();
        return mAppContext;
    }

    /**
     * Returns 0 until init has run.
     */
    public static int getmSWidth() {
        return mSWidth;
    }

    public static int getmSHeight() {
        return mSHeight;
    }

    public static void init(Application app) {
        mAppContext = app;
        getScreenWidthHeight(app);
    }

    private static void getScreenWidthHeight(Application app) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // getMetrics reports the size for the orientation current at init time; the stored values
        // are not updated on later rotation.
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);

        mSWidth = displayMetrics.widthPixels;
        mSHeight = displayMetrics.heightPixels;
    }
}
