/*
 * Application subclass whose onCreate, after the framework's own setup, hands itself to
 * FLApplication.init.
 */
package com.brinetix.tools.base;

import android.app.Application;

import com.drarolix.flashlightlib.utils.FLApplication;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        FLApplication.init(this);
    }
}
