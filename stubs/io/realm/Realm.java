// Stand-in for Realm (io.realm:realm-android-library): its core is a native library (librealm-jni.so) that cannot load on a JVM; nothing queries Realm, so only the default configuration is kept.
package io.realm;

import android.content.Context;

public final class Realm {
    private static RealmConfiguration defaultConfiguration;

    private Realm() {}

    /** Loads the native core in the library; there is none here. */
    public static void init(Context context) {}

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        // Accepts null; Realm throws IllegalArgumentException for a null configuration.
        defaultConfiguration = configuration;
    }
}
