package com.ws.areon;

import com.ws.areon.AppClass.AREONApp;

import app.common.PrefsManager;
import app.network.ApiClient;
import app.network.ErrorReportingClient;
import app.network.RootApiClient;
import database.AreonDbHelper;

/**
 * The app, with the static singletons a previous test left behind (database, settings, Retrofit
 * clients bound to an earlier server) cleared before it starts.
 */
public class TestApp extends AREONApp {

    @Override
    public void onCreate() {
        AreonDbHelper.instance = null;
        AreonDbHelper.database = null;
        PrefsManager.instance = null;
        PrefsManager.prefs = null;
        ApiClient.retrofit = null;
        RootApiClient.retrofit = null;
        ErrorReportingClient.retrofit = null;
        com.ws.areon.Model.FPLDetail.FPLDetail.setFPLEnable(false);
        super.onCreate();
    }
}
