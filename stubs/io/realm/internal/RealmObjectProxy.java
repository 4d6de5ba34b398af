// Part of the in-memory stand-in for Realm's Java API written for this app (see package-info).
package io.realm.internal;

/**
 * Implemented by the proxy classes whose instances are the managed objects.
 */
public interface RealmObjectProxy {
    /**
     * Called by a model's constructor on a proxy. The stand-in needs no per-object context, so
     * the proxies do nothing here.
     */
    void realm$injectObjectContext();
}
