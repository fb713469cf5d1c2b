// Stand-in for Realm's RealmConfiguration (io.realm:realm-android-library): Realm's core is native and cannot load on a JVM; the settings are kept only.
package io.realm;

public final class RealmConfiguration {
    private final boolean deleteRealmIfMigrationNeeded;

    private RealmConfiguration(boolean deleteRealmIfMigrationNeeded) {
        this.deleteRealmIfMigrationNeeded = deleteRealmIfMigrationNeeded;
    }

    /**
     * Builds even before Realm.init; Realm's Builder throws IllegalStateException then.
     */
    public static class Builder {
        private boolean deleteRealmIfMigrationNeeded;

        public Builder deleteRealmIfMigrationNeeded() {
            this.deleteRealmIfMigrationNeeded = true;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(deleteRealmIfMigrationNeeded);
        }
    }
}
