package com.lorroto.whapp;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

/**
 * Robolectric runs many tests in one class loader, where a real device starts each app run in a
 * new process. This empties what a new process would not have: the in-memory store and the app's
 * static singletons and caches.
 */
final class FreshProcess {
    private static final String[] SINGLETONS = {
        "managers.AreaManager", "managers.CategoryManager", "managers.DailyLoginManager",
        "managers.DataManager", "managers.EventManager", "managers.LoadingManager",
        "managers.PlaceManager", "managers.SessionManager", "managers.SettingsManager",
        "managers.TabManager", "navigation.fragments.EventFragment",
        "navigation.fragments.PlaceFragment", "navigation.fragments.SearchFragment",
        "models.Settings",
    };

    private FreshProcess() {}

    static void reset() {
        try {
            Field store = Class.forName("io.realm.Realm").getDeclaredField("STORE");
            store.setAccessible(true);
            Map<?, ?> map = (Map<?, ?>) store.get(null);
            synchronized (map) {
                map.clear();
            }
            for (String name : SINGLETONS) {
                for (Field f : Class.forName("com.lorroto.whapp." + name).getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())
                            && f.getType().getName().startsWith("com.lorroto.whapp.")) {
                        f.setAccessible(true);
                        f.set(null, null);
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
