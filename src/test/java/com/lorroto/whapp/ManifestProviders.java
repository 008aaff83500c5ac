package com.lorroto.whapp;

import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import org.robolectric.shadows.ShadowContentResolver;

/**
 * Creates the content providers declared in the app's manifest, as Android does before
 * Application.onCreate(). Robolectric 4.18 parses them from the manifest but does not create
 * them (AndroidTestEnvironment.installContentProviders defaults to false and nothing sets it),
 * so e.g. Picasso.get() would throw "context == null".
 */
public final class ManifestProviders {
    private ManifestProviders() {}

    public static void install(Context app) {
        PackageInfo pkg;
        try {
            pkg = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (pkg.providers == null) return;
        for (ProviderInfo info : pkg.providers) {
            ContentProvider provider;
            try {
                provider = (ContentProvider) Class.forName(info.name, true, app.getClassLoader())
                        .getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create provider " + info.name, e);
            }
            provider.attachInfo(app, info); // calls onCreate()
            for (String authority : info.authority.split(";")) {
                ShadowContentResolver.registerProviderInternal(authority, provider);
            }
        }
    }
}
