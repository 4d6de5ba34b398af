// Part of the in-memory stand-in for Realm's Java API written for this app (see package-info).
package io.realm;

/**
 * The model classes of a store, named by their simple class names.
 */
public class RealmSchema {
    private final Store store;

    RealmSchema(Store store) {
        this.store = store;
    }

    /** The schema of the model class with this simple name, or null when there is none. */
    public RealmObjectSchema get(String className) {
        Class<?> model = Store.modelNamed(className);
        return model == null ? null : new RealmObjectSchema(store, model);
    }
}
