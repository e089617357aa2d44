package com.ws.areon.AppClass;

import android.app.Application;
import android.content.Context;

import app.common.Logger;
import database.AreonDbHelper;

public class AREONApp extends Application {

    /**
     * Name of the screen the user is on; CrashHandler reports it with a crash.
     */
    public static String currentScreen = "";

    @Override
    public void onCreate() {
        super.onCreate();
        // Every static database call relies on this having run first.
        AreonDbHelper.init(this);
    }

    public static void trackScreen(Context context, String screenName) {
        currentScreen = screenName;
        Logger.logVerbose("screen : " + screenName);
    }
}
