// Part of the in-memory stand-in for Realm's Java API written for this app (see package-info).
package io.realm;

import com.raldaro.realm.rankedLists.Item;
import com.raldaro.realm.rankedLists.ListItem;
import com.raldaro.realm.rankedLists.RealmString;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The objects of one Realm file, kept in memory: a table of managed objects per model class,
 * the open write transaction, a version that moves on with every write and commit (results
 * recompute when it changed), and the results that have change listeners.
 */
final class Store {
    /** Each model class and the proxy class of its managed objects. */
    private static final Map<Class<?>, Class<?>> PROXIES = new LinkedHashMap<>();

    static {
        PROXIES.put(Item.class, com_raldaro_realm_rankedLists_ItemRealmProxy.class);
        PROXIES.put(ListItem.class, com_raldaro_realm_rankedLists_ListItemRealmProxy.class);
        PROXIES.put(RealmString.class, com_raldaro_realm_rankedLists_RealmStringRealmProxy.class);
    }

    private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<>();

    private final Map<Class<?>, List<RealmObject>> tables = new HashMap<>();
    final List<RealmResults<?>> watched = new ArrayList<>();
    long schemaVersion;
    long version;
    /** The instance whose write transaction is open, or null. */
    Realm writer;
    /** Open instances over all threads; an in-memory store is dropped when it reaches 0. */
    int instances;

    Store(long schemaVersion) {
        this.schemaVersion = schemaVersion;
    }

