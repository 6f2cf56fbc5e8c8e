/*
 * Holds one process-wide SharedPreferences handle in a static field. Initializer.init opens the
 * private "SharedConst" preferences file from the application context and stores it through
 * setPreferences, which callers can also call directly to replace the handle.
 */
package com.jalsatro.base.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferencesHolder<T> {

    private static SharedPreferences preferences;

    public static final Initializer initializer = new Initializer();

    public static final class Initializer {

        public final void init(Context context) {
            // Using the application context keeps the stored handle from holding on to an
            // activity.
            SharedPreferences preferences = context.getApplicationContext().getSharedPreferences(
                    "SharedConst", Context.MODE_PRIVATE
            );
            setPreferences(preferences);
        }

        private Initializer() {
        }
    }

    public static final void setPreferences(SharedPreferences preferences) {
        PreferencesHolder.preferences = preferences;
    }
}
