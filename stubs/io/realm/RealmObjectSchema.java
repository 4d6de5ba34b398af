// Part of the in-memory stand-in for Realm's Java API written for this app (see package-info).
package io.realm;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * One model class of a store, for a migration.
 */
public class RealmObjectSchema {
    private final Store store;
    private final Class<?> model;

    RealmObjectSchema(Store store, Class<?> model) {
        this.store = store;
        this.model = model;
    }

    public interface Function {
        void apply(DynamicRealmObject obj);
    }

    /**
     * Adds a field that the model class already declares: every stored object gets the type's
     * default value (false, 0 or null) in it, as a new column would.
     */
    public RealmObjectSchema addField(String fieldName, Class<?> fieldType) {
        // Existing values of the field are overwritten with the default here, where Realm throws
        // IllegalArgumentException when the field already exists.
        Field field = Store.field(model, fieldName);
        Object value = fieldType.isPrimitive() ? Array.get(Array.newInstance(fieldType, 1), 0) : null;
        for (RealmObject obj : store.table(model)) {
            Store.write(field, obj, value);
        }
        return this;
    }

    /** Hands every stored object of this class to the function. */
    public RealmObjectSchema transform(Function function) {
        for (RealmObject obj : new ArrayList<>(store.table(model))) {
            function.apply(new DynamicRealmObject(obj));
        }
        return this;
    }
}
