/*
 * Realm model with a single string field, read and written through realmGet$ and realmSet$
 * accessors that the plain getter and setter delegate to.
 */
package com.raldaro.realm.rankedLists;

import io.realm.RealmObject;
import io.realm.com_raldaro_realm_rankedLists_RealmStringRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class RealmString extends RealmObject implements com_raldaro_realm_rankedLists_RealmStringRealmProxyInterface {

    private String string;

    public RealmString() {
        // A proxy instance picks up its Realm object context here when it is constructed.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getString() {
        return realmGet$string();
    }

    public void setString(String string) {
        realmSet$string(string);
    }

    @Override
    public String realmGet$string() {
        return string;
    }

    @Override
    public void realmSet$string(String string) {
        this.string = string;
    }
}
