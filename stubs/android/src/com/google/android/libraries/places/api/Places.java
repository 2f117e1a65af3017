/*
 * Stand-in for Google's Places SDK entry point (com.google.android.libraries.places.api.Places),
 * which no reachable registry serves. The stand-in search needs no API key; it only remembers that
 * initialize was called.
 */
package com.google.android.libraries.places.api;

import android.content.Context;

public final class Places {

    private static boolean initialized;

    private Places() {
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void initialize(Context context, String apiKey) {
        initialized = true;
    }
}
