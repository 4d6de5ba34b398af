// Part of the in-memory stand-in for Realm's Java API written for this app (see package-info).
package io.realm;

import java.io.File;

/**
 * Which store to open: a file in the files dir given to Realm.init, kept for the life of the
 * process, or an in-memory one; and the schema version with the migration that reaches it.
 */
public class RealmConfiguration {
    final String path;
    final boolean inMemory;
    final long schemaVersion;
    final RealmMigration migration;

    private RealmConfiguration(Builder builder) {
        this.path = new File(builder.dir, builder.name).getPath();
        this.inMemory = builder.inMemory;
        this.schemaVersion = builder.schemaVersion;
        this.migration = builder.migration;
    }

    public static class Builder {
        private final File dir;
        private String name = "default.realm";
        private boolean inMemory;
        private long schemaVersion;
        private RealmMigration migration;

        public Builder() {
            dir = Realm.filesDir();
            if (dir == null) {
                throw new IllegalStateException("Call Realm.init(Context) before creating a RealmConfiguration.");
            }
        }

        public Builder name(String name) {
            // No check here: a null or empty name is kept, where Realm throws
            // IllegalArgumentException.
            this.name = name;
            return this;
        }

        public Builder inMemory() {
            this.inMemory = true;
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            // A negative version is accepted here, where Realm throws IllegalArgumentException.
            this.schemaVersion = schemaVersion;
            return this;
        }

        public Builder migration(RealmMigration migration) {
            this.migration = migration;
            return this;
        }

        /** Writes are allowed on every thread here, so this changes nothing. */
        public Builder allowWritesOnUiThread(boolean allowWritesOnUiThread) {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
