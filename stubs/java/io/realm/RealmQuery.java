// Stand-in for Realm's RealmQuery: filters the stored objects of one class by field value.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E> {

    private final List<E> objects;

    RealmQuery(List<E> objects) {
        this.objects = objects;
    }

    /**
     * With no stored objects, a wrong field name passes here; Realm checks the name against the
     * schema and throws.
     */
    public RealmQuery<E> equalTo(String fieldName, Object value) {
        List<E> matches = new ArrayList<>();
        try {
            for (E object : objects) {
                Field field = object.getClass().getDeclaredField(fieldName);
                field.setAccessible(true);
                if (Objects.equals(field.get(object), value)) {
                    matches.add(object);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Invalid field: " + fieldName, e);
        }
        return new RealmQuery<>(matches);
    }

    public E findFirst() {
        return objects.isEmpty() ? null : objects.get(0);
    }
}
