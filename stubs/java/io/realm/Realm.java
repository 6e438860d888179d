// Stand-in for Realm: an in-process object store, by class, kept for the life of the process.
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.io.Closeable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm implements Closeable {

    public interface Transaction {
        void execute(Realm realm);
    }

    private static final Realm INSTANCE = new Realm();
    private static final Map<Class<?>, List<Object>> store = new HashMap<>();
    static final List<Runnable> listeners = new ArrayList<>();

    public static void init(Context context) {
    }

    public static Realm getDefaultInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    private static <E> List<E> objects(Class<E> clazz) {
        return (List<E>) store.computeIfAbsent(clazz, c -> new ArrayList<>());
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(objects(clazz));
    }

    /**
     * A primary key that already exists adds a second object here, while Realm throws on a
     * duplicate primary key.
     */
    public <E extends RealmObject> E createObject(Class<E> clazz, Object primaryKey) {
        try {
            E object = clazz.newInstance();
            for (Field field : clazz.getDeclaredFields()) {
                field.setAccessible(true);
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    field.set(object, primaryKey);
                } else if (field.getType() == RealmList.class) {
                    field.set(object, new RealmList<>());
                }
            }
            objects(clazz).add(object);
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The store lives as long as the process, so an instance has nothing of its own to release. */
    @Override
    public void close() {
    }

    /**
     * An exception from the transaction keeps its changes and skips the listeners, whereas Realm
     * rolls the transaction back.
     */
    public void executeTransaction(Transaction transaction) {
        transaction.execute(this);
        for (Runnable listener : new ArrayList<>(listeners)) {
            listener.run();
        }
    }
}
