// Part of the in-memory stand-in for Realm's Java API written for this app (see package-info).
package io.realm;

/**
 * The accessors of RealmString's stored field.
 */
public interface com_raldaro_realm_rankedLists_RealmStringRealmProxyInterface {
    String realmGet$string();

    void realmSet$string(String string);
}