    void checkWrite() {
        if (writer == null) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    void commit() {
        version++;
        for (RealmResults<?> results : new ArrayList<>(watched)) {
            results.notifyListeners();
        }
    }

    List<RealmObject> table(Class<?> model) {
        if (!PROXIES.containsKey(model)) {
            throw new IllegalArgumentException(model.getSimpleName() + " is not part of the schema for this Realm.");
        }
        return tables.computeIfAbsent(model, k -> new ArrayList<>());
    }

    boolean isEmpty() {
        for (List<RealmObject> table : tables.values()) {
            if (!table.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the managed copy of obj: obj itself when this store already holds it, the stored
     * object with the same primary key (updated when update is set, else an error), or a new
     * proxy. Linked objects and list elements are copied in the same way.
     */
    @SuppressWarnings("unchecked")
    RealmObject copyIn(RealmObject obj, boolean update, Map<RealmObject, RealmObject> done) {
        if (obj == null || obj.store == this) {
            return obj;
        }
        RealmObject copy = done.get(obj);
        if (copy != null) {
            return copy;
        }
        Class<?> model = modelOf(obj.getClass());
        Field key = primaryKey(model);
        if (key != null) {
            Object value = read(key, obj);
            for (RealmObject row : table(model)) {
                if (Objects.equals(read(key, row), value)) {
                    copy = row;
                }
            }
            if (copy != null && !update) {
                // Realm's copyToRealm throws RealmPrimaryKeyConstraintException in this case, not
                // IllegalArgumentException.
                throw new IllegalArgumentException("Primary key value already exists: " + value);
            }
        }
        boolean isNew = copy == null;
        if (isNew) {
            copy = (RealmObject) instantiate(PROXIES.get(model));
            copy.store = this;
        }
        done.put(obj, copy);
        for (Field f : fields(model)) {
            Object value = read(f, obj);
            if (value instanceof RealmObject) {
                value = copyIn((RealmObject) value, update, done);
            } else if (RealmList.class.isAssignableFrom(f.getType())) {
                // Keep the managed list object, so queries over it stay live.
                List<?> elements = value == null ? Collections.emptyList() : new ArrayList<>((List<?>) value);
                RealmList<Object> list = isNew ? null : (RealmList<Object>) read(f, copy);
                if (list == null) {
                    list = new RealmList<>();
                }
                list.store = this;
                list.clear();
                for (Object element : elements) {
                    list.addManaged(element instanceof RealmObject ? copyIn((RealmObject) element, update, done) : element);
                }
                value = list;
            }
            write(f, copy, value);
        }
        if (isNew) {
            table(model).add(copy);
        }
        version++;
        return copy;
    }

    /**
     * A detached copy of a managed object, made with the model's own constructor. obj is at
     * depth; objects and list elements deeper than maxDepth are left out.
     */
    RealmObject copyOut(RealmObject obj, int depth, int maxDepth) {
        Class<?> model = modelOf(obj.getClass());
        RealmObject copy = (RealmObject) instantiate(model);
        for (Field f : fields(model)) {
            Object value = read(f, obj);
            if (value instanceof RealmObject) {
                value = depth < maxDepth ? copyOut((RealmObject) value, depth + 1, maxDepth) : null;
            } else if (RealmList.class.isAssignableFrom(f.getType())) {
                RealmList<Object> list = new RealmList<>();
                if (value != null && depth < maxDepth) {
                    for (Object element : (List<?>) value) {
                        list.add(element instanceof RealmObject ? copyOut((RealmObject) element, depth + 1, maxDepth) : element);
                    }
                }
                value = list;
            }
            write(f, copy, value);
        }
        return copy;
    }

    /** Removes the objects from their tables, from every list and from every link. */
    void delete(Collection<?> objects) {
        Set<Object> gone = Collections.newSetFromMap(new IdentityHashMap<>());
        gone.addAll(objects);
        for (List<RealmObject> table : tables.values()) {
            table.removeIf(gone::contains);
        }
        for (Map.Entry<Class<?>, List<RealmObject>> table : tables.entrySet()) {
            for (Field f : fields(table.getKey())) {
                for (RealmObject row : table.getValue()) {
                    Object value = read(f, row);
                    if (value instanceof RealmList) {
                        ((RealmList<?>) value).removeIf(gone::contains);
                    } else if (gone.contains(value)) {
                        write(f, row, null);
                    }
                }
            }
        }
        // Deleted objects become plain unmanaged objects whose fields stay readable, where reading
        // a deleted Realm object throws IllegalStateException.
        for (Object obj : gone) {
            ((RealmObject) obj).store = null;
        }
        version++;
    }

    void deleteAll() {
        List<RealmObject> all = new ArrayList<>();
        for (List<RealmObject> table : tables.values()) {
            all.addAll(table);
        }
        delete(all);
    }

    /** The model class of a model or proxy class. */
    static Class<?> modelOf(Class<?> type) {
        return RealmObjectProxy.class.isAssignableFrom(type) ? type.getSuperclass() : type;
    }

    /** The model class with this simple name, or null. */
    static Class<?> modelNamed(String simpleName) {
        for (Class<?> model : PROXIES.keySet()) {
            if (model.getSimpleName().equals(simpleName)) {
                return model;
            }
        }
        return null;
    }

    /** The stored fields: declared, not static, not transient, not @Ignore. */
    static List<Field> fields(Class<?> model) {
        return FIELDS.computeIfAbsent(model, type -> {
            List<Field> fields = new ArrayList<>();
            for (Field f : type.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && !f.isSynthetic()
                        && !f.isAnnotationPresent(Ignore.class)) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
            return fields;
        });
    }

    static Field field(Class<?> model, String name) {
        for (Field f : fields(model)) {
            if (f.getName().equals(name)) {
                return f;
            }
        }
        throw new IllegalArgumentException("Invalid field name '" + name + "' in " + model.getSimpleName() + ".");
    }

    static Field primaryKey(Class<?> model) {
        for (Field f : fields(model)) {
            if (f.isAnnotationPresent(PrimaryKey.class)) {
                return f;
            }
        }
        return null;
    }

    /** The value of the stored field name of a model object. */
    static Object get(Object obj, String name) {
        return read(field(modelOf(obj.getClass()), name), obj);
    }

    static Object read(Field f, Object obj) {
        try {
            return f.get(obj);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void write(Field f, Object obj, Object value) {
        try {
            f.set(obj, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static <T> T instantiate(Class<T> type) {
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + type.getName(), e);
        }
    }
}
