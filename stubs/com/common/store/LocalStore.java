// Stand-in for an outside local-store library (com.common.store.LocalStore), which can't be had: it keeps the
// last value it is given in the app's preferences.
package com.common.store;

import android.content.Context;

public class LocalStore {

    public static void save(Context context, String value) {
        context.getSharedPreferences("local_store", Context.MODE_PRIVATE).edit().putString("value", value).apply();
    }
}
