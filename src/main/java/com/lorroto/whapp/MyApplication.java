package com.lorroto.whapp;

import android.app.Application;

import com.lorroto.whapp.managers.SettingsManager;

/**
 * The app's Application. Sets up Realm and the managers before the first activity is created.
 */
public class MyApplication extends Application {

    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first: didFinishLaunching reaches the context through getInstance().
        instance = this;
        SettingsManager.getInstance().didFinishLaunching();
    }
}
