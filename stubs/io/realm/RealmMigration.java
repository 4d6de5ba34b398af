// Part of the in-memory stand-in for Realm's Java API written for this app (see package-info).
package io.realm;

/**
 * Upgrades a store whose recorded schema version is lower than the configuration's.
 */
public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
