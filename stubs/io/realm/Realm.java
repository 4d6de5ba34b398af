/*
 * A small in-memory stand-in for Realm's Java API, written for this app because Realm's native
 * core cannot load on this JVM. Only the members that the app calls are here; see package-info.
 */
package io.realm;

import android.content.Context;

import java.io.Closeable;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * One open Realm. On a thread, every getInstance of the same file returns the same instance
 * and raises its reference count; close lowers it, and the last close closes the instance.
 * Stores live for the life of the process, except in-memory ones, which are dropped when their
 * last instance closes.
 */
public class Realm implements Closeable {
    private static final Object LOCK = new Object();
    private static final Map<String, Store> STORES = new HashMap<>();
    private static final ThreadLocal<Map<String, Realm>> OPEN = ThreadLocal.withInitial(HashMap::new);
    private static File filesDir;
    private static RealmConfiguration defaultConfiguration;

    private final RealmConfiguration configuration;
    private final Store store;
    private int references;

    private Realm(RealmConfiguration configuration, Store store) {
        this.configuration = configuration;
        this.store = store;
    }

    public interface Transaction {
        void execute(Realm realm);
    }

    /** Stores go in the context's files dir; the default configuration is "default.realm". */
    public static void init(Context context) {
        synchronized (LOCK) {
            filesDir = context.getFilesDir();
        }
        setDefaultConfiguration(new RealmConfiguration.Builder().build());
    }

    static File filesDir() {
        synchronized (LOCK) {
            return filesDir;
        }
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        synchronized (LOCK) {
            defaultConfiguration = configuration;
        }
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration;
        synchronized (LOCK) {
            configuration = defaultConfiguration;
        }
        if (configuration == null) {
            throw new IllegalStateException("Call Realm.init(Context) before getDefaultInstance().");
        }
        return getInstance(configuration);
    }

    /**
     * Opens a new store at the configuration's schema version; a stored one at a lower version
     * is first migrated with the configuration's migration.
     */
    public static Realm getInstance(RealmConfiguration configuration) {
        synchronized (LOCK) {
            Realm realm = OPEN.get().get(configuration.path);
            if (realm == null) {
                Store store = STORES.get(configuration.path);
                if (store == null) {
                    store = new Store(configuration.schemaVersion);
                    STORES.put(configuration.path, store);
                } else if (store.schemaVersion < configuration.schemaVersion) {
                    // Unlike Realm, this stub never compares stored fields with the model, and
                    // with no migration it only raises the version number. Realm throws
                    // RealmMigrationNeededException for a schema change it has no migration for.
                    if (configuration.migration != null) {
                        configuration.migration.migrate(new DynamicRealm(store), store.schemaVersion, configuration.schemaVersion);
                    }
                    store.schemaVersion = configuration.schemaVersion;
                    store.version++;
                }
                realm = new Realm(configuration, store);
                OPEN.get().put(configuration.path, realm);
                store.instances++;
            }
            realm.references++;
            return realm;
        }
    }

    /** Lowers the reference count; the last close cancels an open transaction. */
    @Override
    public void close() {
        synchronized (LOCK) {
            if (references == 0 || --references > 0) {
                return;
            }
            if (store.writer == this) {
                store.writer = null;
            }
            OPEN.get().remove(configuration.path, this);
            if (--store.instances == 0 && configuration.inMemory) {
                STORES.remove(configuration.path, store);
            }
        }
    }

    private void checkOpen() {
        // Only the closed state is checked here. Realm also throws IllegalStateException when an
        // instance is used from a thread other than the one that opened it.
        if (references == 0) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    private void checkWrite() {
        checkOpen();
        store.checkWrite();
    }

    public boolean isEmpty() {
        checkOpen();
        return store.isEmpty();
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        store.table(clazz);
        return new RealmQuery<>(store, clazz, null);
    }

    public void beginTransaction() {
        checkOpen();
        // Throws whenever any instance of this store is writing, even one on another thread. In
        // Realm, only the same thread throws; another thread's beginTransaction waits for the
        // write lock.
        if (store.writer != null) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        store.writer = this;
    }

    /** Ends the transaction and calls the listeners of the store's results before returning. */
    public void commitTransaction() {
        checkOpen();
        if (store.writer != this) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
        store.writer = null;
        store.commit();
    }

    public boolean isInTransaction() {
        checkOpen();
        return store.writer == this;
    }

    /** Runs the transaction and commits it; on an exception it cancels and rethrows. */
    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (RuntimeException | Error e) {
            if (store.writer == this) {
                store.writer = null;
            }
            throw e;
        }
        if (isInTransaction()) {
            commitTransaction();
        }
    }

    /** Runs the transaction at once on the caller's thread. */
    public void executeTransactionAsync(Transaction transaction) {
        // Unlike Realm's executeTransactionAsync, which runs on a background thread and returns a
        // RealmAsyncTask, changes here are visible as soon as the call returns.
        executeTransaction(transaction);
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyToRealm(E object) {
        checkWrite();
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        return (E) store.copyIn(object, false, new IdentityHashMap<>());
    }

    public <E extends RealmObject> List<E> copyToRealm(Iterable<E> objects) {
        return copyAll(objects, false);
    }

    public <E extends RealmObject> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        return copyAll(objects, true);
    }

    @SuppressWarnings("unchecked")
    private <E extends RealmObject> List<E> copyAll(Iterable<E> objects, boolean update) {
        checkWrite();
        List<E> copies = new ArrayList<>();
        Map<RealmObject, RealmObject> done = new IdentityHashMap<>();
        for (E object : objects) {
            if (object == null) {
                throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
            }
            copies.add((E) store.copyIn(object, update, done));
        }
        return copies;
    }

    public <E extends RealmObject> E copyFromRealm(E object) {
        return detach(object, Integer.MAX_VALUE);
    }

    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        return copyFromRealm(objects, Integer.MAX_VALUE);
    }

    /** Detached copies; an element is at depth 0, what it links to at depth 1, and so on. */
    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects, int maxDepth) {
        List<E> copies = new ArrayList<>();
        for (E object : objects) {
            copies.add(detach(object, maxDepth));
        }
        return copies;
    }

    @SuppressWarnings("unchecked")
    private <E extends RealmObject> E detach(E object, int maxDepth) {
        checkOpen();
        if (object == null || object.store != store) {
            throw new IllegalArgumentException("Only valid managed objects can be copied from Realm.");
        }
        return (E) store.copyOut(object, 0, maxDepth);
    }

    public void delete(Class<? extends RealmObject> clazz) {
        checkWrite();
        store.delete(new ArrayList<>(store.table(clazz)));
    }

    public void deleteAll() {
        checkWrite();
        store.deleteAll();
    }
}
