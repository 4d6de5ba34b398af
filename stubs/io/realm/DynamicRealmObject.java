// Part of the in-memory stand-in for Realm's Java API written for this app (see package-info).
package io.realm;

/**
 * A stored object as a migration sees it: its fields are set by name.
 */
public class DynamicRealmObject {
    private final RealmObject obj;

    DynamicRealmObject(RealmObject obj) {
        this.obj = obj;
    }

    public void setBoolean(String fieldName, boolean value) {
        Store.write(Store.field(Store.modelOf(obj.getClass()), fieldName), obj, value);
    }

    public void setInt(String fieldName, int value) {
        Store.write(Store.field(Store.modelOf(obj.getClass()), fieldName), obj, value);
    }
}
