package com.drarolix.flashlightlib.utils;

import android.annotation.SuppressLint;
import android.app.Application;

/**
 * Finds the running Application through the framework's ActivityThread, so it works before
 * FLApplication.init has run.
 */
public class FLAppContextUtils {

    @SuppressLint("PrivateApi")
    public static Application getApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
