package com.lorroto.whapp;

import android.provider.Settings;

import com.lorroto.whapp.helpers.AppConstants;

import java.io.File;

import backend.BackendServer;

/**
 * The Application Robolectric creates for the tests and the start (robolectric.properties). It is
 * MyApplication plus what the device and the host do first: the device's ANDROID_ID, the backend
 * (the stand-in, started once per sandbox on a free localhost port, with the app's settings
 * pointed at it), the manifest's content providers, and a fresh process (singletons and store).
 */
public class TestMyApplication extends MyApplication {
    public static BackendServer backend;

    @Override
    public void onCreate() {
        if (backend == null) {
            File keyStore = new File(System.getProperty("test.tls.dir", "target/tls"), "server.p12");
            try {
                backend = BackendServer.start(keyStore, "changeit".toCharArray());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        AppConstants.backendAPIUrl = backend.apiUrl();
        AppConstants.whappExternalBaseLink = backend.baseUrl() + "event?id=";
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "5f1d3c2b9a8e7d60");
        FreshProcess.reset();
        ManifestProviders.install(this);
        super.onCreate();
    }
}
